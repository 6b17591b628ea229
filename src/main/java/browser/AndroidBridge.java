package browser;

/**
 * Injected as FoxyStreamAndroid on WebViews without WEB_MESSAGE_LISTENER; the page only looks the
 * name up.
 */
public final class AndroidBridge {
}
