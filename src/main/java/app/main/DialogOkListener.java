/*
 * Closes the equalizer screen when its dialog's OK button is pressed, using the activity it was
 * given at construction for that one finish call.
 */
package app.main;

import android.content.DialogInterface;

import com.solvaro.EqualizerActivity;

/** The OK of the no-equalizer dialog: closes the equalizer screen. */
public final class DialogOkListener implements DialogInterface.OnClickListener {
    private final EqualizerActivity activity;

    public DialogOkListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
