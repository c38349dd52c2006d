/*
 * A vertical layout of label and slider pairs, one pair per band. Callers set bands, max and the
 * listener, then call initBands to build the views; a later setBands or setMax doesn't reach
 * sliders already built. Slider changes go out through BandListener with the band index, and
 * setBandLevel moves a slider in, which calls the listener again with fromUser false.
 */
package com.solvaro.fragmenti;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** One slider per equalizer band, labelled with its centre frequency; levels run from 0 to max. */
public final class EqualizerView extends LinearLayout {
    public interface BandListener {
        void onBandLevelChanged(int band, int level, boolean fromUser);
    }

    /**
     * Indexed by band; child views alternate label then slider, so band i's slider is child 2i+1.
     */
    private final ArrayList<SeekBar> sliders = new ArrayList<>();
    private List<Integer> bands = new ArrayList<>();
    private int max;
    private BandListener bandListener;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The bands' centre frequencies in Hz. */
    public void setBands(List<Integer> bands) {
        // Keeps the caller's list itself, not a copy, so later changes to it show up at the next
        // initBands.
        this.bands = bands;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setBandListener(BandListener bandListener) {
        this.bandListener = bandListener;
    }

    public void initBands() {
        // Clearing both views and sliders first lets initBands run again without duplicating rows.
        removeAllViews();
        sliders.clear();
        for (int i = 0; i < bands.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(bands.get(i) + " Hz");
            addView(label);
            SeekBar slider = new SeekBar(getContext());
            slider.setMax(max);
            // A per-iteration copy of i for the anonymous listener, which can't capture the
            // changing loop variable.
            int band = i;
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // bandListener must be set before any slider changes, or this call throws
                    // NullPointerException.
                    bandListener.onBandLevelChanged(band, progress, fromUser);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            sliders.add(slider);
            addView(slider);
        }
    }

    public void setBandLevel(int band, int level) {
        // band must be below the count built by initBands; setProgress clamps level to 0..max and
        // calls the listener only when the progress actually changes.
        sliders.get(band).setProgress(level);
    }
}
