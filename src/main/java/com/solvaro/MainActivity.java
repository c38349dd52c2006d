/*
 * Prepares local data on the loading screen and then hands over to the main screen. onCreate binds
 * the layout, applies the saved theme and seeds preference defaults. It then copies the bundled
 * translation database and any pending data.db into place, and starts either a station-list
 * download or a load of the existing list on the IO dispatcher. downloadDatabase fetches the zip
 * archive into AppConfig.dataDir and reports through UI-thread actions, while loadDatabase imports
 * the extracted JSON into four SQLite tables and records the update time. State is shared through
 * AppConfig statics and AppDatabaseHelper preferences, and onCreate must set AppConfig.dataDir
 * before the file helpers or the import build paths from it.
 */
package com.solvaro;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import radio.player.DownloadStationsTask;
import radio.player.ImportFailedTask;
import radio.player.ImportFinishedTask;
import radio.player.LoadStationsTask;
import radio.player.ShowBadResponseAction;
import radio.player.ShowDownloadErrorAction;
import radio.player.ShowDownloadedAction;

import radio.player.data.AppConfig;
import radio.player.data.AppDatabaseHelper;
import radio.player.data.AppPreferences;
import radio.player.data.DeviceInfo;
import radio.player.data.Genre;
import radio.player.data.JsonSer;
import radio.player.data.PlaybackController;
import radio.player.data.State;
import radio.player.data.Station;
import radio.player.data.StationGenreLink;
import radio.player.databinding.MainActivityBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import net.soltanex.radio.bulgaria.R;

public final class MainActivity extends AppCompatActivity {
    public static final int ZERO_INDEX = 0;
    /**
     * Assigned in onCreate only after all four child views were found, so code running after a
     * completed onCreate can read notice and soltaNexText without null checks.
     */
    public MainActivityBinding binding;
    public final PlaybackController playbackController = new PlaybackController();

    /**
     * Starts GlavniActivity and finishes this one, so pressing back on the main screen does not
     * return to this loading screen.
     */
    public static final void openMainScreen(MainActivity activity) {
        activity.startActivity(new Intent(activity, GlavniActivity.class));
        activity.finish();
    }

