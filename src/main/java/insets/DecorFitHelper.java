package insets;

import android.view.Window;

/**
 * Lets the decor fit the system windows, as clearing the layout flags does on older releases.
 */
public final class DecorFitHelper {
    public static void applyApi30(Window window) {
        window.setDecorFitsSystemWindows(true);
    }

    public static void applyApi35(Window window) {
        window.setDecorFitsSystemWindows(true);
    }
}
