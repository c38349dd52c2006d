/*
 * Extends BroadcastReceiver so it can be registered for the time tick; onReceive ignores both the
 * context and the intent.
 */
package app.radio.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the player service for the minute tick (ACTION_TIME_TICK). No file of this version
 * says what a tick does, so it does nothing.
 */
public final class TimeTickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
