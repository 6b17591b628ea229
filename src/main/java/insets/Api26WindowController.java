/*
 * Adds nothing to WindowController; ChromeClient picks it on API 26 to 29, in mode 0.
 */
package insets;

import android.view.Window;

public class Api26WindowController extends WindowController {
    public Api26WindowController(Window window, WindowHost host, int mode) {
        super(window, host, mode);
    }
}
