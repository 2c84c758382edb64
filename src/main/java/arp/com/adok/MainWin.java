/*
 * Plays a campaign video full screen, then shows one of three alternative end panels (ghaleb01,
 * ghaleb02 or ghaleb03, picked by starter.ghalebId), each with a logo, title, description, action
 * buttons, a share button and a close button. onCreate builds the whole view tree in code through
 * CreateUI and loads logo, banner and button bitmaps from cached files or starter.DownloadImage.
 * It then wires every button and starts playback. Two java.util.Timer tasks post Runnables through
 * myHandler to the UI thread: one drives the progress bar and reveals Skip, the other rotates
 * banner slides. Completion, error, Skip and onResume all end in the same panel-showing sequence,
 * and user actions are reported through starter.AddVideoAdvLog with codes 0 to 3.
 */
package arp.com.adok;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every view is kept in a field because CreateUI creates all of them in code, with no layout
 * inflation. onCreate, the click listeners and the two timer Runnables then reach the same
 * instances directly, so CreateUI must run before any of them touches a view.
 */
public class MainWin extends Activity {
    //Controls

    private RelativeLayout activity_main_win;
    /**
     * Three full-screen panels stacked inside activity_main_win. Every path that shows one makes
     * the other two INVISIBLE and calls bringToFront on it, so for ghalebId "1", "2" or "3"
     * exactly one panel is visible on top of the dimming overlay.
     */
    private LinearLayout ghaleb01;
    private LinearLayout ghaleb02;
    private LinearLayout ghaleb03;

    /**
     * Halves of the panels. left01, right02 and left03 are vertical LinearLayouts holding the
     * logo, texts and action buttons. right01, left02 and right03 are RelativeLayouts holding the
     * slide or banner images plus the close and share buttons.
     */
    private LinearLayout left01;
    private LinearLayout left03;
    private LinearLayout right02;
    private RelativeLayout right01;

    private RelativeLayout right03;
    private RelativeLayout left02;
    /**
     * Plays starter.vidAddress, or the cached copy in VideoFolder; it is added second, so it draws
     * over the black imageView6 and under everything added after it.
     */
    private VideoView vidView;
    /**
     * Horizontal bar whose maximum is set to 100 once a video starts; RUpdateValues writes the
     * played percentage into it every second.
     */
    private ProgressBar vidProgress;
    /**
     * Semi-transparent black layer over the video. It is made VISIBLE whenever a panel is shown,
     * so the panel sits on a dimmed last frame instead of the raw video.
     */
    private TextView imgFG;
    /**
     * Opaque black TextView used only as the bottom backdrop behind the video.
     */
    private TextView imageView6;
    /**
     * Hidden on start; RUpdateValues reveals it once playback passes 30 percent and
     * starter.canSkip is "1", and every panel-showing path hides it again.
     */
    private Button btnSkip;
    /**
     * All three ImageViews receive the same logo bitmap from LoadImage("lg_"), so a single cached
     * file serves every panel.
     */
    private ImageView imgLogo01, imgLogo02, imgLogo03;
    private TextView txtOnvan01, txtOnvan02, txtOnvan03;
    private TextView txtDes01, txtDes02, txtDes03;
    private Button BtnCafeBazar01;
    private Button BtnPlayStor01, BtnCafeBazar03, BtnPlayStor03;
    private Button BtnIntent01, BtnIntent03;
    private Button BtnLink01, BtnLink03;
    private Button BtnCall01, BtnCall03;
    private Button BtnSms01, BtnSms03;
    /**
     * img01 to img04 form the 2x2 banner grid of ghaleb03, filled from SlideImages in onCreate;
     * imgsld01 and imgsld02 are the single rotating slide views of ghaleb01 and ghaleb02.
     */
    private ImageView img01, img03, img02, img04, imgsld01, imgsld02;
    private boolean IsFromStorage = false;
    private Button btnShare01;
    private Button btnClose01;
    private Button btnShare02;
    private Button btnClose02;
    private Button BtnCafeBazar02;
    private Button BtnPlayStor02;
    private Button BtnIntent02;
    private Button BtnLink02;
    private Button BtnCall02;
    private Button BtnSms02;
    private Button btnShare03;
    private Button btnClose03;
    /**
     * Captured once in onCreate as yyyyMMdd and HHmm (for example 9:05 gives "0905") and passed
     * unchanged with every AddVideoAdvLog call, so all events of one showing carry the same stamp.
     */
    private String date = "", time = "";
    /**
     * Bitmaps for the non-empty starter.img1..img4 in that order, so a list index is not the image
     * number. Entries can be null when a load failed, and RUpdateImageSlider reloads those in
     * place.
     */
    private List<Bitmap> SlideImages;
    /**
     * Guards StartView so the code-0 event is logged once per activity instance, even though
     * RUpdateValues keeps running every second after the 30 percent mark.
     */
    private boolean startViewAdded = false;
    /**
     * Drives UpdateValues once per second while a video plays. It is created only in the video
     * branch of onCreate, and the completion, error and Skip handlers cancel it and set it to
     * null.
     */
    Timer t;
    /**
     * Created on every onCreate but scheduled only when there are slides and the panel id is "1"
     * or "2". It is cancelled by the close buttons, by the IllegalStateException path and in
     * onDestroy.
     */
    Timer bannerTimmer;

    /**
     * Index into SlideImages of the slide to show. The timer thread increments it, and the
     * UI-thread code wraps it to 0 once it reaches the list size.
     */
    int bannerIndex = 0;

    // Need handler for callbacks to the UI thread
    final Handler myHandler = new Handler();
    /**
     * Set as the last step of onCreate. onPause and onResume touch vidView and the saved state
     * only after it is true.
     */
    boolean LoadEnded = false;

    //region "onCreate"

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Orientation is requested before any window or content setup. "pr" gives portrait; every
        // other value, including null, gives landscape, and calling equals on the literal avoids a
        // null check.
        if("pr".equals(starter.vidOrientation))
        {
            super.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            super.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
//--------------------
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            // permitAll lifts StrictMode's thread restrictions for the current thread, which is
            // the main thread here. LoadImage, LoadImageBanner and LoadBtnArt all run their work
            // synchronously on it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Window features must be requested before content is added; CreateUI calls setContentView
        // later, so moving this below CreateUI would make the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Called before any starter folder path is used, because every read, write and image load
        // below builds paths from starter.FolderPath, FolderPathCh, FolderPathDt or FolderPathMe.
        starter.CreateFolders(getApplicationContext());

        Calendar c = Calendar.getInstance();
        // Locale.US keeps the digits ASCII whatever the device language is, so the logged date and
        // time strings stay numeric.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
        date = df.format(c.getTime());
        df = new SimpleDateFormat("HHmm", Locale.US);
        time = df.format(c.getTime());

        super.onCreate(savedInstanceState);

        // Below API 16 only the window flag hides the status bar. From API 16 on, the decor view's
        // SYSTEM_UI_FLAG_FULLSCREEN is also set, and the action bar is hidden when one exists; it
        // can be null because FEATURE_NO_TITLE was requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            ActionBar actionBar = getActionBar();
            if (actionBar != null)
                actionBar.hide();
        }

        // setSystemUiVisibility replaces the whole flag set rather than adding to it. On KitKat
        // and above, the immersive-sticky and hide-navigation value therefore overrides the value
        // set just above, while the status bar stays hidden through the window's FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();

            // In sticky immersive mode the navigation bar reappears only briefly after an edge
            // swipe and then hides again without the app having to restore the flags.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // sticky immersive mode
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide navigation bar
            decorView.setSystemUiVisibility(uiOptions);
        }

        // The same value "0" goes to lvm15.arp in dev mode or lv15.arp otherwise, and campid goes
        // to lvo15.arp. playDevVids also selects the "dev" or "adok" subfolder used by
        // VideoFolder, LoadImage and LoadImageBanner.
        String value = "0";
        if (starter.playDevVids) {
            starter.writeFile(starter.FolderPathMe, "lvo15.arp", starter.campid);
            starter.writeFile(starter.FolderPathCh + File.separator + "dev", "lvdlast15.arp", "");
            starter.writeFile(starter.FolderPathDt, "lvm15.arp", value);
        } else {
            starter.writeFile(starter.FolderPathDt, "lvo15.arp", starter.campid);
            starter.writeFile(starter.FolderPathCh + File.separator + "adok", "lvdlast15.arp", "");
            starter.writeFile(starter.FolderPathDt, "lv15.arp", value);
        }

        // Must precede every line below that touches a view field. CreateUI also runs LoadBtnArt
        // and LoadBtns, so button art is already applied when the listeners are wired.
        CreateUI();

        IsFromStorage = false;

        // All panels and the overlay start hidden; the completion, error or Skip handler, or the
        // no-video branch below, reveals the chosen panel later.
        ghaleb01.setVisibility(View.INVISIBLE);
        ghaleb02.setVisibility(View.INVISIBLE);
        ghaleb03.setVisibility(View.INVISIBLE);
        vidProgress.setProgress(0);
        imgFG.setVisibility(View.INVISIBLE);

        //region logo
        Bitmap ImgLg = LoadImage("lg_");
        // A null bitmap from LoadImage simply leaves the three logo views empty; nothing below
        // depends on it being present.
        imgLogo01.setImageBitmap(ImgLg);
        imgLogo02.setImageBitmap(ImgLg);
        imgLogo03.setImageBitmap(ImgLg);

        //endregion
        //region text
        txtOnvan01.setText(starter.name);
        txtOnvan02.setText(starter.name);
        txtOnvan03.setText(starter.name);

        // Title and description are copied into all three panels up front, so whichever panel
        // ghalebId selects later needs no further text setup.
        txtDes01.setText(starter.description);
        txtDes02.setText(starter.description);
        txtDes03.setText(starter.description);
        //endregion
        //region bann
        if (starter.sharePic != "" && starter.sharePic.contains("http")) {
            bitShare = LoadImageBanner("_sh", starter.sharePic, "share");
        }
        // Slides are appended only for non-empty image addresses, so the list is compact. With
        // img1 empty and img2 and img3 set, the list is [img2, img3].
        SlideImages = new ArrayList<Bitmap>();
        if (starter.img1.compareTo("") != 0) {
            SlideImages.add(LoadImageBanner("_bn", starter.img1, "img1"));
            // img1 is the first candidate, so when present it is always at index 0.
            img01.setImageBitmap(SlideImages.get(0));
        }
        if (starter.img2.compareTo("") != 0) {
            SlideImages.add(LoadImageBanner("_bn", starter.img2, "img2"));
            // The just-added bitmap is always the last element, whatever earlier images were
            // skipped. With img1 empty, img2's bitmap is at index 0 and lands on img02.
            img02.setImageBitmap(SlideImages.get(SlideImages.size() - 1));
        }
        if (starter.img3.compareTo("") != 0) {
            SlideImages.add(LoadImageBanner("_bn", starter.img3, "img3"));
            img03.setImageBitmap(SlideImages.get(SlideImages.size() - 1));
        }
        if (starter.img4.compareTo("") != 0) {
            SlideImages.add(LoadImageBanner("_bn", starter.img4, "img4"));
            img04.setImageBitmap(SlideImages.get(SlideImages.size() - 1));
        }

        // Makes sure the shared "fls" button-art folder exists before LoadBtnArt; LoadBtnArt
        // performs the same check itself.
        final String FolderPathfls = starter.FolderPath + File.separator + "fls";
        File flfile = new File(FolderPathfls);
        if (!flfile.exists()) {
            flfile.mkdirs();
        }

        // Second call after the one inside CreateUI. LoadBtnArt skips every bitmap field that is
        // already non-null, so this only retries art that failed the first time.
        LoadBtnArt();

        bannerTimmer = new Timer();
        // Only panels 1 and 2 have a rotating slide view; panel 3 shows all banners at once in its
        // grid, so it needs no timer.
        if (!SlideImages.isEmpty() && (starter.ghalebId.compareTo("1") == 0 || starter.ghalebId.compareTo("2") == 0)) {
            // First run at delay 0, then every 7000 ms. Because bannerIndex is incremented before
            // each post, three slides show in the order 1, 2, 0, 1, 2, 0, and a single slide
            // always wraps back to 0.
            bannerTimmer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    bannerIndex++;
                    // Runs on the Timer's own thread, so it only posts RUpdateImageSlider to
                    // myHandler rather than touching views here.
                    UpdateImageSlider();
                }
            }, 0, 7000);
        }
