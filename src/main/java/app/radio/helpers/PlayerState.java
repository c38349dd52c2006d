/*
 * One shared object, reached through the static instance, whose LiveData fields let screens
 * observe the error count, bitrate and playing state, while statusText and radioActive are plain
 * fields read on demand.
 */
package app.radio.helpers;

import androidx.lifecycle.MutableLiveData;

/** What the player service is doing, shared with the screens. */
public final class PlayerState {
    /**
     * Null until some code assigns it, so readers must check before use.
     */
    public static PlayerState instance;

    public final MutableLiveData<Integer> errorCountData = new MutableLiveData<>();
    public final MutableLiveData<Integer> bitrateData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isPlayingData = new MutableLiveData<>();
    private String statusText = "";
    private boolean radioActive;

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public boolean isRadioActive() {
        return radioActive;
    }

    public void setRadioActive(boolean radioActive) {
        this.radioActive = radioActive;
    }
}
