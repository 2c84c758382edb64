package arp.com.adok;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends WithBackend {
    /**
     * The Robolectric application, used to look up system services and to build the AsyncTasks in
     * the last test.
     */
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads a named file from starter.FolderPathMe, the folder most checks here look at.
     */
    static String me(String name) {
        return starter.readFile(starter.FolderPathMe, name);
    }

    @Test
    public void crashIsLoggedHandedOnAndReported() {
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before the start so that the handler the start puts in place can chain to it;
        // handedOn then counts each crash that was passed on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        Host.startAndWait();
        assertTrue(Host.startedServices().contains(CrashReport.class.getName()));
        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getPendingJob returns null when no job with this id is scheduled, so the next line fails
        // unless the start scheduled it with CrashReportJS as its service.
        JobInfo job = js.getPendingJob(1515);
        assertEquals(CrashReportJS.class.getName(), job.getService().getClassName());

        RuntimeException crash = new RuntimeException("boom");
        // Two identical crashes: both reach handedOn, while Log15.arp gains only one entry, whose
        // "0" field names the log file that holds both records.
        for (int i = 0; i < 2; i++) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        }
        assertEquals(2, handedOn.size());
        assertEquals(1, starter.readJson(starter.FolderPathLog, "Log15.arp").length());
        String lid = starter.readJson(starter.FolderPathLog, "Log15.arp").optJSONObject(0).optString("0");
        assertEquals(2, starter.readJson(starter.FolderPathLog, lid + ".arp").length());

        // With the upload failing, CrashReport must keep both records in the log file.
        starter.ServerName = "127.0.0.1:1"; // a failed upload loses nothing
        Robolectric.buildService(CrashReport.class).create().startCommand(0, 1);
        Host.afterTasks();
        assertEquals(2, starter.readJson(starter.FolderPathLog, lid + ".arp").length());
        starter.ServerName = "127.0.0.1:" + backend.port();
        // Against the live backend the upload carries the crash text and a JSON "s" array, and the
        // log file is emptied once it is sent.
        Robolectric.buildService(CrashReport.class).create().startCommand(0, 1);
        Host.waitFor(() -> backend.received.containsKey("CrashReport.php"));
        String err = backend.received.get("CrashReport.php").get(0).get("err");
        assertTrue(err.contains("boom") && err.contains("\"s\":[{"));
        assertEquals(0, starter.readJson(starter.FolderPathLog, lid + ".arp").length());

        // the job's later try finds nothing new to send
        Robolectric.buildService(CrashReportJS.class).create().get().onStartJob(null);
        // afterTasks lets the job's AsyncTask finish; the count stays at one request because the
        // log it would send is empty.
        Host.afterTasks();
        assertEquals(1, backend.received.get("CrashReport.php").size());
    }

    @Test
    public void cancelledStartCreatesAGuestInTheBackground() throws Exception {
        // With requests failing, the screen offers Cancel; cancelling starts HandleUser before any
        // player id has been stored.
        starter.ServerName = "127.0.0.1:1";
        startLoading screen = Host.startBehindCheck();
        Host.waitFor(() -> screen.isCancelShow);
        screen.btnCancel.performClick();
        assertTrue(Host.startedServices().contains(HandleUser.class.getName()));
        assertEquals("", starter.readFile(starter.FolderPathDt, "pid15.arp"));

        try (ServerSocket silent = new ServerSocket(0)) { // a network that doesn't answer
            starter.ServerName = "127.0.0.1:" + silent.getLocalPort();
            long start = System.currentTimeMillis();
            Robolectric.buildService(HandleUser.class).create().startCommand(0, 1);
            // startCommand must return within five seconds even though the socket never answers;
            // accept then takes the pending connection so it is closed with the socket.
            assertTrue(System.currentTimeMillis() - start < 5000);
            silent.accept().close();
        }
        starter.ServerName = "127.0.0.1:" + backend.port();   // the network is back
        Robolectric.buildService(HandleUser.class).create().startCommand(0, 1);
        // Once the backend answers, HandleUser saves ac15.arp and player id 1, yet IsLogined stays
        // false.
        Host.waitFor(() -> "123456789".equals(starter.readFile(starter.FolderPathDt, "ac15.arp")));
        assertEquals("1", starter.readFile(starter.FolderPathDt, "pid15.arp"));
        assertFalse(starter.IsLogined());
    }

    @Test
    public void runTimeAndAdLogAreReportedOnTheNextStart() {
        Host.startAndWait();
        // The country lookup runs in the background and stores the backend's loopback answer in
        // cst15.arp; the avatar reads "-1" until it is downloaded.
        Host.waitFor(() -> !starter.readFile(starter.FolderPath, "cst15.arp").isEmpty());
        assertEquals("Local:Loopback:127.0.0.1", starter.readFile(starter.FolderPath, "cst15.arp"));
        assertEquals("-1", starter.GetAvatarImage());

        assertTrue(Host.startedServices().contains(RunDuration.class.getName()));
        RunDuration service = Robolectric.buildService(RunDuration.class).create().startCommand(0, 1).get();
        // tm.arp holds a start time in seconds; setting it 30 s back makes onTaskRemoved write a
        // 30-second run to dln.arp.
        starter.writeFile(starter.FolderPathMe, "tm.arp", String.valueOf(System.currentTimeMillis() / 1000 - 30));
        service.onTaskRemoved(null);
        assertEquals("30", me("dln.arp"));
        starter.campid = "1";
        // The same ad view is logged once; repeating the call with the same arguments returns
        // false.
        assertTrue(starter.AddVideoAdvLog("1", "20261215", "1200"));
        assertFalse(starter.AddVideoAdvLog("1", "20261215", "1200"));

        // The count of UsageReport.php requests so far, so the next start's report is found at
        // index before.
        int before = backend.received.getOrDefault("UsageReport.php", new ArrayList<>()).size();
        Host.startAndWait();
        Host.waitFor(() -> backend.received.get("UsageReport.php").size() > before);
        // The report sends dln, the player id and the ad log with "k":"1", and both local records
        // are emptied after sending.
        Host.waitFor(() -> me("dln.arp").isEmpty());
        java.util.Map<String, String> report = backend.received.get("UsageReport.php").get(before);
        assertEquals("30", report.get("dln"));
        assertEquals("1", report.get("playerId"));
        assertTrue(report.get("vid").contains("\"k\":\"1\""));
        assertEquals("", me("vidadv15.arp"));

        // The avatar download replaces "-1" with the path of a non-empty file.
        Host.waitFor(() -> !"-1".equals(starter.GetAvatarImage()));
        assertTrue(new File(starter.GetAvatarImage()).length() > 0);
    }

    @Test
    public void withoutTheBackendNothingIsLost() {
        Host.startAndWait();
        starter.writeFile(starter.FolderPathMe, "dln.arp", "42");
        starter.writeFile(starter.FolderPath, "cst15.arp", "");
        // Pending data is seeded first; with the backend stopped each AsyncTask fails and must
        // leave the run time, the empty country and the missing avatar unchanged.
        backend.stop();
        new SendDataToServer(app).execute();
        new getCountry(app).execute();
        new getAvatarFromServer(app).execute();
        Host.afterTasks();
        assertEquals("42", me("dln.arp"));
        assertEquals("", starter.readFile(starter.FolderPath, "cst15.arp"));
        assertEquals("-1", starter.GetAvatarImage());
    }
}