//endregion
        btnSkip.setVisibility(View.INVISIBLE);

        //region set button events
        for (int i = 0; i < 3; i++) {
            // Each of the following loops gives the same visibility and click handler to the
            // matching button of all three panels (i = 0, 1, 2 maps to 01, 02, 03), so showing a
            // different panel later needs no rewiring.
            Button btn = null;
            if (i == 0)
                btn = BtnCafeBazar01;
            else if (i == 1)
                btn = BtnCafeBazar02;
            else
                btn = BtnCafeBazar03;

            // Only the emptiness of starter.cafebazarLinkAnd is tested here; the click target is
            // built from starter.androidPkgName.
            if (starter.cafebazarLinkAnd.compareTo("") == 0) {
                btn.setVisibility(View.INVISIBLE);
            }
            else
            {
                btn.setVisibility(View.VISIBLE);
                // Clears any fallback caption LoadBtns wrote during CreateUI. The LoadBtns call
                // made when a panel is shown writes it again if the art is still missing.
                btn.setText("");
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is logged before navigating, so it is counted even if no
                        // activity can handle the intent.
                        BtnClicked();
                        // When the store app whose package is checked is installed, its own URI
                        // scheme is opened with setPackage, so that app alone receives the intent.
                        // Otherwise the store's web page is opened, and an
                        // ActivityNotFoundException is swallowed so the panel stays on screen.
                        if (starter.isAppInstalled(getApplicationContext(), "com.farsitel.bazaar")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("bazaar://details?id=" + starter.androidPkgName));
                            intent.setPackage("com.farsitel.bazaar");
                            startActivity(intent);
                        } else {
                            try {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/app/" + starter.androidPkgName + "/?l=fa"));
                                startActivity(myIntent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }
                });
            }
        }
        for (int i = 0; i < 3; i++) {
            Button btn = null;
            if (i == 0)
                btn = BtnPlayStor01;
            else if (i == 1)
                btn = BtnPlayStor02;
            else
                btn = BtnPlayStor03;
            // Visibility depends only on starter.playstoreLinkAnd being non-empty; the click opens
            // the Play Store details page for starter.androidPkgName.
            if (starter.playstoreLinkAnd.compareTo("") == 0) {
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setVisibility(View.VISIBLE);
                btn.setText("");
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BtnClicked();
                        try {
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + starter.androidPkgName));
                            startActivity(myIntent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
            }
        }
        for (int i = 0; i < 3; i++) {
            Button btn = null;
            if (i == 0)
                btn = BtnIntent01;
            else if (i == 1)
                btn = BtnIntent02;
            else
                btn = BtnIntent03;

        // Only the emptiness of starter.intentAnd matters. The click opens a market: details URI
        // for starter.androidPkgName, which any installed app registered for that scheme can take,
        // and the caption comes from starter.btnText.
        if (starter.intentAnd.compareTo("") == 0) {
            btn.setVisibility(View.INVISIBLE);
        }
        else
        {
            btn.setVisibility(View.VISIBLE);
            btn.setText(starter.btnText);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BtnClicked();
                    try {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + starter.androidPkgName));
                        startActivity(myIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }
        }

        for (int i = 0; i < 3; i++) {
            Button btn = null;
            if (i == 0)
                btn = BtnLink01;
            else if (i == 1)
                btn = BtnLink02;
            else
                btn = BtnLink03;

        // Here the configured value itself is the target: starter.linkAnd is parsed as the URI to
        // view, and starter.btnText is the caption.
        if (starter.linkAnd.compareTo("") == 0)
        {
            btn.setVisibility(View.INVISIBLE);
        }
        else
        {
            btn.setVisibility(View.VISIBLE);
            btn.setText(starter.btnText);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BtnClicked();
                    try {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(starter.linkAnd));
                        startActivity(myIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }
        }

        for (int i = 0; i < 3; i++) {
            Button btn = null;
            if (i == 0)
                btn = BtnSms01;
            else if (i == 1)
                btn = BtnSms02;
            else
                btn = BtnSms03;

            // Shown whenever starter.smsAnd has text; the SMS button keeps the caption CreateUI
            // gave it, because this loop sets no text.
            if (starter.smsAnd.compareTo("") == 0)
            {
                btn.setVisibility(View.INVISIBLE);
            }
            else
            {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BtnClicked();
                        try {
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                            // The intent has no data URI, only the MIME type, so the handler comes
                            // from the messaging apps that claim that type; the recipient and body
                            // travel as the "address" and "sms_body" extras.
                            smsIntent.setType("vnd.android-dir/mms-sms");
                            smsIntent.putExtra("address", starter.phonenoAnd);
                            smsIntent.putExtra("sms_body", starter.smsAnd);
                            startActivity(smsIntent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
            }
        }

        for (int i = 0; i < 3; i++) {
            Button btn = null;
            if (i == 0)
                btn = BtnCall01;
            else if (i == 1)
                btn = BtnCall02;
            else
                btn = BtnCall03;

            // Call is offered only when a phone number exists and no SMS text does. A number with
            // SMS text shows SMS instead of Call, a number alone shows Call, and no number shows
            // neither.
            if (starter.phonenoAnd.compareTo("") != 0 && starter.smsAnd.compareTo("") == 0)
            {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BtnClicked();
                        try {
                            String phone = starter.phonenoAnd;
                            // ACTION_DIAL opens the dialer pre-filled with the number and places
                            // no call itself, so no call permission is involved.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
            }
            else
            {
                btn.setVisibility(View.INVISIBLE);
            }
        }
        //endregion

        if (starter.isAppRunning(getApplicationContext(), getPackageName()) == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            // The window-wide keep-screen-on flag is cleared, and vidView.setKeepScreenOn below
            // keeps the screen awake only through that view, while the video is showing.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Stores the start moment in whole seconds under the campaign's folder; for example,
            // 123456789 ms becomes 123456.
            starter.writeFile(starter.FolderPathCh + File.separator + starter.campid, "lto15.arp", String.valueOf(System.currentTimeMillis() / 1000L));
            Uri vidUri = null;
            try {
                // "-1" and the empty string both mean there is no video; that case jumps straight
                // to the end panel in the else branch.
                if (starter.vidAddress != "" && starter.vidAddress.compareTo("-1") != 0) {
                    // The cached copy is named "vid_" plus starter.dateTimeUpd inside VideoFolder,
                    // so a new dateTimeUpd value makes any older cached file unreachable by this
                    // lookup.
                    File fl = new File(VideoFolder(), "vid_" + starter.dateTimeUpd);
                    boolean isLoadFromFile = false;
                    if (fl.exists()) {
                        // starter.vidAddress itself is overwritten with the local path, so later
                        // code that reads the field sees the cached location instead of the remote
                        // address.
                        starter.vidAddress = VideoFolder() + File.separator + "vid_" + starter.dateTimeUpd;
                        isLoadFromFile = true;
                    }

                    vidUri = Uri.parse(starter.vidAddress);
                    vidView.setVideoURI(vidUri);
                    vidView.setKeepScreenOn(true);
                    // With no MediaController there are no on-screen playback controls; the only
                    // way out before the end is btnSkip, once RUpdateValues reveals it.
                    vidView.setMediaController(null);
                    // campid is recorded in lvl15.arp right before playback starts, separately
                    // from the lvo15.arp record written earlier.
                    starter.writeFile(starter.FolderPathDt, "lvl15.arp", starter.campid);
                    vidView.start();

                    // A maximum of 100 matches the percentage that RUpdateValues computes, so the
                    // progress value can be written without scaling.
                    vidProgress.setMax(100);
                    t = new Timer();
                    // Ticks every 1000 ms starting immediately. RUpdateValues ignores ticks until
                    // the player reports a positive duration, so the early calls before
                    // preparation do nothing.
                    t.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            UpdateValues();
                        }
                    }, 0, 1000);

                } else {
                    // No video: the overlay and panel show at once, and no playback events follow.
                    // Unlike the listeners below, this branch falls back to panel 1 for an
                    // unrecognised id.
                    imgFG.setVisibility(View.VISIBLE);
                    if (starter.ghalebId.trim().compareTo("1") == 0) {
                        ghaleb01.setVisibility(View.VISIBLE);
                        ghaleb02.setVisibility(View.INVISIBLE);
                        ghaleb03.setVisibility(View.INVISIBLE);
                        ghaleb01.bringToFront();
                        activity_main_win.invalidate();
                        ghaleb01.invalidate();
                    } else if (starter.ghalebId.trim().compareTo("2") == 0) {
                        ghaleb01.setVisibility(View.INVISIBLE);
                        ghaleb02.setVisibility(View.VISIBLE);
                        ghaleb03.setVisibility(View.INVISIBLE);
                        ghaleb02.bringToFront();
                        activity_main_win.invalidate();
                        ghaleb02.invalidate();
                    } else if (starter.ghalebId.trim().compareTo("3") == 0) {
                        ghaleb01.setVisibility(View.INVISIBLE);
                        ghaleb02.setVisibility(View.INVISIBLE);
                        ghaleb03.setVisibility(View.VISIBLE);
                        ghaleb03.bringToFront();
                        activity_main_win.invalidate();
                        ghaleb03.invalidate();
                    } else {
                        ghaleb01.setVisibility(View.VISIBLE);
                        ghaleb02.setVisibility(View.INVISIBLE);
                        ghaleb03.setVisibility(View.INVISIBLE);
                        ghaleb01.bringToFront();
                        activity_main_win.invalidate();
                        ghaleb01.invalidate();
                    }
                    // Repeated after the branch so the root layout redraws with the newly fronted
                    // panel in every case.
                    activity_main_win.invalidate();
                }
            } catch (IllegalStateException e) {
                // If setting up or starting playback throws IllegalStateException, the activity
                // abandons the showing: slide rotation stops, Close runs and the activity finishes
                // without showing a panel.
                bannerTimmer.cancel();
                Close();
                finish();
            }
        } else {
            // When the app is not in the foreground nothing plays and all panels stay hidden;
            // onResume repeats the same foreground check before it resumes.
            vidView.stopPlayback();
        }

        // Shared end sequence for a playback error: refresh the art, hide Skip, show the chosen
        // panel, then stop the progress timer and record the showing as not completed.
        vidView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // LoadBtnArt first, so any art that finished downloading since onCreate is in
                // place when LoadBtns applies it.
                LoadBtnArt();
                btnSkip.setVisibility(View.INVISIBLE);
                LoadBtns();
                if (starter.ghalebId.trim().compareTo("1") == 0) {
                    ghaleb01.setVisibility(View.VISIBLE);
                    ghaleb02.setVisibility(View.INVISIBLE);
                    ghaleb03.setVisibility(View.INVISIBLE);
                    ghaleb01.bringToFront();
                    activity_main_win.invalidate();
                    ghaleb01.invalidate();
                } else if (starter.ghalebId.trim().compareTo("2") == 0) {
                    ghaleb01.setVisibility(View.INVISIBLE);
                    ghaleb02.setVisibility(View.VISIBLE);
                    ghaleb03.setVisibility(View.INVISIBLE);
                    ghaleb02.bringToFront();
                    activity_main_win.invalidate();
                    ghaleb02.invalidate();
                } else if (starter.ghalebId.trim().compareTo("3") == 0) {
                    ghaleb01.setVisibility(View.INVISIBLE);
                    ghaleb02.setVisibility(View.INVISIBLE);
                    ghaleb03.setVisibility(View.VISIBLE);
                    ghaleb03.bringToFront();
                    activity_main_win.invalidate();
                    ghaleb03.invalidate();
                }
                t.cancel();
                t = null;
                // The static VidAdverHandler.IsShowCompelete carries the outcome beyond this
                // activity instance; it is false here because the video did not finish.
                VidAdverHandler.IsShowCompelete = false;
                imgFG.setVisibility(View.VISIBLE);
                // Deleting the cached file makes the next onCreate's exists() check fail, so that
                // run uses the remote starter.vidAddress instead of this file.
                File fl = new File(VideoFolder(), "vid_" + starter.dateTimeUpd);
                if (fl.exists())
                    fl.delete();

                // Hands control to starter.ShowAdv and then closes this instance, so the panel
                // shown just above is only a brief backdrop.
                starter.ShowAdv();
                finish();
                // Returning false tells VideoView the error was not fully handled, leaving its
                // default error handling in place.
                return false;
            }
        });

        // Natural end of playback: the progress timer stops, the panel appears, the showing is
        // marked complete and ViewCompelete logs code 1.
        vidView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // t can already be null here, because it is only created in the video branch and
                // other handlers null it, hence the check before cancel.
                if (t != null)
                    t.cancel();
                t = null;
                // LoadBtnArt before LoadBtns retries art that was still missing at start-up and
                // then applies whatever is now available.
                LoadBtnArt();
                btnSkip.setVisibility(View.INVISIBLE);
                LoadBtns();
                if (starter.ghalebId.trim().compareTo("1") == 0) {
                    ghaleb01.setVisibility(View.VISIBLE);
                    ghaleb02.setVisibility(View.INVISIBLE);
                    ghaleb03.setVisibility(View.INVISIBLE);
                    ghaleb01.bringToFront();
                    activity_main_win.invalidate();
                    ghaleb01.invalidate();
                } else if (starter.ghalebId.trim().compareTo("2") == 0) {
                    ghaleb01.setVisibility(View.INVISIBLE);
                    ghaleb02.setVisibility(View.VISIBLE);
                    ghaleb03.setVisibility(View.INVISIBLE);
                    ghaleb02.bringToFront();
                    activity_main_win.invalidate();
                    ghaleb02.invalidate();
                } else if (starter.ghalebId.trim().compareTo("3") == 0) {
                    ghaleb01.setVisibility(View.INVISIBLE);
                    ghaleb02.setVisibility(View.INVISIBLE);
                    ghaleb03.setVisibility(View.VISIBLE);
                    ghaleb03.bringToFront();
                    activity_main_win.invalidate();
                    ghaleb03.invalidate();
                }
                // ViewCompelete sets the same flag again and adds the log entry; both steps leave
                // IsShowCompelete true for the onResume check.
                VidAdverHandler.IsShowCompelete = true;
                imgFG.setVisibility(View.VISIBLE);
                ViewCompelete();
            }
        });

        // Skip shows the panel first and only then stops playback. Since stopPlayback produces no
        // completion event, IsShowCompelete stays false and the static IsSkiped flag records the
        // skip.
        btnSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                t.cancel();
                t = null;

                // Unlike the completion and error paths there is no LoadBtnArt here, so Skip shows
                // whatever art is already loaded.
                LoadBtns();
                btnSkip.setVisibility(View.INVISIBLE);

                if (starter.ghalebId.trim().compareTo("1") == 0) {
                    ghaleb01.setVisibility(View.VISIBLE);
                    ghaleb02.setVisibility(View.INVISIBLE);
                    ghaleb03.setVisibility(View.INVISIBLE);
                    ghaleb01.bringToFront();
                    activity_main_win.invalidate();
                    ghaleb01.invalidate();
                } else if (starter.ghalebId.trim().compareTo("2") == 0) {
                    ghaleb01.setVisibility(View.INVISIBLE);
                    ghaleb02.setVisibility(View.VISIBLE);
                    ghaleb03.setVisibility(View.INVISIBLE);
                    ghaleb02.bringToFront();
                    activity_main_win.invalidate();
                    ghaleb02.invalidate();
                } else if (starter.ghalebId.trim().compareTo("3") == 0) {
                    ghaleb01.setVisibility(View.INVISIBLE);
                    ghaleb02.setVisibility(View.INVISIBLE);
                    ghaleb03.setVisibility(View.VISIBLE);
                    ghaleb03.bringToFront();
                    activity_main_win.invalidate();
                    ghaleb03.invalidate();
                }
                vidView.stopPlayback();
                VidAdverHandler.IsShowCompelete = false;
                VidAdverHandler.IsSkiped=true;
                imgFG.setVisibility(View.VISIBLE);
            }
        });
        // All three close buttons run the same sequence: stop slide rotation, start GetVideoAsync
        // unless the dling15.arp timestamp was written within the last 500 ms, then Close and
        // finish the task.
        btnClose01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerTimmer.cancel();
                // An empty value means no timestamp is stored. For a stored value, with last =
                // 1000 and now = 1700 the gap of 700 exceeds 500 and a fetch starts; with now =
                // 1300 the gap is 300 and none starts.
                String isDownloading = starter.readFile(starter.FolderPathCh, "dling15.arp");
                if (isDownloading.compareTo("") == 0) {
                    // The application context is passed, so GetVideoAsync is not tied to this
                    // activity, which finishes immediately afterwards.
                    new GetVideoAsync(getApplicationContext()).execute();
                } else {
                    Long cm = System.currentTimeMillis();
                    Long last = Long.valueOf(isDownloading);
                    if ((cm - last) > 500) {
                        new GetVideoAsync(getApplicationContext()).execute();
                    }
                }
                Close();
                // finishAndRemoveTask ends the activity and also removes its task from the
                // recent-apps list.
                finishAndRemoveTask();
            }
        });
        btnClose02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerTimmer.cancel();
                String isDownloading = starter.readFile(starter.FolderPathCh, "dling15.arp");
                if (isDownloading.compareTo("") == 0) {
                    new GetVideoAsync(getApplicationContext()).execute();
                } else {
                    Long cm = System.currentTimeMillis();
                    Long last = Long.valueOf(isDownloading);
                    if ((cm - last) > 500) {
                        new GetVideoAsync(getApplicationContext()).execute();
                    }
                }
                Close();
                finishAndRemoveTask();
            }
        });
        btnClose03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerTimmer.cancel();
                String isDownloading = starter.readFile(starter.FolderPathCh, "dling15.arp");
                if (isDownloading.compareTo("") == 0) {
                    new GetVideoAsync(getApplicationContext()).execute();
                } else {
                    Long cm = System.currentTimeMillis();
                    Long last = Long.valueOf(isDownloading);
                    if ((cm - last) > 500) {
                        new GetVideoAsync(getApplicationContext()).execute();
                    }
                }
                Close();
                finishAndRemoveTask();
            }
        });
        // All three share buttons call the same ShareVid, so share behaviour does not depend on
        // which panel is showing.
        btnShare01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareVid();
            }
        });
        btnShare02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareVid();
            }
        });
        btnShare03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareVid();
            }
        });


        // Only from this point do onPause and onResume act.
        LoadEnded = true;
    }
    /**
     * Share image, loaded lazily by ShareVid if onCreate did not load it because starter.sharePic
     * lacked the substring http.
     */
    private Bitmap bitShare;
    /**
     * Writes the share bitmap to tmpsh.jpg and builds an ACTION_SEND intent that carries the file
     * as EXTRA_STREAM plus a text body with an encrypted "appId:playerId:campid" token. It then
     * opens a chooser. Nothing at all happens when the bitmap cannot be obtained or either id is
     * missing.
     */
    public void ShareVid() {
        if (bitShare == null)
            bitShare = LoadImageBanner("_sh", starter.sharePic, "share");

        if (bitShare != null) {
            // Compressed as JPEG at quality 100 into starter.FolderPathCh, overwriting the
            // previous tmpsh.jpg, so only one temporary share file ever exists.
            starter.saveBitmapToFile(starter.FolderPathCh, "tmpsh.jpg", bitShare, Bitmap.CompressFormat.JPEG, 100);
            File imageFile = new File(starter.FolderPathCh, "tmpsh.jpg");

            // A file: URI pointing at the just-written tmpsh.jpg; it is logged under the
            // "adokPlugLog" tag.
            Uri uri = Uri.fromFile(imageFile);
            Log.i("adokPlugLog", "ShareApp: " + uri.toString());

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets the intent start from any context; the chooser built below gets the
            // same flag.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("image/jpeg");
            // Both ids come from files written elsewhere. An empty value or the literal "none"
            // counts as missing and suppresses the share.
            String appId = starter.readFile(starter.FolderPathMe, "apid15.arp");

            String playerId = starter.readFile(starter.FolderPathDt, "pid15.arp");

            if (!appId.equals("") && !appId.equals("none") && !playerId.equals("") && !playerId.equals("none")) {
                // With appId "A", playerId "P" and campid "C", the plain token is "A:P:C" before
                // CryptoHelper.encrypt turns it into DataToSend.
                String data = appId + ":" + playerId + ":" + starter.campid;
                String DataToSend = null;
                try {
                    DataToSend = CryptoHelper.encrypt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Keeps the stored server name and starter.ServerName in step. A non-empty
                // ServerName that differs from the stored one is saved; an empty ServerName is
                // restored from the stored value. If both are empty, nothing changes.
                String LastServer = starter.readFile(starter.FolderPathDt, "lstserv15.arp");
                if (starter.ServerName.compareTo("") != 0) {
                    if (starter.ServerName.compareTo(LastServer) != 0)
                        starter.writeFile(starter.FolderPathDt, "lstserv15.arp", starter.ServerName);
                } else if (LastServer.compareTo("") != 0) {
                    starter.ServerName = LastServer;
                }
                // The link is built from starter.ServerName as synchronised above, with the
                // encrypted token as its query value.
                String Body = "visit http://" + starter.ServerName + "/ShareVid.php?t=" + DataToSend + " for reward\n";
                // starter.IsPersianLoading chooses between the Persian and English wording of the
                // presenter-code line; the code itself comes from starter.GetCodeMoaref in both
                // cases.
                if (starter.IsPersianLoading) {
                    Body += " کد معرف من " + starter.GetCodeMoaref();
                } else {
                    Body += "My Presenter Code is:" + starter.GetCodeMoaref();
                }

                shareIntent.putExtra(Intent.EXTRA_TEXT, Body);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser always asks the user to pick a target app, even when one app is set
                // as the default for this type.
                Intent new_intent = Intent.createChooser(shareIntent, "Share Video");
                new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(new_intent);
            }
        }
    }

    /**
     * Only releases vidView's drawing cache; the close buttons and the error path pair it with a
     * finish call.
     */
    public void Close() {
        vidView.destroyDrawingCache();
    }

    @Override
    public void onDestroy() {
        // bannerTimmer is null only if onCreate never reached its creation; cancelling stops the
        // 7-second slide posts so they do not run after destruction.
        if (bannerTimmer != null)
            bannerTimmer.cancel();
        super.onDestroy();
        // Requests a garbage collection after the activity's views and bitmaps become unreachable;
        // the runtime may ignore it.
        Runtime.getRuntime().gc();
    }

    /**
     * On return to the foreground, the state saved by onPause decides between showing the end
     * panel and resuming playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Acts only after onCreate has finished and while this app's process is in the
            // foreground.
            if (LoadEnded && starter.isAppRunning(getApplicationContext(), getPackageName()) == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                String s = starter.readFile(starter.FolderPathDt, "vidState15.arp");
                // The saved state has the form "position_flag", for example "12345_false". The
                // first part must parse as an int. An empty or malformed file throws
                // NumberFormatException, which is caught below, and the resume branch is skipped.
                String[] curState = s.split("_");
                int i = Integer.parseInt(curState[0]);
                // The decision uses the static VidAdverHandler.IsShowCompelete rather than the
                // flag stored in the file; a completed showing re-shows the panel instead of
                // restarting the video.
                if (VidAdverHandler.IsShowCompelete) {
                    vidView.stopPlayback();
                    btnSkip.setVisibility(View.INVISIBLE);
                    imgFG.setVisibility(View.VISIBLE);
                    LoadBtnArt();
                    LoadBtns();
                    if (starter.ghalebId.trim().compareTo("1") == 0) {
                        ghaleb01.setVisibility(View.VISIBLE);
                        ghaleb02.setVisibility(View.INVISIBLE);
                        ghaleb03.setVisibility(View.INVISIBLE);
                        ghaleb01.bringToFront();
                        activity_main_win.invalidate();
                        ghaleb01.invalidate();
                    } else if (starter.ghalebId.trim().compareTo("2") == 0) {
                        ghaleb01.setVisibility(View.INVISIBLE);
                        ghaleb02.setVisibility(View.VISIBLE);
                        ghaleb03.setVisibility(View.INVISIBLE);
                        ghaleb02.bringToFront();
                        activity_main_win.invalidate();
                        ghaleb02.invalidate();
                    } else if (starter.ghalebId.trim().compareTo("3") == 0) {
                        ghaleb01.setVisibility(View.INVISIBLE);
                        ghaleb02.setVisibility(View.INVISIBLE);
                        ghaleb03.setVisibility(View.VISIBLE);
                        ghaleb03.bringToFront();
                        activity_main_win.invalidate();
                        ghaleb03.invalidate();
                    }
                } else {
                    // Not complete: playback is resumed with start().
                    vidView.start();
                }
            }
        } catch (NumberFormatException e) {

        }
    }

    /**
     * Pauses playback and saves the position and completion flag; onResume reads this file back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (LoadEnded) {
            vidView.pause();
            // For example, a pause at 12.345 s of a completed showing writes "12345_true".
            starter.writeFile(starter.FolderPathDt, "vidState15.arp", vidView.getCurrentPosition() + "_" + VidAdverHandler.IsShowCompelete);
        }
    }
    //endregion

    //region "Private Methods And Events"


    /**
     * load buttons text and images
     */
    public void LoadBtns() {
        // Each block below follows the same rule: with no art bitmap the button gets a fallback
        // caption; with art the caption is cleared and the bitmap becomes the background, so text
        // and image never overlap.
        if (bitbtnClose == null) {
            btnClose01.setText("بستن");
            btnClose02.setText("بستن");
            btnClose03.setText("بستن");
        } else {
            btnClose01.setText("");
            btnClose02.setText("");
            btnClose03.setText("");
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable; a
            // new BitmapDrawable is created per button, although the bitmap is shared.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                btnClose01.setBackgroundDrawable(new BitmapDrawable(getResources(), bitbtnClose));
                btnClose02.setBackgroundDrawable(new BitmapDrawable(getResources(), bitbtnClose));
                btnClose03.setBackgroundDrawable(new BitmapDrawable(getResources(), bitbtnClose));
            } else {
                btnClose01.setBackground(new BitmapDrawable(getResources(), bitbtnClose));
                btnClose02.setBackground(new BitmapDrawable(getResources(), bitbtnClose));
                btnClose03.setBackground(new BitmapDrawable(getResources(), bitbtnClose));
            }
        }
        if (bitbtnShare == null) {
            btnShare01.setText("Share");
            btnShare02.setText("Share");
            btnShare03.setText("Share");
        } else {
            btnShare01.setText("");
            btnShare02.setText("");
            btnShare03.setText("");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                btnShare01.setBackgroundDrawable(new BitmapDrawable(getResources(), bitbtnShare));
                btnShare02.setBackgroundDrawable(new BitmapDrawable(getResources(), bitbtnShare));
                btnShare03.setBackgroundDrawable(new BitmapDrawable(getResources(), bitbtnShare));
            } else {
                btnShare01.setBackground(new BitmapDrawable(getResources(), bitbtnShare));
                btnShare02.setBackground(new BitmapDrawable(getResources(), bitbtnShare));
                btnShare03.setBackground(new BitmapDrawable(getResources(), bitbtnShare));
            }
        }
        if (bitBtnPlayStor == null) {
            BtnPlayStor01.setText("دانلود از گوگل پلی");
            BtnPlayStor02.setText("دانلود از گوگل پلی");
            BtnPlayStor03.setText("دانلود از گوگل پلی");
        } else {
            BtnPlayStor01.setText("");
            BtnPlayStor02.setText("");
            BtnPlayStor03.setText("");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                BtnPlayStor01.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnPlayStor));
                BtnPlayStor02.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnPlayStor));
                BtnPlayStor03.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnPlayStor));
            } else {
                BtnPlayStor01.setBackground(new BitmapDrawable(getResources(), bitBtnPlayStor));
                BtnPlayStor02.setBackground(new BitmapDrawable(getResources(), bitBtnPlayStor));
                BtnPlayStor03.setBackground(new BitmapDrawable(getResources(), bitBtnPlayStor));
            }
        }
        // Skip's art is applied here as well as in RUpdateValues, so whichever runs first gives
        // the button its look.
        if (bitbtnSkip == null) {
            btnSkip.setText("رد کردن");
        } else {
            btnSkip.setText("");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                btnSkip.setBackgroundDrawable(new BitmapDrawable(getResources(), bitbtnSkip));
            } else {
                btnSkip.setBackground(new BitmapDrawable(getResources(), bitbtnSkip));
            }
        }
        // SMS, call and link buttons have no fallback branch; without art they keep the captions
        // CreateUI gave them.
        if (bitBtnSms != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                BtnSms01.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnSms));
                BtnSms02.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnSms));
                BtnSms03.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnSms));
            } else {
                BtnSms01.setBackground(new BitmapDrawable(getResources(), bitBtnSms));
                BtnSms02.setBackground(new BitmapDrawable(getResources(), bitBtnSms));
                BtnSms03.setBackground(new BitmapDrawable(getResources(), bitBtnSms));
            }
        }
        if (bitBtnCall != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                BtnCall01.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnCall));
                BtnCall02.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnCall));
                BtnCall03.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnCall));
            } else {
                BtnCall01.setBackground(new BitmapDrawable(getResources(), bitBtnCall));
                BtnCall02.setBackground(new BitmapDrawable(getResources(), bitBtnCall));
                BtnCall03.setBackground(new BitmapDrawable(getResources(), bitBtnCall));
            }
        }
        // The link art is also used for the three Intent buttons, which have no art of their own.
        if (bitBtnLink != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                BtnLink01.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnLink));
                BtnLink02.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnLink));
                BtnLink03.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnLink));
                BtnIntent01.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnLink));
                BtnIntent02.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnLink));
                BtnIntent03.setBackgroundDrawable(new BitmapDrawable(getResources(), bitBtnLink));
            } else {
                BtnLink01.setBackground(new BitmapDrawable(getResources(), bitBtnLink));
                BtnLink02.setBackground(new BitmapDrawable(getResources(), bitBtnLink));
                BtnLink03.setBackground(new BitmapDrawable(getResources(), bitBtnLink));
                BtnIntent01.setBackground(new BitmapDrawable(getResources(), bitBtnLink));
                BtnIntent02.setBackground(new BitmapDrawable(getResources(), bitBtnLink));
                BtnIntent03.setBackground(new BitmapDrawable(getResources(), bitBtnLink));

            }
        }
        if (bitCafeBazar == null) {
            BtnCafeBazar01.setText("دانلود از کافه بازار");
            BtnCafeBazar02.setText("دانلود از کافه بازار");
            BtnCafeBazar03.setText("دانلود از کافه بازار");
        } else {
            BtnCafeBazar01.setText("");
            BtnCafeBazar02.setText("");
            BtnCafeBazar03.setText("");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                BtnCafeBazar01.setBackgroundDrawable(new BitmapDrawable(getResources(), bitCafeBazar));
                BtnCafeBazar02.setBackgroundDrawable(new BitmapDrawable(getResources(), bitCafeBazar));
                BtnCafeBazar03.setBackgroundDrawable(new BitmapDrawable(getResources(), bitCafeBazar));
            } else {
                BtnCafeBazar01.setBackground(new BitmapDrawable(getResources(), bitCafeBazar));
                BtnCafeBazar02.setBackground(new BitmapDrawable(getResources(), bitCafeBazar));
                BtnCafeBazar03.setBackground(new BitmapDrawable(getResources(), bitCafeBazar));
            }
        }
    }

    /**
     * Back is deliberately swallowed here, so the user can leave only through the close buttons,
     * Skip or the system navigation.
     */
    @Override
    public void onBackPressed() {
        //disable  back button
    }

    /**
     * load images from storage
     *
     * @param path folder of image
     * @param name file name of image
     * @return decoded Bitmap, or null if the file is missing
     */
    private Bitmap loadImageFromStorage(String path, String name) {
        // Returns decodeStream's result, which is null for data that cannot be decoded, and
        // returns null when the file cannot be opened; callers treat both nulls as a reason to
        // download.
        try {
            File f = new File(path, name);
            return BitmapFactory.decodeStream(new FileInputStream(f));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * the campaign's folder, where GetVideoAsync downloads its video
     */
    String VideoFolder() {
        // With FolderPathCh "/x", playDevVids false and campid "7", the result is "/x/adok/7".
        // LoadImage and LoadImageBanner build the same folder inline for their images.
        return starter.FolderPathCh + File.separator + (starter.playDevVids ? "dev" : "adok") + File.separator + starter.campid;
    }

    /**
     * load the logo image
     *
     * @param imageNameInd prefix of image
     * @return Bitmap image
     */
    public Bitmap LoadImage(String imageNameInd) {
        // Same campaign folder as VideoFolder, so the logo is cached beside the video.
        String FolderPath = "";
        if (starter.playDevVids) {
            FolderPath = starter.FolderPathCh + File.separator + "dev" + File.separator + starter.campid;
        } else {
            FolderPath = starter.FolderPathCh + File.separator + "adok" + File.separator + starter.campid;
        }
        Bitmap b = null;
        File folder = new File(FolderPath);
        // mkdir creates only the last path element; if that fails, for example because a parent is
        // missing, the second check is still true and mkdirs builds the full chain before the
        // download.
        if (!folder.exists()) {
            folder.mkdir();
        }
        if (!folder.exists()) {
            folder.mkdirs();
            // The cached name is the prefix plus starter.dateTimeUpd; "lg_" with dateTimeUpd "D"
            // gives "lg_D", so a new dateTimeUpd forces a fresh download under a new name.
            b = starter.DownloadImage(getApplicationContext(), starter.logoAdd, FolderPath, imageNameInd + starter.dateTimeUpd);
        } else {
            File flLogo = new File(FolderPath, imageNameInd + starter.dateTimeUpd);
            // A cached file that exists but cannot be decoded is downloaded again over the same
            // name rather than shown as empty.
            if (flLogo.exists()) {
                b = loadImageFromStorage(FolderPath, imageNameInd + starter.dateTimeUpd);
                if (b == null) {
                    b = starter.DownloadImage(getApplicationContext(), starter.logoAdd, FolderPath, imageNameInd + starter.dateTimeUpd);
                }
            } else {
                b = starter.DownloadImage(getApplicationContext(), starter.logoAdd, FolderPath, imageNameInd + starter.dateTimeUpd);
            }
        }
        return b;
    }

    /**
     * load a banner image
     *
     * @param imageNameInd prefix of image
     * @return Bitmap image
     */
    public Bitmap LoadImageBanner(String imageNameInd, String Address, String ImgName) {
        // Same caching scheme as LoadImage, but the address comes in as a parameter and the name
        // gets a suffix: "_bn", dateTimeUpd "D" and "img2" give "_bnDimg2". Each slot therefore
        // has its own file.
        String FolderPath = "";
        if (starter.playDevVids) {
            FolderPath = starter.FolderPathCh + File.separator + "dev" + File.separator + starter.campid;
        } else {
            FolderPath = starter.FolderPathCh + File.separator + "adok" + File.separator + starter.campid;
        }
        Bitmap b;
        File folder = new File(FolderPath);

        // Unlike LoadImage there is no single-level mkdir first; a missing folder goes straight to
        // mkdirs and a download.
        if (!folder.exists()) {
            folder.mkdirs();
            b = starter.DownloadImage(getApplicationContext(), Address, FolderPath, imageNameInd + starter.dateTimeUpd + ImgName);
        } else {
            File flLogo = new File(FolderPath, imageNameInd + starter.dateTimeUpd + ImgName);
            if (flLogo.exists()) {
                b = loadImageFromStorage(FolderPath, imageNameInd + starter.dateTimeUpd + ImgName);
                if (b == null) {
                    b = starter.DownloadImage(getApplicationContext(), Address, FolderPath, imageNameInd + starter.dateTimeUpd + ImgName);
                }
            } else {
                b = starter.DownloadImage(getApplicationContext(), Address, FolderPath, imageNameInd + starter.dateTimeUpd + ImgName);
            }
        }
        return b;
    }

    /**
     * Always logs code 2. Code 3 is added only when that call returns true and
     * starter.androidPkgName is non-empty, so a failed code-2 entry never produces a code-3 entry.
     */
    public void BtnClicked() {

        if (starter.AddVideoAdvLog("2", date, time)) {
            if(starter.androidPkgName.compareTo("")!=0) {
                starter.AddVideoAdvLog("3", date, time);
            }
        }

    }

    /**
     * Called from onCompletion; marks the showing complete and logs code 1 with the stamp captured
     * in onCreate.
     */
    public void ViewCompelete() {
        VidAdverHandler.IsShowCompelete = true;
        starter.AddVideoAdvLog("1", date, time);
    }

    /**
     * Called from RUpdateValues at the first tick past 30 percent; the flag keeps the code-0 entry
     * to one per instance.
     */
    public void StartView() {
        startViewAdded = true;
        starter.AddVideoAdvLog("0", date, time);
    }

    /**
     * Loading button images
     */
    public void LoadBtnArt() {
        // Repeats the folder creation from onCreate because LoadBtnArt is also called from
        // CreateUI and from the playback handlers, where it must stand on its own.
        starter.CreateFolders(getApplicationContext());
        final String FolderPathfls = starter.FolderPath + File.separator + "fls";
        File flfile = new File(FolderPathfls);
        if (!flfile.exists()) {
            flfile.mkdirs();
        }

        // Same server-name synchronisation as in ShareVid. It runs before the downloads below
        // because every art URL is built from starter.ServerName.
        String LastServer = starter.readFile(starter.FolderPathDt, "lstserv15.arp");
        if (starter.ServerName.compareTo("") != 0) {
            if (starter.ServerName.compareTo(LastServer) != 0)
                starter.writeFile(starter.FolderPathDt, "lstserv15.arp", starter.ServerName);
        } else if (LastServer.compareTo("") != 0) {
            starter.ServerName = LastServer;
        }

        // bitCafeBazar bitBtnCall bitBtnLink bitBtnPlayStor btn_sms bitBtnSms
        if (bitCafeBazar == null) {
            // Each of the eight blocks below does the same thing: if the field is still null,
            // decode the cached file from the "fls" folder, otherwise download it from a fixed
            // path on starter.ServerName under the same name. A field that stays null is retried
            // on the next call.
            File flCafe = new File(starter.FolderPath + File.separator + "fls", "btn_cafebazzar");
            // exists() can pass while the open still fails, for example if the file is removed in
            // between; the catch then falls back to downloading.
            if (flCafe.exists()) {
                try {
                    bitCafeBazar = BitmapFactory.decodeStream(new FileInputStream(flCafe));
                } catch (FileNotFoundException e) {
                    bitCafeBazar = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/btn_cafebazzar.png",
                            starter.FolderPath + File.separator + "fls", "btn_cafebazzar");
                }
            } else {
                bitCafeBazar = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/btn_cafebazzar.png",
                        starter.FolderPath + File.separator + "fls", "btn_cafebazzar");
            }
        }

        // Call art; when it stays null, the call buttons keep their CreateUI captions.
        if (bitBtnCall == null) {
            File flCall = new File(starter.FolderPath + File.separator + "fls", "btn_call");
            if (flCall.exists()) {
                try {
                    bitBtnCall = BitmapFactory.decodeStream(new FileInputStream(flCall));
                } catch (FileNotFoundException e) {
                    bitBtnCall = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/btn_call.png",
                            starter.FolderPath + File.separator + "fls", "btn_call");
                }
            } else {
                bitBtnCall = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/btn_call.png",
                        starter.FolderPath + File.separator + "fls", "btn_call");
            }
        }

        // Play Store button art; LoadBtns shows the fallback caption while this stays null.
        if (bitBtnPlayStor == null) {
            File flbtn_googleplay = new File(starter.FolderPath + File.separator + "fls", "btn_googleplay");
            if (flbtn_googleplay.exists()) {
                try {
                    bitBtnPlayStor = BitmapFactory.decodeStream(new FileInputStream(flbtn_googleplay));
                } catch (FileNotFoundException e) {
                    bitBtnPlayStor = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/btn_googleplay.png",
                            starter.FolderPath + File.separator + "fls", "btn_googleplay");
                }
            } else {
                bitBtnPlayStor = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/btn_googleplay.png",
                        starter.FolderPath + File.separator + "fls", "btn_googleplay");
            }
        }

        // Link art, used by LoadBtns for both the link and the intent buttons.
        if (bitBtnLink == null) {
            File btn_link01 = new File(starter.FolderPath + File.separator + "fls", "btn_link01");
            if (btn_link01.exists()) {
                try {
                    bitBtnLink = BitmapFactory.decodeStream(new FileInputStream(btn_link01));
                } catch (FileNotFoundException e) {
                    bitBtnLink = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/btn_link01.png",
                            starter.FolderPath + File.separator + "fls", "btn_link01");
                }
            } else {
                bitBtnLink = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/btn_link01.png",
                        starter.FolderPath + File.separator + "fls", "btn_link01");
            }
        }

        // SMS art; when it stays null, the SMS buttons keep their CreateUI captions.
        if (bitBtnSms == null) {
            File btn_sms = new File(starter.FolderPath + File.separator + "fls", "btn_sms");
            if (btn_sms.exists()) {
                try {
                    bitBtnSms = BitmapFactory.decodeStream(new FileInputStream(btn_sms));
                } catch (FileNotFoundException e) {
                    bitBtnSms = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/btn_sms.png",
                            starter.FolderPath + File.separator + "fls", "btn_sms");
                }
            } else {
                bitBtnSms = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/btn_sms.png",
                        starter.FolderPath + File.separator + "fls", "btn_sms");
            }
        }

        // Skip art; RUpdateValues and LoadBtns both read this field.
        if (bitbtnSkip == null) {
            File skip_btn = new File(starter.FolderPath + File.separator + "fls", "skip_btn");
            if (skip_btn.exists()) {
                try {
                    bitbtnSkip = BitmapFactory.decodeStream(new FileInputStream(skip_btn));
                } catch (FileNotFoundException e) {
                    bitbtnSkip = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/skip_btn.png",
                            starter.FolderPath + File.separator + "fls", "skip_btn");
                }
            } else {
                bitbtnSkip = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/skip_btn.png",
                        starter.FolderPath + File.separator + "fls", "skip_btn");
            }
        }
        // Close art for all three panels' close buttons.
        if (bitbtnClose == null) {
            File close_btn = new File(starter.FolderPath + File.separator + "fls", "close_btn");
            if (close_btn.exists()) {
                try {
                    bitbtnClose = BitmapFactory.decodeStream(new FileInputStream(close_btn));
                } catch (FileNotFoundException e) {
                    bitbtnClose = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/close_btn.png",
                            starter.FolderPath + File.separator + "fls", "close_btn");
                }
            } else {
                bitbtnClose = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/close_btn.png",
                        starter.FolderPath + File.separator + "fls", "close_btn");
            }
        }

        // Share button art; unrelated to bitShare, which is the image being shared.
        if (bitbtnShare == null) {
            File share_btn = new File(starter.FolderPath + File.separator + "fls", "share_btn");
            if (share_btn.exists()) {
                try {
                    bitbtnShare = BitmapFactory.decodeStream(new FileInputStream(share_btn));
                } catch (FileNotFoundException e) {
                    bitbtnShare = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/share_btn.png",
                            starter.FolderPath + File.separator + "fls", "share_btn");
                }
            } else {
                bitbtnShare = starter.DownloadImage(getApplicationContext(), "http://" + starter.ServerName + "/GamesData/ADok/Files/share_btn.png",
                        starter.FolderPath + File.separator + "fls", "share_btn");
            }
        }


    }

    //endregion
    //Bitmap
    private Bitmap bitbtnShare, bitbtnClose, bitbtnSkip, bitCafeBazar, bitBtnCall, bitBtnPlayStor, bitBtnLink, bitBtnSms;

    //region create ui
    void CreateUI() {
        // Retrieve a DisplayMetrics object from the ApplicationContext.
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();

        // Retrieve the dp-height and dp-width.
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        // Sizes below are fractions of the screen in dp: widthPixels 1920 at density 3 gives
        // dpWidth 640, and 1080 gives dpHeight 360. The products are truncated by intValue and
        // passed directly as the size values.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;

        // dval and Dvaly are reused scratch values for every size below; each size is computed
        // right before the layout params that use it.
        Double Dvaly = 0.0;
        //region activity_main_win
        activity_main_win = new RelativeLayout(this);
        // FILL_PARENT has the same value as MATCH_PARENT, so each full-size child covers the whole
        // root.
        android.widget.RelativeLayout.LayoutParams mainWinParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        activity_main_win.setLayoutParams(mainWinParams);
        //Adding imageView6 to the previous added RelativeLayout named activity_main_win
        imageView6 = new TextView(this);
        android.widget.RelativeLayout.LayoutParams imageView6Params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        imageView6.setLayoutParams(imageView6Params);

        imageView6.setBackgroundColor(Color.BLACK);

        // Children of a RelativeLayout draw in insertion order, so the final stack from bottom to
        // top is: black backdrop, video, progress bar, Skip, overlay, then the three panels.
        activity_main_win.addView(imageView6);
        //Adding vidView to the previous added RelativeLayout named activity_main_win
        vidView = new VideoView(this);
        android.widget.RelativeLayout.LayoutParams vidViewParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        // For a view with no id set, getId() returns View.NO_ID (-1), which equals
        // RelativeLayout.TRUE, so each boolean rule here and below is switched on whatever view's
        // id is passed.
        vidViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, vidView.getId());
        vidView.setLayoutParams(vidViewParams);

        activity_main_win.addView(vidView);
        //Adding vidProgress to the previous added RelativeLayout named activity_main_win
        vidProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 3 percent of dpHeight tall: 360 gives 10.8, truncated to 10.
        Double dval = 0.03 * dpHeight;
        android.widget.RelativeLayout.LayoutParams vidProgressParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                dval.intValue()
        );
        // Pins the bar to the bottom-left corner; with FILL_PARENT width it spans the whole bottom
        // edge.
        vidProgressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, vidProgress.getId());
        vidProgressParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, vidProgress.getId());

        vidProgress.setLayoutParams(vidProgressParams);
        vidProgress.setProgress(0);
        activity_main_win.addView(vidProgress);
        //Adding btnSkip to the previous added RelativeLayout named activity_main_win
        btnSkip = new Button(this);
        // Visible here but hidden again in onCreate right after the button listeners are wired;
        // RUpdateValues reveals it later.
        btnSkip.setVisibility(View.VISIBLE);
        btnSkip.invalidate();

        // Skip is 20 percent of dpWidth wide and 10 percent tall relative to width: 640 gives 128
        // by 64.
        dval = 0.2 * dpWidth;
        Dvaly = 0.1 * dpWidth;
        //Now add layout to button
        android.widget.RelativeLayout.LayoutParams btnSkipParams = new android.widget.RelativeLayout.LayoutParams(
                dval.intValue(),
                Dvaly.intValue()
        );
        btnSkipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, vidProgress.getId());
        btnSkipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, vidProgress.getId());
        dval = 0.03 * dpHeight;
        // The bottom margin equals the progress bar's 3 percent height, so Skip sits just above
        // the bar in the bottom-right corner.
        btnSkipParams.bottomMargin = dval.intValue();
        btnSkip.setLayoutParams(btnSkipParams);

        activity_main_win.addView(btnSkip);
        //Adding imgFG to the previous added RelativeLayout named activity_main_win
        imgFG = new TextView(this);
        android.widget.RelativeLayout.LayoutParams imgFGParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        imgFG.setLayoutParams(imgFGParams);

        // Alpha 150 out of 255 is about 59 percent opaque black.
        imgFG.setBackgroundColor(Color.argb(150, 0, 0, 0));

        // Added after btnSkip, so a visible overlay covers Skip; every path that shows the overlay
        // also hides Skip.
        activity_main_win.addView(imgFG);
        //Adding ghaleb01 to the previous added RelativeLayout named activity_main_win
        ghaleb01 = new LinearLayout(this);
        // Each panel is a horizontal LinearLayout split into two halves by children with width 0
        // and weight 0.5 each.
        ghaleb01.setOrientation(LinearLayout.HORIZONTAL);
        ghaleb01.setVisibility(View.INVISIBLE);
        //Now add layout to layout
        android.widget.RelativeLayout.LayoutParams ghaleb01Params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        ghaleb01.setLayoutParams(ghaleb01Params);

        //Adding left01 to the previous added LinearLayout named ghaleb01
        left01 = new LinearLayout(this);
        left01.setOrientation(LinearLayout.VERTICAL);
        left01.setGravity(Gravity.CENTER);
        // Width 0 with weight 0.5 lets the LinearLayout give each half exactly half of the width,
        // whatever the content measures.
        LinearLayout.LayoutParams left01Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.FILL_PARENT,
                0.5f
        );

        left01.setLayoutParams(left01Params);

        //Adding imgLogo01 to the previous added LinearLayout named left01
        imgLogo01 = new ImageView(this);
        // Square logo of 30 percent of dpWidth (640 gives 192) with a top margin of 30 percent of
        // dpHeight (360 gives 108).
        dval = 0.3 * dpWidth;
        android.widget.RelativeLayout.LayoutParams imgLogo01Params = new android.widget.RelativeLayout.LayoutParams(
                dval.intValue(),
                dval.intValue()
        );
        dval = 0.3 * dpHeight;
        imgLogo01Params.topMargin = dval.intValue();
        imgLogo01.setLayoutParams(imgLogo01Params);

        left01.addView(imgLogo01);
        //Adding txtOnvan01 to the previous added LinearLayout named left01
        txtOnvan01 = new TextView(this);
        txtOnvan01.setText("TextView");
        txtOnvan01.setTextSize(30f);
        txtOnvan01.setTextColor(Color.parseColor("#ffffff"));
        txtOnvan01.setGravity(Gravity.CENTER);
        android.widget.RelativeLayout.LayoutParams txtOnvan01Params = new android.widget.RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        dval = 0.025 * dpHeight;
        // Before any layout pass getBottom() returns 0, so this margin equals the 2.5 percent term
        // alone: 360 gives 9.
        txtOnvan01Params.topMargin = imgLogo01.getBottom() + dval.intValue();
        txtOnvan01.setLayoutParams(txtOnvan01Params);

        left01.addView(txtOnvan01);
        //Adding txtDes01 to the previous added LinearLayout named left01
        txtDes01 = new TextView(this);
        txtDes01.setText("TextView");
        txtDes01.setTextSize(18f);
        txtDes01.setTextColor(Color.parseColor("#ffffff"));
        txtDes01.setGravity(Gravity.CENTER);
        android.widget.RelativeLayout.LayoutParams txtDes01Params = new android.widget.RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        dval = 0.025 * dpHeight;
        txtDes01Params.topMargin = txtOnvan01.getBottom() + dval.intValue();
        txtDes01.setLayoutParams(txtDes01Params);

        left01.addView(txtDes01);

        //Adding buttons01 to the previous added LinearLayout named left01
        RelativeLayout buttons01 = new RelativeLayout(this);
        // Wrap-content holder for the six overlapping action buttons of panel 1; its size follows
        // the largest visible button.
        android.widget.RelativeLayout.LayoutParams buttons01Params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        dval = 0.025 * dpHeight;
        buttons01Params.topMargin = txtDes01.getBottom() + dval.intValue();
        buttons01.setLayoutParams(buttons01Params);

        //Adding BtnCafeBazar01 to the previous added RelativeLayout named buttons01
        BtnCafeBazar01 = new Button(this);
        BtnCafeBazar01.setText("");

        // Store buttons in panel 1 are 45 percent of dpWidth by 35 percent of dpHeight: 640 by 360
        // gives 288 by 126.
        Dvaly = 0.35 * dpHeight;
        dval = 0.45 * dpWidth;
        //Now add layout to button
        RelativeLayout.LayoutParams btnCafeBazar01Params = new RelativeLayout.LayoutParams(
                dval.intValue(),
                Dvaly.intValue()
        );
        // All six buttons of panel 1 are centred in buttons01 and overlap; the visibility rules
        // set in onCreate decide which single one shows.
        btnCafeBazar01Params.addRule(RelativeLayout.CENTER_IN_PARENT, BtnCafeBazar01.getId());
        BtnCafeBazar01.setLayoutParams(btnCafeBazar01Params);
        // setWidth and setHeight fix the button's own measured size to match the layout params.
        BtnCafeBazar01.setWidth(dval.intValue());
        BtnCafeBazar01.setHeight(Dvaly.intValue());

        buttons01.addView(BtnCafeBazar01);
        //Adding BtnPlayStor01 to the previous added RelativeLayout named buttons01
        BtnPlayStor01 = new Button(this);
        BtnPlayStor01.setText("");
        Dvaly = 0.35 * dpHeight;
        dval = 0.45 * dpWidth;
        //Now add layout to button
        RelativeLayout.LayoutParams btnPlayStor01Params = new RelativeLayout.LayoutParams(
                dval.intValue(),
                Dvaly.intValue()
        );
        btnPlayStor01Params.addRule(RelativeLayout.CENTER_IN_PARENT, BtnCafeBazar01.getId());
        BtnPlayStor01.setLayoutParams(btnPlayStor01Params);
        BtnPlayStor01.setWidth(dval.intValue());
        BtnPlayStor01.setHeight(Dvaly.intValue());

        buttons01.addView(BtnPlayStor01);

        //Adding BtnIntent01 to the previous added RelativeLayout named buttons01
        BtnIntent01 = new Button(this);
        // Placeholder caption; the button loops in onCreate replace it with starter.btnText
        // whenever the button is shown.
        BtnIntent01.setText("دانلود از اینجا");
        BtnIntent01.setTextColor(Color.parseColor("#ffffff"));
        // Intent and link buttons are slightly shorter, 30 percent of dpHeight instead of 35.
        Dvaly = 0.3 * dpHeight;
        dval = 0.45 * dpWidth;
        //Now add layout to button
        RelativeLayout.LayoutParams btnIntent01Params = new RelativeLayout.LayoutParams(
                dval.intValue(),
                Dvaly.intValue()
        );
        btnIntent01Params.addRule(RelativeLayout.CENTER_IN_PARENT, BtnCafeBazar01.getId());
        BtnIntent01.setLayoutParams(btnIntent01Params);
        BtnIntent01.setWidth(dval.intValue());
        BtnIntent01.setHeight(Dvaly.intValue());

        buttons01.addView(BtnIntent01);
        //Adding BtnLink01 to the previous added RelativeLayout named buttons01
        BtnLink01 = new Button(this);

        BtnLink01.setText("دانلود از اینجا");
        BtnLink01.setTextColor(Color.parseColor("#ffffff"));

        Dvaly = 0.3 * dpHeight;
        dval = 0.45 * dpWidth;

        //Now add layout to button
        RelativeLayout.LayoutParams btnLink01Params = new RelativeLayout.LayoutParams(
                dval.intValue(),
                Dvaly.intValue()
        );
        btnLink01Params.addRule(RelativeLayout.CENTER_IN_PARENT, BtnCafeBazar01.getId());
        BtnLink01.setLayoutParams(btnLink01Params);
        BtnLink01.setWidth(dval.intValue());
        BtnLink01.setHeight(Dvaly.intValue());

        buttons01.addView(BtnLink01);
        //Adding BtnCall01 to the previous added RelativeLayout named buttons01
        BtnCall01 = new Button(this);

        BtnCall01.setText("با ما تماس بگیرید");
        // The call caption is aligned right and vertically centred within its button.
        BtnCall01.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        BtnCall01.setTextColor(Color.parseColor("#ffffff"));

        Dvaly = 0.35 * dpHeight;
        dval = 0.45 * dpWidth;

        //Now add layout to button
        RelativeLayout.LayoutParams btnCall01Params = new RelativeLayout.LayoutParams(
                dval.intValue(),
                Dvaly.intValue()
        );
        btnCall01Params.addRule(RelativeLayout.CENTER_IN_PARENT, BtnCafeBazar01.getId());
        BtnCall01.setLayoutParams(btnCall01Params);
        BtnCall01.setWidth(dval.intValue());
        BtnCall01.setHeight(Dvaly.intValue());

        buttons01.addView(BtnCall01);
        //Adding BtnSms01 to the previous added RelativeLayout named buttons01
        BtnSms01 = new Button(this);

        BtnSms01.setText("ارسال پیامک");

        BtnSms01.setTextColor(Color.parseColor("#ffffff"));

        Dvaly = 0.35 * dpHeight;
        dval = 0.45 * dpWidth;

        //Now add layout to button
        RelativeLayout.LayoutParams btnSms01Params = new RelativeLayout.LayoutParams(
                dval.intValue(),
                Dvaly.intValue()
        );
        btnSms01Params.addRule(RelativeLayout.CENTER_IN_PARENT, BtnCafeBazar01.getId());
        BtnSms01.setLayoutParams(btnSms01Params);
        BtnSms01.setWidth(dval.intValue());
        BtnSms01.setHeight(Dvaly.intValue());

        buttons01.addView(BtnSms01);
        //Now add layout to relativeLayout
        left01.addView(buttons01);
        //Now add layout to layout
        ghaleb01.addView(left01);

        //Adding rbg to the previous added LinearLayout named ghaleb01
        LinearLayout rbg = new LinearLayout(this);
        // Right half of panel 1: a centred container for the RelativeLayout holding the rotating
        // slide with close and share buttons.
        rbg.setOrientation(LinearLayout.VERTICAL);
        rbg.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rbgParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.FILL_PARENT,
                0.5f
        );

        rbg.setLayoutParams(rbgParams);

        //Adding right01 to the previous added LinearLayout named rbg
        right01 = new RelativeLayout(this);
        android.widget.RelativeLayout.LayoutParams right01Params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        right01.setLayoutParams(right01Params);

        //Adding imgsld01 to the previous added RelativeLayout named right01
        imgsld01 = new ImageView(this);
        android.widget.RelativeLayout.LayoutParams imgsld01Params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        // The slide fills right01 and is anchored top-centre; RUpdateImageSlider sets its bitmap
        // every 7 seconds.
        imgsld01Params.addRule(RelativeLayout.ALIGN_PARENT_TOP, imgsld01.getId());
        imgsld01Params.addRule(RelativeLayout.CENTER_HORIZONTAL, imgsld01.getId());
        imgsld01.setLayoutParams(imgsld01Params);

        right01.addView(imgsld01);
        //Adding btnClose01 to the previous added RelativeLayout named right01
        btnClose01 = new Button(this);
        btnClose01.setVisibility(View.VISIBLE);
        // Close button is a square of 30 percent of dpHeight: 360 gives 108.
        dval = 0.3 * dpHeight;
        btnClose01.setWidth(dval.intValue());
        btnClose01.setHeight(dval.intValue());
        //Now add layout to button
        android.widget.RelativeLayout.LayoutParams btnClose01Params = new android.widget.RelativeLayout.LayoutParams(
                dval.intValue(),
                dval.intValue()
        );
        // Close sits in the top-right corner of the slide half.
        btnClose01Params.addRule(RelativeLayout.ALIGN_PARENT_TOP, btnClose01.getId());
        btnClose01Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, btnClose01.getId());
        btnClose01.setLayoutParams(btnClose01Params);

        right01.addView(btnClose01);
        //Adding btnShare01 to the previous added RelativeLayout named right01
        btnShare01 = new Button(this);
        btnShare01.setVisibility(View.VISIBLE);
        dval = 0.3 * dpHeight;
        btnShare01.setWidth(dval.intValue());
        btnShare01.setHeight(dval.intValue());
        //Now add layout to button
        android.widget.RelativeLayout.LayoutParams btnShare01Params = new android.widget.RelativeLayout.LayoutParams(
                dval.intValue(),
                dval.intValue()
        );
        // Share sits in the bottom-right corner, under the close button.
        btnShare01Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, btnShare01.getId());
        btnShare01Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, btnShare01.getId());
        btnShare01.setLayoutParams(btnShare01Params);

        // Share is hidden for a starter.sharePic without the substring http, matching the
        // condition onCreate uses before loading the share image.
        if (starter.sharePic == "" || !starter.sharePic.contains("http"))
            btnShare01.setVisibility(View.INVISIBLE);

        right01.addView(btnShare01);
        //Now add layout to layout
        rbg.addView(right01);
        //Now add layout to layout
        ghaleb01.addView(rbg);
        //Now add layout to layout
        activity_main_win.addView(ghaleb01);
        //Adding ghaleb02 to the previous added RelativeLayout named activity_main_win
        ghaleb02 = new LinearLayout(this);
        // Panel 2 mirrors panel 1: the slide half is added first, so it appears on the left, and
        // the info half on the right.
        ghaleb02.setOrientation(LinearLayout.HORIZONTAL);
        ghaleb02.setVisibility(View.INVISIBLE);
        //Now add layout to layout
        android.widget.RelativeLayout.LayoutParams ghaleb02Params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        ghaleb02.setLayoutParams(ghaleb02Params);

        //Adding rbg2 to the previous added LinearLayout named ghaleb02
        LinearLayout rbg2 = new LinearLayout(this);
        rbg2.setOrientation(LinearLayout.VERTICAL);
        rbg2.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rbg2Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.FILL_PARENT,
                0.5f
        );

        rbg2.setLayoutParams(rbg2Params);

        //Adding left02 to the previous added LinearLayout named rbg2
        left02 = new RelativeLayout(this);
        android.widget.RelativeLayout.LayoutParams left02Params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        left02.setLayoutParams(left02Params);

        //Adding imgsld02 to the previous added RelativeLayout named left02
        imgsld02 = new ImageView(this);
        android.widget.RelativeLayout.LayoutParams imgsld02Params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        //Now add layout to imageview
        imgsld02.setLayoutParams(imgsld02Params);

        // Panel 2's slide view; RUpdateImageSlider fills it when ghalebId is "2".
        left02.addView(imgsld02);
        //Adding btnClose02 to the previous added RelativeLayout named left02
        btnClose02 = new Button(this);
        btnClose02.setVisibility(View.VISIBLE);
        dval = 0.3 * dpHeight;
        btnClose02.setWidth(dval.intValue());
        btnClose02.setHeight(dval.intValue());
        //Now add layout to button
        android.widget.RelativeLayout.LayoutParams btnClose02Params = new android.widget.RelativeLayout.LayoutParams(
                dval.intValue(),
                dval.intValue()
        );
        // In panel 2, close and share sit on the left edge, the outer edge of the slide half.
        btnClose02Params.addRule(RelativeLayout.ALIGN_PARENT_TOP, btnClose02.getId());
        btnClose02Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, btnClose02.getId());
        btnClose02.setLayoutParams(btnClose02Params);

        left02.addView(btnClose02);
        //Adding btnShare02 to the previous added RelativeLayout named left02
        btnShare02 = new Button(this);
        btnShare02.setVisibility(View.VISIBLE);
        dval = 0.3 * dpHeight;
        btnShare02.setWidth(dval.intValue());
        btnShare02.setHeight(dval.intValue());
        //Now add layout to button
        android.widget.RelativeLayout.LayoutParams btnShare02Params = new android.widget.RelativeLayout.LayoutParams(
                dval.intValue(),
                dval.intValue()
        );
        btnShare02Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, btnShare02.getId());
        btnShare02Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, btnShare02.getId());
        btnShare02.setLayoutParams(btnShare02Params);

        if (starter.sharePic == "" || !starter.sharePic.contains("http"))
            btnShare02.setVisibility(View.INVISIBLE);
        left02.addView(btnShare02);
        //Now add layout to LinearLayout
        rbg2.addView(left02);
        //Now add layout to LinearLayout
        ghaleb02.addView(rbg2);


        //Adding right02 to the previous added LinearLayout named ghaleb02
        right02 = new LinearLayout(this);
        right02.setOrientation(LinearLayout.VERTICAL);
        right02.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams right02Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.FILL_PARENT,
                0.5f
        );
        // Overrides the CENTER_HORIZONTAL gravity set above, so the info column of panel 2 is also
        // centred vertically.
        right02.setGravity(Gravity.CENTER);

        right02.setLayoutParams(right02Params);

        //Adding imgLogo02 to the previous added LinearLayout named right02
        imgLogo02 = new ImageView(this);
        dval = 0.3 * dpWidth;
        android.widget.RelativeLayout.LayoutParams imgLogo02Params = new android.widget.RelativeLayout.LayoutParams(
                dval.intValue(),
                dval.intValue()
        );
        // Panel 2's logo has a 5 percent top margin instead of panel 1's 30 percent.
        dval = 0.05 * dpHeight;
        imgLogo02Params.topMargin = dval.intValue();
        imgLogo02.setLayoutParams(imgLogo02Params);

        right02.addView(imgLogo02);
        //Adding txtOnvan02 to the previous added LinearLayout named right02
        txtOnvan02 = new TextView(this);
        txtOnvan02.setText("TextView");
        txtOnvan02.setTextSize(30f);
        txtOnvan02.setTextColor(Color.parseColor("#ffffff"));
        txtOnvan02.setGravity(Gravity.CENTER);
        android.widget.RelativeLayout.LayoutParams txtOnvan02Params = new android.widget.RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        dval = 0.025 * dpHeight;
        txtOnvan02Params.topMargin = imgLogo02.getBottom() + dval.intValue();
        txtOnvan02.setLayoutParams(txtOnvan02Params);

        right02.addView(txtOnvan02);
        //Adding txtDes02 to the previous added LinearLayout named right02
        txtDes02 = new TextView(this);
        txtDes02.setText("TextView");
        txtDes02.setTextSize(18f);
        txtDes02.setTextColor(Color.parseColor("#ffffff"));
        txtDes02.setGravity(Gravity.CENTER);
        android.widget.RelativeLayout.LayoutParams txtDes02Params = new android.widget.RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        dval = 0.025 * dpHeight;
        txtDes02Params.topMargin = txtOnvan02.getBottom() + dval.intValue();
        txtDes02.setLayoutParams(txtDes02Params);

        right02.addView(txtDes02);
        //Adding RelativeLayout to the previous added LinearLayout named right02
        RelativeLayout buttons02 = new RelativeLayout(this);
        // Fixed-size holder of 45 percent of dpWidth by 35 percent of dpHeight. Here Dvaly holds
        // the width and dval the height, the reverse of their use elsewhere.
        dval = 0.35 * dpHeight;
        Dvaly = 0.45 * dpWidth;
        android.widget.RelativeLayout.LayoutParams buttons02Params = new android.widget.RelativeLayout.LayoutParams(
                Dvaly.intValue(),
                dval.intValue()
        );
        dval = 0.025 * dpHeight;
        buttons02Params.topMargin = txtDes02.getBottom() + dval.intValue();
        buttons02.setLayoutParams(buttons02Params);

        //Adding BtnCafeBazar02 to the previous added RelativeLayout
        BtnCafeBazar02 = new Button(this);
        BtnCafeBazar02.setText("");
        // Buttons in panel 2 get no layout params, so they all sit at the top-left of buttons02
        // and overlap; visibility picks the one shown. Store buttons are 35 percent of dpWidth by
        // 25 percent of dpHeight.
        Dvaly = 0.25 * dpHeight;
        dval = 0.35 * dpWidth;
        BtnCafeBazar02.setWidth(dval.intValue());
        BtnCafeBazar02.setHeight(Dvaly.intValue());

        buttons02.addView(BtnCafeBazar02);

        //Adding BtnPlayStor02 to the previous added RelativeLayout
        BtnPlayStor02 = new Button(this);
        BtnPlayStor02.setText("");
        Dvaly = 0.25 * dpHeight;
        dval = 0.35 * dpWidth;
        BtnPlayStor02.setWidth(dval.intValue());
        BtnPlayStor02.setHeight(Dvaly.intValue());

        buttons02.addView(BtnPlayStor02);

        //Adding BtnIntent02 to the previous added RelativeLayout
        BtnIntent02 = new Button(this);
        BtnIntent02.setText("دانلود از اینجا");
        BtnIntent02.setTextColor(Color.parseColor("#ffffff"));
        // Intent and link buttons of panel 2 are 20 percent of dpHeight tall, shorter than the 25
        // percent used by the others.
        Dvaly = 0.2 * dpHeight;
        dval = 0.35 * dpWidth;
        BtnIntent02.setWidth(dval.intValue());
        BtnIntent02.setHeight(Dvaly.intValue());

        buttons02.addView(BtnIntent02);

        //Adding BtnLink02 to the previous added RelativeLayout
        BtnLink02 = new Button(this);
        BtnLink02.setText("دانلود از اینجا");
        BtnLink02.setTextColor(Color.parseColor("#ffffff"));
        Dvaly = 0.2 * dpHeight;
        dval = 0.35 * dpWidth;
        BtnLink02.setWidth(dval.intValue());
        BtnLink02.setHeight(Dvaly.intValue());

        buttons02.addView(BtnLink02);

        //Adding BtnCall02 to the previous added RelativeLayout
        BtnCall02 = new Button(this);
        // BtnCall02 gets no caption, unlike its counterparts in panels 1 and 3, so without call
        // art it shows no text.
        BtnCall02.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        BtnCall02.setTextColor(Color.parseColor("#ffffff"));
        Dvaly = 0.25 * dpHeight;
        dval = 0.35 * dpWidth;
        BtnCall02.setWidth(dval.intValue());
        BtnCall02.setHeight(Dvaly.intValue());

        buttons02.addView(BtnCall02);

        //Adding BtnSms02 to the previous added RelativeLayout
        BtnSms02 = new Button(this);
        BtnSms02.setText("ارسال پیامک");
        BtnSms02.setTextColor(Color.parseColor("#ffffff"));
        Dvaly = 0.25 * dpHeight;
        dval = 0.35 * dpWidth;
        BtnSms02.setWidth(dval.intValue());
        BtnSms02.setHeight(Dvaly.intValue());

        buttons02.addView(BtnSms02);

        //Now add layout to LinearLayout
        right02.addView(buttons02);
        //Now add layout to LinearLayout
        ghaleb02.addView(right02);
        //Now add layout to RelativeLayout
        activity_main_win.addView(ghaleb02);
        //Adding ghaleb03 to the previous added RelativeLayout named activity_main_win
        ghaleb03 = new LinearLayout(this);
        // Panel 3: info column on the left, 2x2 banner grid with close and share buttons on the
        // right.
        ghaleb03.setOrientation(LinearLayout.HORIZONTAL);
        ghaleb03.setVisibility(View.INVISIBLE);
        //Now add layout to layout
        android.widget.RelativeLayout.LayoutParams ghaleb03Params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        ghaleb03.setLayoutParams(ghaleb03Params);

        //Adding left03 to the previous added LinearLayout named ghaleb03
        left03 = new LinearLayout(this);
        left03.setOrientation(LinearLayout.VERTICAL);
        left03.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams left03Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.FILL_PARENT,
                0.5f
        );
        left03.setLayoutParams(left03Params);

        //Adding imgLogo03 to the previous added LinearLayout named left03
        imgLogo03 = new ImageView(this);
        // Panel 3's logo is smaller, 20 percent of dpWidth (128 at 640), with a 5 percent top
        // margin.
        dval = 0.2 * dpWidth;
        android.widget.RelativeLayout.LayoutParams imgLogo03Params = new android.widget.RelativeLayout.LayoutParams(
                dval.intValue(),
                dval.intValue()
        );
        dval = 0.05 * dpHeight;
        imgLogo03Params.topMargin = dval.intValue();
        //Now add layout to imageview
        imgLogo03.setLayoutParams(imgLogo03Params);

        left03.addView(imgLogo03);
        //Adding txtOnvan03 to the previous added LinearLayout named left03
        txtOnvan03 = new TextView(this);
        txtOnvan03.setText("TextView");
        txtOnvan03.setTextSize(30f);
        txtOnvan03.setTextColor(Color.parseColor("#ffffff"));
        txtOnvan03.setGravity(Gravity.CENTER);
        android.widget.RelativeLayout.LayoutParams txtOnvan03Params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        dval = 0.025 * dpHeight;
        txtOnvan03Params.topMargin = imgLogo03.getBottom() + dval.intValue();
        txtOnvan03.setLayoutParams(txtOnvan03Params);

        left03.addView(txtOnvan03);
        //Adding txtDes03 to the previous added LinearLayout named left03
        txtDes03 = new TextView(this);
        txtDes03.setText("TextView");
        txtDes03.setTextSize(18f);
        txtDes03.setTextColor(Color.parseColor("#ffffff"));
        txtDes03.setGravity(Gravity.CENTER);
        android.widget.RelativeLayout.LayoutParams txtDes03Params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        dval = 0.025 * dpHeight;
        txtDes03Params.topMargin = txtOnvan03.getBottom() + dval.intValue();
        txtDes03.setLayoutParams(txtDes03Params);

        left03.addView(txtDes03);
        //Adding RelativeLayout to the previous added LinearLayout named left03
        RelativeLayout buttons03 = new RelativeLayout(this);
        // Button holder of 50 percent of dpWidth by 35 percent of dpHeight; its buttons again
        // overlap at the top-left.
        dval = 0.5 * dpWidth;
        Dvaly = 0.35 * dpHeight;
        android.widget.RelativeLayout.LayoutParams buttons03Params = new android.widget.RelativeLayout.LayoutParams(
                dval.intValue(),
                Dvaly.intValue()
        );
        dval = 0.025 * dpHeight;
        buttons03Params.topMargin = txtDes03.getBottom() + dval.intValue();
        buttons03.setLayoutParams(buttons03Params);

        //Adding BtnCafeBazar03 to the previous added RelativeLayout
        BtnCafeBazar03 = new Button(this);
        BtnCafeBazar03.setText("");
        // Store, call and SMS buttons in panel 3 use 45 percent by 35 percent, as in panel 1;
        // intent and link use 30 percent height.
        Dvaly = 0.35 * dpHeight;
        dval = 0.45 * dpWidth;
        BtnCafeBazar03.setWidth(dval.intValue());
        BtnCafeBazar03.setHeight(Dvaly.intValue());

        buttons03.addView(BtnCafeBazar03);
        //Adding BtnPlayStor03 to the previous added RelativeLayout
        BtnPlayStor03 = new Button(this);
        BtnPlayStor03.setText("");
        Dvaly = 0.35 * dpHeight;
        dval = 0.45 * dpWidth;
        BtnPlayStor03.setWidth(dval.intValue());
        BtnPlayStor03.setHeight(Dvaly.intValue());

        buttons03.addView(BtnPlayStor03);


        //Adding BtnIntent03 to the previous added RelativeLayout
        BtnIntent03 = new Button(this);
        BtnIntent03.setText("دانلود از اینجا");
        BtnIntent03.setTextColor(Color.parseColor("#ffffff"));
        Dvaly = 0.3 * dpHeight;
        dval = 0.45 * dpWidth;
        BtnIntent03.setWidth(dval.intValue());
        BtnIntent03.setHeight(Dvaly.intValue());

        buttons03.addView(BtnIntent03);

        //Adding BtnLink03 to the previous added RelativeLayout
        BtnLink03 = new Button(this);
        BtnLink03.setText("دانلود از اینجا");
        BtnLink03.setTextColor(Color.parseColor("#ffffff"));
        Dvaly = 0.3 * dpHeight;
        dval = 0.45 * dpWidth;
        BtnLink03.setWidth(dval.intValue());
        BtnLink03.setHeight(Dvaly.intValue());

        buttons03.addView(BtnLink03);
        //Adding BtnCall03 to the previous added RelativeLayout
        BtnCall03 = new Button(this);
        BtnCall03.setText("با ما تماس بگیرید");
        BtnCall03.setTextColor(Color.parseColor("#ffffff"));
        Dvaly = 0.35 * dpHeight;
        dval = 0.45 * dpWidth;
        BtnCall03.setWidth(dval.intValue());
        BtnCall03.setHeight(Dvaly.intValue());

        buttons03.addView(BtnCall03);
        //Adding BtnSms03 to the previous added RelativeLayout
        BtnSms03 = new Button(this);
        BtnSms03.setText("ارسال پیامک");
        BtnSms03.setTextColor(Color.parseColor("#ffffff"));
        Dvaly = 0.35 * dpHeight;
        dval = 0.45 * dpWidth;
        BtnSms03.setWidth(dval.intValue());
        BtnSms03.setHeight(Dvaly.intValue());

        buttons03.addView(BtnSms03);

        //Now add layout to LinearLayout
        left03.addView(buttons03);
        //Now add layout to LinearLayout
        ghaleb03.addView(left03);

        //Adding rbg3 to the previous added LinearLayout named ghaleb03
        LinearLayout rbg3 = new LinearLayout(this);
        rbg3.setOrientation(LinearLayout.VERTICAL);
        rbg3.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rbg3Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.FILL_PARENT,
                0.5f
        );

        rbg3.setLayoutParams(rbg3Params);

        //Adding right03 to the previous added LinearLayout named rbg3
        right03 = new RelativeLayout(this);
        android.widget.RelativeLayout.LayoutParams right03Params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        right03.setLayoutParams(right03Params);

        //Adding LinearLayout to the previous added RelativeLayout named right03
        LinearLayout bannerGrid = new LinearLayout(this);
        // Vertical container of two rows with weight 0.5 each, each row holding two cells, forming
        // the 2x2 banner grid.
        bannerGrid.setOrientation(LinearLayout.VERTICAL);
        android.widget.RelativeLayout.LayoutParams bannerGridParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT
        );
        bannerGrid.setLayoutParams(bannerGridParams);

        //Adding LinearLayout to the previous added LinearLayout
        LinearLayout bannerRow1 = new LinearLayout(this);
        bannerRow1.setOrientation(LinearLayout.HORIZONTAL);
        // Height 0 with weight 0.5 splits the grid's height evenly between the two rows.
        LinearLayout.LayoutParams bannerRow1Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                0,
                0.5f
        );

        bannerRow1.setLayoutParams(bannerRow1Params);

        //Adding LinearLayout to the previous added LinearLayout
        LinearLayout bannerCell1 = new LinearLayout(this);
        bannerCell1.setOrientation(LinearLayout.VERTICAL);
        // Top-row cells push their image down and bottom-row cells push theirs up, so the four
        // banners gather around the grid's centre.
        bannerCell1.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams bannerCell1Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.FILL_PARENT,
                0.5f
        );

        bannerCell1.setLayoutParams(bannerCell1Params);

        //Adding img01 to the previous added LinearLayout
        img01 = new ImageView(this);
        LinearLayout.LayoutParams img01Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Left-column images align right and right-column images align left, which also pulls them
        // toward the centre; each keeps a 5 percent of dpWidth gap (32 at 640) from the centre
        // lines.
        img01Params.gravity = Gravity.RIGHT;
        dval = 0.05 * dpWidth;
        img01Params.rightMargin = dval.intValue();
        img01Params.bottomMargin = dval.intValue();
        //Now add layout to imageview
        img01.setLayoutParams(img01Params);

        bannerCell1.addView(img01);
        //Now add layout to LinearLayout
        bannerRow1.addView(bannerCell1);

        //Adding LinearLayout to the previous added LinearLayout
        LinearLayout bannerCell2 = new LinearLayout(this);
        bannerCell2.setOrientation(LinearLayout.VERTICAL);
        bannerCell2.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams bannerCell2Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.FILL_PARENT,
                0.5f
        );

        bannerCell2.setLayoutParams(bannerCell2Params);

        //Adding img02 to the previous added LinearLayout
        img02 = new ImageView(this);
        LinearLayout.LayoutParams img02Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        img02Params.gravity = Gravity.LEFT;
        dval = 0.05 * dpWidth;
        img02Params.leftMargin = dval.intValue();
        img02Params.bottomMargin = dval.intValue();
        //Now add layout to imageview
        img02.setLayoutParams(img02Params);

        bannerCell2.addView(img02);
        //Now add layout to LinearLayout
        bannerRow1.addView(bannerCell2);
        //Now add layout to LinearLayout
        bannerGrid.addView(bannerRow1);

        //Adding LinearLayout to the previous added LinearLayout
        LinearLayout bannerRow2 = new LinearLayout(this);
        bannerRow2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bannerRow2Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                0,
                0.5f
        );

        bannerRow2.setLayoutParams(bannerRow2Params);

        //Adding LinearLayout to the previous added LinearLayout
        LinearLayout bannerCell3 = new LinearLayout(this);
        bannerCell3.setOrientation(LinearLayout.VERTICAL);
        // Bottom-row cells use TOP gravity, mirroring the BOTTOM gravity of the top row.
        bannerCell3.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams bannerCell3Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.FILL_PARENT,
                0.5f
        );

        bannerCell3.setLayoutParams(bannerCell3Params);

        //Adding img03 to the previous added LinearLayout
        img03 = new ImageView(this);
        LinearLayout.LayoutParams img03Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        img03Params.gravity = Gravity.RIGHT;
        dval = 0.05 * dpWidth;
        img03Params.rightMargin = dval.intValue();
        img03Params.topMargin = dval.intValue();
        //Now add layout to imageview
        img03.setLayoutParams(img03Params);

        bannerCell3.addView(img03);
        //Now add layout to LinearLayout
        bannerRow2.addView(bannerCell3);

        //Adding LinearLayout to the previous added LinearLayout
        LinearLayout bannerCell4 = new LinearLayout(this);
        bannerCell4.setOrientation(LinearLayout.VERTICAL);
        bannerCell4.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams bannerCell4Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.FILL_PARENT,
                0.5f
        );

        bannerCell4.setLayoutParams(bannerCell4Params);

        //Adding img04 to the previous added LinearLayout
        img04 = new ImageView(this);
        LinearLayout.LayoutParams img04Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        img04Params.gravity = Gravity.LEFT;
        dval = 0.05 * dpWidth;
        img04Params.leftMargin = dval.intValue();
        img04Params.topMargin = dval.intValue();
        //Now add layout to imageview
        img04.setLayoutParams(img04Params);

        bannerCell4.addView(img04);
        //Now add layout to LinearLayout
        bannerRow2.addView(bannerCell4);
        //Now add layout to LinearLayout
        bannerGrid.addView(bannerRow2);
        //Now add layout to RelativeLayout
        right03.addView(bannerGrid);
        //Adding btnClose03 to the previous added RelativeLayout named right03
        btnClose03 = new Button(this);
        btnClose03.setVisibility(View.VISIBLE);
        // Panel 3's close and share are squares of 20 percent of dpWidth (128 at 640), not of
        // dpHeight as in panels 1 and 2.
        dval = 0.2 * dpWidth;
        btnClose03.setWidth(dval.intValue());
        btnClose03.setHeight(dval.intValue());
        //Now add layout to button
        android.widget.RelativeLayout.LayoutParams btnClose03Params = new android.widget.RelativeLayout.LayoutParams(
                dval.intValue(),
                dval.intValue()
        );
        btnClose03Params.addRule(RelativeLayout.ALIGN_PARENT_TOP, btnClose03.getId());
        // Close goes to the top-right corner of the banner half.
        btnClose03Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, btnClose03.getId());
        btnClose03.setLayoutParams(btnClose03Params);

        right03.addView(btnClose03);
        //Adding btnShare03 to the previous added RelativeLayout named right03
        btnShare03 = new Button(this);
        btnShare03.setVisibility(View.VISIBLE);
        dval = 0.2 * dpWidth;
        btnShare03.setWidth(dval.intValue());
        btnShare03.setHeight(dval.intValue());
        //Now add layout to button
        android.widget.RelativeLayout.LayoutParams btnShare03Params = new android.widget.RelativeLayout.LayoutParams(
                dval.intValue(),
                dval.intValue()
        );
        // Share goes to the bottom-right corner of the banner half.
        btnShare03Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, btnShare03.getId());
        btnShare03Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, btnShare03.getId());
        btnShare03.setLayoutParams(btnShare03Params);

        // Same http check as for the other two share buttons.
        if (starter.sharePic == "" || !starter.sharePic.contains("http"))
            btnShare03.setVisibility(View.INVISIBLE);

        right03.addView(btnShare03);
        //Now add layout to LinearLayout
        rbg3.addView(right03);
        //Now add layout to LinearLayout
        ghaleb03.addView(rbg3);
        //Now add layout to RelativeLayout
        activity_main_win.addView(ghaleb03);

        // Installs the finished tree as the content view; FEATURE_NO_TITLE was already requested
        // in onCreate, as this call requires.
        this.setContentView(activity_main_win);

        // Applies button art as soon as the views exist. Later calls of LoadBtnArt only retry
        // missing bitmaps, and later calls of LoadBtns reapply the art.
        LoadBtnArt();
        LoadBtns();


    }
    //endregion

    final Runnable RUpdateImageSlider = new Runnable() {
        // Runs on the UI thread through myHandler. It first fills any null SlideImages entries,
        // then shows SlideImages[bannerIndex] in the slide view of panel 1 or 2.
        public void run() {
            // reload any banner that failed to load earlier
            int ind = 0;
            // ind follows the compact SlideImages list: it advances only for image addresses that
            // are set, so each slot is matched to its own list position.
            if (starter.img1.compareTo("") != 0) {
                // Example: with img1 empty and img2 and img3 set, the list holds two entries, img2
                // is checked at ind 0 and img3 at ind 1, while img1 leaves ind unchanged.
                if (SlideImages.size() > ind) {
                    // A failed load leaves null in the list; this retries it with the same name
                    // and address as onCreate and refreshes the grid image too.
                    if (SlideImages.get(ind) == null) {
                        Bitmap b = LoadImageBanner("_bn", starter.img1, "img1");
                        SlideImages.set(ind, b);
                        img01.setImageBitmap(SlideImages.get(ind));
                        ind++;
                    } else
                        ind++;
                }
            }
            if (starter.img2.compareTo("") != 0) {
                if (SlideImages.size() > ind) {

                    if (SlideImages.get(ind) == null) {
                        Bitmap b2 = LoadImageBanner("_bn", starter.img2, "img2");
                        SlideImages.set(ind, b2);
                        img02.setImageBitmap(SlideImages.get(ind));
                        ind++;

                    } else
                        ind++;
                }
            }
            if (starter.img3.compareTo("") != 0) {
                if (SlideImages.size() > ind) {
                    if (SlideImages.get(ind) == null) {
                        Bitmap b3 = LoadImageBanner("_bn", starter.img3, "img3");
                        SlideImages.set(ind, b3);
                        img03.setImageBitmap(SlideImages.get(ind));
                        ind++;
                    } else
                        ind++;
                }
            }
            if (starter.img4.compareTo("") != 0) {
                if (SlideImages.size() > ind) {

                    if (SlideImages.get(ind) == null) {
                        Bitmap b4 = LoadImageBanner("_bn", starter.img4, "img4");
                        SlideImages.set(ind, b4);
                        img04.setImageBitmap(SlideImages.get(ind));
                        ind++;
                    } else
                        ind++;
                }
            }
            // bannerIndex is incremented on the timer thread before each post. Reaching the list
            // size wraps it to 0, so with three slides a value of 3 becomes 0.
            if (bannerIndex >= SlideImages.size())
                bannerIndex = 0;

            // Compares ghalebId untrimmed, unlike the panel-selection code elsewhere, so " 1"
            // shows panel 1 but gets no slides.
            if (starter.ghalebId.compareTo("1") == 0) {
                // Posting to the view queues the change behind pending UI work, so the wrap check
                // is repeated inside, in case the timer advanced bannerIndex in between.
                imgsld01.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bannerIndex >= SlideImages.size())
                            bannerIndex = 0;
                        imgsld01.setVisibility(View.VISIBLE);
                        // A slot whose retry above still returned null is set as a null bitmap,
                        // which clears the slide view for that turn.
                        imgsld01.setImageBitmap(SlideImages.get(bannerIndex));
                    }
                });
            } else if (starter.ghalebId.compareTo("2") == 0) {
                imgsld02.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bannerIndex >= SlideImages.size())
                            bannerIndex = 0;
                        imgsld02.setVisibility(View.VISIBLE);
                        imgsld02.setImageBitmap(SlideImages.get(bannerIndex));
                    }
                });
            }
        }
    };

    /**
     * Called from the banner Timer thread; posting to myHandler moves the work onto the UI thread,
     * where views may be changed.
     */
    private void UpdateImageSlider() {
        myHandler.post(RUpdateImageSlider);
    }

    /**
     * Runs once per second on the UI thread. It updates the progress bar and, the first time
     * playback passes 30 percent, logs StartView and reveals Skip when it is allowed.
     */
    final Runnable RUpdateValues = new Runnable() {
        public void run() {
            // getDuration is not positive until the player is prepared, so early ticks are ignored
            // instead of dividing by zero or a negative number.
            if (vidView.getDuration() > 0) {
                float cur = vidView.getCurrentPosition();
                float max = vidView.getDuration();
                // Example: position 12000 ms of a 30000 ms video gives 0.4, scaled to 40, written
                // as progress 40 and past the 30 percent threshold.
                float amn = cur / max;
                amn *= 100;
                vidProgress.setProgress((int) amn);
                if (amn > 30) {
                    // StartView sets startViewAdded, so this branch, including the Skip reveal,
                    // runs only once per activity instance.
                    if (!startViewAdded) {
                        StartView();
                        // Only the exact string "1" in starter.canSkip enables skipping; null or
                        // any other value keeps Skip hidden for the whole video.
                        if ("1".equals(starter.canSkip)) {
                            // Art is applied only when the button has no background yet, so
                            // LoadBtns' earlier choice is not replaced on this tick.
                            if (btnSkip.getBackground() == null) {
                                if (bitbtnSkip == null)
                                    btnSkip.setText("رد کردن");
                                else {
                                    btnSkip.setText("");
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        btnSkip.setBackgroundDrawable(new BitmapDrawable(getResources(), bitbtnSkip));
                                    } else
                                        btnSkip.setBackground(new BitmapDrawable(getResources(), bitbtnSkip));
                                }

                            }
                            // Skip was added below the overlay and panels, so bringToFront moves
                            // it to the top of the stack before it is shown.
                            if (btnSkip.getVisibility() == View.INVISIBLE) {
                                btnSkip.setVisibility(View.VISIBLE);
                                btnSkip.bringToFront();
                                btnSkip.invalidate();
                                activity_main_win.invalidate();
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * Called from the progress Timer thread; it only posts RUpdateValues to myHandler, because
     * VideoView and ProgressBar must be touched on the UI thread.
     */
    private void UpdateValues() {
        myHandler.post(RUpdateValues);
    }


}
