/*
 * Shows the audio equalizer screen, built from the shared Equalizer held in AppConfig. It reads
 * the band count, level range, center frequencies and presets, then builds the band sliders and
 * the preset list. It also restores the band levels and the preset name saved in AppPreferences.
 * Slider moves arrive in onBandLevelChanged, which stores each level as an offset above the
 * minimum band level, applies it, and for user moves switches the selection to the user item
 * through selectPreset. selectPreset applies a built-in preset by index and reads its levels back
 * into the view. onCreate must run first, because the callbacks use the binding, adapter and
 * presets list it fills; without an equalizer or level range the screen shows a warning dialog or
 * closes.
 */
package com.solvaro;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvaro.fragmenti.EqualizerView;

import app.main.DialogOkListener;
import app.main.PresetAdapterListener;
import app.main.SwitchListener;
import app.main.ViewClickListeners;
import app.main.adapter.PresetAdapter;
import app.main.data.PresetItem;
import app.main.databinding.EqualizerBinding;
import app.util.ui.dialog.DialogUtils;

import radio.player.data.AppConfig;
import radio.player.data.AppDatabaseHelper;
import radio.player.data.AppPreferences;

import java.util.ArrayList;
import java.util.Objects;

import net.soltanex.radio.bulgaria.R;

import org.json.JSONObject;

/**
 * Implementing BandListener lets the EqualizerView report slider moves back through
 * onBandLevelChanged, once onCreate registers this activity as its listener.
 */
public final class EqualizerActivity extends AppCompatActivity implements EqualizerView.BandListener {
    public static final int INITIAL_INDEX = 0;
    public EqualizerBinding binding;
    /**
     * Band levels loaded from preferences in onCreate, keyed by band index as a string. Each value
     * is an offset above the minimum band level, not an absolute level. It is read only while
     * restoring the sliders.
     */
    public JSONObject savedBandLevels;
    public PresetAdapter presetAdapter;
    /**
     * Built-in presets in the order the equalizer numbers them, followed by one user item. A
     * preset's position here is the index handed to selectPreset, so the built-ins must come first
     * for the index to match usePreset. The adapter is given this same list as its items.
     */
    public final ArrayList<PresetItem> presets = new ArrayList<>(0);

