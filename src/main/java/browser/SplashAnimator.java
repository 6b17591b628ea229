package browser;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Brings the TV splash's logo and then its title to full opacity and their rest positions.
 */
public final class SplashAnimator implements Runnable {
    private final ImageView logo;
    private final TextView title;
    private final int startDelay;

    public SplashAnimator(ImageView logo, TextView title, int startDelay) {
        this.logo = logo;
        this.title = title;
        this.startDelay = startDelay;
    }

    @Override
    public void run() {
        logo.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setStartDelay(startDelay).setDuration(450);
        title.animate().alpha(1.0F).translationY(0.0F).setStartDelay(startDelay + 150).setDuration(450);
    }
}
