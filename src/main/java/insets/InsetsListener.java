/*
 * Implemented by RootInsetsListener; InsetsListenerWrapper forwards each view's insets to it.
 */
package insets;

import android.view.View;
import android.view.WindowInsets;

public interface InsetsListener {
    WindowInsets onApplyWindowInsets(View view, WindowInsets insets);
}
