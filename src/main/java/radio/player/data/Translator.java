/*
 * Looks up display texts by key in a read-only translate.db under the app's database path, opening
 * it lazily and keeping the handle for the life of the object.
 */
package radio.player.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The app's texts in the build's language, by key, from translate.db (see assets/translate.sql). */
public final class Translator {
    private final Context context;
    private SQLiteDatabase texts;

    Translator(Context context) {
        this.context = context;
    }

    /** The text of key, or the key itself when translate.db has none. */
    public String text(String key) {
        // opened on first use: MainActivity puts translate.db in place before the first text is read
        if (texts == null) {
            texts = SQLiteDatabase.openDatabase(context.getDatabasePath("translate.db").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
        // The key is bound as a parameter, so quotes in it can't alter the query; if a key
        // repeats, only the first matching row is used.
        try (Cursor cursor = texts.rawQuery("SELECT text FROM texts WHERE key = ?", new String[]{key})) {
            return cursor.moveToFirst() ? cursor.getString(0) : key;
        }
    }
}
