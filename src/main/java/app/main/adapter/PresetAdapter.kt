/*
 * Shows the presets as single-choice rows in a RecyclerView and reports taps through the listener
 * lambda. The check mark is worked out on every bind by comparing each row's name with
 * selectedPreset, so after selectedPreset changes, rows already bound keep their old mark until
 * the owner has them bound again, for example by notifying the adapter.
 */
package app.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import app.main.data.PresetItem

/** The equalizer's presets, the selected one checked; a tap goes to the listener with the row's index. */
class PresetAdapter @JvmOverloads constructor(
    @JvmField var items: ArrayList<PresetItem> = ArrayList(),
    var selectedPreset: String = "",
    private val listener: (Int, PresetItem) -> Unit,
) : RecyclerView.Adapter<PresetAdapter.Holder>() {

    class Holder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.row.text = item.name
        /**
         * Matching is by name, so two presets with the same name would both show checked.
         */
        holder.row.isChecked = item.name == selectedPreset
        /**
         * The index is read when the tap happens instead of being captured from position, so a row
         * that moved since binding still reports its current index.
         */
        holder.row.setOnClickListener { listener(holder.bindingAdapterPosition, items[holder.bindingAdapterPosition]) }
    }

    override fun getItemCount() = items.size
}
