/*
 * Shows an animated loading screen, then on a timer thread chooses one video campaign and either
 * opens MainWin to play it or closes with a short toast. A campaign comes from the server's
 * getVideo.php JSON reply when starter.ServerName is set. The reply is copied into the static ad
 * fields on starter and saved as a '#'-joined record in a lvd15.arp file inside a per-campaign
 * cache folder. Without a server name, GetFromStorage instead cycles through campaign folders
 * cached earlier. All paths, flags and ad data are shared through static fields on starter and
 * VidAdverHandler, so starter must be initialised before this activity is created.
 */
package arp.com.adok;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes no intent extras; every input is read from starter's static fields or from the .arp files
 * under starter's folder paths.
 */
public class LoadingPage extends Activity {

    RelativeLayout activityUI;
    ImageView imgLogo;
    /**
     * Dismissed only on the non-B4a launch path, and only when not null.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate and follows the campaign shown last: "pr"
        // gives portrait, and any other value gives landscape, including null, because equals is
        // called on the literal.
        if ("pr".equals(starter.vidOrientation))
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Relaxes the StrictMode thread policy for the calling thread on API levels above Froyo,
        // so disk or network access there is not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoloadinglayout);
        ImageView runAnimation = findViewById(R.id.runAnimation);
        runAnimation.setImageResource(R.drawable.run_animation);
        // The cast needs run_animation to be an animation-list drawable, or a ClassCastException
        // is thrown here.
        AnimationDrawable animation = (AnimationDrawable) runAnimation.getDrawable();
        animation.start();

        // Runs the loading logic once on the timer's thread, then cancels the timer
        Timer t = new Timer();
        // A one-element array lets the anonymous task change the counter, since captured locals
        // must be effectively final; together with the check below, it makes the body run at most
        // once.
        final int[] runCount = {0};
        // The first run comes 3000 ms after onCreate, with repeats every 2000 ms, but the first
        // run cancels the timer. All file and network work below therefore happens on the Timer's
        // background thread, not the UI thread.
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This inner TimerTask is never scheduled; its run() is called directly at the
                // end, so it runs synchronously on the same timer thread.
                new TimerTask() {
                    @Override
                    public void run() {
                        if (runCount[0] == 0) {
                            runCount[0]++;
                            // Cancelling stops future runs only; the current run continues to the
                            // end.
                            t.cancel();
                            // Set whenever no usable campaign id is known, which selects the
                            // second server request without campid, or the storage rotation.
                            boolean IsStream = false;


                            // Must run before starter.ServerName is tested below, since that test
                            // decides between the network path and cached campaigns.
                            starter.GetServerName(getApplicationContext());

                            String playerId = starter.readFile(starter.FolderPathDt, "pid15.arp");
                            // The hash of the player id plus "arp" is sent as the h parameter on
                            // both requests.
                            String md = starter.md5(playerId + "arp");
                            // Locale.ENGLISH keeps lowercasing independent of the device language;
                            // under a Turkish locale, for example, "I" would become a dotless i.
                            String brand = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
                            String model = Build.MODEL.toLowerCase(Locale.ENGLISH);
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            String NetworkOperatorName = telephonyManager.getNetworkOperatorName();
                            String SimOperatorName = telephonyManager.getSimOperatorName();
                            String DeviceSoftwareVersion = Build.VERSION.RELEASE;
                            // Makes sure the dev and adok cache folders exist for the campid value
                            // held before the reset just below.
                            File folderdm = new File(starter.FolderPathCh + File.separator + "dev" + File.separator + starter.campid);
                            if (!folderdm.exists())
                                folderdm.mkdirs();
                            folderdm = new File(starter.FolderPathCh + File.separator + "adok" + File.separator + starter.campid);
                            if (!folderdm.exists())
                                folderdm.mkdirs();
                            // The api key lives in a file named after this app's package name plus
                            // ".arp".
                            String apiKey = starter.readFile(starter.FolderPathDt, getApplicationContext().getPackageName() + ".arp");

                            starter.campid = "-1";
                            String cmp = "";
                            if (starter.playDevVids)
                                cmp = starter.readFile(starter.FolderPathDt, "lvm15.arp");
                            else cmp = starter.readFile(starter.FolderPathDt, "lv15.arp");
                            // An empty value, "0" or "none" in the last-campaign file means no
                            // campaign is chosen, so the id stays "-1" and stream mode is used.
                            if (cmp.compareTo("") != 0 && cmp.compareTo("0") != 0 && cmp.compareTo("none") != 0) {
                                starter.campid = cmp;
                            } else {
                                starter.campid = "-1";
                                IsStream = true;
                            }

                            int LstViewCamp = -1;
                            String lvc;
                            if (starter.playDevVids)
                                lvc = starter.readFile(starter.FolderPathDt, "lvlm15.arp");
                            else lvc = starter.readFile(starter.FolderPathDt, "lvl15.arp");
                            // The same three empty markers apply to the last-viewed value, which
                            // is sent as lastCampId; for example, "none" gives -1 and turns on
                            // stream mode.
                            if (lvc.compareTo("") != 0 && lvc.compareTo("0") != 0 && lvc.compareTo("none") != 0) {
                                LstViewCamp = Integer.parseInt(lvc);
                            } else {
                                LstViewCamp = -1;
                                IsStream = true;
                            }

                            String countryName = starter.readFile(starter.FolderPath, "cst15.arp");
                            // An empty or "0" country is sent as "-1". Spaces become %20 so the
                            // value fits in the query; for example, "New Zealand" becomes
                            // "New%20Zealand". No other characters are encoded.
                            if (countryName.compareTo("") == 0 || countryName.compareTo("0") == 0) {
                                countryName = "-1";
                            }
                            countryName=countryName.replace(" ", "%20");
                            // Only a known campaign id gets the first request, which sends that
                            // campid to the server. Without an id, the code goes straight to
                            // stream mode.
                            if (starter.campid.compareTo("-1") != 0) {
                                if (starter.ServerName.compareTo("") != 0) {
                                    // This request carries the campid and has no deviType
                                    // parameter, unlike the stream request below.
                                    String address = "http://" + starter.ServerName + "/GamesData/ADok/"
                                            + "v1.6.1"
                                            + "/getVideo.php?playerId=" + playerId +
                                            "&apiKey=" + apiKey +
                                            "&address=" + countryName +
                                            "&Identifier=" +  getApplicationContext().getPackageName() +
                                            "&lastCampId=" + LstViewCamp +
                                            "&campid=" + starter.campid +
                                            "&brand=" + brand +
                                            "&Model=" + model +
                                            "&NetworkOperatorName=" + NetworkOperatorName +
                                            "&SimOperatorName=" + SimOperatorName +
                                            "&DeviceSoftwareVersion=" + DeviceSoftwareVersion +
                                            "&h=" + md;
                                    if (starter.playDevVids)
                                        address += "&playDevVids=1";
                                    // Space replacement runs after the playDevVids suffix here, so
                                    // the whole address is covered.
                                    address=address.replace(" ", "%20");
                                    // A blocking HTTP call, acceptable only because this code runs
                                    // on the timer thread.
                                    String getVideoResult = starter.getResponseText(address);
                                    Log.i("adokPlugLog", "run: "+getVideoResult);
                                    try {
                                        // getString throws JSONException for any missing key, and
                                        // the catch then turns on stream mode and resets campid.
                                        // Fields assigned before the failing key keep their new
                                        // values.
                                        JSONObject json = new JSONObject(getVideoResult);
                                        starter.campid = json.getString("campId");
                                        // campId becomes a folder name under the cache path, so
                                        // null, "." and ".." are rejected, as are names containing
                                        // a slash, a backslash or NUL; for example, "12" passes
                                        // and "../12" fails.
                                        if (!isDirectoryName(starter.campid))
                                            throw new JSONException("Invalid campId");

                                        starter.logoAdd = json.getString("picAdd");
                                        starter.name = json.getString("name");
                                        starter.description = json.getString("description");
                                        starter.btnText = json.getString("btnText");
                                        starter.btnKind = json.getString("btnKind");
                                        starter.tablighKindId = json.getString("tablighKindId");
                                        starter.vidAddress = json.getString("vidAddress");
                                        starter.dateTimeUpd = json.getString("datetimeUpd");
                                        // datetimeUpd gets the same single-component check; a date
                                        // written with slashes, such as "2020/01/02", fails it and
                                        // is treated like a bad reply.
                                        if (!isDirectoryName(starter.dateTimeUpd))
                                            throw new JSONException("Invalid datetimeUpd");
                                        starter.canSkip = json.getString("canSkip");
                                        starter.ghalebId = json.getString("ghalebId");
                                        starter.img1 = json.getString("img1");
                                        starter.img2 = json.getString("img2");
                                        starter.img3 = json.getString("img3");
                                        starter.img4 = json.getString("img4");
                                        starter.cafebazarLinkAnd = json.getString("cafebazarLinkAnd");
                                        starter.playstoreLinkAnd = json.getString("playstoreLinkAnd");
                                        starter.intentAnd = json.getString("intentAnd");
                                        starter.linkAnd = json.getString("linkAnd");
                                        starter.phonenoAnd = json.getString("phonenoAnd");
                                        starter.smsAnd = json.getString("smsAnd");
                                        starter.androidPkgName = json.getString("androidPkgName");
                                        starter.vidOrientation = json.getString("vidOrientation");
                                        starter.sharePic=json.getString("sharePic");

                                        // Record layout: indexes 0 to 22 hold campid through
                                        // vidOrientation, index 23 holds the 1/0 dev flag and
                                        // index 24 holds sharePic. GetFromStorage reads these
                                        // fixed positions, so a '#' inside any value would shift
                                        // every later field.
                                        String data = starter.campid + "#" + starter.logoAdd + "#" + starter.name + "#" + starter.description + "#" + starter.btnText +
                                                "#" + starter.btnKind + "#" + starter.tablighKindId + "#" + starter.vidAddress + "#" + starter.dateTimeUpd +
                                                "#" + starter.canSkip + "#" + starter.ghalebId + "#" + starter.img1 + "#" + starter.img2 + "#" + starter.img3 +
                                                "#" + starter.img4 + "#" + starter.cafebazarLinkAnd + "#" + starter.playstoreLinkAnd +
                                                "#" + starter.intentAnd + "#" + starter.linkAnd + "#" + starter.phonenoAnd + "#" + starter.smsAnd+"#"+starter.androidPkgName+ "#"+starter.vidOrientation;
                                        // Dev campaigns are cached under "dev" and normal ones
                                        // under "adok", matching the folders GetFromStorage lists
                                        // for each mode.
                                        if (starter.playDevVids) {
                                            data += "#1";
                                            data+= "#"+starter.sharePic;
                                            starter.writeFile(starter.FolderPathCh + File.separator + "dev" + File.separator + starter.campid, "lvd15.arp", data);
                                        } else {
                                            data += "#0";
                                            data+= "#"+starter.sharePic;
                                            starter.writeFile(starter.FolderPathCh + File.separator + "adok" + File.separator + starter.campid, "lvd15.arp", data);
                                        }
                                    } catch (JSONException e) {
                                        IsStream = true;
                                        starter.campid = "-1";
                                    }
                                } else {
                                    // With no server name, a cached campaign is loaded from
                                    // storage instead. The flags are reset here, but MainWin is
                                    // actually opened by the shared campid check further down.
                                    if (GetFromStorage()) {
                                        VidAdverHandler.IsShowCompelete = false;
                                        VidAdverHandler.IsClicked = false;
                                        VidAdverHandler.IsSkiped = false;
                                        Intent intent = new Intent(getApplicationContext(), MainWin.class);
                                        if (starter.DevelopEnv == starter.DevelopEnvironments.B4a)
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        else {
                                            if (progress != null)
                                                progress.dismiss();
                                        }
                                    } else IsStream = true;
                                }
                            } else {
                                // No stored campaign id, so the server is asked to choose one.
                                IsStream = true;
                            }

                            // The stream request omits campid and adds deviType=and; the server
                            // picks the campaign.
                            if (IsStream && starter.ServerName.compareTo("") != 0) {
                                String address = "http://" + starter.ServerName + "/GamesData/ADok/"
                                        + "v1.6.1"
                                        + "/getVideo.php?playerId=" + playerId +
                                        "&address=" + countryName +
                                        "&apiKey=" + apiKey +
                                        "&Identifier=" + getPackageName()+
                                        "&lastCampId=" + LstViewCamp +
                                        "&brand=" + brand +
                                        "&Model=" + model +
                                        "&NetworkOperatorName=" + NetworkOperatorName +
                                        "&SimOperatorName=" + SimOperatorName +
                                        "&DeviceSoftwareVersion=" + DeviceSoftwareVersion +
                                        "&deviType=and" +
                                        "&h=" + md;
                                address=address.replace(" ", "%20");

                                // Appended after the space replacement, which is harmless because
                                // the suffix has no spaces.
                                if (starter.playDevVids)
                                    address+= "&playDevVids=1";
                                String getVideoResult = starter.getResponseText(address);
                                Log.i("adokPlugLog", "run2: "+getVideoResult);
                                try {
                                    JSONObject json = new JSONObject(getVideoResult);
                                    starter.campid = json.getString("campId");
                                    if (!isDirectoryName(starter.campid))
                                        throw new JSONException("Invalid campId");

                                    starter.logoAdd = json.getString("picAdd");
                                    starter.name = json.getString("name");
                                    starter.description = json.getString("description");
                                    starter.btnText = json.getString("btnText");
                                    starter.btnKind = json.getString("btnKind");
                                    starter.tablighKindId = json.getString("tablighKindId");
                                    starter.vidAddress = json.getString("vidAddress");
                                    starter.dateTimeUpd = json.getString("datetimeUpd");
                                    if (!isDirectoryName(starter.dateTimeUpd))
                                        throw new JSONException("Invalid datetimeUpd");
                                    starter.canSkip = json.getString("canSkip");
                                    starter.ghalebId = json.getString("ghalebId");
                                    starter.img1 = json.getString("img1");
                                    starter.img2 = json.getString("img2");
                                    starter.img3 = json.getString("img3");
                                    starter.img4 = json.getString("img4");
                                    starter.cafebazarLinkAnd = json.getString("cafebazarLinkAnd");
                                    starter.playstoreLinkAnd = json.getString("playstoreLinkAnd");
                                    starter.intentAnd = json.getString("intentAnd");
                                    starter.linkAnd = json.getString("linkAnd");
                                    starter.phonenoAnd = json.getString("phonenoAnd");
                                    starter.smsAnd = json.getString("smsAnd");
                                    starter.androidPkgName = json.getString("androidPkgName");
                                    starter.vidOrientation = json.getString("vidOrientation");
                                    starter.sharePic=json.getString("sharePic");

                                    String data = starter.campid + "#" + starter.logoAdd + "#" + starter.name + "#" + starter.description + "#" + starter.btnText +
                                            "#" + starter.btnKind + "#" + starter.tablighKindId + "#" + starter.vidAddress + "#" + starter.dateTimeUpd +
                                            "#" + starter.canSkip + "#" + starter.ghalebId + "#" + starter.img1 + "#" + starter.img2 + "#" + starter.img3 +
                                            "#" + starter.img4 + "#" + starter.cafebazarLinkAnd + "#" + starter.playstoreLinkAnd +
                                            "#" + starter.intentAnd + "#" + starter.linkAnd + "#" + starter.phonenoAnd + "#" + starter.smsAnd + "#"+starter.androidPkgName+ "#"+starter.vidOrientation;

                                    if (starter.playDevVids) {
                                        data += "#1";
                                        data+= "#"+starter.sharePic;
                                        starter.writeFile(starter.FolderPathCh + File.separator + "dev" + File.separator + starter.campid, "lvd15.arp", data);
                                    } else {
                                        data += "#0";
                                        data+= "#"+starter.sharePic;
                                        starter.writeFile(starter.FolderPathCh + File.separator + "adok" + File.separator + starter.campid, "lvd15.arp", data);
                                    }

                                    // Besides the dev or adok subfolder, the record is also
                                    // written to a folder directly under FolderPathCh named by the
                                    // campaign id.
                                    File folderd = new File(starter.FolderPathCh + File.separator + starter.campid);
                                    if (!folderd.exists())
                                        folderd.mkdirs();
                                    starter.writeFile(starter.FolderPathCh + File.separator + starter.campid, "lvd15.arp", data);
                                } catch (JSONException e) {
                                    IsStream = true;
                                    starter.campid = "-1";
                                }
                            } else if (IsStream) {
                                GetFromStorage();
                            }
                            // The final decision: any id other than "-1" or empty opens MainWin.
                            // The VidAdverHandler flags are cleared first so the player starts a
                            // fresh view.
                            if (starter.campid.compareTo("-1") != 0 && starter.campid.compareTo("") != 0) {
                                VidAdverHandler.IsShowCompelete = false;
                                VidAdverHandler.IsClicked = false;
                                VidAdverHandler.IsSkiped = false;
                                Intent intent = new Intent(getApplicationContext(), MainWin.class);
                                // Under B4a, NEW_TASK is added to the intent; otherwise a progress
                                // dialog, if one exists, is dismissed before the launch.
                                if (starter.DevelopEnv == starter.DevelopEnvironments.B4a)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                else {
                                    if (progress != null)
                                        progress.dismiss();
                                }
                                // The launch goes through starter.currentActivity rather than this
                                // activity; finish() then closes the loading screen.
                                starter.currentActivity.startActivity(intent);
                                finish();
                            } else {
                                // Toast must be shown from the UI thread, so it is posted there
                                // from the timer thread before the activity finishes.
                                runOnUiThread(() -> Toast.makeText(LoadingPage.this.getBaseContext(), "نیاز به برقراری اینترنت", Toast.LENGTH_SHORT).show());
                                finish();
                            }

                        }
                    }
                }.run();

            }
        }, 3000,
                2000);
    }


    // Returns whether the name is a single path component inside its parent folder
    private static boolean isDirectoryName(String name) {
        // Accepts only a single path component: null, ".", ".." and any name containing '/', '\\'
        // or NUL are rejected.
        return name != null && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    // Loads the next cached campaign after the last shown one and remembers it
    public static boolean GetFromStorage() {
        // The last shown campaign id and its folder index are kept in FolderPathMe for dev
        // campaigns and in FolderPathDt otherwise. An empty id reads as "-1" and an empty index
        // reads as 0.
        String lastCampId = "";
        if (starter.playDevVids)
            lastCampId = starter.readFile(starter.FolderPathMe, "lvo15.arp");
        else
            lastCampId = starter.readFile(starter.FolderPathDt, "lvo15.arp");
        if (lastCampId.compareTo("") == 0)
            lastCampId = "-1";
        int lastCampIdIndex = 0;
        String res = "";
        if (starter.playDevVids)
            res = starter.readFile(starter.FolderPathMe, "lvoi15.arp");
        else
            res = starter.readFile(starter.FolderPathDt, "lvoi15.arp");
        if (res.compareTo("") == 0)
            lastCampIdIndex = 0;
        else
            lastCampIdIndex = Integer.parseInt(res);

        File myDirectory = null;
        if (starter.playDevVids)
            myDirectory = new File(starter.FolderPathCh + File.separator + "dev");
        else
            myDirectory = new File(starter.FolderPathCh + File.separator + "adok");
        // Only subdirectories of the dev or adok cache folder are listed, one per cached campaign
        // id.
        File[] directories = myDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        // Starts one past the last shown position and wraps to 0; with 3 folders and a stored
        // index of 2, the search begins at 0.
        lastCampIdIndex++;
        if (lastCampIdIndex >= directories.length)
            lastCampIdIndex = 0;
        if (directories.length > 0) {
            // Visits at most one position per folder, so it stops even if no record is usable. A
            // lone folder equal to the last shown id is skipped, and false is returned.
            for (int i = 0; i < directories.length; i++) {
                // The campaign shown last time is skipped so consecutive calls rotate to a
                // different one.
                if (directories[lastCampIdIndex].getName().compareTo(lastCampId) != 0) {

                    lastCampId = directories[lastCampIdIndex].getName();
                    String result = starter.readFile(myDirectory + File.separator + lastCampId, "lvd15.arp");
                    // A folder without a readable lvd15.arp gives an empty string and is passed
                    // over.
                    if (result.compareTo("") != 0) {
                        String[] data = result.split("#");
                        // At least 23 parts are needed for indexes 0 to 22. split drops trailing
                        // empty strings, so a record ending in "#0#" (empty sharePic) splits into
                        // 24 parts, and sharePic falls back to "".
                        if(data.length >22) {
                            starter.campid = data[0];
                            starter.logoAdd = data[1];
                            starter.name = data[2];
                            starter.description = data[3];
                            starter.btnText = data[4];
                            starter.btnKind = data[5];
                            starter.tablighKindId = data[6];
                            starter.vidAddress = data[7];
                            starter.dateTimeUpd = data[8];
                            starter.canSkip = data[9];
                            starter.ghalebId = data[10];
                            starter.img1 = data[11];
                            starter.img2 = data[12];
                            starter.img3 = data[13];
                            starter.img4 = data[14];
                            starter.cafebazarLinkAnd = data[15];
                            starter.playstoreLinkAnd = data[16];
                            starter.intentAnd = data[17];
                            starter.linkAnd = data[18];
                            starter.phonenoAnd = data[19];
                            starter.smsAnd = data[20];
                            starter.androidPkgName = data[21];
                            starter.vidOrientation = data[22];
                            starter.sharePic = data.length > 24 ? data[24] : "";
                            // The chosen id and index are saved so the next call resumes after
                            // this campaign, in the same folder the reads used.
                            if (starter.playDevVids) {
                                starter.writeFile(starter.FolderPathMe, "lvo15.arp", starter.campid);
                                starter.writeFile(starter.FolderPathMe, "lvoi15.arp", String.valueOf(lastCampIdIndex));
                            } else {
                                starter.writeFile(starter.FolderPathDt, "lvo15.arp", starter.campid);
                                starter.writeFile(starter.FolderPathDt, "lvoi15.arp", String.valueOf(lastCampIdIndex));
                            }
                            return true;
                        }else
                        {
                            lastCampIdIndex++;
                            if (lastCampIdIndex >= directories.length)
                                lastCampIdIndex = 0;
                        }
                    }
                }
                // Moves to the next folder position each iteration, wrapping to 0 at the end of
                // the listing.
                lastCampIdIndex++;
                if (lastCampIdIndex >= directories.length)
                    lastCampIdIndex = 0;
            }
            // No usable cached record was found; the starter fields and the saved rotation state
            // are left unchanged.
            return false;
        }else {
            // An empty cache folder gives false, leaving campid as it was.
            return false;
        }
    }
}
