/*
 * Fills an AlertDialog.Builder with texts looked up by key through the Translator, leaving the
 * button for the caller to add with the returned text.
 */
package app.util.ui.dialog;

import android.app.AlertDialog;

import radio.player.data.AppDatabaseHelper;

public final class DialogUtils {
    private DialogUtils() {
    }

    /** Puts the texts of titleKey and messageKey on the builder and returns the text of buttonKey. */
    public static String getDialogText(String titleKey, AlertDialog.Builder builder, String messageKey, String buttonKey) {
        // Each lookup falls back to the key itself, so a key with no text shows as the key instead
        // of failing.
        builder.setTitle(AppDatabaseHelper.strings().text(titleKey));
        builder.setMessage(AppDatabaseHelper.strings().text(messageKey));
        return AppDatabaseHelper.strings().text(buttonKey);
    }
}
