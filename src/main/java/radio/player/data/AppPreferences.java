/*
 * Wraps the SharedPreferences file named settings, giving typed getters and setters for a few
 * values and exposing the other keys as public names that other code reads and writes directly
 * through sharedPreferences.
 */
package radio.player.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's settings, kept in SharedPreferences. */
public final class AppPreferences {
    public final SharedPreferences sharedPreferences;
    public final String latestVersionKey = "latest_version";
    public final String intervalKey = "interval";
    public final String lastUpdateKey = "last_update";
    public final String expiryKey = "expiry";
    public final String firstRunKey = "first_run";
    public final String playbackEnabledKey = "playback_enabled";
    public final String languageKey = "language";
    public final String dbVersionKey = "db_version";
    private final String themeModeKey = "theme_mode";
    private final String equalizerEnabledKey = "equalizer_enabled";
    /** The equalizer's band levels: a JSON object of offsets from the minimum level by band index. */
    public final String bandsKey = "equalizer_bands";
    public final String presetKey = "equalizer_preset";

    /**
     * Package-private, so instances come from within radio.player.data, such as
     * AppDatabaseHelper.init.
     */
    AppPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** 1 light, 2 dark, 3 as the system (the default). */
    public int getThemeMode() {
        return sharedPreferences.getInt(themeModeKey, 3);
    }

    public void setThemeMode(int mode) {
        // apply writes to disk in the background and reports no failure; the new value is visible
        // to getters in this process at once.
        sharedPreferences.edit().putInt(themeModeKey, mode).apply();
    }

    public boolean isEqualizerEnabled() {
        // Off when nothing has been saved yet.
        return sharedPreferences.getBoolean(equalizerEnabledKey, false);
    }

    public void setEqualizerEnabled(boolean enabled) {
        sharedPreferences.edit().putBoolean(equalizerEnabledKey, enabled).apply();
    }

    public JSONObject getSavedBands() throws JSONException {
        // With nothing saved this parses "{}", an empty object; a stored string that isn't a JSON
        // object makes the constructor throw JSONException. For example {"1": 2000} gives band 1
        // an offset of 2000.
        return new JSONObject(sharedPreferences.getString(bandsKey, "{}"));
    }
}
