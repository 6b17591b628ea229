/*
 * Starts the app under Robolectric, its host here, and does the host's part: for -Dtv=true the UI
 * mode is television; the URL the WebView was asked to load is fetched through the WebView's own
 * client, the page-finished callback is called, and the main looper runs for a few seconds.
 * Run it with `mvn -q test -Dtest=Start`; surefire's default includes skip it.
 */
package com.dralalin.foxystream;

import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws IOException {
        if (Boolean.getBoolean("tv")) {
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.webView;
        String url = shadowOf(webView).getLastLoadedUrl();
        WebResourceResponse page = fetch(webView, url);
        webView.getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Loaded " + url);
        System.out.println("Served " + page.getMimeType() + ", title: " + title(page));
        System.out.println("Splash overlay shown: " + (activity.splashOverlay != null));
    }

    /** Asks the WebView's own client for the URL, as the WebView does for each request. */
    static WebResourceResponse fetch(WebView webView, String url) {
        // Only getUrl is asked of the request.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(Start.class.getClassLoader(),
            new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        return webView.getWebViewClient().shouldInterceptRequest(webView, request);
    }

    static String title(WebResourceResponse page) throws IOException {
        Matcher title = Pattern.compile("<title>(.*)</title>")
            .matcher(new String(page.getData().readAllBytes(), StandardCharsets.UTF_8));
        return title.find() ? title.group(1) : null;
    }
}
