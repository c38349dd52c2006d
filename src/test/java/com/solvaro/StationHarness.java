/*
 * Base class for the Robolectric tests. Before each test it starts a StationServer and points
 * AppConfig's data and stats servers at it. It also resets the static fields in AppConfig and
 * PlayerState that the tests read, and registers an MP3 decoder that ExoPlayer can find. Every
 * activity and service it opens is remembered and closed or destroyed after the test, before the
 * server stops. Helpers seed a station list, install translate.db, start ServisPlayer as the app
 * does, and read the notification and strings; idleUntil drives the main looper in small timed
 * steps.
 */
package com.solvaro;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.MimeTypes;
import com.solvaro.ostalo.ServisPlayer;

import app.radio.helpers.CurrentStation;
import app.radio.helpers.PlayerState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import radio.player.data.AppConfig;
import radio.player.data.AppDatabaseHelper;
import radio.player.data.AppPreferences;
import radio.player.stub.StationServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Starts the stand-in server, launches the app's parts as Android does and clears what outlives a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StationHarness {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final AppPreferences prefs = AppDatabaseHelper.getPreferences();
    protected StationServer server;
    /**
     * Close actions for everything open() and play() create, run in tearDown in the order they
     * were added.
     */
    private final List<AutoCloseable> controllers = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = new StationServer();
        AppConfig.dataServer = server.url;
        AppConfig.statsServer = server.url;
        // MainActivityTest relies on this starting value to show that a launch clears it.
        AppConfig.initialized = true;
        AppConfig.appVersion = "";
        AppConfig.equalizer = null;
        AppConfig.errorCount = 0;
        // playing() treats a null instance as not playing until the service sets one.
        PlayerState.instance = null;
        // a pass-through MP3 decoder, so that ExoPlayer selects its audio renderer
        MediaFormat mp3 = new MediaFormat();
        mp3.setString(MediaFormat.KEY_MIME, MimeTypes.AUDIO_MPEG);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build())
                .build());
        // This decoder copies each input buffer to its output unchanged, with 8192-byte input and
        // output buffers.
        ShadowMediaCodec.addDecoder("test.mp3.decoder", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    @After
    public void tearDown() throws Exception {
        // Activities and services are closed first, while the server is still up, so the player's
        // open stream connection ends before the server socket closes.
        for (AutoCloseable controller : controllers) {
            controller.close();
        }
        server.stop();
        // ExoPlayer keeps decoder lookups in a static cache; clearing it stops one test's codec
        // list from reaching the next.
        MediaCodecUtil.clearDecoderInfoCache();
        // Night mode is a static setting that MainActivity changes, so it goes back to
        // UNSPECIFIED, AppCompat's starting value.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    protected MainActivity launch() {
        return open(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class));
    }

    protected <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller::close);
        // setup() runs create, start, postCreate, resume and visible, so the activity returned has
        // done its start-up work.
        return controller.setup().get();
    }

    /** A station list fetched just now, so that the launch imports it without a download. */
    protected void freshList(String json) throws IOException {
        Files.writeString(app.getFilesDir().toPath().resolve("db-android-v1.json"), json);
        // A lastUpdate of now is what marks the written file as fresh.
        prefs.sharedPreferences.edit().putLong(prefs.lastUpdateKey, System.currentTimeMillis()).apply();
    }

    /** Launches MainActivity on a fresh station list and returns the screen it opens. */
    protected Intent importStations(String json) throws Exception {
        freshList(json);
        MainActivity activity = launch();
        // getNextStartedActivity consumes the Intent it returns, so the caller gets it exactly
        // once.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String stationsJson() throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/stations.json")) {
            // {server} becomes this test's server address, the same replacement StationServer
            // makes in its zip, so every stream address points at the local port.
            return new String(in.readAllBytes(), "UTF-8").replace("{server}", server.url);
        }
    }

    /** What MainActivity does before the player runs: translate.db in the databases folder. */
    protected void installTexts() throws IOException {
        // The databases folder may not exist yet in a new app sandbox, and the copy needs it.
        app.getDatabasePath("translate.db").getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("translate.db")) {
            Files.copy(in, app.getDatabasePath("translate.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Starts the player as the main screen does, for station id. */
    protected ServisPlayer play(int id, String name, String stream) {
        CurrentStation.id = id;
        CurrentStation.name = name;
        CurrentStation.stream = stream;
        // startRadio only requests the service, and Robolectric records the Intent without running
        // it; the next lines build the service from that Intent and run onCreate and then
        // onStartCommand with start id 1.
        ServisPlayer.Companion.startRadio(app, name, stream);
        ServiceController<ServisPlayer> controller =
                Robolectric.buildService(ServisPlayer.class, shadowOf(app).getNextStartedService());
        controllers.add(controller::destroy);
        return controller.create().startCommand(0, 1).get();
    }

    protected static boolean playing() {
        // Boolean.TRUE.equals treats a LiveData value that was never set, which is null, as not
        // playing.
        return PlayerState.instance != null && Boolean.TRUE.equals(PlayerState.instance.isPlayingData.getValue());
    }

    protected String text(String key) {
        return AppDatabaseHelper.strings().text(key);
    }

    /** A view of the player's notification. */
    protected View notificationView(int viewId) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // contentView holds the notification's custom RemoteViews; apply inflates them into a real
        // View, so their text and content descriptions can be read.
        return shadowOf(manager).getNotification(5).contentView.apply(app, null).findViewById(viewId);
    }

    protected String notificationText(int viewId) {
        return ((TextView) notificationView(viewId)).getText().toString();
    }

    /** Runs the main looper in small steps, as time passes, until done. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 2000 steps, each 10 ms of looper time plus 2 ms of real sleep: about 20 s of
        // looper time and at least 4 s of wall time before giving up.
        for (int step = 0; step < 2000 && !done.getAsBoolean(); step++) {
            shadowMainLooper().idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        // The condition is checked once more after the loop, so a condition met on the last step
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
