/*
 * Runs ServisPlayer as a started service against the local StationServer and checks what it
 * publishes. That covers PlayerState's LiveData and status text, the foreground notification with
 * id 5, the media session's playback state, AppConfig.equalizer and the stats request. Controls
 * reach the player as they do on a device: as broadcasts from the notification buttons, as
 * AUDIO_BECOMING_NOISY, or through the media session callback. ExoPlayer works on its own threads
 * and posts back to the main looper, so tests wait with idleUntil and settle instead of asserting
 * right after a call.
 */
package com.solvaro;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.solvaro.ostalo.ServisPlayer;

import app.radio.helpers.PlayerState;

import net.soltanex.radio.bulgaria.R;

import org.junit.Test;

import radio.player.data.AppConfig;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

public class ServisPlayerTest extends StationHarness {
    /**
     * translate.db must be in place before the service starts, as MainActivity puts it there on a
     * device; the method returns only once isPlayingData is true, or fails when idleUntil gives
     * up.
     */
    private ServisPlayer start() throws Exception {
        installTexts();
        ServisPlayer player = play(101, "Радио Едно", server.url + "/stream/101.mp3");
        idleUntil(StationHarness::playing);
        return player;
    }

    private static PlayerState state() {
        return PlayerState.instance;
    }

    /**
     * Lets the player's threads post what they rendered up to now. They render only as the main
     * looper's clock moves, so no song title comes between what the test does next and its checks.
     */
    private static void settle() throws InterruptedException {
        // The real-time sleep lets ExoPlayer's threads hand over their results, and idle() then
        // runs whatever they posted.
        Thread.sleep(100);
        shadowMainLooper().idle();
    }

    /** A broadcast as the notification's buttons send it. */
    private void button(String action, String extra, String value) throws InterruptedException {
        // Settling first means a title update already on its way lands before the broadcast, not
        // after it, where it would overwrite the paused text the caller checks.
        settle();
        app.sendBroadcast(new Intent(app.getPackageName() + action).putExtra(extra, value)
                .putExtra("nameRadioStation", "Радио Едно").putExtra("streamRadioStation", server.url + "/stream/101.mp3"));
        shadowMainLooper().idle();
    }

    /**
     * Waits until playback stops, then drains the looper once more so the status and the
     * notification are rebuilt before they are read; paused means the pauza text plus the play
     * button's description.
     */
    private void assertPaused() throws Exception {
        idleUntil(() -> !playing());
        shadowMainLooper().idle();
        assertFalse(state().isRadioActive());
        assertEquals(text("pauza"), state().getStatusText());
        assertEquals(text("pauza"), notificationText(R.id.txtNotifikacijaImePesme));
        assertEquals(text("play_dugme_slusaj_radio_stanicu"), notificationView(R.id.imgNotifikacijaPauzaPlay).getContentDescription());
    }

