/*
 * Tests the video ad flow: ShowAdv opens LoadingPage, which fetches a campaign from the backend
 * and then opens MainWin or shows a toast. setUp marks the process as foreground, runs the start
 * and empties the queues of started services and activities, so showAdv sees only what it
 * launches. MainWin's private views are read by reflection through field, and playTo moves the
 * VideoView's shadow position to drive the skip button and ad log. Which campaign opens depends on
 * lvl15.arp and on the backend's campaigns map, which tests edit before showing an ad.
 */
package arp.com.adok;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest extends WithBackend {

    @Before
    public void setUp() {
        // the device: the host game's process is in the foreground
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("arp.com.adok", 1, null);
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(game));
        Host.startAndWait();
        // Discards the services and activities the start launched so later reads see only the
        // ad's.
        Host.startedServices();
        while (shadowOf(Host.host).getNextStartedActivity() != null) ;
    }

    /** ShowAdv, then the LoadingPage it opens; returns what LoadingPage started next, or null. */
    Intent showAdv() {
        starter.ShowAdv();
        Intent loading = shadowOf(Host.host).getNextStartedActivity();
        assertEquals(LoadingPage.class.getName(), loading.getComponent().getClassName());
        LoadingPage page = Robolectric.buildActivity(LoadingPage.class, loading).setup().get();
        Host.waitFor(page::isFinishing);
        // Returns null when LoadingPage opened nothing.
        return shadowOf(Host.host).getNextStartedActivity();
    }

    MainWin mainWin() {
        Intent next = showAdv();
        assertEquals(MainWin.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainWin.class, next).setup().get();
    }

    /**
     * Unchecked cast: T is taken from the caller's assignment, so a wrong type throws
     * ClassCastException where the value is used.
     */
    static <T> T field(MainWin win, String name) throws Exception {
        Field f = MainWin.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(win);
    }

    static void playTo(MainWin win, int percent) throws Exception {
        VideoView vid = field(win, "vidView");
        // With a 1000 ms duration, percent × 10 ms lands at that percent; 50 gives 500 ms.
        shadowOf(vid).setDuration(1000);
        vid.seekTo(percent * 10);
        // Waits until the ad log holds an entry with "k":"0".
        Host.waitFor(() -> starter.readFile(starter.FolderPathMe, "vidadv15.arp").contains("\"k\":\"0\""));
    }

    @Test
    public void adPlaysShowsItsButtonsAndLogsTheView() throws Exception {
        MainWin win = mainWin();
        // The first campaign opens with its title, only the store and link buttons visible, and
        // landscape orientation.
        assertEquals("1", starter.campid);
        assertEquals("First game", ((TextView) field(win, "txtOnvan01")).getText().toString());
        assertEquals(View.VISIBLE, ((Button) field(win, "BtnCafeBazar01")).getVisibility());
        assertEquals(View.VISIBLE, ((Button) field(win, "BtnLink01")).getVisibility());
        for (String other : new String[]{"BtnPlayStor01", "BtnIntent01", "BtnCall01", "BtnSms01"}) {
            assertEquals(other, View.INVISIBLE, ((Button) field(win, other)).getVisibility());
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, win.getRequestedOrientation());

        VideoView vid = field(win, "vidView");
        assertTrue(shadowOf(vid).getVideoURIString().endsWith("/camp/1/vid.mp4"));
        // Calling the completion listener directly marks the view complete, shows ghaleb01 and
        // logs "c":"1" with "k":"1".
        shadowOf(vid).getOnCompletionListener().onCompletion(null);
        assertTrue(VidAdverHandler.IsShowCompelete);
        assertEquals(View.VISIBLE, ((View) field(win, "ghaleb01")).getVisibility());
        assertTrue(starter.readFile(starter.FolderPathMe, "vidadv15.arp").contains("\"c\":\"1\",\"k\":\"1\""));
    }

    @Test
    public void clickCountsOnceAViewAndSetsIsClicked() throws Exception {
        MainWin win = mainWin();
        Button link = field(win, "BtnLink01");
        // Two clicks: IsClicked is set and "k":"2" appears exactly once, while "k":"3" is also
        // logged.
        link.performClick();
        link.performClick();
        assertTrue(VidAdverHandler.IsClicked);
        String log = starter.readFile(starter.FolderPathMe, "vidadv15.arp");
        assertEquals(log.indexOf("\"k\":\"2\""), log.lastIndexOf("\"k\":\"2\""));
        assertTrue(log.contains("\"k\":\"3\""));
        // The link opens the campaign's URL as the next activity's data.
        assertEquals("http://example.com/game1", shadowOf(win).getNextStartedActivity().getDataString());

        ((Button) field(win, "btnShare01")).performClick();
        // Share launches a chooser whose wrapped intent sends tmpsh.jpg from FolderPathCh as JPEG.
        Intent share = shadowOf(win).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.fromFile(new File(starter.FolderPathCh, "tmpsh.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void closePrefetchesTheNextCampaignAndItsVideo() throws Exception {
        MainWin win = mainWin();
        ((Button) field(win, "btnClose01")).performClick();
        // After Close, campaign 2 is fetched and its video cached under adok/2; dling15.arp is
        // empty once the download ends.
        File video = new File(starter.FolderPathCh + "/adok/2", "vid_20262");
        Host.waitFor(video::exists);
        Host.waitFor(() -> starter.readFile(starter.FolderPathCh, "dling15.arp").isEmpty());
        // lv15.arp holds the fetched campaign's id, and its lvd15.arp starts with "2#".
        assertEquals("2", starter.readFile(starter.FolderPathDt, "lv15.arp"));
        assertTrue(starter.readFile(starter.FolderPathCh + "/adok/2", "lvd15.arp").startsWith("2#"));
        assertTrue(video.length() > 0);

        VideoView next = field(mainWin(), "vidView");
        // The next MainWin plays the cached file path rather than a URL.
        assertEquals(video.getPath(), shadowOf(next).getVideoURIString());
        assertEquals("", starter.readFile(starter.FolderPathDt, "lvoi15.arp")); // the fetched campaign stays
        assertTrue(LoadingPage.GetFromStorage()); // offline, the cache serves one
        assertFalse(starter.readFile(starter.FolderPathDt, "lvoi15.arp").isEmpty());
    }

    @Test
    public void bannersMayStartAtTheSecondOrBeMissing() throws Exception {
        // With campaign 1's first banner empty, the ad still opens and the second banner has an
        // image.
        backend.campaigns.get("1").put("img1", "");
        MainWin win = mainWin();
        assertEquals("1", starter.campid);
        assertNotNull(((ImageView) field(win, "img02")).getDrawable());

        // With every banner empty the ad still opens and ghaleb id "3" is not chosen.
        for (Map<String, String> campaign : backend.campaigns.values()) {
            campaign.put("img1", "");
            campaign.put("img2", "");
        }
        mainWin();
        assertNotEquals("3", starter.ghalebId);
        // Sleeping then idling runs the banner slider's first turn, which must not fail with no
        // banners.
        Thread.sleep(300);
        Host.waitFor(() -> true); // the banner slider's first turn
    }

    @Test
    public void portraitCampaignOpensInPortrait() throws Exception {
        // With lvl15.arp at "2" campaign 3 opens, in portrait.
        starter.writeFile(starter.FolderPathDt, "lvl15.arp", "2");
        MainWin win = mainWin();
        assertEquals("3", starter.campid);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, win.getRequestedOrientation());
    }

    @Test
    public void skipShowsPastAThirdWhereTheCampaignAllowsIt() throws Exception {
        // Half way is past a third, so the skip button shows; pressing it sets IsSkiped and leaves
        // IsShowCompelete false.
        MainWin win = mainWin();
        Button skip = field(win, "btnSkip");
        playTo(win, 50);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(VidAdverHandler.IsSkiped);
        assertFalse(VidAdverHandler.IsShowCompelete);
    }

    @Test
    public void skipStaysHiddenWhereTheCampaignForbidsIt() throws Exception {
        // With lvl15.arp at "1" the campaign opened has canSkip "0", so the button stays hidden at
        // half way.
        starter.writeFile(starter.FolderPathDt, "lvl15.arp", "1");
        MainWin win = mainWin();
        assertEquals("0", starter.canSkip);
        playTo(win, 50);
        assertEquals(View.INVISIBLE, ((Button) field(win, "btnSkip")).getVisibility());
    }

    @Test
    public void noCampaignGivesTheToastAndNoAd() throws Exception {
        // No campaigns: LoadingPage opens nothing and shows a toast.
        backend.campaigns.clear();
        assertNull(showAdv());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("اینترنت"));

        LoadingPage page;
        try (ServerSocket silent = new ServerSocket(0)) { // a network that doesn't answer: the page stays live
            // accept waits up to ten seconds for LoadingPage's request; closing that connection
            // fails the request, after which the page finishes with nothing started.
            silent.setSoTimeout(10000);
            starter.ServerName = "127.0.0.1:" + silent.getLocalPort();
            starter.ShowAdv();
            page = Robolectric.buildActivity(LoadingPage.class, shadowOf(Host.host).getNextStartedActivity()).setup().get();
            silent.accept().close();
        }
        Host.waitFor(page::isFinishing);
        assertNull(shadowOf(Host.host).getNextStartedActivity());
    }
}
