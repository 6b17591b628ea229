/*
 * Hands the screen to a page's custom view, such as full-screen video, by adding it over the root
 * layout and hiding the WebView. The view and its callback are kept in the activity's customView
 * fields. RootInsetsListener reads those fields to drop the root's padding, and hideCustomView
 * reads them to undo all of this. onHideCustomView only delegates to that method.
 */
package browser;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.dralalin.foxystream.MainActivity;

import insets.Api26WindowController;
import insets.Api35WindowController;
import insets.InsetsUtils;
import insets.WindowController;
import insets.WindowHost;

/**
 * Shows a page's full-screen view over everything with the system bars hidden and the screen in
 * landscape; MainActivity.hideCustomView undoes it.
 */
public final class ChromeClient extends WebChromeClient {
    private final MainActivity activity;

    public ChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view at a time: a second request is refused at once by firing its own
        // callback, and the first view stays in place.
        if (activity.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        activity.customView = view;
        activity.customViewCallback = callback;
        activity.rootLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
        activity.webView.setVisibility(View.GONE);
        Window window = activity.getWindow();
        WindowHost host = new WindowHost(activity.rootLayout);
        int sdk = Build.VERSION.SDK_INT;
        // Mode 1, used from API 30, hides the bars through the window's WindowInsetsController;
        // mode 0, used below 30, sets legacy system UI flags.
        WindowController controller = sdk >= 35 ? new Api35WindowController(window, host, 1)
            : sdk >= 30 ? new WindowController(window, host, 1)
            : sdk >= 26 ? new Api26WindowController(window, host, 0)
            : new WindowController(window, host, 0);
        if (controller.mode == 0) {
            // Immersive sticky lets a swipe show the bars for a moment without leaving full
            // screen.
            controller.setSystemUiFlag(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowInsetsController bars = (WindowInsetsController) controller.insetsController;
            bars.hide(WindowInsets.Type.systemBars());
            bars.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Dispatches the insets again so RootInsetsListener sees customView set and clears the
        // root's padding.
        InsetsUtils.requestApplyInsets(activity.rootLayout);
    }

    @Override
    public void onHideCustomView() {
        activity.hideCustomView();
    }
}
