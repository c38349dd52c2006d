/*
 * Static fields hold the last station tapped, written by GlavniActivity and read by NoisyReceiver;
 * they are empty and 0 until the first tap.
 */
package app.radio.helpers;

/** The station chosen on the main screen, which the player's notification buttons restart. */
public final class CurrentStation {
    public static int id = 0;
    public static String name = "";
    public static String stream = "";

    private CurrentStation() {
    }
}
