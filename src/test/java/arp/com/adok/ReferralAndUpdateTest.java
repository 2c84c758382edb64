/*
 * Tests referral codes and the force-update check against the backend. setUp runs the whole start,
 * so the current player exists as player 1. Each request is polled with Host.poll until its result
 * leaves "2"; once a final result has been read, a later read gives "none". Stopping the backend
 * shows the failure codes.
 */
package arp.com.adok;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReferralAndUpdateTest extends WithBackend {

    @Before
    public void setUp() {
        Host.startAndWait();
    }

    @Test
    public void referralCode() {
        // A second player, whose referral code player 1 then enters.
        String referrer = backend.newPlayer("none", "none").code;
        CodeMoaref.SetCodeMoaref("M999");
        // An unknown code gives -4, the first valid entry 1 and a repeat -2; after that answer has
        // been read the result reads "none".
        assertEquals("-4", Host.poll(CodeMoaref::CodeMoarefResult));
        CodeMoaref.SetCodeMoaref(referrer);
        assertEquals("1", Host.poll(CodeMoaref::CodeMoarefResult));
        CodeMoaref.SetCodeMoaref(referrer);
        assertEquals("-2", Host.poll(CodeMoaref::CodeMoarefResult));
        assertEquals("none", CodeMoaref.CodeMoarefResult());
    }

    @Test
    public void referredCountsAndReward() {
        // Three players name player 1 as referrer; the reward call reports those three.
        for (int i = 0; i < 3; i++) backend.newPlayer("none", "none").referrer = 1;
        CodeMoaref.GetMoarefiSetReward();
        assertEquals("1", Host.poll(CodeMoaref::GetMoarefiSetRewardResult));
        assertEquals(3, CodeMoaref.GetMoarefiSetRewardCount());
        // One more referred player after the reward: GetMoarefiCount then reports 1 and the
        // all-time count 4.
        backend.newPlayer("none", "none").referrer = 1;

        CodeMoaref.GetMoarefiCount();
        assertEquals("1", Host.poll(CodeMoaref::GetMoarefiCountResult));
        assertEquals(1, CodeMoaref.GetMoarefiCountVal());
        CodeMoaref.GetMoarefiCountAll();
        assertEquals("1", Host.poll(CodeMoaref::GetMoarefiCountAllResult));
        assertEquals(4, CodeMoaref.GetMoarefiCountValAll());
        assertEquals(0, CodeMoaref.GetMoarefiCountValAllVideoShare());

        backend.stop();
        CodeMoaref.GetMoarefiCount();
        // With the backend stopped the request fails with -3.
        assertEquals("-3", Host.poll(CodeMoaref::GetMoarefiCountResult));
    }

    @Test
    public void forceUpdate() {
        ForceUpdate.ForceUpdate();
        // No release is recorded yet, so the check answers -2.
        assertEquals("-2", Host.poll(ForceUpdate::ForceUpdateResult));

        backend.releases.put("arp.com.adok", "2.0");
        ForceUpdate.ForceUpdate();
        // Both calls reach the backend, as the hit count of 2 shows.
        ForceUpdate.ForceUpdate();
        // While CanUse is false the result reads -1 even with a request under way.
        starter.CanUse = false;
        assertEquals("-1", ForceUpdate.ForceUpdateResult());
        starter.CanUse = true;
        assertEquals("1", Host.poll(ForceUpdate::ForceUpdateResult));
        assertEquals(2, (int) backend.hits.get("forceUpdate.php"));
        assertEquals("2.0", ForceUpdate.GetServerLastVersion());
        assertTrue(ForceUpdate.GetDownloadLink().endsWith("/arp.com.adok-2.0.apk"));
        // Once the final answer has been read, the result reads "none".
        assertEquals("none", ForceUpdate.ForceUpdateResult());

        backend.stop();
        ForceUpdate.ForceUpdate();
        assertEquals("-2", Host.poll(ForceUpdate::ForceUpdateResult));
    }
}
