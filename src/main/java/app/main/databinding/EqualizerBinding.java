/*
 * Holds direct references to the equalizer screen's views, set once from the layout and then read
 * by the screen and its listeners, such as SwitchListener toggling viewPrekoEq.
 */
package app.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvaro.fragmenti.EqualizerView;

/** The views of layout activity_equalizer that EqualizerActivity uses. */
public final class EqualizerBinding {
    public final ImageView imageView2;
    public final RecyclerView rvEqualizerPresets;
    public final SwitchCompat swEqualizer;
    public final TextView textView2;
    public final EqualizerView viewEq;
    /**
     * Shown over viewEq while the switch is off; SwitchListener flips it between VISIBLE and
     * INVISIBLE.
     */
    public final View viewPrekoEq;

    /**
     * Takes root and viewTop2 along with the others but stores neither, so only the six fields can
     * be reached afterwards.
     */
    public EqualizerBinding(ConstraintLayout root, ImageView imageView2, RecyclerView rvEqualizerPresets,
                            SwitchCompat swEqualizer, TextView textView2, EqualizerView viewEq, View viewPrekoEq,
                            View viewTop2) {
        this.imageView2 = imageView2;
        this.rvEqualizerPresets = rvEqualizerPresets;
        this.swEqualizer = swEqualizer;
        this.textView2 = textView2;
        this.viewEq = viewEq;
        this.viewPrekoEq = viewPrekoEq;
    }
}
