/*
 * Shows a loading screen that checks the API key, prepares local data and waits for two server
 * requests, AddUser.php and getServer.php, before closing itself. onCreate sets orientation and
 * thread policy, wires the buttons and compares the part of starter.apiKey after its separator
 * with starter.md5 of the lower-cased package name; only when they match does it request storage
 * permission or go straight to LoadData. LoadData and GetServerInfo reset the shared starter
 * request flags and post the requests, and RunTimer polls AddUserResult and GetServerResult every
 * two seconds. On success it either finishes or, when eawpi5.arp holds "1", starts a sync and
 * waits in RunTimerSync; on failure it shows retry and cancel buttons.
 */
package arp.com.adok;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The timers here run on background threads, so every change to a view goes through setText or
 * setBtnVisibility.
 */
public class startLoading extends Activity {

    TextView txtHeader;
    TextView txtBody;
    Button btnRefresh;
    Button btnCancel;

    /**
     * When true, back and cancel do nothing, and retry resumes RunTimerSync instead of RunTimer.
     */
    boolean isInSync = false;
    /**
     * Set once retry and cancel are shown after a failed request; it decides what the back button
     * does.
     */
    boolean isCancelShow = false;
    @Override
    public void onBackPressed() {
        if(!isInSync) {
            if(isCancelShow){
                starter.writeFile(starter.FolderPathMe, "eawpi5.arp", "1");
                starter.currentActivity.startService(new Intent(starter.currentActivity.getApplicationContext(), HandleUser.class));
                finish();
            }else {
                finishAffinity();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // "pr" in starter.vidOrientation gives portrait; any other value gives landscape.
        if("pr".equals(starter.vidOrientation)){
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }else{
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // permitAll lifts every StrictMode thread check, including network access on the main
        // thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.startloadinglayout);

        // The run_animation drawable has to be an AnimationDrawable for this cast to succeed.
        ImageView imageView = (ImageView) findViewById(R.id.runAnimation);
        imageView.setImageResource(R.drawable.run_animation);
        AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
        animation.start();

        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtBody = (TextView) findViewById(R.id.txtBody);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        // Both buttons stay hidden until a request fails.
        btnRefresh.setVisibility(View.INVISIBLE);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.INVISIBLE);

        if(starter.IsPersianLoading){
            btnRefresh.setBackground(getDrawable(R.drawable.fatryagain));
            btnCancel.setBackground(getDrawable(R.drawable.facancel));
        }else{
            btnRefresh.setBackground(getDrawable(R.drawable.entryagain));
            btnCancel.setBackground(getDrawable(R.drawable.encancel));
        }

        // Retry hides the buttons, resets and resends the requests and starts a new Timer, because
        // the earlier one was cancelled when the failure was shown.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                isCancelShow = false;
                btnRefresh.setVisibility(View.INVISIBLE);
                btnCancel.setVisibility(View.INVISIBLE);
                GetServerInfo();
                if(isInSync){
                    RunTimerSync();
                }else {
                    RunTimer();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                if(!isInSync) {
                    starter.writeFile(starter.FolderPathMe, "eawpi5.arp", "1");
                    starter.currentActivity.startService(new Intent(starter.currentActivity.getApplicationContext(), HandleUser.class));
                    finish();
                }
            }
        });

        // Changes the process-wide default locale, which affects later locale-dependent calls such
        // as the toLowerCase used in the key check below.
        Locale.setDefault(Locale.US);

        // Looked up by reflection; if the call fails, the stack trace is printed and startup
        // continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        starter.GetDeviceId(starter.currentActivity.getApplicationContext());
        // The key is split on the bullet character followed by "ap"; only a second part that,
        // lower-cased, equals starter.md5 of the lower-cased package name sets CanUse.
        String[] data = starter.apiKey.split("\u2022ap");
        if (data.length > 1) {
            if (data[1].toLowerCase().compareTo(starter.md5(starter.currentActivity.getPackageName().toLowerCase())) == 0) {
                starter.CanUse = true;
            }
        }
        // Without a valid key only a toast is shown; LoadData never runs and no request is posted.
        if (!starter.CanUse) {
            Toast.makeText(starter.currentActivity, "apikey صحیح نمی باشد", Toast.LENGTH_LONG).show();
        } else {
            // A missing permission of either kind triggers the request; LoadData then runs from
            // onRequestPermissionsResult.
            if (!starter.isWriteStoragePermissionGranted() || !starter.isReadStoragePermissionGranted()) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                LoadData();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("adokPlugLog", "onRequestPermissionsResult: " + requestCode);
        LoadData();
    }

    /**
     * Prepares folders and local files, starts services and background tasks, resets three local
     * values and then begins the server requests and polling.
     */
    public void LoadData(){

        starter.CreateFolders(starter.currentActivity.getApplicationContext());
        String s = starter.readFile(starter.FolderPathMe, "mcl15.arp");
        // When mcl15.arp holds "1", the file is reset to "0" before ClearData runs, so the next
        // start skips this step.
        if ("1".equals(s)) {
            starter.writeFile(starter.FolderPathMe, "mcl15.arp", "0");
            starter.ClearData();
        }

        // An empty tag becomes "def" before it is saved to mtg15.arp.
        if (starter.MyTag.compareTo("") == 0) {
            starter.MyTag = "def";
        }
        starter.writeFile(starter.FolderPathMe, "mtg15.arp", starter.MyTag);

        starter.currentActivity.startService(new Intent(starter.currentActivity.getApplicationContext(), RunDuration.class));

        // Replaces the default handler for uncaught exceptions on every thread of the process.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(starter.currentActivity.getApplicationContext(), starter.currentActivity.getPackageName()));

        starter.GetServerName(starter.currentActivity.getApplicationContext());

        starter.writeIdFile();

        // The country lookup runs only when cst15.arp is empty or contains "none".
        String val = starter.readFile(starter.FolderPath, "cst15.arp");
        if (val.compareTo("") == 0 || val.contains("none")) {
            new getCountry(starter.currentActivity.getApplicationContext()).execute();
        }

        starter.CreateSchedules(starter.currentActivity.getApplicationContext());
        String pid = starter.readFile(starter.FolderPathDt, "pid15.arp");
        if(starter.IsDebug) {
            Log.i("adokPlugLog", "start pid: " + pid);
        }
        // Stored data is sent only when pid15.arp holds a value other than "", "-1" or "none".
        if (pid.compareTo("") != 0 && pid.compareTo("-1") != 0 && pid.compareTo("none") != 0) {
            new SendDataToServer(starter.currentActivity.getApplicationContext()).execute();
        }

        if (starter.GetAvatarImage() == "-1") {
            new getAvatarFromServer(starter.currentActivity.getApplicationContext()).execute();
        }

        // Resetting "sqqi" to "-1" makes password registration report SecurityQuestionProblem
        // until a question is set again; "ccpn" and "ccp" go back to "0".
        starter.SetData("sqqi", "-1", starter.SyncType.Local);
        starter.SetData("ccpn", "0", starter.SyncType.Local);
        starter.SetData("ccp", "0", starter.SyncType.Local);

        GetServerInfo();
        RunTimer();
    }

    /**
     * Polls every 2000 ms, starting at once, on the Timer's own thread. For example, AddUser "1"
     * with GetServer "2" keeps waiting; both "1" ends the wait, and either "0" stops polling and
     * shows retry and cancel.
     */
    public void RunTimer(){
        Timer tm = new Timer();
        tm.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                starter.AddUserData = AddUserResult();
                starter.GetServerData = GetServerResult();
                if(starter.AddUserData.equals("1")  && starter.GetServerData.equals("1")){
                    String v = starter.readFile(starter.FolderPathMe, "eawpi5.arp");
                    // "1" in eawpi5.arp means a sync is run first and this screen closes from
                    // RunTimerSync; any other value closes it now.
                    if(v.compareTo("1")==0){
                        tm.cancel();
                        starter.SyncNow();
                        RunTimerSync();
                    }else{
                        tm.cancel();
                        finish();
                    }
                }else if(starter.AddUserData.equals("0") || starter.GetServerData.equals("0")){
                    tm.cancel();
                    setBtnVisibility(btnRefresh, View.VISIBLE);
                    setBtnVisibility(btnCancel, View.VISIBLE);
                    isCancelShow = true;
                }
            }
        },0,2000);
    }

    /**
     * Polls starter.SyncResult every 2000 ms: "1" writes "0" to eawpi5.arp and closes the screen,
     * "2" keeps waiting, and any other value starts SyncNow again.
     */
    void RunTimerSync(){
        Timer tm = new Timer();
        tm.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                String res = starter.SyncResult();
                if(res.equals("1")){
                    starter.writeFile(starter.FolderPathMe, "eawpi5.arp", "0");
                    tm.cancel();
                    finish();
                }else if(res.equals("2")){

                }else{
                    starter.SyncNow();
                }
            }
        },0,2000);
    }

    /**
     * Both request states are reset to not received before posting, so the polls read "2" until
     * new replies arrive.
     */
    public void GetServerInfo(){
        starter.IsAddUserRecieved = false;
        starter.IsAddUserCatched = false;
        starter.AddUserData = "none";
        starter.AddUserResponseCode = -1;

        starter.IsGetServerRecieved = false;
        starter.IsGetServerCatched = false;
        starter.GetServerData = "none";
        starter.GetServerResponseCode = -1;

        if(starter.IsPersianLoading){
            setText(txtHeader, "در حال آماده سازی");
            setText(txtBody, "لطفا صبر کنید ...");
        }else{
            setText(txtHeader, "Preparing");
            setText(txtBody, "Please Wait ...");
        }

        starter.playerId = starter.readFile(starter.FolderPathDt, "pid15.arp");
        try {
            // Parsing normalises the stored id, so "007" becomes "7"; text that does not parse,
            // such as "abc", falls to the catch, which sets "-1" and posts AddUser.php.
            starter.playerId = String.valueOf(Integer.parseInt(starter.playerId));
            if (starter.playerId.equals("-1")) {
                new SendDataPost(starter.currentActivity.getApplicationContext(), "AddUser.php").execute();
            }
        } catch (Exception ex) {
            starter.playerId = "-1";
            new SendDataPost(starter.currentActivity.getApplicationContext(), "AddUser.php").execute();
        }

        starter.appId = starter.readFile(starter.FolderPathMe, "apid15.arp");
        // Blank, "none" and "-1" post getServer.php at once; other text is parsed the same way as
        // the player id.
        if (starter.appId.trim().compareTo("none") == 0 || starter.appId.trim().compareTo("-1") == 0 || starter.appId.trim().compareTo("") == 0) {
            new SendDataPost(starter.currentActivity.getApplicationContext(), "getServer.php").execute();
        } else {
            try {
                starter.appId = String.valueOf(Integer.parseInt(starter.appId));
                if (starter.appId.equals("-1")) {
                    new SendDataPost(starter.currentActivity.getApplicationContext(), "getServer.php").execute();
                }
            } catch (Exception ex) {
                starter.appId = "-1";
                new SendDataPost(starter.currentActivity.getApplicationContext(), "getServer.php").execute();
            }
        }
    }

    /**
     * Returns "1" when the reply arrived and was caught, "0" with an error message when it arrived
     * otherwise, "2" while pending, and "-1" without a valid key. A pending state still returns
     * "1" once starter.playerId parses to a number other than -1, so a stored id, for which no
     * request was posted, needs no reply.
     */
    public String AddUserResult(){
        if(!starter.CanUse){
            return "-1";
        }
        String res ="-1";
        if(starter.IsAddUserRecieved){
            if(starter.IsAddUserCatched){
                //success
                res = "1";
            }else{
                //error
                res = "0";
                // 408 and 745 each get their own message; every other response code shows the 410
                // message.
                if(starter.AddUserResponseCode == 408) {
                    if(starter.IsPersianLoading){
                        setText(txtHeader,"خطای 408");
                        setText(txtBody, "لطفا مجددا تلاش کنید");
                    }else{
                        setText(txtHeader,"Error 408");
                        setText(txtBody,"Please try again");
                    }
                }else if(starter.AddUserResponseCode == 745){
                    if(starter.IsPersianLoading){
                        setText(txtHeader,"خطای 745");
                        setText(txtBody,"لطفا اتصال به اینترنت رابررسی کنید");
                    }else{
                        setText(txtHeader,"Error 745");
                        setText(txtBody,"Check your Internet Connection");
                    }
                }else{
                    if(starter.IsPersianLoading){
                        setText(txtHeader,"خطای 410");
                        setText(txtBody,"لطفا بعدا تلاش کنید" );
                    }else{
                        setText(txtHeader,"Error 410");
                        setText(txtBody,"Please Try Again Later");
                    }
                }
            }
        }else{
            //pending
            res = "2";
            try {
                String p = String.valueOf(Integer.parseInt(starter.playerId));
                if (!p.equals("-1")) {
                    res = "1";
                }
            }catch(Exception ex){
            }
        }
        return res;
    }

    /**
     * Same states as AddUserResult, for the getServer.php request, with starter.appId in place of
     * the player id: a pending request with appId "12" gives "1", with "-1" it gives "2".
     */
    public String GetServerResult(){
        if(!starter.CanUse){
            return "-1";
        }
        String res ="-1";
        if(starter.IsGetServerRecieved){
            if(starter.IsGetServerCatched){
                //success
                res = "1";
            }else{
                //error
                res = "0";
                if(starter.GetServerResponseCode == 408) {
                    if(starter.IsPersianLoading){
                        setText(txtHeader,"خطای 408");
                        setText(txtBody, "لطفا مجددا تلاش کنید");
                    }else{
                        setText(txtHeader,"Error 408");
                        setText(txtBody,"Please try again");
                    }
                }else if(starter.GetServerResponseCode == 745){
                    if(starter.IsPersianLoading){
                        setText(txtHeader,"خطای 745");
                        setText(txtBody,"لطفا اتصال به اینترنت رابررسی کنید");
                    }else{
                        setText(txtHeader,"Error 745");
                        setText(txtBody,"Check your Internet Connection");
                    }
                }else{
                    if(starter.IsPersianLoading){
                        setText(txtHeader,"خطای 410");
                        setText(txtBody,"لطفا بعدا تلاش کنید" );
                    }else{
                        setText(txtHeader,"Error 410");
                        setText(txtBody,"Please Try Again Later");
                    }
                }
            }
        }else{
            //pending
            res = "2";
            try {
                // parse only to check that appId is numeric
                Integer.parseInt(starter.appId);
                if (!starter.appId.equals("-1")) {
                    res = "1";
                }
            }catch(Exception ex){
            }
        }
        return res;
    }

    /**
     * Posts the change to the UI thread, since the callers run on Timer threads.
     */
    private void setText(final TextView text,final String value){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text.setText(value);
            }
        });
    }

    /**
     * Posts the visibility change to the UI thread, as setText does.
     */
    private void setBtnVisibility(final Button btn,final int visibility){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn.setVisibility(visibility);
            }
        });
    }
}
