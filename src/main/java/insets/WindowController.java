/*
 * Sets the system bars' appearance, through the window's WindowInsetsController in mode 1 or
 * through the legacy system UI flags in mode 0.
 */
package insets;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import webglue.ProviderFactoryHolder;

public class WindowController {
    public final Window window;
    public final int mode;
    /**
     * The window's WindowInsetsController in mode 1; in mode 0 a WindowHost around the given host.
     */
    public final Object insetsController;

    public WindowController(Window window, WindowHost host, int mode) {
        this.window = window;
        this.mode = mode;
        insetsController = mode == 1 ? window.getInsetsController() : new WindowHost(host);
    }

    public static boolean isFeatureSupported(String feature) {
        return ProviderFactoryHolder.factory.isSupported(feature);
    }

    public void clearSystemUiFlag(int flag) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~flag);
    }

    public void setSystemUiFlag(int flag) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flag);
    }

    /**
     * Makes the navigation bar's icons light, like the status bar's.
     */
    public void apply() {
        if (window != null) clearSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        if (mode == 1) {
            ((WindowInsetsController) insetsController).setSystemBarsAppearance(0,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
        }
    }
}
