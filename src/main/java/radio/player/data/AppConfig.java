/*
 * Static mutable fields shared across the whole process with no locking; each starts at the
 * default shown and is overwritten by the code that needs it, as Start does with the two server
 * fields before launching MainActivity.
 */
package radio.player.data;

import android.media.audiofx.Equalizer;

/** Values shared by the screens and the player service while the app runs. */
public final class AppConfig {
    /**
     * MainActivity.onCreate loads only while this is true and sets it false once loading has
     * started, so a recreation during loading (a night-mode or configuration change) shows the
     * loading message instead of starting a second download; that early return sets it true again
     * for the next launch. It starts true, so that the first launch loads.
     */
    public static boolean initialized = true;
    public static String loadingMessage = "";
    public static String language = "";
    public static String dataDir = "";
    public static String appVersion = "";
    public static String appName = "";
    public static String versionName = "";
    public static int errorCount = 0;
    /**
     * Null until the player creates one; readers such as SwitchListener check for null first.
     */
    public static Equalizer equalizer;
    /** The server of the station list; runs and tests point it at this machine. */
    public static String dataServer = "http://data.stationhub.example";
    /** The server of the listening stats; runs and tests point it at this machine. */
    public static String statsServer = "https://www.player-stats.example";

    private AppConfig() {
    }
}
