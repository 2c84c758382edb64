/*
 * A host game Activity whose onCreate calls starter.Start with an empty key; the test builds the
 * screen the start opens, moves it past the permission step and prints the server, player id and
 * app id the start saved. It asserts nothing and is meant to be run by hand against a running
 * backend.
 */
package arp.com.adok;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * An example host game under Robolectric, run by hand with the stand-in listening on the
 * adok_server setting (see README): it calls the start and prints what the start stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    public static class Game extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            starter.Start(this, "");
        }
    }

    @Test
    public void run() {
        Activity game = Robolectric.buildActivity(Game.class).setup().get();
        // The key check stays in force: this run begins behind it.
        starter.CanUse = true;
        // The start launches startLoading from the game; the screen is built from that intent so
        // it gets the same extras.
        startLoading screen = Robolectric.buildActivity(startLoading.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Request code 2 with no permissions or grants carries the screen on to loading, as
        // Host.startBehindCheck does.
        screen.onRequestPermissionsResult(2, new String[0], new int[0]);
        // Fails with "timed out" if the screen has not finished within twenty seconds.
        Host.waitFor(screen::isFinishing);
        System.out.println("server    " + starter.readFile(starter.FolderPathDt, "lstserv15.arp"));
        System.out.println("player id " + starter.readFile(starter.FolderPathDt, "pid15.arp"));
        System.out.println("app id    " + starter.readFile(starter.FolderPathMe, "apid15.arp"));
    }
}
