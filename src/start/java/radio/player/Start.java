/*
 * Runs the app inside Robolectric from a plain main method: main hands the class to JUnitCore,
 * whose runner sets up the Android environment and then calls run. run walks the app screen by
 * screen, with the intent each activity starts choosing the next one, and prints the texts and
 * list rows of each screen through the recursive print.
 */
package radio.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvaro.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import radio.player.data.AppConfig;
import radio.player.stub.StationServer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * The app's start on this machine, where Robolectric is the Android host: it starts the stand-in
 * server, points the app's server settings at it, launches MainActivity as the launcher does, runs
 * the main looper, follows each activity that gets started and prints what each screen shows.
 * JUnit is only the door into Robolectric's Android; this is the program's start, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public final class Start {
    public static void main(String[] args) {
        // Going through JUnitCore instead of calling run directly is what makes the Robolectric
        // runner supply the Android classes and the application.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit status is 0 only when run finished without a failure, so a calling script can check
        // the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StationServer server = new StationServer();
        // Both are set before the first activity is built, so every request made during the run
        // goes to the same StationServer.
        AppConfig.dataServer = server.url;
        AppConfig.statsServer = server.url;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        Class<? extends Activity> screen = MainActivity.class;
        // The loop ends once a screen starts no further activity within its waiting time.
        while (intent != null) {
            // setup drives the activity through create, start, post-create, resume and becoming
            // visible before the looper is advanced.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            intent = null;
            // Up to 500 rounds of 10 ms looper time plus a 2 ms real sleep, 5 s of looper time in
            // all, which gives background threads such as the download time to post their results
            // to the main thread.
            for (int step = 0; step < 500 && intent == null; step++) {
                shadowMainLooper().idleFor(Duration.ofMillis(10));
                Thread.sleep(2);
                // getNextStartedActivity returns and removes the oldest intent this activity
                // started, or null when there is none.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
            if (intent != null) {
                // The next class comes from the intent's component, so only explicit intents are
                // followed.
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            }
        }
        server.stop();
    }

    private static void print(View view) {
        // Empty texts are skipped. An AdapterView's rows are printed from its adapter instead of
        // its child views, so rows scrolled out of view are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof AdapterView) {
            Adapter rows = ((AdapterView<?>) view).getAdapter();
            for (int row = 0; row < rows.getCount(); row++) {
                // Each row prints getItem's toString, so for the station list's ArrayAdapter of
                // names a row prints its name.
                System.out.println("  - " + rows.getItem(row));
            }
        } else if (view instanceof ViewGroup) {
            for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
                print(((ViewGroup) view).getChildAt(child));
            }
        }
    }
}
