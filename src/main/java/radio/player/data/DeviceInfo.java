/*
 * Reads a per-device identifier through the application context held by AppDatabaseHelper, so
 * AppDatabaseHelper.init must have run first.
 */
package radio.player.data;

import android.provider.Settings;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The device's Android id. */
    public static String getDeviceId() {
        return Settings.Secure.getString(AppDatabaseHelper.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
