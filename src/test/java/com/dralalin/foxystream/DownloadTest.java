/*
 * Robolectric tests of downloading. A page's download goes through the WebView's listener into the
 * DownloadManager. A non-HTTP URL is refused with a toast. A held request is replayed or dropped
 * according to the permission answer. Each test builds a fresh MainActivity and reads the queued
 * requests through the DownloadManager's shadow.
 */
package com.dralalin.foxystream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));

    @Test
    public void aDownloadFromThePageIsQueuedUnderItsSanitisedName() {
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://example.com/get?id=1", "Agent/1",
            "attachment; filename=\" clip:1?.mp4 \"", "video/mp4", 100);
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("https://example.com/get?id=1", request.getUri().toString());
        // The Content-Disposition filename is trimmed, and its colon and question mark become
        // underscores: " clip:1?.mp4 " gives clip_1_.mp4.
        assertEquals("clip_1_.mp4", request.getTitle().toString());
        assertEquals("video/mp4", request.getMimeType().toString());
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "Agent/1")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download started"));
    }

    @Test
    public void failedAndPendingDownloads() {
        // DownloadManager.Request accepts only HTTP and HTTPS URIs, so this ftp URL ends in the
        // failure toast with nothing queued.
        activity.startDownload("ftp://example.com/a.mp4", null, null, null);
        assertEquals(0, downloads.getRequestCount());
        assertEquals("Could not start the download", ShadowToast.getTextOfLatestToast());

        // Fills the fields DownloadStartListener sets when it holds a download; a grant under code
        // 4172 replays the download and clears them.
        holdPending();
        activity.onRequestPermissionsResult(4172, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads.getRequestCount());
        assertEquals("https://example.com/b.mp4", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertNull(activity.pendingDownloadUrl);
        assertNull(activity.pendingMimeType);

        holdPending();
        // A denial queues nothing more, so the count stays 1, and it still clears every pending
        // field.
        activity.onRequestPermissionsResult(4172, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(1, downloads.getRequestCount());
        assertEquals("Storage permission is needed to save this download", ShadowToast.getTextOfLatestToast());
        assertNull(activity.pendingDownloadUrl);
        assertNull(activity.pendingUserAgent);
    }

    private void holdPending() {
        activity.pendingDownloadUrl = "https://example.com/b.mp4";
        activity.pendingUserAgent = "Agent/1";
        activity.pendingContentDisposition = null;
        activity.pendingMimeType = "video/mp4";
    }
}
