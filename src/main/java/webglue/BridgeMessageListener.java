package webglue;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;

/**
 * The web message listener behind FoxyStreamAndroid; the page only needs the object to exist, so
 * it does nothing with messages and asks for no optional features.
 */
public final class BridgeMessageListener implements WebMessageListenerBoundaryInterface {
    @Override
    public void onPostMessage(WebView view, InvocationHandler message, Uri sourceOrigin, boolean isMainFrame,
                              InvocationHandler replyProxy) {
    }

    @Override
    public String[] getSupportedFeatures() {
        return new String[0];
    }
}
