/*
 * Checks start-up on phone and TV under Robolectric, fetching pages through Start.fetch, which
 * calls the WebView's own client as the WebView would. A phone loads the bundled root page with no
 * splash. A television, detected by UI mode or by the leanback feature alone, loads /tv/ behind a
 * splash. That splash fades only after the page finishes and 1.5 s have passed since it started.
 */
package com.dralalin.foxystream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String ORIGIN = "https://appassets.androidplatform.net";

    @Test
    public void phoneStartServesTheBundledPage() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.webView;
        assertEquals(ORIGIN + "/", shadowOf(webView).getLastLoadedUrl());
        assertNull(activity.splashOverlay);
        WebResourceResponse page = Start.fetch(webView, ORIGIN + "/");
        assertEquals("text/html", page.getMimeType());
        assertEquals("FoxyStream", Start.title(page));
        // A missing asset still gets a response, with null data, rather than null.
        assertNull(Start.fetch(webView, ORIGIN + "/missing.html").getData());
        // Another origin gets no response, so the WebView would load it itself.
        assertNull(Start.fetch(webView, "https://example.com/"));
    }

    @Test
    public void tvStartKeepsTheSplashUntilThePageHasFinishedAndTheTimeHasPassed() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class))
            .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.webView;
        assertEquals(ORIGIN + "/tv/", shadowOf(webView).getLastLoadedUrl());
        assertEquals("FoxyStream TV", Start.title(Start.fetch(webView, ORIGIN + "/tv/")));
        FrameLayout splash = activity.splashOverlay;
        assertSame(activity.rootLayout, splash.getParent());

        webView.getWebViewClient().onPageFinished(webView, ORIGIN + "/tv/");
        // At 400 ms after the finish the 1500 ms minimum has not passed, so the splash remains;
        // its entry animation has completed, with the logo at full scale and the title at rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertSame(splash, activity.splashOverlay);
        assertEquals(1.0F, splash.getAlpha(), 0.0F);
        ViewGroup content = (ViewGroup) splash.getChildAt(0);
        assertEquals(1.0F, content.getChildAt(0).getScaleX(), 0.0F);
        assertEquals(0.0F, content.getChildAt(1).getTranslationY(), 0.0F);

        // A further 1500 ms covers the rest of the minimum plus the 300 ms fade, after which the
        // overlay is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(activity.splashOverlay);
        assertNull(splash.getParent());
        // A second finish after removal schedules nothing, because splashOverlay is already null.
        webView.getWebViewClient().onPageFinished(webView, ORIGIN + "/tv/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(activity.splashOverlay);
    }

    @Test
    public void theLeanbackFeatureAloneMakesATv() {
        // With the UI mode left unchanged, the leanback feature alone selects the TV page and the
        // splash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ORIGIN + "/tv/", shadowOf(activity.webView).getLastLoadedUrl());
        assertNotNull(activity.splashOverlay);
    }
}
