/*
 * Turns the headphones-unplugged broadcast into the app's own changeStation broadcast, reusing the
 * current station's name and stream and asking for stop.
 */
package app.radio.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Headphones unplugged (AUDIO_BECOMING_NOISY): pauses the player as its notification button does. */
public final class NoisyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is prefixed with the package name and setPackage limits delivery to this app,
        // so only this app's receivers for that exact string get it.
        context.sendBroadcast(new Intent(context.getPackageName() + ".changeStation")
                .setPackage(context.getPackageName())
                .putExtra("nameRadioStation", CurrentStation.name)
                .putExtra("streamRadioStation", CurrentStation.stream)
                .putExtra("playRadioStation", "stop"));
    }
}
