// Stand-in for ExoPlayer's media-session extension (no registry serves it), written from
// ServisPlayer's calls: it publishes the player's playing or paused state, with the enabled
// actions, to the MediaSessionCompat. The session's callback stays the caller's.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {
    private final MediaSessionCompat mediaSession;
    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onEvents(Player player, Player.Events events) {
            publishState();
        }
    };
    private Player player;
    private long enabledPlaybackActions;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(listener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(listener);
        }
        publishState();
    }

    public void setEnabledPlaybackActions(long enabledPlaybackActions) {
        this.enabledPlaybackActions = enabledPlaybackActions;
        publishState();
    }

    /**
     * Only STATE_PLAYING or STATE_PAUSED comes out here, at speed 1 or 0; ExoPlayer's connector
     * also reports buffering, stopped, error and none from the player's state.
     */
    private void publishState() {
        boolean playing = player != null && player.isPlaying();
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(enabledPlaybackActions)
                .setState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                        player == null ? 0 : player.getCurrentPosition(), playing ? 1f : 0f)
                .build());
    }
}
