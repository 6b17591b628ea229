/*
 * Keeps page content clear of the status and navigation bars by padding the root with the
 * system-window insets. While the activity has a customView the padding is zero, so the
 * full-screen view reaches every edge.
 */
package browser;

import android.view.View;
import android.view.WindowInsets;

import com.dralalin.foxystream.MainActivity;

import insets.InsetsListener;

/**
 * Pads the root by the system-bar insets, with none while a full-screen custom view is shown.
 */
public final class RootInsetsListener implements InsetsListener {
    private final MainActivity activity;

    public RootInsetsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        if (activity.customView != null) {
            view.setPadding(0, 0, 0, 0);
        } else {
            view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        // Consuming the insets stops children such as the WebView from applying them a second
        // time.
        return insets.consumeSystemWindowInsets();
    }
}
