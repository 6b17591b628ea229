/*
 * Each WebView request is answered by whatever the activity's webRequestHandlers return for its
 * URL, so a null answer lets the WebView load the URL itself. The first page finish on TV
 * schedules a single fade-out of the splash, timed so the splash stays up for at least 1.5 s from
 * splashStartTime.
 */
package browser;

import android.os.SystemClock;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dralalin.foxystream.MainActivity;

/**
 * Serves the asset origin through the activity's webRequestHandlers, and takes the TV splash away
 * once the page has finished loading.
 */
public final class BrowserClient extends WebViewClient {
    /** The least time the splash is shown, from splashStartTime. */
    private static final long SPLASH_MIN_MILLIS = 1500;

    private final MainActivity activity;
    /**
     * Set on the first page finish, so later finishes do not schedule a second fade.
     */
    private boolean splashLeaving;

    public BrowserClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return activity.webRequestHandlers.intercept(request.getUrl());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (splashLeaving || activity.splashOverlay == null) return;
        splashLeaving = true;
        // For example, a finish 400 ms after splashStartTime posts the fade 1100 ms later, and a
        // finish after 2000 ms clamps the delay to 0.
        long shown = SystemClock.uptimeMillis() - activity.splashStartTime;
        activity.mainHandler.postDelayed(this::hideSplash, Math.max(0, SPLASH_MIN_MILLIS - shown));
    }

    private void hideSplash() {
        FrameLayout splash = activity.splashOverlay;
        // The overlay is removed and its field cleared only when the 300 ms fade ends, and focus
        // then returns to the WebView.
        splash.animate().alpha(0.0F).setDuration(300).withEndAction(() -> {
            activity.rootLayout.removeView(splash);
            activity.splashOverlay = null;
            activity.webView.requestFocus();
        });
    }
}
