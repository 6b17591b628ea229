/*
 * Adds nothing to WindowController; ChromeClient picks it from API 35, in mode 1.
 */
package insets;

import android.view.Window;

public class Api35WindowController extends WindowController {
    public Api35WindowController(Window window, WindowHost host, int mode) {
        super(window, host, mode);
    }
}
