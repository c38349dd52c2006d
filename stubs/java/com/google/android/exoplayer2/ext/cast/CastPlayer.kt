// Stand-in for ExoPlayer's cast extension (no registry serves it). A Cast device is not rebuilt
// here: this player never has a Cast session, so ServisPlayer keeps playing through ExoPlayer.
// It is an idle player that plays nothing.
package com.google.android.exoplayer2.ext.cast

import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import com.google.android.exoplayer2.BasePlayer
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.device.DeviceInfo
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.cast.framework.CastContext

/**
 * The CastContext is ignored here; ExoPlayer's CastPlayer takes its session manager from it and
 * listens for Cast sessions.
 */
class CastPlayer(@Suppress("UNUSED_PARAMETER") castContext: CastContext) : BasePlayer() {
    /** There is no Cast device to hold a session. */
    val isCastSessionAvailable: Boolean get() = false

    /**
     * The listener is dropped, so onCastSessionAvailable never fires; ExoPlayer's CastPlayer keeps
     * the listener and calls it as Cast sessions start and end.
     */
    fun setSessionAvailabilityListener(listener: SessionAvailabilityListener?) {}

    override fun getApplicationLooper(): Looper = Looper.getMainLooper()
    override fun addListener(listener: Player.EventListener) {}
    override fun addListener(listener: Player.Listener) {}
    override fun removeListener(listener: Player.EventListener) {}
    override fun removeListener(listener: Player.Listener) {}
    override fun setMediaItems(mediaItems: List<MediaItem>, resetPosition: Boolean) {}
    override fun setMediaItems(mediaItems: List<MediaItem>, startWindowIndex: Int, startPositionMs: Long) {}
    override fun addMediaItems(index: Int, mediaItems: List<MediaItem>) {}
    override fun moveMediaItems(fromIndex: Int, toIndex: Int, newIndex: Int) {}
    override fun removeMediaItems(fromIndex: Int, toIndex: Int) {}
    override fun getAvailableCommands(): Player.Commands = Player.Commands.Builder().build()
    override fun prepare() {}
    override fun getPlaybackState(): Int = Player.STATE_IDLE
    override fun getPlaybackSuppressionReason(): Int = Player.PLAYBACK_SUPPRESSION_REASON_NONE
    override fun getPlayerError(): ExoPlaybackException? = null
    override fun setPlayWhenReady(playWhenReady: Boolean) {}
    override fun getPlayWhenReady(): Boolean = false
    override fun setRepeatMode(repeatMode: Int) {}
    override fun getRepeatMode(): Int = Player.REPEAT_MODE_OFF
    override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {}
    override fun getShuffleModeEnabled(): Boolean = false
    override fun isLoading(): Boolean = false
    override fun seekTo(windowIndex: Int, positionMs: Long) {}
    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) {}
    override fun getPlaybackParameters(): PlaybackParameters = PlaybackParameters.DEFAULT
    override fun stop(reset: Boolean) {}
    override fun release() {}
    override fun getCurrentTrackGroups(): TrackGroupArray = TrackGroupArray.EMPTY
    override fun getCurrentTrackSelections(): TrackSelectionArray = TrackSelectionArray()
    override fun getCurrentStaticMetadata(): List<Metadata> = emptyList()
    override fun getMediaMetadata(): MediaMetadata = MediaMetadata.Builder().build()
    override fun getCurrentTimeline(): Timeline = Timeline.EMPTY
    override fun getCurrentPeriodIndex(): Int = 0
    override fun getCurrentWindowIndex(): Int = 0
    override fun getDuration(): Long = 0
    override fun getCurrentPosition(): Long = 0
    override fun getBufferedPosition(): Long = 0
    override fun getTotalBufferedDuration(): Long = 0
    override fun isPlayingAd(): Boolean = false
    override fun getCurrentAdGroupIndex(): Int = -1
    override fun getCurrentAdIndexInAdGroup(): Int = -1
    override fun getContentPosition(): Long = 0
    override fun getContentBufferedPosition(): Long = 0
    override fun getAudioAttributes(): AudioAttributes = AudioAttributes.DEFAULT
    override fun setVolume(audioVolume: Float) {}
    override fun getVolume(): Float = 1f
    override fun clearVideoSurface() {}
    override fun clearVideoSurface(surface: Surface?) {}
    override fun setVideoSurface(surface: Surface?) {}
    override fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {}
    override fun clearVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {}
    override fun setVideoSurfaceView(surfaceView: SurfaceView?) {}
    override fun clearVideoSurfaceView(surfaceView: SurfaceView?) {}
    override fun setVideoTextureView(textureView: TextureView?) {}
    override fun clearVideoTextureView(textureView: TextureView?) {}
    override fun getVideoSize(): VideoSize = VideoSize.UNKNOWN
    override fun getCurrentCues(): List<Cue> = emptyList()
    override fun getDeviceInfo(): DeviceInfo = DeviceInfo.UNKNOWN
    override fun getDeviceVolume(): Int = 0
    override fun isDeviceMuted(): Boolean = false
    override fun setDeviceVolume(volume: Int) {}
    override fun increaseDeviceVolume() {}
    override fun decreaseDeviceVolume() {}
    override fun setDeviceMuted(muted: Boolean) {}
}