    @Test
    public void startPlaysInTheForegroundWithTheSavedEqualizer() throws Exception {
        prefs.setEqualizerEnabled(true);
        // Band 0 is saved as 300 above the bottom of the band range, which is how the check below
        // reads it back; for a range starting at -1500, band 0 would be set to -1200.
        prefs.sharedPreferences.edit().putString(prefs.bandsKey, "{\"0\": 300}").apply();

        ServisPlayer player = start();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("PlayerService"));
        // 5 is the id the service posts its foreground notification under, and notificationView
        // reads that same id.
        assertEquals(5, shadowOf(player).getLastForegroundNotificationId());
        assertEquals("Радио Едно", notificationText(R.id.txtNotifikacijaImeRadija));
        assertTrue(state().isRadioActive());
        assertEquals(AppConfig.equalizer.getBandLevelRange()[0] + 300, AppConfig.equalizer.getBandLevel((short) 0));
        // The equalizer is switched on only some time after playback begins, so it is awaited
        // rather than asserted.
        idleUntil(() -> AppConfig.equalizer.getEnabled());
    }

    @Test
    public void icyTitleAndBitrateReachTheStatusAndTheNotification() throws Exception {
        start();

        // The title is the StreamTitle StationServer sends after each 16000 bytes of audio; the
        // 32000 comes from its icy-br header of 32, in kbit/s.
        idleUntil(() -> state().getStatusText().equals("Stand-in Band - Song of station 101"));
        assertEquals("Stand-in Band - Song of station 101", notificationText(R.id.txtNotifikacijaImePesme));
        assertEquals(32000, (int) state().bitrateData.getValue());
    }

    @Test
    public void missingOrTooShortIcyTitleKeepsTheLiveText() throws Exception {
        ServisPlayer player = start();

        // onMetadata is called directly on the test thread; an empty title and " ab " both leave
        // slusate_radio_uzivo as the status.
        player.onMetadata(new Metadata(new IcyInfo(new byte[0], "", null)));
        assertEquals(text("slusate_radio_uzivo"), state().getStatusText());
        player.onMetadata(new Metadata(new IcyInfo(new byte[0], " ab ", null)));
        assertEquals(text("slusate_radio_uzivo"), state().getStatusText());
    }

    @Test
    public void notificationAndMediaSessionPauseAndPlayAndPausingReleasesTheEqualizer() throws Exception {
        ServisPlayer player = start();
        assertNotNull(AppConfig.equalizer);

        // The notification's stop value pauses the player, and the checks show it also releases
        // AppConfig.equalizer; play then resumes the same station.
        button(".changeStation", "playRadioStation", "stop");
        assertPaused();
        assertNull(AppConfig.equalizer);
        button(".changeStation", "playRadioStation", "play");
        idleUntil(StationHarness::playing);
        assertTrue(state().isRadioActive());

        // mediaSession is private in ServisPlayer, so it is read by reflection; the framework
        // session then holds a handler object whose own mCallback field is the callback, and these
        // lookups fail if either field is renamed.
        MediaSessionCompat session = (MediaSessionCompat) field(ServisPlayer.class, "mediaSession").get(player);
        // what a media controller's pause and play reach: the session's callback
        Object handler = field(MediaSession.class, "mCallback").get(session.getMediaSession());
        MediaSession.Callback callback = (MediaSession.Callback) field(handler.getClass(), "mCallback").get(handler);
        // Settling before onPause keeps a late title from replacing the paused text that
        // assertPaused checks.
        settle();
        callback.onPause();
        assertPaused();
        // MediaSessionConnector publishes STATE_PAUSED whenever the player is not playing.
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getController().getPlaybackState().getState());
        callback.onPlay();
        idleUntil(() -> session.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, so each hop passes the
     * class that declares the field.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void unpluggedHeadphonesPause() throws Exception {
        start();

        settle();
        // The system sends this when audio is about to move to the speaker, for example when
        // headphones are unplugged.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowMainLooper().idle();

        assertPaused();
    }

    @Test
    public void closeButtonStopsTheServiceAndAnotherValueDoesNot() throws Exception {
        start();

        // Only ugasi_dugme set to Ugasi stops the service; Zatvori leaves it running, so nothing
        // is recorded as stopped.
        button(".stopService", "ugasi_dugme", "Zatvori");
        assertNull(shadowOf(app).getNextStoppedService());
        button(".stopService", "ugasi_dugme", "Ugasi");
        assertEquals(ServisPlayer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(text("pauza"), state().getStatusText());
    }

    @Test
    public void playerErrorShowsThatTheStationIsNotBroadcastingAndCountsIt() throws Exception {
        installTexts();

        // /stream/none ends in neither .mp3 nor .m3u8, so the server answers 404 and the player
        // fails exactly once.
        play(102, "Новини Радио", server.url + "/stream/none");

        idleUntil(() -> AppConfig.errorCount == 1);
        assertEquals(text("radio_stanica_trenutno_ne_emituje"), state().getStatusText());
        assertEquals(text("radio_stanica_trenutno_ne_emituje"), notificationText(R.id.txtNotifikacijaImePesme));
        assertFalse(state().isRadioActive());
        assertEquals(1, (int) state().errorCountData.getValue());
    }

    @Test
    public void statsRequestCarriesCountryStationAndOs() throws Exception {
        start();

        // StationServer records the query, a space, then the User-Agent, so this prefix covers the
        // country, station 101 and the start of the agent string.
        idleUntil(() -> !server.statsRequests.isEmpty());
        assertTrue(server.statsRequests.get(0),
                server.statsRequests.get(0).startsWith("zemlja=bg&xstanicexyzre=101&xosxyzre=Android Radio Bulgaria/1.0 Android "));
    }

    @Test
    public void m3u8AddressPlaysThroughHls() throws Exception {
        installTexts();

        // The upper-case extension is still served as a playlist, and an errorCount of 0 shows the
        // player read it as HLS and played its single segment.
        play(103, "Радио Хит", server.url + "/stream/103.M3U8");

        idleUntil(StationHarness::playing);
        assertEquals(0, AppConfig.errorCount);
    }
}
