/*
 * Passes the WebView's download requests to MainActivity.startDownload. On API 23 to 28 without
 * storage permission, it first parks the four request values in the activity's pending fields
 * until the permission answer arrives.
 */
package browser;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.DownloadListener;

import com.dralalin.foxystream.MainActivity;

/**
 * On API 23 to 28, without WRITE_EXTERNAL_STORAGE, holds the download in the activity's pending
 * fields and asks for the permission with the code onRequestPermissionsResult replays.
 */
public final class DownloadStartListener implements DownloadListener {
    private final MainActivity activity;

    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                long contentLength) {
        int sdk = Build.VERSION.SDK_INT;
        // Outside API 23 to 28 no check is made, and the download starts at once.
        if (sdk >= 23 && sdk <= 28 && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            activity.pendingDownloadUrl = url;
            activity.pendingUserAgent = userAgent;
            activity.pendingContentDisposition = contentDisposition;
            activity.pendingMimeType = mimeType;
            // onRequestPermissionsResult matches the code 4172. contentLength is never kept.
            activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4172);
        } else {
            activity.startDownload(url, userAgent, contentDisposition, mimeType);
        }
    }
}
