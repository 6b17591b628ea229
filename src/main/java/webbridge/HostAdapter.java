package webbridge;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import insets.WindowHost;

/**
 * Hands the path of an https://appassets.androidplatform.net URL to its handler; a URL of any other
 * origin gets null, so the WebView loads it itself.
 */
public final class HostAdapter {
    public final WindowHost handler;

    public HostAdapter(WindowHost handler) {
        this.handler = handler;
    }

    public WebResourceResponse intercept(Uri url) {
        if (!"https".equals(url.getScheme()) || !"appassets.androidplatform.net".equals(url.getAuthority())) {
            return null;
        }
        String path = url.getPath();
        return handler.open(path.startsWith("/") ? path.substring(1) : path);
    }
}
