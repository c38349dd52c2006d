/*
 * Runs once per process as the Application, filling AppDatabaseHelper's static helpers so their
 * getters return objects from then on.
 */
package radio.player;

import android.app.Application;

import radio.player.data.AppDatabaseHelper;

/** Hands the application context to the helpers before the first screen or service starts. */
public final class RadioApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppDatabaseHelper.init(this);
    }
}
