/*
 * Tests the start flow from the host's call through startLoading: a rejected key, a failed start
 * and its Cancel, the ids a good start saves, an unreadable getServer answer, and a sync sent on
 * the next start after a cancelled one. Each test begins with the backend running and static state
 * reset by WithBackend; the failure test resets again without a backend.
 */
package arp.com.adok;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithBackend {

    @Test
    public void wrongKeyShowsTheToastAndGoesNoFurther() {
        // The key check rejects this key: a toast naming apikey appears, CanUse stays false and no
        // player reaches the backend.
        Host.start("not-a-key\u2022apfffff");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("apikey"));
        assertFalse(starter.CanUse);
        Host.afterTasks();
        assertTrue(backend.players.isEmpty());
    }

    @Test
    public void failureShowsErrorAndCancelStartsGuest() {
        // Reset without a backend so every request fails; folders, server and key are still saved
        // before any network use.
        Host.reset(null);
        startLoading screen = Host.startBehindCheck();
        assertTrue(new File(starter.FolderPathMe).isDirectory());
        assertEquals("127.0.0.1:1", starter.readFile(starter.FolderPathDt, "lstserv15.arp"));
        assertEquals("host-key", starter.readFile(starter.FolderPathDt, "arp.com.adok.arp"));
        Host.waitFor(() -> screen.btnCancel.getVisibility() == View.VISIBLE);
        // After the failure the header shows the error text and both Cancel and Refresh are
        // visible.
        assertEquals("Error 745", ((TextView) screen.findViewById(R.id.txtHeader)).getText().toString());
        assertEquals(View.VISIBLE, screen.btnRefresh.getVisibility());
        // Empties the started-service queue so the later check sees only what Cancel starts.
        Host.startedServices();
        screen.btnCancel.performClick();
        // Cancel writes "1" to eawpi5.arp, starts HandleUser and closes the screen.
        assertEquals("1", starter.readFile(starter.FolderPathMe, "eawpi5.arp"));
        assertTrue(Host.startedServices().contains(HandleUser.class.getName()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void startStoresPlayerAndAppIds() {
        startLoading screen = Host.startBehindCheck();
        Host.waitFor(screen::isFinishing);
        // The first player and app created by the backend both get id 1, and the backend's address
        // is saved.
        assertEquals("1", starter.readFile(starter.FolderPathDt, "pid15.arp"));
        assertEquals("1", starter.readFile(starter.FolderPathMe, "apid15.arp"));
        assertEquals("127.0.0.1:" + backend.port(), starter.readFile(starter.FolderPathDt, "lstserv15.arp"));
    }

    @Test
    public void unreadableAppIdIsAnError() throws Exception {
        startLoading screen = Host.startBehindCheck();
        Host.waitFor(screen::isFinishing);
        // An encrypted body that is not an app id, with status 200, leaves GetServerResult at "0".
        new SendDataPost(screen, "getServer.php").HandleResult(1, CryptoHelper.encrypt("busy"), 200);
        assertEquals("0", screen.GetServerResult());
    }

    @Test
    public void cancelledStartSyncsOnTheNextStart() {
        starter.CreateFolders(RuntimeEnvironment.getApplication());
        // "1" in eawpi5.arp marks a cancelled start; one value set to sync and one kept local.
        starter.writeFile(starter.FolderPathMe, "eawpi5.arp", "1");
        starter.SetData("level", "3", starter.SyncType.Sync);
        starter.SetData("lang", "fa", starter.SyncType.Local);
        startLoading screen = Host.startBehindCheck();
        Host.waitFor(screen::isFinishing);
        // On the next start the flag returns to "0" and only the synced value is sent, encoded as
        // level_dot_3_htg_.
        Host.waitFor(() -> "0".equals(starter.readFile(starter.FolderPathMe, "eawpi5.arp")));
        assertEquals("level_dot_3_htg_", backend.received.get("SyncWebData.php").get(0).get("data"));
        assertEquals("1", starter.SyncResult());
    }
}