    /**
     * Imports the downloaded JSON station list into the database, then continues on the main dispatcher.
     */
    public static final Object loadDatabase(MainActivity activity, Continuation continuation) {
        // withContext returns this marker when it has to wait for the main thread; passing it
        // straight back tells the caller to resume later instead of treating the import as done.
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        Object result;
        // Without the extracted JSON file the whole import is skipped and control goes directly to
        // ImportFinishedTask, so a missing file is not reported as a failure.
        if (new File(AppConfig.dataDir + "/db-android-v1.json").exists()) {
            JsonSer jsonSer;
            try {
                File file = new File(AppConfig.dataDir + "/db-android-v1.json");
                // The file is decoded as UTF-8 whatever the platform default charset is.
                InputStreamReader reader = new InputStreamReader(new FileInputStream(file), Charsets.UTF_8);
                String json;
                try {
                    // Reads the entire file into one string because Gson parses the full text, so
                    // memory use grows with the size of the station list.
                    json = TextStreamsKt.readText(reader);
                } catch (Throwable thrown) {
                    // close the reader, keeping the read failure as the primary error
                    CloseableKt.closeFinally(reader, thrown);
                    throw thrown;
                }
                // Closes the reader on the normal path; with a null cause, any error from closing
                // is thrown as it is.
                CloseableKt.closeFinally(reader, null);
                // Any read or parse exception from here through the version checks lands in the
                // catch below and ends the import before a table is cleared.
                jsonSer = new Gson().fromJson(json, JsonSer.class);
                if (StringsKt.equals("playBldBugarska", "playBld", false)) {
                    // A version is stored as the latest only when it is at least 100; for example
                    // 99 leaves the stored value unchanged.
                    if (jsonSer.getSettings().getPlayVersion() >= 100L) {
                        AppPreferences prefs = AppDatabaseHelper.getPreferences();
                        long playVersion = jsonSer.getSettings().getPlayVersion();
                        prefs.sharedPreferences.edit().putLong(prefs.latestVersionKey, playVersion).apply();
                    }
                } else if (StringsKt.equals("playBldBugarska", "huaweiBld", false) && jsonSer.getSettings().getHuaweiVersion() >= 100L) {
                    AppPreferences prefs = AppDatabaseHelper.getPreferences();
                    long huaweiVersion = jsonSer.getSettings().getHuaweiVersion();
                    prefs.sharedPreferences.edit().putLong(prefs.latestVersionKey, huaweiVersion).apply();
                }
            } catch (Exception e) {
                // Reports the failure on the main thread and returns without clearing any table,
                // so the previous station list stays usable.
                result = BuildersKt.withContext(Dispatchers.getMain(), new ImportFailedTask(activity, null), continuation);
                if (result == suspended) {
                    return result;
                }
                // Reached when withContext finished without suspending, so the coroutine completes
                // with Unit.
                return Unit.INSTANCE;
            }
            // All four tables are emptied before any insert and outside a transaction, so a table
            // whose insert block later fails stays empty rather than keeping its old rows.
            SQLiteDatabase writableDatabase = AppDatabaseHelper.getDatabase().getWritableDatabase();
            writableDatabase.execSQL("DELETE FROM tstations");
            writableDatabase.execSQL("DELETE FROM tstates");
            writableDatabase.execSQL("DELETE FROM tconnect");
            writableDatabase.execSQL("DELETE FROM tgenres");
            // Intervals from 3 to 99 inclusive are stored as given; any other value is replaced by
            // 20, so 45 stays 45 while 2 or 120 becomes 20.
            int interval = jsonSer.getSettings().getInterval();
            if (3 <= interval && interval <= 99) {
                AppPreferences prefs = AppDatabaseHelper.getPreferences();
                int newInterval = jsonSer.getSettings().getInterval();
                prefs.sharedPreferences.edit().putInt(prefs.intervalKey, newInterval).apply();
            } else {
                AppPreferences prefs = AppDatabaseHelper.getPreferences();
                prefs.sharedPreferences.edit().putInt(prefs.intervalKey, 20).apply();
            }
            SQLiteDatabase database = AppDatabaseHelper.getDatabase().getWritableDatabase();
            // Any of the four insert blocks can clear this flag. Each table has its own
            // transaction, so a failure rolls back only that table while the others keep their new
            // rows.
            boolean imported = true;
            try {
                // One transaction per table means one commit for all its rows instead of one per
                // insert.
                database.beginTransaction();
                for (State state : jsonSer.getStates()) {
                    ContentValues values = new ContentValues();
                    values.put("id", state.getId());
                    values.put("name", state.getName());
                    // insert returns -1 on a constraint error instead of throwing, so such a row
                    // is skipped without clearing imported.
                    database.insert("tstates", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // the transaction is rolled back and the list counts as not imported
                imported = false;
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; otherwise
                // it rolls back everything inserted in this block.
                database.endTransaction();
            }
            try {
                database.beginTransaction();
                for (StationGenreLink link : jsonSer.getLinks()) {
                    ContentValues values = new ContentValues();
                    // Each link becomes one tconnect row that pairs a station id with a genre id.
                    values.put("idstation", link.getStationId());
                    values.put("idgenre", link.getGenreId());
                    database.insert("tconnect", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // the transaction is rolled back and the list counts as not imported
                imported = false;
            } finally {
                database.endTransaction();
            }
            try {
                database.beginTransaction();
                for (Genre genre : jsonSer.getGenres()) {
                    ContentValues values = new ContentValues();
                    values.put("id", genre.getId());
                    values.put("name", genre.getName());
                    // The genre's order value goes into the ord column.
                    values.put("ord", genre.getOrder());
                    database.insert("tgenres", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // the transaction is rolled back and the list counts as not imported
                imported = false;
            } finally {
                database.endTransaction();
            }
            try {
                database.beginTransaction();
                for (Station station : jsonSer.getStations()) {
                    ContentValues values = new ContentValues();
                    values.put("stationid", station.getStationId());
                    values.put("name", station.getName());
                    values.put("streampath", station.getStreamPath());
                    values.put("stateid", station.getStateId());
                    values.put("topstation", station.getTopStation());
                    values.put("webpath", station.getWebPath());
                    values.put("streamtype", station.getStreamType());
                    values.put("songn", station.getSongName());
                    values.put("recommend", station.getRecommend());
                    // Every station field maps to one tstations column; any value Gson left null
                    // is written as SQL NULL.
                    database.insert("tstations", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // the transaction is rolled back and the list counts as not imported
                imported = false;
            } finally {
                database.endTransaction();
            }
            // Only a fully successful import stamps lastUpdateKey. After a partial failure the
            // earlier timestamp stays, so the age check in onCreate still measures from the
            // previous update.
            if (imported) {
                AppPreferences prefs = AppDatabaseHelper.getPreferences();
                long currentTimeMillis = System.currentTimeMillis();
                prefs.sharedPreferences.edit().putLong(prefs.lastUpdateKey, currentTimeMillis).apply();
            }
        }
        // Runs after a successful or skipped import; the result is either the suspension marker or
        // Unit, as above.
        result = BuildersKt.withContext(Dispatchers.getMain(), new ImportFinishedTask(activity, null), continuation);
        if (result != suspended) {
            result = Unit.INSTANCE;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Each required view is looked up in turn while missingId tracks the id being checked, so
        // the first missing view is named in the exception thrown at the end.
        View view = this.getLayoutInflater().inflate(R.layout.activity_main, null, false);
        String resourceName;
        int missingId = R.id.imageView;
        ImageView imageView = view.findViewById(R.id.imageView);
        if (imageView != null) {
            missingId = R.id.progressBar;
            ProgressBar progressBar = view.findViewById(R.id.progressBar);
            if (progressBar != null) {
                missingId = R.id.txtObavestenje;
                // The inflated root is the ConstraintLayout itself, and it is passed twice to the
                // binding: once as the root and once as the named layout view.
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                TextView noticeText = view.findViewById(R.id.txtObavestenje);
                if (noticeText != null) {
                    missingId = R.id.txtSoltaNex;
                    TextView soltaNexText = view.findViewById(R.id.txtSoltaNex);
                    if (soltaNexText != null) {
                        MainActivityBinding mainActivityBinding = new MainActivityBinding(constraintLayout, imageView, progressBar, constraintLayout, noticeText, soltaNexText);

                        this.binding = mainActivityBinding;
                        // The bound root becomes the content view, so the binding refers to the
                        // views actually on screen.
                        this.setContentView(constraintLayout);
                        // From Android 9 onward, theme mode 2 forces dark, 1 forces light and any
                        // other value follows the system setting.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            switch (AppDatabaseHelper.getPreferences().getThemeMode()) {
                                case 2: {
                                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                    break;
                                }
                                case 1: {
                                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                    break;
                                }
                                default: {
                                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                }
                            }
                        } else {
                            // Below Android 9 there is no follow-system choice here: mode 3 is
                            // rewritten to 1 and saved, then 1 means light and every other value
                            // means dark.
                            if (AppDatabaseHelper.getPreferences().getThemeMode() == 3) {
                                AppDatabaseHelper.getPreferences().setThemeMode(1);
                            }
                            if (AppDatabaseHelper.getPreferences().getThemeMode() == 1) {
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            } else {
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                            }
                        }
                        AppPreferences prefs = AppDatabaseHelper.getPreferences();
                        if (prefs.sharedPreferences.getLong(prefs.expiryKey, 0L) <= 0L) {
                            AppPreferences prefs2 = AppDatabaseHelper.getPreferences();
                            // The expiry is seeded only while unset, at one day (86400000 ms)
                            // after that start; later starts keep the stored value.
                            long expiry = System.currentTimeMillis() + 86400000L;
                            prefs2.sharedPreferences.edit().putLong(prefs2.expiryKey, expiry).apply();
                        }
                        AppPreferences prefs2 = AppDatabaseHelper.getPreferences();
                        // The first-run time is written only while the key is unset or zero, so it
                        // keeps the time of the very first start.
                        if (prefs2.sharedPreferences.getLong(prefs2.firstRunKey, 0L) <= 0L) {
                            AppPreferences prefs3 = AppDatabaseHelper.getPreferences();
                            long currentTimeMillis = System.currentTimeMillis();
                            prefs3.sharedPreferences.edit().putLong(prefs3.firstRunKey, currentTimeMillis).apply();
                        }
                        // Shows whatever loading message AppConfig already holds, before any new
                        // work starts.
                        this.binding.notice.setText(AppConfig.loadingMessage);
                        // AppConfig.initialized works as a toggle. A call that finds it false only
                        // sets it and returns after showing the layout; the next call does the
                        // startup work and clears it again at the end.
                        if (!AppConfig.initialized) {
                            AppConfig.initialized = true;
                            return;
                        }
                        if (StringsKt.equals("playBldBugarska", "playBld", false)) {
                            AppPreferences prefs3 = AppDatabaseHelper.getPreferences();
                            // The playback preference defaults to false, so the controller stays
                            // disabled until the preference is set.
                            if (prefs3.sharedPreferences.getBoolean(prefs3.playbackEnabledKey, false)) {
                                this.playbackController.enable();
                            } else {
                                this.playbackController.disable();
                            }
                        }
                        AppPreferences prefs3 = AppDatabaseHelper.getPreferences();
                        // An empty stored language means none was chosen yet, so the default for
                        // the build flavor is saved in its place.
                        if ("".equals(prefs3.sharedPreferences.getString(prefs3.languageKey, ""))) {
                            AppPreferences prefs4 = AppDatabaseHelper.getPreferences();
                            // default language of the build flavor
                            String flavorLanguage;
                            // The switch subject is this build's literal, so it resolves to "bg";
                            // a flavor not listed would store an empty string.
                            switch ("playBldBugarska") {
                                case "playBldDebug":
                                case "huaweiBldDebugAdmob":
                                case "huaweiBldDebugHAds":
                                case "playBldSrbija":
                                case "huaweiBldSrbijaAdmob":
                                case "huaweiBldSrbijaHAds": {
                                    flavorLanguage = "sr";
                                    break;
                                }
                                case "playBldBugarska":
                                case "huaweiBldBugarskaAdmob":
                                case "huaweiBldBugarskaHAds": {
                                    flavorLanguage = "bg";
                                    break;
                                }
                                case "playBldRumunija":
                                case "huaweiBldRumunijaAdmob":
                                case "huaweiBldRumunijaHAds": {
                                    flavorLanguage = "ro";
                                    break;
                                }
                                case "playBldFrancuska":
                                case "huaweiBldFrancuskaAdmob":
                                case "huaweiBldFrancuskaHAds": {
                                    flavorLanguage = "fr";
                                    break;
                                }
                                case "playBldCeska":
                                case "huaweiBldCeskaAdmob":
                                case "huaweiBldCeskaHAds": {
                                    flavorLanguage = "cs";
                                    break;
                                }
                                case "playBldPortugal":
                                case "huaweiBldPortugalAdmob":
                                case "huaweiBldPortugalHAds": {
                                    flavorLanguage = "pt";
                                    break;
                                }
                                case "playBldPoljska":
                                case "huaweiBldPoljskaAdmob":
                                case "huaweiBldPoljskaHAds": {
                                    flavorLanguage = "pl";
                                    break;
                                }
                                case "playBldMadjarska":
                                case "huaweiBldMadjarskaAdmob":
                                case "huaweiBldMadjarskaHAds": {
                                    flavorLanguage = "hu";
                                    break;
                                }
                                default: {
                                    flavorLanguage = "";
                                }
                            }
                            prefs4.sharedPreferences.edit().putString(prefs4.languageKey, flavorLanguage).apply();
                        }
                        AppPreferences prefs4 = AppDatabaseHelper.getPreferences();
                        String language = prefs4.sharedPreferences.getString(prefs4.languageKey, "");
                        // A null or empty language falls back to "sr" in AppConfig.language only;
                        // the stored preference is left as it was.
                        if (language == null) {
                            language = "sr";
                        }
                        AppConfig.language = language;
                        if ("".equals(language)) {
                            AppConfig.language = "sr";
                        }
                        // dataDir is set here, before deleteStaleFiles, downloadDatabase and
                        // loadDatabase build file paths from it.
                        AppConfig.dataDir = this.getApplicationContext().getFilesDir().toString();
                        // The version name is looked up only when none is cached. A missing
                        // package manager, package info or version name leaves "0".
                        if ("".equals(AppConfig.appVersion) || "0".equals(AppConfig.appVersion)) {
                            PackageInfo packageInfo;
                            String versionName;
                            PackageManager packageManager = this.getPackageManager();
                            if (packageManager == null) {
                                packageInfo = null;
                            } else {
                                try {
                                    packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    // Rethrows the checked exception unchanged through
                                    // sneakyThrow, which ends onCreate.
                                    throw sneakyThrow(e);
                                }
                            }
                            AppConfig.appVersion = packageInfo != null && (versionName = packageInfo.versionName) != null ? versionName : "0";
                        }
                        // Commas become dots and then every dot is removed to get a number, so
                        // "2.1.5" gives 215 and "1,4" gives 14. A name with any other non-digit
                        // character makes parseLong throw NumberFormatException.
                        long appVersionCode = Long.parseLong(StringsKt.replace(StringsKt.replace(AppConfig.appVersion, ",", ".", false), ".", "", false));
                        AppPreferences prefs5 = AppDatabaseHelper.getPreferences();
                        long savedVersionCode = prefs5.sharedPreferences.getLong(prefs5.dbVersionKey, 0L);
                        File file = this.getApplicationContext().getDatabasePath("translate.db");
                        // The bundled translate.db is recopied when the app version code differs
                        // from the one saved after the last copy, or when the file is gone.
                        if (appVersionCode != savedVersionCode || !file.exists()) {
                            File translateDb = this.getApplicationContext().getDatabasePath("translate.db");
                            File translateDbShm = this.getApplicationContext().getDatabasePath("translate.db-shm");
                            File translateDbWal = this.getApplicationContext().getDatabasePath("translate.db-wal");
                            File translateDbJournal = this.getApplicationContext().getDatabasePath("translate.db-journal");
                            // The -shm, -wal and -journal files are removed with the database so
                            // SQLite does not apply leftover journal or WAL content to the freshly
                            // copied file.
                            if (translateDb.exists()) {
                                translateDb.delete();
                            }
                            if (translateDbShm.exists()) {
                                translateDbShm.delete();
                            }
                            if (translateDbWal.exists()) {
                                translateDbWal.delete();
                            }
                            if (translateDbJournal.exists()) {
                                translateDbJournal.delete();
                            }
                            try {
                                InputStream inputStream = this.getApplicationContext().getAssets().open("translate.db");
                                FileOutputStream fileOutputStream = new FileOutputStream(translateDb);
                                byte[] buffer = new byte[1024];
                                int read;
                                // Copies in 1 KB chunks; read returns -1 at the end of the stream,
                                // which stops the loop.
                                while ((read = inputStream.read(buffer)) > 0) {
                                    fileOutputStream.write(buffer, 0, read);
                                }
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                inputStream.close();
                                // The version code is saved only after the copy finished, so a
                                // failed copy is tried again on the next start.
                                AppPreferences prefs6 = AppDatabaseHelper.getPreferences();
                                prefs6.sharedPreferences.edit().putLong(prefs6.dbVersionKey, appVersionCode).apply();
                            }
                            catch (IOException iOException) {
                                iOException.printStackTrace();
                            }
                        }
                        // A data.db left in the files directory is moved into the database
                        // directory: it is copied over the existing database file, then the source
                        // is deleted.
                        if (new File(this.getApplicationContext().getFilesDir().toString() + "/data.db").exists()) {
                            File databaseFile = this.getApplicationContext().getDatabasePath("data.db");
                            try {
                                InputStream inputStream = new FileInputStream(this.getApplicationContext().getFilesDir().toString() + "/data.db");
                                FileOutputStream fileOutputStream = new FileOutputStream(databaseFile);
                                byte[] buffer = new byte[1024];
                                int read;
                                while ((read = inputStream.read(buffer)) > 0) {
                                    fileOutputStream.write(buffer, 0, read);
                                }
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                inputStream.close();
                                // The source is deleted only after a complete copy, so an
                                // IOException leaves it in place for another try on the next
                                // start.
                                new File(this.getApplicationContext().getFilesDir().toString() + "/data.db").delete();
                            }
                            catch (IOException iOException) {
                                iOException.printStackTrace();
                            }
                        }
                        this.binding.soltaNexText.setText("www.stationhub.example");
                        AppPreferences prefs6 = AppDatabaseHelper.getPreferences();
                        // download the station list again when the last update is older than three days
                        if (prefs6.sharedPreferences.getLong(prefs6.lastUpdateKey, 0L) < System.currentTimeMillis() - 259200000L) {
                            this.binding.notice.setText(AppDatabaseHelper.strings().text("preuzimam_stanice"));
                            String message = AppDatabaseHelper.strings().text("preuzimam_stanice");
                            AppConfig.loadingMessage = message;
                            // The old archive, the extracted JSON and the SQLite side files are
                            // removed first, so a later import cannot pick up the previous JSON.
                            this.deleteStaleFiles();
                            // Both branches launch on a new scope on the IO dispatcher, so
                            // onCreate returns at once. That scope is not tied to this activity's
                            // lifecycle, so the task keeps running if the activity is destroyed.
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DownloadStationsTask(this, null));
                        } else {
                            this.binding.notice.setText(AppDatabaseHelper.strings().text("ucitavam_stanice"));
                            String message = AppDatabaseHelper.strings().text("ucitavam_stanice");
                            AppConfig.loadingMessage = message;
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadStationsTask(this, null));
                        }
                        // Clears the toggle so the next onCreate takes the early return above.
                        AppConfig.initialized = false;
                        return;
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; missingId then holds the id of that
        // view.
        resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void createDirectory(String parentPath, String name) {
        // Builds the path as parentPath, a slash, then name; mkdirs below also creates any missing
        // parent directories.
        File file = new File(parentPath + "/" + name);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Each file under AppConfig.dataDir is deleted only if present. data.db itself is kept while
     * its -journal, -shm and -wal files go, and setsdb and translatere.db are removed together
     * with their side files.
     */
    public final void deleteStaleFiles() {
        if (new File(AppConfig.dataDir + "/re-baza-down-android-json-v1.zip").exists()) {
            new File(AppConfig.dataDir + "/re-baza-down-android-json-v1.zip").delete();
        }
        if (new File(AppConfig.dataDir + "/db-android-v1.json").exists()) {
            new File(AppConfig.dataDir + "/db-android-v1.json").delete();
        }
        if (new File(AppConfig.dataDir + "/setsdb").exists()) {
            new File(AppConfig.dataDir + "/setsdb").delete();
        }
        if (new File(AppConfig.dataDir + "/setsdb-journal").exists()) {
            new File(AppConfig.dataDir + "/setsdb-journal").delete();
        }
        if (new File(AppConfig.dataDir + "/setsdb-shm").exists()) {
            new File(AppConfig.dataDir + "/setsdb-shm").delete();
        }
        if (new File(AppConfig.dataDir + "/setsdb-wal").exists()) {
            new File(AppConfig.dataDir + "/setsdb-wal").delete();
        }
        if (new File(AppConfig.dataDir + "/data.db-journal").exists()) {
            new File(AppConfig.dataDir + "/data.db-journal").delete();
        }
        if (new File(AppConfig.dataDir + "/data.db-shm").exists()) {
            new File(AppConfig.dataDir + "/data.db-shm").delete();
        }
        if (new File(AppConfig.dataDir + "/data.db-wal").exists()) {
            new File(AppConfig.dataDir + "/data.db-wal").delete();
        }
        if (new File(AppConfig.dataDir + "/translatere.db").exists()) {
            new File(AppConfig.dataDir + "/translatere.db").delete();
        }
        if (new File(AppConfig.dataDir + "/translatere.db-journal").exists()) {
            new File(AppConfig.dataDir + "/translatere.db-journal").delete();
        }
        if (new File(AppConfig.dataDir + "/translatere.db-shm").exists()) {
            new File(AppConfig.dataDir + "/translatere.db-shm").delete();
        }
        if (new File(AppConfig.dataDir + "/translatere.db-wal").exists()) {
            new File(AppConfig.dataDir + "/translatere.db-wal").delete();
        }
    }

    public final void downloadDatabase() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // The read timeout applies between successive reads rather than to the whole transfer, so
        // a slow but steady download is not cut off after 60 seconds.
        clientBuilder.connectTimeout(10L, timeUnit);
        clientBuilder.readTimeout(60L, timeUnit);
        OkHttpClient client = new OkHttpClient(clientBuilder);
        // The URL embeds the device id from DeviceInfo and asks for the archive under the same
        // file name it is later saved as in dataDir.
        String url = AppConfig.dataServer + "/bazasqlitespremnazip/" + DeviceInfo.getDeviceId() + "/re-baza-down-android-json-v1.zip";
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Sends a fixed desktop-browser User-Agent instead of OkHttp's default one.
        builder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:89.0) Gecko/20100101 Firefox/89.0");
        Call call = client.newCall(builder.build());
        // enqueue returns immediately and both callbacks run on an OkHttp worker thread, so every
        // UI update goes through runOnUiThread.
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MainActivity mainActivity = MainActivity.this;
                try {
                    if (response.isSuccessful()) {
                        // The sink is opened with append false, so any earlier zip is truncated. A
                        // response without a body still leaves an empty file, and the downloaded
                        // action runs anyway.
                        BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(AppConfig.dataDir, "re-baza-down-android-json-v1.zip"), false));
                        try {
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                BufferedSource source = responseBody.source();
                                if (source != null) {
                                    bufferedSink.writeAll(source);
                                }
                            }
                        } finally {
                            // Closing the sink in finally writes out the buffered bytes before
                            // ShowDownloadedAction is posted.
                            bufferedSink.close();
                        }
                        mainActivity.runOnUiThread(new ShowDownloadedAction(mainActivity));
                    } else {
                        // A response outside the 2xx range writes nothing and is handed as it is
                        // to ShowBadResponseAction on the UI thread.
                        mainActivity.runOnUiThread(new ShowBadResponseAction(mainActivity, response));
                    }
                }
                catch (Throwable throwable) {
                    try {
                        // Rethrows so the failure reaches OkHttp, while the finally closes the
                        // response with the error attached as the primary cause.
                        throw throwable;
                    }
                    finally {
                        CloseableKt.closeFinally(response, throwable);
                    }
                }
                // Closes the response on the normal path, which releases its connection.
                CloseableKt.closeFinally(response, null);
            }

            @Override
            public void onFailure(Call call, IOException iOException) {
                MainActivity mainActivity = MainActivity.this;
                // Called for network-level errors such as timeouts or an unreachable host; nothing
                // is written, and ShowDownloadErrorAction runs on the UI thread.
                mainActivity.runOnUiThread(new ShowDownloadErrorAction(mainActivity));
            }
        });
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, and T is inferred as RuntimeException at the call site, so a
        // checked exception escapes without a throws clause. This method never returns normally;
        // the throw at the caller only satisfies the compiler.
        throw (T) thrown;
    }
}
