/*
 * Tests inset handling. RootInsetsListener pads the root by the system bars until a custom view is
 * shown. WindowInsetsListenerHelper passes insets to a listener stored under the
 * animation-callback tag, and that listener is still reached after another listener is set and
 * cleared.
 */
package com.dralalin.foxystream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import com.dralalin.foxystream.tv.R;

import insets.WindowInsetsListenerHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsetsTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * System bars of 40 px at the top and 60 at the bottom, with none at the sides, so each
     * padding check shows which edge it came from.
     */
    private final WindowInsets bars = new WindowInsets.Builder()
        .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 40, 0, 60)).build();

    @Test
    public void theRootIsPaddedByTheSystemBarsExceptInFullScreen() {
        activity.rootLayout.dispatchApplyWindowInsets(bars);
        assertEquals(40, activity.rootLayout.getPaddingTop());
        assertEquals(60, activity.rootLayout.getPaddingBottom());

        // Showing a custom view sets activity.customView, so the next dispatch gives zero padding.
        activity.webView.getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        activity.rootLayout.dispatchApplyWindowInsets(bars);
        assertEquals(0, activity.rootLayout.getPaddingTop());
        assertEquals(0, activity.rootLayout.getPaddingBottom());
    }

    @Test
    public void theHelperHandsInsetsToTheTaggedListener() {
        View view = new View(activity);
        List<WindowInsets> seen = new ArrayList<>();
        view.setTag(R.id.tag_window_insets_animation_callback, (View.OnApplyWindowInsetsListener) (v, insets) -> {
            seen.add(insets);
            return insets;
        });
        // Hands the insets straight to the tagged listener, which records them once.
        WindowInsetsListenerHelper.dispatchInsets(bars, view);
        assertEquals(List.of(bars), seen);

        // After a listener is set and then cleared, a normal dispatch still reaches the tagged
        // callback, so it records the same insets object a second time.
        WindowInsetsListenerHelper.setInsetsListener(view, (v, insets) -> WindowInsets.CONSUMED);
        WindowInsetsListenerHelper.setInsetsListener(view, null);
        view.dispatchApplyWindowInsets(bars);
        assertEquals(2, seen.size());
        assertSame(bars, seen.get(1));
    }
}
