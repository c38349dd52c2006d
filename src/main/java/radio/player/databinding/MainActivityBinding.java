/*
 * Keeps the splash screen's two text views for MainActivity, where notice shows the messages
 * written by the station tasks.
 */
package radio.player.databinding;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of layout activity_main that MainActivity uses. */
public final class MainActivityBinding {
    public final TextView notice;
    public final TextView soltaNexText;

    /**
     * The root, image, progress bar and main layout are accepted but not stored.
     */
    public MainActivityBinding(ConstraintLayout root, ImageView imageView, ProgressBar progressBar,
                               ConstraintLayout mainLayout, TextView notice, TextView soltaNexText) {
        this.notice = notice;
        this.soltaNexText = soltaNexText;
    }
}
