/*
 * Gives a fixed country code for this build, with no instance state.
 */
package app.radio.helpers;

public final class CountryHelper {
    private CountryHelper() {
    }

    /** The country whose stations this build (playBldBugarska) plays. */
    public static String countryCode() {
        return "bg";
    }
}