    @Override
    public void onBandLevelChanged(int band, int level, boolean fromUser) {
        try {
            Equalizer equalizer = AppConfig.equalizer;
            short[] bandLevelRange;
            Short minLevel;
            if (equalizer != null && (bandLevelRange = equalizer.getBandLevelRange()) != null) {
                minLevel = bandLevelRange[0];
            } else {
                minLevel = null;
            }
            // Without an equalizer or a level range nothing can be applied, so the screen closes
            // before anything is saved.
            if (minLevel == null) {
                finish();
                return;
            }
            // level is expected to lie between 0 and the slider max, the width of the level range,
            // which keeps the sum inside the range before the cast to short.
            short bandLevel = (short) (minLevel.shortValue() + level);
            AppPreferences preferences = AppDatabaseHelper.getPreferences();
            String key = String.valueOf(band);
            Integer value = level;
            // The whole saved object is rewritten as one string on every change, so the values
            // already stored for other bands are kept alongside the new one.
            JSONObject savedBands = preferences.getSavedBands();
            savedBands.put(key, value);
            String bandsKey = preferences.bandsKey;
            SharedPreferences.Editor editor = preferences.sharedPreferences.edit();
            editor.putString(bandsKey, savedBands.toString());
            editor.apply();
            short bandIndex = (short) band;
            Equalizer equalizer2 = AppConfig.equalizer;
            if (equalizer2 != null) {
                equalizer2.setBandLevel(bandIndex, bandLevel);
            }
            // Calls with fromUser false only save and apply the level; the preset selection is
            // left as it is.
            if (fromUser) {
                // Switch the selection to the user preset
                ArrayList<PresetItem> list = presets;
                ArrayList<PresetItem> userPresets = new ArrayList<>();
                for (PresetItem item : list) {
                    // The user item is matched by its localized name and the first match is taken.
                    // get(0) below needs at least one match, which holds only after onCreate has
                    // appended the user item.
                    if (Objects.equals(item.name, AppDatabaseHelper.strings().text("ekvilajzeri_user"))) {
                        userPresets.add(item);
                    }
                }
                // The user item is appended after all built-in presets, so its index normally
                // equals the preset count. For example, 5 presets give index 5, which makes
                // selectPreset only mark the item as selected without calling usePreset.
                int userIndex = list.indexOf(userPresets.get(0));
                ArrayList<PresetItem> userPresets2 = new ArrayList<>();
                for (PresetItem item : presets) {
                    if (Objects.equals(item.name, AppDatabaseHelper.strings().text("ekvilajzeri_user"))) {
                        userPresets2.add(item);
                    }
                }
                selectPreset(userIndex, userPresets2.get(0));
            }
        } catch (Throwable thrown) {
            // put can throw the checked JSONException; rethrowing it through sneakyThrow lets this
            // override keep the interface's signature.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The layout is inflated without a parent and then checked view by view. Before each
            // lookup, id is set to the view being looked up, so a missing view is reported by its
            // own resource name further down.
            View root = getLayoutInflater().inflate(R.layout.activity_equalizer, null, false);
            int id = R.id.imageView2;
            ImageView logo = root.findViewById(R.id.imageView2);
            if (logo != null) {
                id = R.id.rvEqualizerPresets;
                RecyclerView presetsList = root.findViewById(R.id.rvEqualizerPresets);
                if (presetsList != null) {
                    id = R.id.swEqualizer;
                    SwitchCompat equalizerToggle = root.findViewById(R.id.swEqualizer);
                    if (equalizerToggle != null) {
                        id = R.id.textView2;
                        TextView title = root.findViewById(R.id.textView2);
                        if (title != null) {
                            id = R.id.view_eq;
                            EqualizerView equalizerView = root.findViewById(R.id.view_eq);
                            if (equalizerView != null) {
                                id = R.id.viewPrekoEq;
                                View equalizerDisabledOverlay = root.findViewById(R.id.viewPrekoEq);
                                if (equalizerDisabledOverlay != null) {
                                    id = R.id.viewTop2;
                                    View topDivider = root.findViewById(R.id.viewTop2);
                                    if (topDivider != null) {
                                        ConstraintLayout layout;
                                        // The binding is created only after all seven required
                                        // views have been found.
                                        binding = new EqualizerBinding(
                                                layout = (ConstraintLayout) root, logo, presetsList,
                                                equalizerToggle, title, equalizerView, equalizerDisabledOverlay,
                                                topDivider);
                                        setContentView(layout);
                                        // The switch starts from the stored enabled flag.
                                        // viewPrekoEq is shown while the switch is off and made
                                        // INVISIBLE while it is on, so it still keeps its space in
                                        // the layout.
                                        binding.swEqualizer.setChecked(
                                                AppDatabaseHelper.getPreferences().isEqualizerEnabled());
                                        if (binding.swEqualizer.isChecked()) {
                                            binding.viewPrekoEq.setVisibility(View.INVISIBLE);
                                        } else {
                                            binding.viewPrekoEq.setVisibility(View.VISIBLE);
                                        }
                                        binding.viewPrekoEq.setOnClickListener(ViewClickListeners.OVERLAY_CLICK);
                                        binding.swEqualizer.setOnCheckedChangeListener(new SwitchListener(this));
                                        binding.imageView2.setContentDescription(
                                                AppDatabaseHelper.strings().text("logo_radio_expert"));
                                        binding.textView2.setText(
                                                AppDatabaseHelper.strings().text("ekvilajzeri"));
                                        // The band count and both ends of the level range must all
                                        // be known before anything is built. If any of them is
                                        // missing, the else branch shows the warning dialog
                                        // instead.
                                        Equalizer equalizer = AppConfig.equalizer;
                                        Short bandCount = equalizer == null ? null
                                                : Short.valueOf(equalizer.getNumberOfBands());
                                        Equalizer equalizer2 = AppConfig.equalizer;
                                        short[] bandLevelRange;
                                        Short minLevel;
                                        if (equalizer2 != null
                                                && (bandLevelRange = equalizer2.getBandLevelRange()) != null) {
                                            minLevel = bandLevelRange[0];
                                        } else {
                                            minLevel = null;
                                        }
                                        Equalizer equalizer3 = AppConfig.equalizer;
                                        short[] bandLevelRange1;
                                        Short maxLevel;
                                        if (equalizer3 != null
                                                && (bandLevelRange1 = equalizer3.getBandLevelRange()) != null) {
                                            maxLevel = bandLevelRange1[1];
                                        } else {
                                            maxLevel = null;
                                        }
                                        if (bandCount != null && minLevel != null && maxLevel != null) {
                                            Equalizer equalizer4 = AppConfig.equalizer;
                                            Short bandCount2;
                                            if (equalizer4 == null) {
                                                bandCount2 = null;
                                            } else {
                                                bandCount2 = equalizer4.getNumberOfBands();
                                            }
                                            Equalizer equalizer5 = AppConfig.equalizer;
                                            short[] bandLevelRange2;
                                            Short minLevel2;
                                            if (equalizer5 != null
                                                    && (bandLevelRange2 = equalizer5.getBandLevelRange()) != null) {
                                                minLevel2 = bandLevelRange2[0];
                                            } else {
                                                minLevel2 = null;
                                            }
                                            Equalizer equalizer6 = AppConfig.equalizer;
                                            short[] bandLevelRange3;
                                            Short maxLevel2;
                                            if (equalizer6 != null
                                                    && (bandLevelRange3 = equalizer6.getBandLevelRange()) != null) {
                                                maxLevel2 = bandLevelRange3[1];
                                            } else {
                                                maxLevel2 = null;
                                            }
                                            // These values are read from the equalizer a second
                                            // time, and the slider setup runs only if all three
                                            // are still present.
                                            if (bandCount2 != null && minLevel2 != null && maxLevel2 != null) {
                                                // The slider max is the width of the level range, so
                                                // slider position 0 stands for the minimum level.
                                                // For example, a range of -1500 to 1500 gives a max
                                                // of 3000.
                                                int levelRange = maxLevel2.shortValue() - minLevel2.shortValue();
                                                ArrayList<Integer> bands = new ArrayList<>(0);
                                                ArrayList<Integer> centerFrequencies = new ArrayList<>(10);
                                                for (int band = 0; band < bandCount2; band++) {
                                                    Equalizer equalizer7 = AppConfig.equalizer;
                                                    // One entry per band, in band order, so a band's
                                                    // position in the list matches its index on the
                                                    // equalizer.
                                                    centerFrequencies.add(equalizer7 == null ? null
                                                            : Integer.valueOf(equalizer7.getCenterFreq((short) band)));
                                                }
                                                for (Integer frequency : centerFrequencies) {
                                                    // Center frequencies are in milliHertz
                                                    Integer frequencyHz;
                                                    if (frequency == null) {
                                                        frequencyHz = null;
                                                    } else {
                                                        // Integer division drops the fraction, so 60000
                                                        // becomes 60 and 910500 becomes 910.
                                                        frequencyHz = frequency.intValue() / 1000;
                                                    }
                                                    // A band whose frequency could not be read, because
                                                    // the equalizer was gone, stops setup here with an
                                                    // exception.
                                                    Objects.requireNonNull(frequencyHz);
                                                    bands.add(Integer.valueOf(frequencyHz.intValue()));
                                                }
                                                binding.viewEq.setBands(bands);
                                                binding.viewEq.setMax(levelRange);
                                                binding.viewEq.setBandListener(this);
                                                binding.viewEq.initBands();
                                            }
                                            AppPreferences preferences = AppDatabaseHelper.getPreferences();
                                            SharedPreferences prefs = preferences.sharedPreferences;
                                            String presetKey = preferences.presetKey;
                                            // The stored name defaults to "Normal", and an empty
                                            // stored string also falls back to "Normal". A null
                                            // from getString leaves selectedPreset null, in which
                                            // case no selection is set on the adapter.
                                            String selectedPreset = "Normal";
                                            String savedPreset = prefs.getString(presetKey, "Normal");
                                            if (savedPreset == null || savedPreset.length() != 0) {
                                                selectedPreset = savedPreset;
                                            }
                                            // The adapter is kept in the presetAdapter field so
                                            // that selectPreset can later change its selection.
                                            PresetAdapter adapter = presetAdapter = new PresetAdapter(
                                                    new PresetAdapterListener(this));
                                            if (selectedPreset != null) {
                                                adapter.setSelectedPreset(selectedPreset);
                                            }
                                            binding.rvEqualizerPresets.setLayoutManager(
                                                    new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                                            binding.rvEqualizerPresets.addItemDecoration(
                                                    new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                                            binding.rvEqualizerPresets.setNestedScrollingEnabled(true);
                                            binding.rvEqualizerPresets.setAdapter(presetAdapter);
                                            // Clearing first keeps the list to exactly the
                                            // built-in presets plus one user item.
                                            presets.clear();
                                            Equalizer equalizer7 = AppConfig.equalizer;
                                            Short presetCount;
                                            if (equalizer7 == null) {
                                                presetCount = null;
                                            } else {
                                                presetCount = equalizer7.getNumberOfPresets();
                                            }
                                            // Setup stops with an exception if the equalizer was
                                            // gone when the preset count was read.
                                            Objects.requireNonNull(presetCount);
                                            ArrayList<String> presetNames = new ArrayList<>(10);
                                            // Names are collected in index order, so each name's
                                            // position equals the preset number that usePreset
                                            // expects.
                                            for (int preset = 0; preset < presetCount; preset++) {
                                                Equalizer equalizer8 = AppConfig.equalizer;
                                                presetNames.add(equalizer8 == null ? null
                                                        : equalizer8.getPresetName((short) preset));
                                            }
                                            for (String name : presetNames) {
                                                presets.add(new PresetItem(name));
                                            }
                                            presets.add(new PresetItem(
                                                    AppDatabaseHelper.strings().text("ekvilajzeri_user")));
                                            PresetAdapter adapter1 = presetAdapter;
                                            if (adapter1 != null) {
                                                // The adapter receives this same list instance, so
                                                // it sees any later changes to presets once it is
                                                // notified.
                                                adapter1.items = presets;
                                            }
                                            PresetAdapter adapter2 = presetAdapter;
                                            if (adapter2 != null) {
                                                adapter2.notifyDataSetChanged();
                                            }
                                            // Saved levels are read once into savedBandLevels and
                                            // replayed band by band below.
                                            savedBandLevels = AppDatabaseHelper.getPreferences().getSavedBands();
                                            Equalizer equalizer8 = AppConfig.equalizer;
                                            Short bandCount3;
                                            if (equalizer8 == null) {
                                                bandCount3 = null;
                                            } else {
                                                bandCount3 = equalizer8.getNumberOfBands();
                                            }
                                            Objects.requireNonNull(bandCount3);
                                            short numberOfBands = bandCount3;
                                            // Restore the saved band levels
                                            if (numberOfBands > 0) {
                                                // The loop covers bands 0 to numberOfBands - 1 and
                                                // returns from onCreate after the last one. Bands
                                                // without a saved key keep their current level.
                                                // Example: with 5 bands and saved {"0": 1200, "3":
                                                // 800}, only bands 0 and 3 are set.
                                                int band = 0;
                                                while (true) {
                                                    int nextBand = band + 1;
                                                    JSONObject saved = savedBandLevels;
                                                    Boolean hasBand;
                                                    if (saved == null) {
                                                        hasBand = null;
                                                    } else {
                                                        hasBand = saved.has(String.valueOf(band));
                                                    }
                                                    Objects.requireNonNull(hasBand);
                                                    if (hasBand) {
                                                        JSONObject saved2 = savedBandLevels;
                                                        String savedLevelString;
                                                        Integer savedLevel;
                                                        // getString returns a stored number as text, and
                                                        // parseInt turns it back into the offset. A value
                                                        // that is not an integer makes parseInt throw.
                                                        if (saved2 != null
                                                                && (savedLevelString = saved2.getString(
                                                                String.valueOf(band))) != null) {
                                                            savedLevel = Integer.parseInt(savedLevelString);
                                                        } else {
                                                            savedLevel = null;
                                                        }
                                                        Equalizer equalizer9 = AppConfig.equalizer;
                                                        short[] bandLevelRange4;
                                                        Short minBandLevel;
                                                        if (equalizer9 != null
                                                                && (bandLevelRange4 =
                                                                equalizer9.getBandLevelRange()) != null) {
                                                            minBandLevel = bandLevelRange4[0];
                                                        } else {
                                                            minBandLevel = null;
                                                        }
                                                        Integer bandLevel;
                                                        if (savedLevel == null) {
                                                            bandLevel = null;
                                                        } else {
                                                            int value = savedLevel;
                                                            Objects.requireNonNull(minBandLevel);
                                                            // The stored offset is turned back into an absolute
                                                            // level. For example, a minimum of -1500 plus a
                                                            // saved 1200 gives -300.
                                                            bandLevel = minBandLevel.shortValue() + value;
                                                        }
                                                        short bandIndex = (short) band;
                                                        Objects.requireNonNull(bandLevel);
                                                        short level = (short) bandLevel.intValue();
                                                        Equalizer equalizer10 = AppConfig.equalizer;
                                                        if (equalizer10 != null) {
                                                            equalizer10.setBandLevel(bandIndex, level);
                                                        }
                                                        // The view gets the offset rather than the absolute
                                                        // level, matching the slider positions it reports
                                                        // back.
                                                        binding.viewEq.setBandLevel(band, savedLevel);
                                                    }
                                                    if (nextBand >= numberOfBands) {
                                                        return;
                                                    }
                                                    band = nextBand;
                                                }
                                            }
                                        } else {
                                            // Shown when the band count or level range is
                                            // unavailable. The dialog cannot be cancelled, so
                                            // DialogOkListener on its positive button handles the
                                            // only way out. getDialogText receives the builder
                                            // together with the string keys and supplies the
                                            // button text.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                            builder.setPositiveButton(DialogUtils.getDialogText("ekvilajzeri", builder,
                                                    "ekvilajzeri_upozorenje", "ok"), new DialogOkListener(this));
                                            builder.setCancelable(false);
                                            builder.show();
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup above returned null; id then holds that missing view's
            // resource id.
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * index is the preset's position in presets. If the name equals the stored preset name,
     * nothing is applied and only the adapter selection is refreshed. Otherwise the new name is
     * stored first. Then, for an index below the equalizer's preset count, usePreset applies that
     * built-in preset and each band's level is read back and shown as an offset above the minimum;
     * for example, level 300 with a minimum of -1500 shows as 1800. A higher index, such as the
     * user item's, only updates the selection.
     */
    public final void selectPreset(int index, PresetItem preset) {
        AppPreferences preferences = AppDatabaseHelper.getPreferences();
        String savedPreset = preferences.sharedPreferences.getString(preferences.presetKey, "Normal");
        String presetName = preset.name;
        if (!Objects.equals(savedPreset, presetName)) {
            AppPreferences preferences2 = AppDatabaseHelper.getPreferences();
            String name = preset.name;
            preferences2.sharedPreferences.edit().putString(preferences2.presetKey, name).apply();
            Equalizer equalizer = AppConfig.equalizer;
            Short numberOfPresets;
            if (equalizer == null) {
                numberOfPresets = null;
            } else {
                numberOfPresets = equalizer.getNumberOfPresets();
            }
            // With no equalizer the activity closes, but the new preset name has already been
            // stored by then.
            if (numberOfPresets == null) {
                finish();
                return;
            }
            if (index < numberOfPresets.shortValue()) {
                Equalizer equalizer2 = AppConfig.equalizer;
                if (equalizer2 != null) {
                    equalizer2.usePreset((short) index);
                }
                Equalizer equalizer3 = AppConfig.equalizer;
                Short bandCount;
                if (equalizer3 == null) {
                    bandCount = null;
                } else {
                    bandCount = equalizer3.getNumberOfBands();
                }
                Equalizer equalizer4 = AppConfig.equalizer;
                short[] bandLevelRange;
                Short minBandLevel;
                if (equalizer4 != null && (bandLevelRange = equalizer4.getBandLevelRange()) != null) {
                    minBandLevel = bandLevelRange[0];
                } else {
                    minBandLevel = null;
                }
                Objects.requireNonNull(bandCount);
                // In this loop the preset's levels are read back from the equalizer band by band
                // and converted to slider offsets; only the view is updated here.
                for (int band = 0; band < bandCount; band++) {
                    Equalizer equalizer5 = AppConfig.equalizer;
                    Integer bandLevel;
                    if (equalizer5 == null) {
                        bandLevel = null;
                    } else {
                        short rawLevel = equalizer5.getBandLevel((short) band);
                        Objects.requireNonNull(minBandLevel);
                        bandLevel = rawLevel - minBandLevel.shortValue();
                    }
                    EqualizerView viewEq = binding.viewEq;
                    Objects.requireNonNull(bandLevel);
                    viewEq.setBandLevel(band, bandLevel);
                }
                PresetAdapter adapter = presetAdapter;
                if (adapter != null) {
                    // String.valueOf turns a null preset name into the text "null" instead of
                    // passing null to the adapter.
                    adapter.setSelectedPreset(String.valueOf(preset.name));
                }
                PresetAdapter adapter2 = presetAdapter;
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
            } else {
                PresetAdapter adapter = presetAdapter;
                if (adapter != null) {
                    adapter.setSelectedPreset(String.valueOf(preset.name));
                }
                PresetAdapter adapter2 = presetAdapter;
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
            }
        } else {
            PresetAdapter adapter = presetAdapter;
            if (adapter != null) {
                adapter.setSelectedPreset(String.valueOf(presetName));
            }
            PresetAdapter adapter2 = presetAdapter;
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
            }
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
