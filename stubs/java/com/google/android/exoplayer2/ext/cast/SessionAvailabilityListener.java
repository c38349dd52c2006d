// Stand-in for ExoPlayer's cast extension (no registry serves it): the listener ServisPlayer
// implements, written from its calls.
package com.google.android.exoplayer2.ext.cast;

public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
