/*
 * Asks the framework to dispatch window insets to the given view again.
 */
package insets;

import android.view.View;

public final class InsetsUtils {
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
