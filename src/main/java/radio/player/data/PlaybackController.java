/*
 * An instance class with two no-argument methods that callers use to switch playback on and off;
 * it holds no state.
 */
package radio.player.data;

/**
 * Turned on or off by MainActivity for the playBld flavor from its playbackEnabledKey setting. This
 * build (playBldBugarska) never takes that branch, and no file of it says what the two do.
 */
public final class PlaybackController {
    public void enable() {
    }

    public void disable() {
    }
}
