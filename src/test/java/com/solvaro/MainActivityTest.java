/*
 * Drives MainActivity's splash start-up through StationHarness. It covers first-run setup, moving
 * an old data.db from the files folder to the databases folder, and choosing between importing a
 * cached station list and downloading a new one. It also covers how errors are shown. Each test
 * seeds files and preferences before launch(), since setup reads them while the activity is
 * created. Results are read from the notice view, the preferences, the SQLite tables and the next
 * started activity. Download and import finish later on the main looper, so those results are
 * awaited with idleUntil.
 */
package com.solvaro;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;

import radio.player.data.AppConfig;
import radio.player.data.AppDatabaseHelper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends StationHarness {
    private MainActivity activity;

    /**
     * Reads the view again on every call, so idleUntil sees each new text the splash sets.
     */
    private String notice() {
        return activity.binding.notice.getText().toString();
    }

    @Test
    public void setupStampsTheRunCopiesTextsAndMovesTheOldDatabase() throws Exception {
        byte[] oldDatabase = {1, 2, 3};
        Files.write(new File(app.getFilesDir(), "data.db").toPath(), oldDatabase);
        // A lastUpdate of now keeps this launch on the loading path, whose notice is
        // ucitavam_stanice, and away from a download.
        prefs.sharedPreferences.edit().putLong(prefs.lastUpdateKey, System.currentTimeMillis()).apply();

        activity = launch();

        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertTrue(prefs.sharedPreferences.getLong(prefs.expiryKey, 0) > System.currentTimeMillis());
        assertTrue(prefs.sharedPreferences.getLong(prefs.firstRunKey, 0) > 0);
        assertEquals("bg", AppConfig.language);
        assertEquals(10, prefs.sharedPreferences.getLong(prefs.dbVersionKey, 0));
        assertEquals("Пауза", text("pauza"));
        // The same three bytes now sit in the databases folder and the files-folder copy is gone:
        // the old file was moved, not replaced by a new database.
        assertArrayEquals(oldDatabase, Files.readAllBytes(app.getDatabasePath("data.db").toPath()));
        assertFalse(new File(app.getFilesDir(), "data.db").exists());
        assertEquals("www.stationhub.example", activity.binding.soltaNexText.getText().toString());
        assertEquals(text("ucitavam_stanice"), notice());
        // startServer set initialized to true, so false here shows that the launch cleared it.
        assertFalse(AppConfig.initialized);
    }

    @Test
    public void oldDatabaseThatCannotBeCopiedIsKept() throws Exception {
        Files.write(new File(app.getFilesDir(), "data.db").toPath(), new byte[] {1, 2, 3});
        // A directory at the target path makes the copy fail, and the old file must then stay
        // where it was.
        assertTrue(app.getDatabasePath("data.db").mkdirs());
        prefs.sharedPreferences.edit().putLong(prefs.lastUpdateKey, System.currentTimeMillis()).apply();

        activity = launch();

        assertTrue(new File(app.getFilesDir(), "data.db").exists());
    }

    @Test
    public void staleListIsDownloadedUnpackedAndImported() throws Exception {
        // No lastUpdate is stored, so the list counts as stale: the launch downloads the zip from
        // the server and deletes this setsdb file.
        File stale = new File(app.getFilesDir(), "setsdb");
        assertTrue(stale.createNewFile());

        activity = launch();

        assertEquals(text("preuzimam_stanice"), notice());
        assertFalse(stale.exists());
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GlavniActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(new File(app.getFilesDir(), "db-android-v1.json").exists());
        SQLiteDatabase db = AppDatabaseHelper.getDatabase().getReadableDatabase();
        // These counts match stations.json as the server zips it, after {server} is replaced.
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "tstations"));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "tstates"));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "tgenres"));
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "tconnect"));
        assertEquals("Радио Хит", DatabaseUtils.stringForQuery(db, "SELECT name FROM tstations WHERE stationid = 103", null));
        assertEquals(15, prefs.sharedPreferences.getInt(prefs.intervalKey, 0));
        // The import stamps lastUpdate again, so it falls within the last minute.
        assertTrue(prefs.sharedPreferences.getLong(prefs.lastUpdateKey, 0) > System.currentTimeMillis() - 60000);
    }

    @Test
    public void freshListIsImportedWithoutDownloadAndAnIntervalOutOfRangeBecomesTwenty() throws Exception {
        // Same fixture, but with an interval of 150, which the import does not keep: it stores 20
        // instead, while the unchanged 15 is stored as is.
        String json = stationsJson().replace("\"interval\": 15", "\"interval\": 150");

        assertEquals(GlavniActivity.class.getName(), importStations(json).getComponent().getClassName());

        assertEquals(3, DatabaseUtils.queryNumEntries(AppDatabaseHelper.getDatabase().getReadableDatabase(), "tstations"));
        assertEquals(20, prefs.sharedPreferences.getInt(prefs.intervalKey, 0));
        assertEquals(text("ucitavam_stanice"), AppConfig.loadingMessage);
    }

    @Test
    public void listThatDoesNotParseShowsAnImportError() throws Exception {
        // A truncated JSON array: the parse fails, so the import error shows and no next screen is
        // started.
        freshList("{\"stations\": [");

        activity = launch();

        idleUntil(() -> notice().equals(text("greska_uvoza")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void httpErrorStatusShowsOnTheSplash() throws Exception {
        // StationServer answers 404 to any path it does not know, and the splash appends that
        // status to the greska_servera text.
        AppConfig.dataServer = server.url + "/none";

        activity = launch();

        idleUntil(() -> notice().equals(text("greska_servera") + " 404"));
    }

    @Test
    public void networkFailureShowsADownloadError() throws Exception {
        // Port 0 binds a free port; once the socket closes, nothing listens there, so the
        // connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.dataServer = "http://127.0.0.1:" + closed.getLocalPort();
        }

        activity = launch();

        idleUntil(() -> notice().equals(text("greska_preuzimanja")));
    }
}
