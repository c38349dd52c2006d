/*
 * Turns a preset-row tap into a call to the equalizer screen's selectPreset, passing the row index
 * and the item through unchanged.
 */
package app.main

import app.main.data.PresetItem
import com.solvaro.EqualizerActivity

/** A tap on a preset row: the equalizer screen selects that preset. */
class PresetAdapterListener(private val activity: EqualizerActivity) : (Int, PresetItem) -> Unit {
    override fun invoke(index: Int, item: PresetItem) = activity.selectPreset(index, item)
}
