package insets;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Below API 30 it first hands the insets to the listener under the animation-callback tag.
 */
public final class InsetsListenerWrapper implements View.OnApplyWindowInsetsListener {
    private final View view;
    private final InsetsListener listener;

    public InsetsListenerWrapper(View view, InsetsListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        if (Build.VERSION.SDK_INT < 30) WindowInsetsListenerHelper.dispatchInsets(insets, view);
        return listener.onApplyWindowInsets(v, insets);
    }
}
