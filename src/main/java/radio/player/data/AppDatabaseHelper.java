/*
 * Combines a SQLiteOpenHelper for data.db with static holders for the context, the preferences,
 * the helper itself and the Translator. init fills all four together, so every getter returns null
 * until it has run; the tables are created by onCreate the first time data.db is opened.
 */
package radio.player.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The station database (data.db), and the settings and texts that go with it. */
public final class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Package-private so DeviceInfo can reach the content resolver; it holds the application
     * context passed to init, not an activity.
     */
    static Context context;
    private static AppPreferences preferences;
    private static AppDatabaseHelper database;
    private static Translator translator;

    private AppDatabaseHelper(Context context) {
        // Version 1 with no cursor factory; SQLiteOpenHelper calls onCreate only when data.db
        // doesn't exist yet, at the first getReadableDatabase or getWritableDatabase.
        super(context, "data.db", null, 1);
    }

    /** Called by the application before any screen or service starts. */
    public static void init(Context applicationContext) {
        context = applicationContext;
        preferences = new AppPreferences(applicationContext);
        database = new AppDatabaseHelper(applicationContext);
        translator = new Translator(applicationContext);
    }

    public static AppPreferences getPreferences() {
        return preferences;
    }

    public static AppDatabaseHelper getDatabase() {
        return database;
    }

    public static Translator strings() {
        return translator;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables have no keys or constraints, so duplicate rows are stored as given.
        db.execSQL("CREATE TABLE tstates (id INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE tconnect (idstation INTEGER, idgenre INTEGER)");
        db.execSQL("CREATE TABLE tgenres (id INTEGER, name TEXT, ord INTEGER)");
        db.execSQL("CREATE TABLE tstations (stationid INTEGER, name TEXT, streampath TEXT, stateid INTEGER,"
                + " topstation INTEGER, webpath TEXT, streamtype TEXT, songn TEXT, recommend INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
