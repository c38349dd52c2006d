/*
 * Holds shared click listeners as constants; the private constructor prevents instances.
 */
package app.main;

import android.view.View;

public final class ViewClickListeners {
    /** Takes the clicks on the overlay, so the bands under it don't get them. */
    public static final View.OnClickListener OVERLAY_CLICK = view -> {
    };

    private ViewClickListeners() {
    }
}
