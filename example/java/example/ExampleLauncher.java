/*
 * Starts PlatformServer, then runs GameActivity under Robolectric. It waits for the SDK to start a
 * screen of its own and builds that screen so it runs as well. Each poll round drains the main
 * looper so queued callbacks run, and the loop stops at the first started Intent.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

/** Runs GameActivity in Robolectric, the SDK's host here, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        PlatformServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        Intent screen = null;
        // Up to 1000 rounds with a 10 ms sleep gives roughly ten seconds before the run gives up.
        for (int i = 0; i < 1000 && screen == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (screen == null) {
            System.out.println("No SDK screen opened");
            return;
        }
        // The started Intent is handed to the new activity so the screen sees the same extras it
        // was launched with.
        Activity open = Robolectric.buildActivity(
                Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
        System.out.println("SDK screen open: " + open.getClass().getSimpleName());
    }
}
