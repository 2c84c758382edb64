/*
 * Test helpers that play the host game and drive Robolectric. reset clears the library's static
 * state and files; start and its variants run starter.Start and build the startLoading screen it
 * opens; waitFor, poll and afterTasks advance the main looper and the AsyncTask queue until a
 * condition holds. host keeps the last Activity that called the start so tests can read what it
 * launched. startedServices drains the shadow's queue, so each call returns only services started
 * since the previous call.
 */
package arp.com.adok;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host game's part in the tests: an Activity that calls the start, and the waits the
 * library's timers and AsyncTasks need.
 */
class Host {
    /**
     * Set by start; VideoAdTest reads the activities it launched.
     */
    static Activity host;

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Clears what an earlier test left in the library's static state. */
    static void reset(Backend backend) {
        starter.CanUse = false;
        // A null backend sends every request to port 1 on loopback so that it fails.
        starter.ServerName = backend == null ? "127.0.0.1:1" : "127.0.0.1:" + backend.port();
        starter.playerId = "";
        starter.appId = "";
        starter.vidOrientation = "";
        starter.IsSyncBeg = false;
        // Removes the library's ADoK folder so no ids, logs or cached files carry over between
        // tests.
        delete(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ADoK"));
    }

    /**
     * Deletes depth first; listFiles returns null for a plain file, which ends the recursion, and
     * delete results are ignored.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    /** Runs the start from a host Activity and creates the screen it opens. */
    static startLoading start(String apiKey) {
        host = activity();
        starter.Start(host, apiKey);
        Intent next = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(startLoading.class, next).setup().get();
    }

    /** Starts startLoading behind the key check, as far as LoadData. */
    static startLoading startBehindCheck() {
        // CanUse set to true lets the start pass the key check; "host-key" is then saved as the
        // key.
        starter.CanUse = true;
        startLoading screen = start("host-key");
        // Request code 2 with empty arrays moves the screen on to loading data.
        screen.onRequestPermissionsResult(2, new String[0], new int[0]);
        return screen;
    }

    /** The start behind the check, until its screen closes. */
    static void startAndWait() {
        startLoading screen = startBehindCheck();
        waitFor(screen::isFinishing);
    }

    static void waitFor(BooleanSupplier condition) {
        // Each round idles the main looper so posted callbacks and AsyncTask results run, then
        // sleeps 50 ms so background threads can progress; after twenty seconds it fails.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the last passing check left queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Polls a request until it leaves "2" (loading) and gives its final answer. */
    static String poll(java.util.function.Supplier<String> result) {
        // A one-element array lets the lambda keep the value it just tested, so the answer
        // returned is the same read that ended the wait.
        String[] last = new String[1];
        waitFor(() -> !"2".equals(last[0] = result.get()));
        return last[0];
    }

    /** Waits until the AsyncTasks queued so far have run. */
    static void afterTasks() {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so once this empty task completes,
        // every task queued before it has run; waitFor(() -> true) then delivers their results on
        // the main looper.
        java.util.concurrent.FutureTask<Void> done = new java.util.concurrent.FutureTask<>(() -> null);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done);
        try {
            done.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        waitFor(() -> true);
    }

    static List<String> startedServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>();
        Intent i;
        // Each getNextStartedService call removes that entry from the queue.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }
}
