/*
 * An immutable holder of one preset name, the value rows are compared by when marking the selected
 * preset.
 */
package app.main.data;

/** A row of the equalizer's preset list. */
public final class PresetItem {
    public final String name;

    public PresetItem(String name) {
        this.name = name;
    }
}
