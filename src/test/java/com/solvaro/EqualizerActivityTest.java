/*
 * Robolectric tests of EqualizerActivity built on StationHarness, with Android's equalizer
 * answered by DeviceEqualizer through @Config. openWhilePlaying installs the texts, plays a
 * station from the harness server and opens the screen; the tests then reach the views through the
 * screen's binding and check the preferences, AppConfig.equalizer and the preset list. slider and
 * row reach single widgets, and checkedPresets binds every preset row off-screen to read its check
 * mark.
 */
package com.solvaro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.main.adapter.PresetAdapter;
import app.main.data.PresetItem;

import com.solvaro.fragmenti.EqualizerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEqualizer;

import radio.player.data.AppConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * Registers DeviceEqualizer so every Equalizer built during these tests answers its parameter
 * queries from it.
 */
@Config(shadows = EqualizerActivityTest.DeviceEqualizer.class)
public class EqualizerActivityTest extends StationHarness {
    /** A device's equalizer as Android describes it; Robolectric's own has five bands and nothing more. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Centre frequencies in milliHertz, the unit Android's Equalizer reports; the first test
         * expects 60000 to show as "60 Hz".
         */
        private static final int[] CENTRE_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};
        /**
         * Two device presets, so the list shows three rows once the user entry is added after
         * them.
         */
        private static final String[] PRESETS = {"Normal", "Rock"};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // A duplicate, so reading doesn't move the caller's buffer position, in native byte
            // order as the effect parameters are laid out; the first int is the parameter id.
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            // The second int, when present, is the band or preset index; a shorter key such as the
            // level-range query carries only the id, so index falls back to 0.
            int index = key.capacity() >= 8 ? key.getInt(4) : 0;
            // 32 bytes hold any answer given here, the longest being a preset name with its
            // trailing zero.
            ByteBuffer value = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
            switch (key.getInt(0)) {
                // Levels from -1500 to 1500, millibels as Android's Equalizer uses them, so the
                // screen's sliders span 1500 - (-1500) = 3000.
                case Equalizer.PARAM_LEVEL_RANGE -> value.putShort((short) -1500).putShort((short) 1500);
                // The default level of every band is 0, the middle of the range.
                case Equalizer.PARAM_BAND_LEVEL -> value.putShort((short) 0);
                case Equalizer.PARAM_CENTER_FREQ -> value.putInt(CENTRE_FREQUENCIES[index]);
                case Equalizer.PARAM_GET_NUM_OF_PRESETS -> value.putShort((short) PRESETS.length);
                // The ASCII bytes then a zero byte, which ends the name as a C string.
                case Equalizer.PARAM_GET_PRESET_NAME -> value.put(PRESETS[index].getBytes(StandardCharsets.US_ASCII)).put((byte) 0);
                default -> {
                    // Other parameters, such as the number of bands, keep ShadowEqualizer's
                    // answers.
                    return super.getDefaultParameter(parameter);
                }
            }
            // flip sets the limit to the bytes written, so the reader sees only the answer and not
            // the unused zeros.
            value.flip();
            return Optional.of(value);
        }
    }

    /** The screen, while the player plays and has made AppConfig.equalizer. */
    private EqualizerActivity openWhilePlaying() throws Exception {
        installTexts();
        play(101, "Радио Едно", server.url + "/stream/101.mp3");
        EqualizerActivity screen = open(EqualizerActivity.class, new Intent(app, EqualizerActivity.class));
        // Runs the work the screen posted to the main looper, so its views are filled before the
        // test reads them.
        shadowMainLooper().idle();
        return screen;
    }

    private static SeekBar slider(EqualizerActivity screen, int band) {
        // band*2+1 because EqualizerView adds a label then a slider per band; band 1's slider is
        // child 3.
        return (SeekBar) screen.binding.viewEq.getChildAt(band * 2 + 1);
    }

    private static CheckedTextView row(EqualizerActivity screen, int index) {
        // Only rows the RecyclerView has laid out have a holder; for any other position
        // findViewHolderForAdapterPosition returns null.
        return (CheckedTextView) screen.binding.rvEqualizerPresets.findViewHolderForAdapterPosition(index).itemView;
    }

    /** The presets whose rows the list shows checked. */
    private static List<String> checkedPresets(EqualizerActivity screen) {
        List<String> checked = new ArrayList<>();
        for (int index = 0; index < screen.presets.size(); index++) {
            // A fresh holder per index, bound off-screen, so every preset is read even if the
            // RecyclerView hasn't laid out its row.
            PresetAdapter.Holder holder = screen.presetAdapter.createViewHolder(screen.binding.rvEqualizerPresets, 0);
            screen.presetAdapter.bindViewHolder(holder, index);
            // getRow is Java's view of Holder's Kotlin row property.
            if (holder.getRow().isChecked()) {
                checked.add(holder.getRow().getText().toString());
            }
        }
        return checked;
    }

    @Test
    public void screenShowsTheSavedStateTheBandsAndThePresets() throws Exception {
        // Saves offset 2000 for band 1 and Rock as the preset before the screen opens; apply
        // updates the in-memory values at once, so the screen reads both.
        prefs.sharedPreferences.edit().putString(prefs.bandsKey, "{\"1\": 2000}").putString(prefs.presetKey, "Rock").apply();

        EqualizerActivity screen = openWhilePlaying();

        // The switch preference was never set, so it reads as off and the overlay covers the
        // bands.
        assertFalse(screen.binding.swEqualizer.isChecked());
        assertEquals(View.VISIBLE, screen.binding.viewPrekoEq.getVisibility());
        EqualizerView bands = screen.binding.viewEq;
        // Five bands give ten children, a label and a slider for each.
        assertEquals(10, bands.getChildCount());
        assertEquals("60 Hz", ((TextView) bands.getChildAt(0)).getText().toString());
        // Child 8 is the fifth band's label: 14000000 milliHertz shows as 14000 Hz.
        assertEquals("14000 Hz", ((TextView) bands.getChildAt(8)).getText().toString());
        assertEquals(3000, slider(screen, 1).getMax());
        assertEquals(2000, slider(screen, 1).getProgress());
        // The saved offset turns into a level by adding the minimum: 2000 + (-1500) = 500.
        assertEquals(500, AppConfig.equalizer.getBandLevel((short) 1));
        List<String> names = new ArrayList<>();
        for (PresetItem preset : screen.presetAdapter.items) {
            names.add(preset.name);
        }
        // The device's presets come first in their own order, then the user entry's text.
        assertEquals(List.of("Normal", "Rock", text("ekvilajzeri_user")), names);
        // Only Rock is checked, matching the saved preset key.
        assertEquals(List.of("Rock"), checkedPresets(screen));
    }

    @Test
    public void switchSavesItsStateCoversTheBandsAndTurnsTheEqualizerOnAndOff() throws Exception {
        EqualizerActivity screen = openWhilePlaying();

        // performClick toggles the switch, which fires SwitchListener; the second click below
        // turns it off again.
        screen.binding.swEqualizer.performClick();
        assertTrue(prefs.isEqualizerEnabled());
        assertEquals(View.INVISIBLE, screen.binding.viewPrekoEq.getVisibility());
        assertTrue(AppConfig.equalizer.getEnabled());
        screen.binding.swEqualizer.performClick();
        assertFalse(prefs.isEqualizerEnabled());
        assertEquals(View.VISIBLE, screen.binding.viewPrekoEq.getVisibility());
        assertFalse(AppConfig.equalizer.getEnabled());
    }

    @Test
    public void aPresetIsAppliedAndADraggedBandMarksTheUserPreset() throws Exception {
        EqualizerActivity screen = openWhilePlaying();
        Equalizer equalizer = AppConfig.equalizer;
        // Band 2 is at 600 before the preset is chosen; the assertion below expects its slider to
        // show 600 + 1500 = 2100 afterwards.
        equalizer.setBandLevel((short) 2, (short) 600);

        row(screen, 1).performClick();
        shadowMainLooper().idle();
        assertEquals(1, equalizer.getCurrentPreset());
        assertEquals(2100, slider(screen, 2).getProgress());
        // Choosing a preset saves its name under presetKey.
        assertEquals("Rock", prefs.sharedPreferences.getString(prefs.presetKey, ""));
        assertEquals(List.of("Rock"), checkedPresets(screen));

        SeekBar band = slider(screen, 0);
        // A right-arrow key moves the slider by one key step, here 150, from 1500 to 1650, and
        // reports the change with fromUser true as a drag would.
        band.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowMainLooper().idle();
        assertEquals(1650, band.getProgress());
        // On the equalizer that is 1650 - 1500 = 150.
        assertEquals(150, equalizer.getBandLevel((short) 0));
        // The saved value is the slider offset 1650, not the level 150.
        assertEquals(1650, prefs.getSavedBands().getInt("0"));
        // A change made by the user replaces the saved preset with the user entry's text.
        assertEquals(text("ekvilajzeri_user"), prefs.sharedPreferences.getString(prefs.presetKey, ""));
        assertEquals(List.of(text("ekvilajzeri_user")), checkedPresets(screen));
    }

    @Test
    public void withoutAnEqualizerADialogSaysSoAndItsOkClosesTheScreen() throws Exception {
        // Texts are installed but no station is played, unlike openWhilePlaying.
        installTexts();

        EqualizerActivity screen = open(EqualizerActivity.class, new Intent(app, EqualizerActivity.class));

        // getLatestAlertDialog returns the last dialog shown, so the dialog must have appeared
        // while the screen was opening.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text("ekvilajzeri"), shadowOf(dialog).getTitle().toString());
        assertEquals(text("ekvilajzeri_upozorenje"), shadowOf(dialog).getMessage().toString());
        assertEquals(text("ok"), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        // Clicking OK must leave the screen finishing once the looper has run the posted work.
        assertTrue(screen.isFinishing());
    }
}
