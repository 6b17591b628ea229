/*
 * Clears only the light-status-bars appearance bit, leaving every other appearance bit unchanged.
 */
package insets;

import android.view.WindowInsetsController;

public final class AppearanceHelper {
    public static void clearLightStatusBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
