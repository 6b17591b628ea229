/*
 * Routes a view's window insets through listeners kept in view tags. setInsetsListener wraps the
 * given listener in InsetsListenerWrapper and, below API 30, also stores it in a tag; passing null
 * reinstalls the listener held under the animation-callback tag. dispatchInsets forwards insets to
 * that same tagged listener when one is present.
 */
package insets;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.dralalin.foxystream.tv.R;

public abstract class WindowInsetsListenerHelper {

    public static void dispatchInsets(WindowInsets windowInsets, View view) {

        View.OnApplyWindowInsetsListener internalListener = (View.OnApplyWindowInsetsListener)
        view.getTag(R.id.tag_window_insets_animation_callback);

        if (internalListener != null) {
            internalListener.onApplyWindowInsets(view, windowInsets);
        }
    }

    public static void setInsetsListener(View view, InsetsListener listener) {
        if (Build.VERSION.SDK_INT < 30) {
            view.setTag(R.id.tag_on_apply_window_listener, listener);
        }
        if (listener == null) {
            view.setOnApplyWindowInsetsListener((View.OnApplyWindowInsetsListener)
            view.getTag(R.id.tag_window_insets_animation_callback));
        } else {
            view.setOnApplyWindowInsetsListener(new InsetsListenerWrapper(view, listener));
        }
    }
}
