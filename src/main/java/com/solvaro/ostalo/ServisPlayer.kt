/*
 * Runs radio playback as a foreground service. The companion object stores the station name and
 * stream URL and starts or stops the service. onCreate posts the foreground notification, builds
 * an ExoPlayer and, when a cast context can be obtained, a CastPlayer, then hands the chosen
 * player to setujPlayer. setujPlayer binds a fresh media session to that player and calls
 * startujPlayer, which either loads the stream or pauses. Player.Listener callbacks push status
 * text, bitrate, play state and error counts into the shared PlayerState instance, and refresh the
 * media session metadata and the notification, whose buttons send changeStation and stopService
 * broadcasts back to the receiver registered in onCreate.
 */
package com.solvaro.ostalo

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.audiofx.Equalizer
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.os.PowerManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import app.radio.helpers.CountryHelper
import app.radio.helpers.CurrentStation
import app.radio.helpers.NoisyReceiver
import app.radio.helpers.OnlineStatsCallback
import app.radio.helpers.PlayerState
import app.radio.helpers.TimeTickReceiver

import com.solvaro.GlavniActivity
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.icy.IcyHeaders
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.gms.cast.framework.CastContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.soltanex.radio.bulgaria.R

import okhttp3.OkHttpClient
import okhttp3.Request

import radio.player.data.AppConfig
import radio.player.data.AppDatabaseHelper

import java.util.concurrent.TimeUnit

class ServisPlayer : Service(), SessionAvailabilityListener, Player.Listener {

    companion object {
        /**
         * Shared station fields. startRadio sets them before the service exists, so onCreate and
         * setujPlayer can read them. startujPlayer overwrites them on every station change, and
         * the media session callbacks replay whatever they hold.
         */
        var streamUrl: String = ""
        var imeRadija: String = ""

        /**
         * The fields are set before the start call so the new service instance sees them. From
         * Android O the service must call startForeground soon after startForegroundService, which
         * onCreate and onStartCommand both do. If the service is already running, only
         * onStartCommand runs, and it reposts the notification without reloading the player.
         */
        fun startRadio(context: Context, radioIme: String, radioStreamUrl: String) {
            val intent = Intent(context, ServisPlayer::class.java)
            imeRadija = radioIme
            streamUrl = radioStreamUrl
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * stopService leads to onDestroy, which releases the players and marks the radio inactive.
         * The pauza status text is set only when CurrentStation.id is positive.
         */
        fun stopRadio(context: Context) {
            context.stopService(Intent(context, ServisPlayer::class.java))
            if (CurrentStation.id > 0) {
                // Get-or-create pattern used throughout the file: a missing PlayerState.instance
                // is created and stored back, so every caller updates the same shared instance.
                var state = PlayerState.instance
                if (state == null) {
                    state = PlayerState()
                }
                PlayerState.instance = state
                state.setStatusText(AppDatabaseHelper.strings().text("pauza"))
            }
        }
    }

    /**
     * Stays false until onMetadata sees the first ICY metadata. onIsPlayingChanged uses it to show
     * the generic live text only before a song title has arrived. Pausing and every startujPlayer
     * call reset it.
     */
    private var started = false
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector
    /**
     * Decoded once in onCreate and reused as album art in every media session metadata update.
     */
    private lateinit var ikonicaZaMedijaSesiju: Bitmap
    /**
     * Set at the start of onDestroy, so an isPlaying=false callback fired while the players are
     * torn down does not repost the notification.
     */
    private var destroyed = false
    /**
     * Holds the pending delayed cast start, so startujPlayer and onDestroy can cancel it before it
     * fires.
     */
    private var castStart: Job? = null
    private lateinit var exoPlayer: SimpleExoPlayer
    private lateinit var castPlayer: CastPlayer
    /**
     * Either exoPlayer or castPlayer; null until the first setujPlayer call.
     */
    private var currentPlayer: Player? = null
    private lateinit var dataSourceFactory: DefaultDataSourceFactory
    private lateinit var wakeLock: PowerManager.WakeLock
    private lateinit var timerBrojOnline: CountDownTimer
    private lateinit var mojRisiverExterni: BroadcastReceiver
    /**
     * The same channel id is used to create the channel and to build every notification, so they
     * all land in this channel.
     */
    private val channelId = "PlayerService"
    private val audioNoisyReceiver = NoisyReceiver()
    private val timeTickReceiver = TimeTickReceiver()

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Only runs on API 26 and higher. If AppConfig.appName is empty, it is filled from the app
     * label first, so a label "Radio" gives the channel name "Radio Player". The method is called
     * again from onStartCommand; re-creating an existing channel id does not create a second
     * channel.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val context = applicationContext
            if (AppConfig.appName == "") {
                val applicationInfo = context.applicationInfo
                AppConfig.appName = context.packageManager.getApplicationLabel(applicationInfo).toString()
            }
            val name = AppConfig.appName + " Player"
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW)
            notificationChannel.enableVibration(false)
            notificationChannel.enableLights(false)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationChannel.description = AppDatabaseHelper.strings().text("ukoliko_zabranite_notifikacije")
            notificationChannel.importance = NotificationManager.IMPORTANCE_LOW
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()

