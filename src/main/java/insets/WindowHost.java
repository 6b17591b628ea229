/*
 * Holds one target and acts on it by what it wraps: a view (show), the activity behind a path
 * handler (open), or the list of HostAdapters that serves the asset origin (intercept).
 */
package insets;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.List;

import webbridge.HostAdapter;

public class WindowHost {
    public Object target;

    public WindowHost() {
    }

    public WindowHost(Object target) {
        this.target = target;
    }

    /**
     * Focuses the wrapped view and shows the input method for it.
     */
    public void show() {
        View view = (View) target;
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
            view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Asks each wrapped HostAdapter in turn; null when none serves the URL.
     */
    @SuppressWarnings("unchecked")
    public WebResourceResponse intercept(Uri url) {
        for (HostAdapter adapter : (List<HostAdapter>) target) {
            WebResourceResponse response = adapter.intercept(url);
            if (response != null) return response;
        }
        return null;
    }

    /**
     * Opens the path from the assets of the activity that the target wraps; "" or a path ending in
     * "/" means that folder's index.html, and a missing asset answers a response with no data.
     */
    public WebResourceResponse open(String path) {
        if (path.isEmpty() || path.endsWith("/")) path += "index.html";
        InputStream data;
        try {
            data = ((Activity) ((WindowHost) target).target).getAssets().open(path);
        } catch (IOException missing) {
            data = null;
        }
        return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), null, data);
    }
}
