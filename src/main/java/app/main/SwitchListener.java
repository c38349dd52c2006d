/*
 * Handles each change of the equalizer switch in three steps on the same checked value: persist
 * it, show or hide the overlay, then apply it to the shared equalizer when one exists.
 */
package app.main;

import android.view.View;
import android.widget.CompoundButton;

import com.solvaro.EqualizerActivity;

import radio.player.data.AppConfig;
import radio.player.data.AppDatabaseHelper;

/** The equalizer switch: saves its state, covers the bands while off, and turns the equalizer on or off. */
public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final EqualizerActivity activity;

    public SwitchListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        AppDatabaseHelper.getPreferences().setEqualizerEnabled(checked);
        // While the switch is off the overlay is VISIBLE over the bands; INVISIBLE keeps its place
        // in the layout but no longer takes touches, so the sliders get them.
        activity.binding.viewPrekoEq.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
        // AppConfig.equalizer can be null, as when no player is running; the saved preference and
        // the overlay are updated even then.
        if (AppConfig.equalizer != null) {
            AppConfig.equalizer.setEnabled(checked);
        }
    }
}
