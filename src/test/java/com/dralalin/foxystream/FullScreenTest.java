/*
 * Tests back handling together with full-screen video on a fresh Robolectric MainActivity. A
 * custom view shown through the WebView's chrome client covers the page and locks landscape. Back
 * first closes that view, restoring the WebView and full-sensor orientation. Only then does back
 * walk the WebView history, and finally it finishes the activity.
 */
package com.dralalin.foxystream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebChromeClient;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void aFullScreenVideoCoversThePageUntilBack() {
        WebChromeClient chrome = activity.webView.getWebChromeClient();
        View video = new View(activity);
        AtomicInteger hidden = new AtomicInteger();
        // The callback counts onCustomViewHidden calls, so the test can tell which view was
        // dismissed.
        chrome.onShowCustomView(video, hidden::incrementAndGet);
        assertSame(video, activity.customView);
        assertSame(activity.rootLayout, video.getParent());
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        AtomicInteger second = new AtomicInteger();
        // A second view is refused: its own callback fires once, while the first view and its
        // count stay untouched.
        chrome.onShowCustomView(new View(activity), second::incrementAndGet);
        assertEquals(1, second.get());
        assertSame(video, activity.customView);
        assertEquals(0, hidden.get());

        // Back with a custom view open closes it and fires its callback exactly once, without
        // finishing the activity.
        activity.onBackPressed();
        assertNull(activity.customView);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
        assertEquals(1, hidden.get());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWalksTheHistoryThenFinishes() {
        // Two history entries allow one step back; the second back has nowhere to go, so it
        // finishes the activity.
        shadowOf(activity.webView).pushEntryToHistory("https://appassets.androidplatform.net/");
        shadowOf(activity.webView).pushEntryToHistory("https://appassets.androidplatform.net/b.html");
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