        // This first notification sets only the texts and icons, with no button actions.
        // showNotification later replaces it with a version whose buttons are wired.
        val notifikacijaView = RemoteViews(packageName, R.layout.notifikacija)
        notifikacijaView.setTextViewText(R.id.txtNotifikacijaImeRadija, imeRadija)
        notifikacijaView.setTextViewText(R.id.txtNotifikacijaImePesme, AppDatabaseHelper.strings().text("slusate_radio_uzivo"))
        notifikacijaView.setImageViewResource(R.id.imgNotifikacijaUgasi, R.drawable.noti_close_icon)
        notifikacijaView.setImageViewResource(R.id.imgNotifikacijaPauzaPlay, R.drawable.noti_pause_icon)
        notifikacijaView.setImageViewResource(R.id.imgNotifikacijaLogo, R.drawable.notif_logo)

        // Tapping the notification body opens GlavniActivity.
        val pendingIntent: PendingIntent = Intent(this, GlavniActivity::class.java).let { notificationIntent ->
            PendingIntent.getActivity(this, 0, notificationIntent, 0)
        }

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, channelId).apply {
            setSmallIcon(R.drawable.ic_radio_notifikacija)
            setPriority(NotificationCompat.PRIORITY_LOW)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setContentIntent(pendingIntent)
            setCustomContentView(notifikacijaView)
        }

        val notification: Notification = builder.build()

        // Satisfies the startForegroundService contract. showNotification later calls notify with
        // the same id 5, which replaces this notification.
        startForeground(5, notification)

        // Started by onIsPlayingChanged when playback begins. It is cancelled on pause and on
        // every startujPlayer call. onFinish does nothing. Each onTick sends one stats request.
        timerBrojOnline = object : CountDownTimer(Long.MAX_VALUE, 14400000) {
            // u 4 sata: 14400000
            override fun onFinish() {

            }

            // slanje statistike o slusanju stanice na server
            override fun onTick(millisUntilFinished: Long) {
                val flavor = "playBldBugarska"
                // With the fixed flavor "playBldBugarska", the first test matches "playBld", so os
                // becomes "Android". Only a flavor containing "huaweiBld" and not "playBld" would
                // give "Huawei".
                val os = if (flavor.contains("playBld") || !flavor.contains("huaweiBld")) "Android" else "Huawei"

                // A new client is built on every tick, with a 10 s connect timeout and a 60 s read
                // timeout.
                val clientBuilder = OkHttpClient.Builder()
                clientBuilder.connectTimeout(10L, TimeUnit.SECONDS)
                clientBuilder.readTimeout(60L, TimeUnit.SECONDS)
                val client = clientBuilder.build()

                val requestBuilder = Request.Builder()
                // The query carries the country code, CurrentStation.id and os, appended to
                // AppConfig.statsServer.
                requestBuilder.url(AppConfig.statsServer + "/stats/station-online/?zemlja=" + CountryHelper.countryCode() +
                        "&xstanicexyzre=" + CurrentStation.id + "&xosxyzre=" + os)

                // Maps the build flavor to the label used in the User-Agent. With the fixed flavor
                // this yields "Radio Bulgaria"; an unlisted flavor gives an empty label.
                val appLabel = when (flavor) {
                    "playBldDebug", "huaweiBldDebugAdmob", "huaweiBldDebugHAds",
                    "playBldSrbija", "huaweiBldSrbijaAdmob", "huaweiBldSrbijaHAds" -> "Radio Uzivo"
                    "playBldBugarska", "huaweiBldBugarskaAdmob", "huaweiBldBugarskaHAds" -> "Radio Bulgaria"
                    "playBldRumunija", "huaweiBldRumunijaAdmob", "huaweiBldRumunijaHAds" -> "Radio Romania"
                    "playBldFrancuska", "huaweiBldFrancuskaAdmob", "huaweiBldFrancuskaHAds" -> "Radio France"
                    "playBldCeska", "huaweiBldCeskaAdmob", "huaweiBldCeskaHAds" -> "Radio Czech"
                    "playBldPortugal", "huaweiBldPortugalAdmob", "huaweiBldPortugalHAds" -> "Radio Portugal"
                    "playBldPoljska", "huaweiBldPoljskaAdmob", "huaweiBldPoljskaHAds" -> "Radio Poland"
                    "playBldMadjarska", "huaweiBldMadjarskaAdmob", "huaweiBldMadjarskaHAds" -> "Radio Hungary"
                    else -> ""
                }

                val context: Context = this@ServisPlayer
                // Fetched lazily from the package info. The fallback "0" keeps the check true, so
                // the lookup is tried again on the next tick.
                if (AppConfig.versionName == "" || AppConfig.versionName == "0") {
                    AppConfig.versionName = context.packageManager?.getPackageInfo(context.packageName, 0)?.versionName ?: "0"
                }

                // Produces a header shaped as "appLabel/versionName os release (Api sdkInt)", with
                // each part taken from the values above.
                requestBuilder.addHeader("User-Agent", appLabel + "/" + AppConfig.versionName + " " + os + " " +
                        Build.VERSION.RELEASE + " (Api " + Build.VERSION.SDK_INT + ")")
                // Runs asynchronously on OkHttp's threads. OnlineStatsCallback receives the
                // result, so the tick never blocks the main thread.
                client.newCall(requestBuilder.build()).enqueue(OnlineStatsCallback())
            }
        }

        started = false
        ikonicaZaMedijaSesiju = BitmapFactory.decodeResource(resources, R.drawable.notif_logo)

        // The radio is marked active before any player exists, so observers of PlayerState react
        // as soon as the service is created.
        var state = PlayerState.instance
        if (state == null) {
            state = PlayerState()
        }
        PlayerState.instance = state
        state.setRadioActive(true)

        var state2 = PlayerState.instance
        if (state2 == null) {
            state2 = PlayerState()
        }
        PlayerState.instance = state2
        state2.setStatusText(AppDatabaseHelper.strings().text("ucitavam_radio"))
        // On this first call mediaSession is not initialized yet, so updateMediaMetadata does
        // nothing. Only the status text takes effect.
        updateMediaMetadata(imeRadija, AppDatabaseHelper.strings().text("ucitavam_radio"))

        exoPlayer = SimpleExoPlayer.Builder(this).build()
        // Used for both the HLS and the progressive sources in startujPlayer, and sends the given
        // user agent string with stream requests.
        dataSourceFactory = DefaultDataSourceFactory(this, "SamplePlayer/1.0 (Linux;Android 11.0)")

        val audioAttributes = AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build()
        // Passing true lets ExoPlayer handle audio focus itself for media usage.
        exoPlayer.setAudioAttributes(audioAttributes, true)
        // The service listens to both players, so every callback below can come from either
        // exoPlayer or castPlayer.
        exoPlayer.addListener(this)

        // If getting the cast context throws, only exoPlayer is used. castPlayer then stays
        // uninitialized, which setujPlayer checks with isInitialized and onDestroy covers with
        // try/catch.
        try {
            val castContext = CastContext.getSharedInstance(applicationContext)
            castPlayer = CastPlayer(castContext)
            castPlayer.addListener(this)
            castPlayer.setSessionAvailabilityListener(this)
            // If a cast session is already connected, playback starts directly on the cast player.
            setujPlayer(if (castPlayer.isCastSessionAvailable) castPlayer else exoPlayer)
        } catch (e: Exception) {
            setujPlayer(exoPlayer)
        }

        val mPowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock keeps the CPU running with the screen off. The 86400000 ms timeout
        // (24 hours) releases it automatically, and onDestroy releases it earlier if it is still
        // held.
        wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PlayerServiceLock::lock")
        wakeLock.acquire(86400000)

        val filter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        registerReceiver(audioNoisyReceiver, filter)

        // ACTION_TIME_TICK is delivered once a minute, and only to receivers registered at runtime
        // like this one. It is unregistered in onDestroy.
        val filter2 = IntentFilter(Intent.ACTION_TIME_TICK)
        registerReceiver(timeTickReceiver, filter2)

        // A changeStation broadcast acts only when all three extras are present and non-null.
        // playRadioStation "stop" pauses; any other value plays the given station. A stopService
        // broadcast stops the service only when ugasi_dugme equals "Ugasi".
        mojRisiverExterni = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "$packageName.changeStation") {
                    if (intent.hasExtra(("nameRadioStation")) && intent.hasExtra(("streamRadioStation"))) {
                        val nameRadioStation: String? = intent.getStringExtra("nameRadioStation")
                        val streamRadioStation: String? = intent.getStringExtra("streamRadioStation")
                        val playRadioStation: String? = intent.getStringExtra("playRadioStation")
                        if (nameRadioStation != null && streamRadioStation != null && playRadioStation != null) {
                            if (playRadioStation == "stop") {
                                //stop
                                startujPlayer(nameRadioStation, streamRadioStation, false)
                            } else {
                                //play
                                startujPlayer(nameRadioStation, streamRadioStation, true)
                            }
                        }
                    }
                }
                if (intent.action == "$packageName.stopService") {
                    if (intent.hasExtra("ugasi_dugme")) {
                        val ugasiDugme: String? = intent.getStringExtra("ugasi_dugme")
                        if (ugasiDugme != null && ugasiDugme == "Ugasi") {
                            stopRadio(this@ServisPlayer)
                        }
                    }
                }
            }
        }
        val externalIntentFilter = IntentFilter()
        externalIntentFilter.addAction("$packageName.changeStation")
        externalIntentFilter.addAction("$packageName.stopService")
        // Registered as not exported, so only broadcasts from this app arrive. This includes the
        // notification's PendingIntents, which are sent as the app.
        ContextCompat.registerReceiver(this, mojRisiverExterni, IntentFilter(externalIntentFilter), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set before the players are stopped, so the resulting onIsPlayingChanged(false) skips
        // showNotification.
        destroyed = true
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
        // Receivers are removed before the players are released, so no changeStation broadcast can
        // reach startujPlayer after release.
        unregisterReceiver(audioNoisyReceiver)
        unregisterReceiver(timeTickReceiver)
        unregisterReceiver(mojRisiverExterni)
        // Stops the stats requests and a pending cast start once the service ends.
        timerBrojOnline.cancel()
        castStart?.cancel()
        // The equalizer is tied to exoPlayer's audio session. Clearing it lets the next service
        // instance create a new one in startujPlayer.
        AppConfig.equalizer?.release()
        AppConfig.equalizer = null
        exoPlayer.stop()
        exoPlayer.playWhenReady = false
        exoPlayer.release()
        // castPlayer is lateinit and may never have been set if getting the cast context failed.
        // The catch swallows that access error along with any cast release failure.
        try {
            castPlayer.stop()
            castPlayer.setSessionAvailabilityListener(null)
            castPlayer.playWhenReady = false
            castPlayer.release()
        } catch (e: Exception) {
        }
        // Always initialized by this point, because onCreate calls setujPlayer on both of its
        // paths.
        mediaSession.isActive = false
        mediaSession.release()
        var state = PlayerState.instance
        if (state == null) {
            state = PlayerState()
        }
        PlayerState.instance = state
        state.setRadioActive(false)
    }

    /**
     * Runs on every start request. It reposts the base notification with the current imeRadija, so
     * each startForegroundService call is matched by startForeground. START_NOT_STICKY means the
     * system does not recreate the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()

        val notifikacijaView = RemoteViews(packageName, R.layout.notifikacija)
        notifikacijaView.setTextViewText(R.id.txtNotifikacijaImeRadija, imeRadija)
        notifikacijaView.setTextViewText(R.id.txtNotifikacijaImePesme, AppDatabaseHelper.strings().text("slusate_radio_uzivo"))
        notifikacijaView.setImageViewResource(R.id.imgNotifikacijaUgasi, R.drawable.noti_close_icon)
        notifikacijaView.setImageViewResource(R.id.imgNotifikacijaPauzaPlay, R.drawable.noti_pause_icon)
        notifikacijaView.setImageViewResource(R.id.imgNotifikacijaLogo, R.drawable.notif_logo)

        val pendingIntent: PendingIntent = Intent(this, GlavniActivity::class.java).let { notificationIntent ->
            PendingIntent.getActivity(this, 0, notificationIntent, 0)
        }

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, channelId).apply {
            setSmallIcon(R.drawable.ic_radio_notifikacija)
            setPriority(NotificationCompat.PRIORITY_LOW)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setContentIntent(pendingIntent)
            setCustomContentView(notifikacijaView)
        }

        startForeground(5, builder.build())
        return START_NOT_STICKY
    }

    /**
     * Moves playback to the cast device. setujPlayer ignores the call if the cast player is
     * already current.
     */
    override fun onCastSessionAvailable() {
        setujPlayer(castPlayer)
    }

    /**
     * Falls back to local playback when the cast session ends.
     */
    override fun onCastSessionUnavailable() {
        setujPlayer(exoPlayer)
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        // bitrate stanice iz ICY zaglavlja
        var bitrate = -1
        // Scans every format's metadata for IcyHeaders; if several are present, the last one found
        // wins. When none is present, bitrate stays -1, so 0 is published below.
        for (i in 0 until trackGroups.length) {
            val trackGroup = trackGroups.get(i)
            for (j in 0 until trackGroup.length) {
                val trackMetadata = trackGroup.getFormat(j).metadata
                if (trackMetadata != null) {
                    for (k in 0 until trackMetadata.length()) {
                        val entry = trackMetadata.get(k)
                        if (entry is IcyHeaders) {
                            bitrate = entry.bitrate
                        }
                    }
                }
            }
        }
        var state = PlayerState.instance
        if (state == null) {
            state = PlayerState()
        }
        PlayerState.instance = state
        if (bitrate > 0) {
            state.bitrateData.setValue(bitrate)
        } else {
            state.bitrateData.setValue(0)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        var state = PlayerState.instance
        if (state == null) {
            state = PlayerState()
        }
        PlayerState.instance = state
        state.isPlayingData.setValue(isPlaying)

        // Before the first song title arrives, the generic live text is shown, and the
        // notification switches to the pause button.
        if (isPlaying && !started) {
            var state2 = PlayerState.instance
            if (state2 == null) {
                state2 = PlayerState()
            }
            PlayerState.instance = state2
            state2.setStatusText(AppDatabaseHelper.strings().text("slusate_radio_uzivo"))
            updateMediaMetadata(imeRadija, AppDatabaseHelper.strings().text("slusate_radio_uzivo"))
            showNotification(imeRadija, AppDatabaseHelper.strings().text("slusate_radio_uzivo"), "play")
        }

        if (isPlaying) {
            // Successful playback clears the error count that onPlayerError increments.
            AppConfig.errorCount = 0
            // Begins the stats timer; its first onTick runs right away.
            timerBrojOnline.start()

            // After 500 ms the stored enabled flag is applied to the equalizer. If that throws,
            // the reference is dropped, so startujPlayer builds a new one next time.
            CoroutineScope(Dispatchers.Main).launch {
                delay(500)
                val equalizer = AppConfig.equalizer
                if (equalizer != null) {
                    try {
                        equalizer.enabled = AppDatabaseHelper.getPreferences().isEqualizerEnabled()
                    } catch (e: Exception) {
                        AppConfig.equalizer = null
                    }
                }
            }
            // When the equalizer is enabled, startujPlayer muted exoPlayer. Volume returns at 550
            // ms, just after the 500 ms equalizer step, so the first audio heard is already
            // equalized.
            if (AppDatabaseHelper.getPreferences().isEqualizerEnabled() == false) {
                //Postavi zvuk Exo player-u na 1.0f, maksimalna glasnoca
                exoPlayer.volume = 1f
            } else {
                // glasnoca se vraca tek posle ukljucivanja equalizer-a
                CoroutineScope(Dispatchers.Main).launch {
                    delay(550)
                    exoPlayer.volume = 1f
                }
            }
        } else {
            // Also runs while buffering or after an error, because isPlaying is false then too.
            // The pauza status and the play button are shown, the timer stops, and started is
            // reset.
            if (destroyed == false) {
                showNotification(imeRadija, AppDatabaseHelper.strings().text("pauza"), "stop")}
            timerBrojOnline.cancel()
            started = false
            var state3 = PlayerState.instance
            if (state3 == null) {
                state3 = PlayerState()
            }
            PlayerState.instance = state3
            state3.setStatusText(AppDatabaseHelper.strings().text("pauza"))
            updateMediaMetadata(imeRadija, AppDatabaseHelper.strings().text("pauza"))
        }
    }

    /**
     * Marks started even when no usable title is found, so onIsPlayingChanged no longer overwrites
     * the text with the generic live message.
     */
    override fun onMetadata(metadata: Metadata) {
        started = true
        val metadataText = metadata.toString()
        var newStationTitle: String = AppDatabaseHelper.strings().text("slusate_radio_uzivo")

        // naziv pesme iz polja title="..." u ICY metapodacima
        if (metadataText.isNotEmpty()) {
            // Example: for text containing title="Abc - Def", url=... the start index is at
            // "title=". j = start + 7 skips past the opening quote, and end points at the closing
            // quote, so "Abc - Def" is extracted. A missing title, a title shorter than 2
            // characters, or no closing `",` (end is -1) falls back to the live text.
            val start = metadataText.indexOf("title=", 0, false)
            val end = metadataText.indexOf("\",", start + 1, false)
            if (start < 0 || end <= start + 8) {
                newStationTitle = AppDatabaseHelper.strings().text("slusate_radio_uzivo")
            } else {
                val j = start + 7
                newStationTitle = metadataText.subSequence(j, end).toString().trim()
                // Trimmed titles shorter than 4 characters, for example "-", also fall back to the
                // live text.
                if (newStationTitle.length < 4) {
                    newStationTitle = AppDatabaseHelper.strings().text("slusate_radio_uzivo")
                }
            }
        }

        updateMediaMetadata(imeRadija, newStationTitle)

        var state = PlayerState.instance
        if (state == null) {
            state = PlayerState()
        }
        PlayerState.instance = state
        state.setStatusText(newStationTitle)

        showNotification(imeRadija, newStationTitle, "play")
    }

    /**
     * Marks the radio inactive, shows the not-broadcasting text with the play button, and
     * publishes the incremented error count. onIsPlayingChanged resets the count once playback
     * succeeds again.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        var state = PlayerState.instance
        if (state == null) {
            state = PlayerState()
        }
        PlayerState.instance = state
        state.setRadioActive(false)
        var state2 = PlayerState.instance
        if (state2 == null) {
            state2 = PlayerState()
        }
        PlayerState.instance = state2
        state2.setStatusText(AppDatabaseHelper.strings().text("radio_stanica_trenutno_ne_emituje"))
        updateMediaMetadata(imeRadija, AppDatabaseHelper.strings().text("radio_stanica_trenutno_ne_emituje"))

        showNotification(imeRadija, AppDatabaseHelper.strings().text("radio_stanica_trenutno_ne_emituje"), "stop")
        AppConfig.errorCount++
        var state3 = PlayerState.instance
        if (state3 == null) {
            state3 = PlayerState()
        }
        PlayerState.instance = state3
        state3.errorCountData.setValue(AppConfig.errorCount)
    }

    private fun setujPlayer(player: Player) {
        // Switching to the player already in use does nothing. Otherwise, the old player is
        // stopped, the old media session is released and a new one is bound to the new player,
        // and playback restarts on it.
        if (currentPlayer == player) {
            return
        }
        // Both the old and the new player are stopped and emptied, so neither keeps playing the
        // previous stream after the switch.
        currentPlayer?.stop()
        currentPlayer?.clearMediaItems()
        currentPlayer = player
        player.clearMediaItems()

        // Skipped on the first call from onCreate. On later switches, the old session is detached
        // and released before a new one is made.
        if (this::mediaSession.isInitialized) {
            mediaSessionConnector.setPlayer(null)
            mediaSession.release()
        }
        mediaSession = MediaSessionCompat(applicationContext, "MediaSessionCompatPlayerServis", null, null)
        mediaSessionConnector = MediaSessionConnector(mediaSession)
        mediaSessionConnector.setPlayer(currentPlayer)
        // Only play, pause, play/pause and stop are exposed to media controllers.
        mediaSessionConnector.setEnabledPlaybackActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or
                PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP)
        mediaSession.isActive = true
        // Play and pause from the session re-run startujPlayer with the stored station, instead of
        // resuming or pausing the player directly.
        mediaSession.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPause() {
                startujPlayer(imeRadija, streamUrl, false)
            }

            override fun onPlay() {
                startujPlayer(imeRadija, streamUrl, true)
            }
        }, null)

        // For the cast player, the start waits 1 s in a cancellable job. startujPlayer then waits
        // another 2 s before loading, so cast audio starts about 3 s after the switch.
        if (this::castPlayer.isInitialized) {
            if (currentPlayer == castPlayer) {
                // cast player se pokrece posle 1 sekunde
                castStart = CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    startujPlayer(imeRadija, streamUrl, true)
                }
            } else {
                startujPlayer(imeRadija, streamUrl, true)
            }
        } else {
            startujPlayer(imeRadija, streamUrl, true)
        }
    }

    /**
     * Stores the station and cancels the stats timer, then branches on play. The play path stops
     * the current player, shows the loading state and loads the stream. The pause path stops the
     * player, releases the equalizer and shows pauza.
     */
    private fun startujPlayer(imeStanice: String, streamRadioStanice: String, play: Boolean) {
        imeRadija = imeStanice
        streamUrl = streamRadioStanice
        timerBrojOnline.cancel()
        // A pause or another start cancels a cast start that is still waiting.
        castStart?.cancel()
        started = false
        if (play) {
            currentPlayer?.playWhenReady = false
            currentPlayer?.stop()
            currentPlayer?.clearMediaItems()
            var state = PlayerState.instance
            if (state == null) {
                state = PlayerState()
            }
            PlayerState.instance = state
            state.setStatusText(AppDatabaseHelper.strings().text("ucitavam_radio"))
            updateMediaMetadata(imeRadija, AppDatabaseHelper.strings().text("ucitavam_radio"))
            // During loading, the notification already shows the live text with the pause button,
            // while PlayerState and the media session show the loading text.
            showNotification(imeRadija, AppDatabaseHelper.strings().text("slusate_radio_uzivo"), "play")
            // Muted only when the equalizer is enabled; onIsPlayingChanged restores the volume
            // after the equalizer is applied.
            if (AppDatabaseHelper.getPreferences().isEqualizerEnabled()) {
                exoPlayer.volume = 0f
            }

            if (currentPlayer == exoPlayer) {
                // A case-insensitive ".m3u8" suffix selects HLS; for example, ".../live.M3U8" is
                // HLS, while ".../stream.mp3" goes to the progressive source. A URL with a query
                // string after .m3u8 goes to the progressive source.
                val mediaSource: MediaSource = if (streamRadioStanice.endsWith(".m3u8", true)) {
                    HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(streamRadioStanice))) // za m3u8 i HLS
                } else {
                    ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(streamRadioStanice))) //za MP3 i AAC
                }
                exoPlayer.setMediaSource(mediaSource)

                // The equalizer is created only when none exists, so it survives repeated plays
                // and is rebuilt only after pause or destroy released it. It is attached with
                // priority 0 to exoPlayer's audio session, and a failed creation leaves it null.
                if (AppConfig.equalizer == null) {
                    val audioSessionId = exoPlayer.audioSessionId
                    AppConfig.equalizer?.release()
                    try {
                        AppConfig.equalizer = Equalizer(0, audioSessionId)
                    } catch (e: Exception) {
                        AppConfig.equalizer = null
                    }
                    // vracanje sacuvanih nivoa po opsezima
                    if (AppConfig.equalizer != null && AppDatabaseHelper.getPreferences().isEqualizerEnabled()) {
                        AppConfig.equalizer?.enabled = false
                        val cachedBandSettings = AppDatabaseHelper.getPreferences().getSavedBands()
                        val numberOfBands: Short = AppConfig.equalizer?.numberOfBands!!
                        for (i in 0 until numberOfBands) {
                            if (cachedBandSettings.has(i.toString())) {
                                val level = cachedBandSettings.getString(i.toString()).toInt()
                                val minLevel: Short = AppConfig.equalizer?.bandLevelRange?.get(0)!!
                                AppConfig.equalizer?.setBandLevel(i.toShort(), (minLevel + level).toShort())
                            }
                        }
                    }
                }
            } else {
                castStart = CoroutineScope(Dispatchers.Main).launch {
                    delay(2000)
                    val mediaItem: MediaItem = if (streamRadioStanice.endsWith("/", true)) {
                        MediaItem.Builder().setClipStartPositionMs(0).setUri("$streamRadioStanice;").setMediaMetadata(MediaMetadata.Builder().setTitle(imeRadija).build()).setMimeType(MimeTypes.BASE_TYPE_VIDEO).build()
                    } else {
                        MediaItem.Builder().setClipStartPositionMs(0).setUri(streamRadioStanice).setMediaMetadata(MediaMetadata.Builder().setTitle(imeRadija).build()).setMimeType(MimeTypes.BASE_TYPE_VIDEO).build()
                    }
                    currentPlayer?.setMediaItem(mediaItem)
                    currentPlayer?.prepare()
                    currentPlayer?.playWhenReady = true
                    currentPlayer?.play()
                    var castState = PlayerState.instance
                    if (castState == null) {
                        castState = PlayerState()
                    }
                    PlayerState.instance = castState
                    castState.setRadioActive(true)
                }
            }

            // Prepares and plays only on the local player; the cast path prepares inside its
            // delayed job.
            if (currentPlayer == exoPlayer) {
                currentPlayer?.prepare()
                currentPlayer?.playWhenReady = true
                var state2 = PlayerState.instance
                if (state2 == null) {
                    state2 = PlayerState()
                }
                PlayerState.instance = state2
                state2.setRadioActive(true)
            }
        } else {
            // The equalizer is released on pause, so the next play recreates it and reapplies the
            // saved band levels.
            updateMediaMetadata(imeRadija, AppDatabaseHelper.strings().text("pauza"))
            AppConfig.equalizer?.release()
            AppConfig.equalizer = null
            currentPlayer?.stop()
            currentPlayer?.playWhenReady = false
            var state = PlayerState.instance
            if (state == null) {
                state = PlayerState()
            }
            PlayerState.instance = state
            state.setRadioActive(false)
            var state2 = PlayerState.instance
            if (state2 == null) {
                state2 = PlayerState()
            }
            PlayerState.instance = state2
            state2.setStatusText(AppDatabaseHelper.strings().text("pauza"))
            showNotification(imeRadija, AppDatabaseHelper.strings().text("pauza"), "stop")
        }
    }

    /**
     * Does nothing until setujPlayer has created the session. The station name goes into the
     * artist field and the status or song text into the title field.
     */
    private fun updateMediaMetadata(trackArtist: String, trackTitle: String) {
        if (this::mediaSession.isInitialized) {
            val builder = MediaMetadataCompat.Builder()
            builder.putString("android.media.metadata.TITLE", trackTitle)
            builder.putString("android.media.metadata.ARTIST", trackArtist)
            builder.putBitmap("android.media.metadata.ALBUM_ART", ikonicaZaMedijaSesiju)
            val mediaMetadata = builder.build()
            mediaSession.setMetadata(mediaMetadata)
        }
    }

    /**
     * A "play" state shows the pause icon, whose tap sends changeStation with "stop". Any other
     * state shows the play icon, which sends "play". Both use CurrentStation's name and stream
     * rather than imeRadija.
     */
    private fun showNotification(trackArtist: String, trackTitle: String, newState: String) {
        val notifikacijaView = RemoteViews(packageName, R.layout.notifikacija)
        notifikacijaView.setTextViewText(R.id.txtNotifikacijaImeRadija, trackArtist)
        notifikacijaView.setTextViewText(R.id.txtNotifikacijaImePesme, trackTitle)
        notifikacijaView.setImageViewResource(R.id.imgNotifikacijaUgasi, R.drawable.noti_close_icon)

        if (newState == "play") {
            notifikacijaView.setImageViewResource(R.id.imgNotifikacijaPauzaPlay, R.drawable.noti_pause_icon)
            notifikacijaView.setContentDescription(R.id.imgNotifikacijaPauzaPlay, AppDatabaseHelper.strings().text("pauza_dugme_pauziraj_slusanje_radio_stanice"))
            val intentRadio = Intent()
            intentRadio.action = "$packageName.changeStation"
            intentRadio.putExtra("nameRadioStation", CurrentStation.name)
            intentRadio.putExtra("streamRadioStation", CurrentStation.stream)
            intentRadio.putExtra("playRadioStation", "stop")
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per action and
            // refreshes its extras. The changeStation and stopService intents differ in action, so
            // they stay separate.
            val pendingIntentRadio = PendingIntent.getBroadcast(this, 0, intentRadio, PendingIntent.FLAG_UPDATE_CURRENT)
            notifikacijaView.setOnClickPendingIntent(R.id.imgNotifikacijaPauzaPlay, pendingIntentRadio)
        } else {
            notifikacijaView.setImageViewResource(R.id.imgNotifikacijaPauzaPlay, R.drawable.noti_play_icon)
            notifikacijaView.setContentDescription(R.id.imgNotifikacijaPauzaPlay, AppDatabaseHelper.strings().text("play_dugme_slusaj_radio_stanicu"))
            val intentRadio = Intent()
            intentRadio.action = "$packageName.changeStation"
            intentRadio.putExtra("nameRadioStation", CurrentStation.name)
            intentRadio.putExtra("streamRadioStation", CurrentStation.stream)
            intentRadio.putExtra("playRadioStation", "play")
            val pendingIntentRadio = PendingIntent.getBroadcast(this, 0, intentRadio, PendingIntent.FLAG_UPDATE_CURRENT)
            notifikacijaView.setOnClickPendingIntent(R.id.imgNotifikacijaPauzaPlay, pendingIntentRadio)
        }

        val intentStopRadio = Intent()
        intentStopRadio.action = "$packageName.stopService"
        intentStopRadio.putExtra("ugasi_dugme", "Ugasi")
        val pendingIntentStopRadio = PendingIntent.getBroadcast(this, 0, intentStopRadio, PendingIntent.FLAG_UPDATE_CURRENT)
        notifikacijaView.setOnClickPendingIntent(R.id.imgNotifikacijaUgasi, pendingIntentStopRadio)

        notifikacijaView.setImageViewResource(R.id.imgNotifikacijaLogo, R.drawable.notif_logo)

        val pendingIntent: PendingIntent = Intent(this, GlavniActivity::class.java).let { notificationIntent ->
            PendingIntent.getActivity(this, 0, notificationIntent, 0)
        }

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, channelId).apply {
            setSmallIcon(R.drawable.ic_radio_notifikacija)
            setPriority(NotificationCompat.PRIORITY_LOW)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setContentIntent(pendingIntent)
            setCustomContentView(notifikacijaView)
        }

        val notification: Notification = builder.build()

        // Notifying with id 5 replaces the foreground notification in place, without calling
        // startForeground again.
        NotificationManagerCompat.from(applicationContext).notify(5, notification)
    }

}
