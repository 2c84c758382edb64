/*
 * Holds the library's global state and the helpers the other classes share. Start keeps the host
 * Activity and key. CreateFolders must run before the file helpers, since every path field starts
 * empty. The request classes read the server and player from files here and write their answers
 * back into the static result fields. Each small value lives in its own file, read whole as UTF-8.
 * Read failures give an empty string and write failures are only logged in debug, so callers test
 * for empty instead of catching. The key-value store, the ad log and the usage report share the
 * class lock.
 */
package arp.com.adok;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's entry and its shared state. The host calls Start from its Activity with its API
 * key; the other classes keep their paths, player, campaign and request results here.
 */
public class starter {

    /**
     * Local entries stay on the device; SyncNow sends only entries marked Sync.
     */
    public enum SyncType {Local, Sync}

    public enum DevelopEnvironments {AndroidStudio, B4a}

    public static DevelopEnvironments DevelopEnv = DevelopEnvironments.AndroidStudio;

    /**
     * Set by Start. ShowAdv, writeIdFile, the storage permission checks and SyncNow dereference
     * it, so calling them before Start throws NullPointerException.
     */
    public static Activity currentActivity;
    public static String apiKey = "";
    /**
     * Empty until GetServerName falls back to the adok_server resource.
     */
    public static String ServerName = "";
    public static String MyTag = "";
    public static boolean CanUse = false;
    public static boolean IsDebug = false;
    public static boolean IsPersianLoading = false;
    public static boolean playDevVids = false;

    /**
     * All five paths are empty until CreateFolders sets them; until then the file helpers resolve
     * names against a system-dependent default directory.
     */
    public static String FolderPath = "";
    public static String FolderPathCh = "";
    public static String FolderPathDt = "";
    public static String FolderPathMe = "";
    public static String FolderPathLog = "";

    // player
    public static String appId = "";
    public static String playerId = "";
    public static String playerName = "";
    public static String playerEmail = "";
    public static String playerPhoneNo = "";
    public static String playerUserName = "";
    public static String codeMoaref = "";
    public static String CodeTaied = "";
    public static String mailLang = "";
    public static boolean CanSendCodeTaied = false;
    public static long startTimeCodeTaied = -1;

    // campaign
    public static String campid = "";
    public static String logoAdd = "";
    public static String name = "";
    public static String description = "";
    public static String btnText = "";
    public static String btnKind = "";
    public static String tablighKindId = "";
    public static String vidAddress = "";
    public static String dateTimeUpd = "";
    public static String canSkip = "";
    public static String ghalebId = "";
    public static String img1 = "";
    public static String img2 = "";
    public static String img3 = "";
    public static String img4 = "";
    public static String cafebazarLinkAnd = "";
    public static String playstoreLinkAnd = "";
    public static String intentAnd = "";
    public static String linkAnd = "";
    public static String phonenoAnd = "";
    public static String smsAnd = "";
    public static String androidPkgName = "";
    public static String vidOrientation = "";
    public static String sharePic = "";

    // request results written by SendDataPost
    public static String AddUserData = "";
    public static boolean IsAddUserRecieved = false;
    public static boolean IsAddUserCatched = false;
    public static int AddUserResponseCode = -1;
    public static String GetServerData = "";
    public static boolean IsGetServerRecieved = false;
    public static boolean IsGetServerCatched = false;
    public static int GetServerResponseCode = -1;
    public static String ChangePassResult = "";
    public static boolean IsChangePass = false;
    public static String CheckCodeTaiedResultLogin = "";
    public static boolean IsCheckCodeTaiedLogin = false;
    public static String CodeTaieResult = "";
    public static boolean IsGetCodeTaied = false;
    public static String CodeTaiedResendResult = "";
    public static boolean IsGetCodeTaiedResend = false;
    public static String curDate = "";
    public static boolean IsGetDate = false;
    public static String curTime = "";
    public static boolean IsGetTime = false;
    public static String GetLeagueDataResult = "";
    public static boolean IsGetLeagueData = false;
    public static String GetJoinLeagueDataResult = "";
    public static boolean IsGetJoinLeagueData = false;
    public static boolean IsGetJoinLeagueDataBeg = false;
    public static String LeagueSavedDataResult = "";
    public static boolean IsGetLeagueSavedData = false;
    public static boolean IsGetLeagueSavedDataBeg = false;
    public static boolean IsSyncedLeague = false;
    public static boolean IsSyncedWebLeague = false;
    public static String SyncWebResult = "";
    public static boolean IsLeaderLeagueCatched = false;
    public static String LeagueLeaderJsonText = "";
    public static boolean IsLeaderLeagueCatchedDataRecieved = false;
    public static String RewardJsonText = "";
    public static boolean IsRewardCatched = false;
    public static boolean IsRewardCatchedDataRecieved = false;
    public static String SetRewardRes = "";
    public static boolean IsSetRewardCatchedDataRecieved = false;
    public static boolean IsSynced = false;
    public static boolean IsSyncedWeb = false;
    public static String GetLastData = "";
    public static boolean IsGetLastData = false;
    public static boolean IsLeaderCatched = false;
    public static String LeaderData = "";
    public static boolean IsLeaderCatchedDataRecieved = false;
    public static boolean IsMyLeaderCatched = false;
    public static String MyLeaderData = "";
    public static boolean IsMyLeaderCatchedDataRecieved = false;
    public static int LeaderPageCount = 0;

    /**
     * True from the first SyncNow on. SyncResult reports none until then, and while IsSyncedWeb is
     * false this flag blocks a second sync.
     */
    static boolean IsSyncBeg = false;

    /**
     * The start: keeps the host's Activity and API key and opens the startLoading screen, which
     * checks the key.
     */
    public static void Start(Activity activity, String ApiKey) {
        currentActivity = activity;
        apiKey = ApiKey;
        // Nothing else is set here; CanUse stays false until other code sets it, and the result
        // methods return -1 until then.
        activity.startActivity(new Intent(activity, startLoading.class));
    }

    public static void ShowAdv() {
        currentActivity.startActivity(new Intent(currentActivity, LoadingPage.class));
    }

    //region files
    public static void CreateFolders(Context context) {
        // The tree is rooted at external storage when write permission is granted and at the app's
        // private files directory otherwise, so a change in permission moves every path. ADoK, ch
        // and dt are not per package, while the Me and log folders end in the package name, e.g.
        // dt/<package> and log/<package>.
        String RootPath;
        if (CheckFileAccessPermission(context)) {
            RootPath = Environment.getExternalStorageDirectory().getPath();
        } else {
            RootPath = context.getFilesDir().getPath();
        }
        FolderPath = RootPath + File.separator + "ADoK";
        FolderPathCh = FolderPath + File.separator + "ch";
        FolderPathDt = FolderPath + File.separator + "dt";
        FolderPathMe = FolderPathDt + File.separator + context.getPackageName();
        FolderPathLog = FolderPath + File.separator + "log" + File.separator + context.getPackageName();
        // mkdirs also creates missing parents; a failed mkdirs is ignored and shows up later as
        // failed reads and writes.
        for (String path : new String[]{FolderPath, FolderPathCh, FolderPathDt, FolderPathMe, FolderPathLog}) {
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }

    /**
     * Returns the whole file as UTF-8, or an empty string when it is missing or unreadable, so an
     * absent file and an empty one look the same to callers.
     */
    public static String readFile(String folder, String name) {
        try {
            return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Creates the folder if needed and replaces the whole file; errors are swallowed and logged
     * only when IsDebug, so callers never learn that a write failed.
     */
    public static void writeFile(String folder, String name, String value) {
        try {
            new File(folder).mkdirs();
            Files.write(new File(folder, name).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            if (IsDebug) {
                android.util.Log.i("adokPlugLog", "writeFile: " + e.getMessage());
            }
        }
    }

    /**
     * A missing, empty or malformed file gives a new empty array, so callers can append and write
     * back without checking.
     */
    public static JSONArray readJson(String folder, String name) {
        try {
            return new JSONArray(readFile(folder, name));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * The file is named after the host package and stores the API key in the dt folder.
     */
    public static void writeIdFile() {
        writeFile(FolderPathDt, currentActivity.getPackageName() + ".arp", apiKey);
    }

    /**
     * The stream is closed even when compress fails; failures are logged only in debug.
     */
    public static void saveBitmapToFile(String folder, String name, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        new File(folder).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(format, quality, out);
        } catch (Exception e) {
            if (IsDebug) {
                android.util.Log.i("adokPlugLog", "saveBitmapToFile: " + e.getMessage());
            }
        }
    }
    //endregion

    //region permissions and device
    public static boolean CheckFileAccessPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isWriteStoragePermissionGranted() {
        return currentActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReadStoragePermissionGranted() {
        return currentActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static String GetDeviceId(Context context) {
        // A null ANDROID_ID yields notPermited, so callers always get a non-null string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "notPermited" : id;
    }

    /**
     * Takes the backend from the adok_server setting when none is set, and keeps it in
     * lstserv15.arp, where the requests read it.
     */
    public static void GetServerName(Context context) {
        // An already set ServerName wins over the resource, so a host can choose another backend
        // by setting it before this runs.
        if (ServerName.compareTo("") == 0) {
            ServerName = context.getString(R.string.adok_server);
        }
        // Written only on change, compared against the file's raw contents, so a file with
        // trailing whitespace is rewritten once.
        if (ServerName.compareTo(readFile(FolderPathDt, DataNames.Names.lstserv)) != 0) {
            writeFile(FolderPathDt, DataNames.Names.lstserv, ServerName);
        }
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The importance of the package's running process; IMPORTANCE_GONE when it has none.
     */
    public static int isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, so it is checked first; a process matches only
        // when its name equals the package exactly.
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.processName.equals(packageName)) {
                    return info.importance;
                }
            }
        }
        return ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE;
    }
    //endregion

    //region network
    public static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, e.g. 0x0a gives 0a and -1 gives ff,
                // because %x formats a byte as unsigned; the 16-byte digest therefore gives 32
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getResponseText(String address) {
        // Lines are joined without separators and the result is trimmed, so a multi-line reply
        // arrives as one line. Any failure returns an empty string, including an error status that
        // makes getInputStream throw; getCountry and getAvatarFromServer turn that into -1.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            StringBuilder sb = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
            }
            return sb.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static Bitmap DownloadImage(Context context, String address, String folder, String name) {
        // A non-200 status returns null before any file is touched. Otherwise the body is written
        // first and decoded afterwards, so a body that is not an image leaves the file in place
        // while null is returned.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            new File(folder).mkdirs();
            File file = new File(folder, name);
            try (InputStream in = conn.getInputStream()) {
                Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            return null;
        }
    }
    //endregion

    //region player
    public static String GetCodeMoaref() {
        return readFile(FolderPathDt, DataNames.Names.codem);
    }

    /**
     * Logged in when ac15.arp holds a code other than the guest code that AddUser stores.
     */
    public static boolean IsLogined() {
        // Trimming first means a file holding only whitespace counts as logged out.
        String code = readFile(FolderPathDt, DataNames.Names.ac).trim();
        return code.compareTo("") != 0 && code.compareTo("123456789") != 0;
    }

    public static void ClearData() {
        // Empties the player's files in dt and the key-value store in the package folder, so
        // IsLogined, GetData and GetCodeMoaref all see empty values afterwards.
        for (String name : new String[]{DataNames.Names.pid, DataNames.Names.un, DataNames.Names.nm, DataNames.Names.em,
                DataNames.Names.ph, DataNames.Names.ac, DataNames.Names.act, DataNames.Names.codem, DataNames.Names.md}) {
            writeFile(FolderPathDt, name, "");
        }
        writeFile(FolderPathMe, DataNames.Names.dtN, "");
    }

    public static String GetAvatarImage() {
        File avatar = new File(FolderPathDt, DataNames.Names.avatar);
        // A zero-length file counts as no avatar and gives -1, the same value getAvatarFromServer
        // returns on failure.
        if (avatar.exists() && avatar.length() > 0) {
            return avatar.getPath();
        }
        return "-1";
    }
    //endregion

    //region data
    /**
     * One store in FolderPathMe: each name keeps its value ("v") and its SyncType ("t").
     */
    public static synchronized void SetData(String name, String value, SyncType syncType) {
        // The whole store is read, changed and written under the class lock, so concurrent SetData
        // calls do not lose each other's entries. A later call with the same name replaces both
        // the value and its SyncType.
        JSONObject store = readStore();
        try {
            store.put(name, new JSONObject().put("v", value).put("t", syncType.name()));
        } catch (JSONException e) {
            return;
        }
        writeFile(FolderPathMe, DataNames.Names.dtN, store.toString());
    }

    public static synchronized String GetData(String name) {
        JSONObject entry = readStore().optJSONObject(name);
        // A missing name, or an entry without v, gives an empty string; the SyncType is not
        // returned.
        return entry == null ? "" : entry.optString("v", "");
    }

    private static JSONObject readStore() {
        try {
            // An empty or malformed store is treated as an empty object, so the first SetData
            // creates the file.
            return new JSONObject(readFile(FolderPathMe, DataNames.Names.dtN));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Posts the Sync entries as name_dot_value_htg_ records. Does nothing while a sync runs.
     */
    public static void SyncNow() {
        // Returns at once when a previous sync has started and IsSyncedWeb has not yet turned
        // true.
        if (IsSyncBeg && !IsSyncedWeb) {
            return;
        }
        StringBuilder records = new StringBuilder();
        // Collected under the class lock so that SetData cannot rewrite the store while it is
        // being read.
        synchronized (starter.class) {
            JSONObject store = readStore();
            Iterator<String> names = store.keys();
            while (names.hasNext()) {
                String dataName = names.next();
                JSONObject entry = store.optJSONObject(dataName);
                if (entry != null && SyncType.Sync.name().equals(entry.optString("t"))) {
                    // Records follow the store's key order; e.g. Sync entries score=10 and lvl=3
                    // give score_dot_10_htg_lvl_3_htg_.
                    records.append(dataName).append("_dot_").append(entry.optString("v")).append("_htg_");
                }
            }
        }
        // The flags are reset before the request starts, so SyncResult gives 2 from here until
        // IsSyncedWeb is set again.
        IsSynced = false;
        IsSyncedWeb = false;
        IsSyncBeg = true;
        new SendDataPost(currentActivity.getApplicationContext(), "SyncWebData.php", records.toString()).execute();
    }

    public static String SyncResult() {
        // Checks in order: -1 when the library is unusable, none before any sync, 2 while waiting
        // for the answer, then 1 or 0 from IsSynced.
        if (!CanUse) return "-1";
        if (!IsSyncBeg) return "none";
        if (!IsSyncedWeb) return "2";
        return IsSynced ? "1" : "0";
    }

    public static String LeaderResult() {
        // Same scheme without the waiting state: none until the data-received flag is set, then 1
        // or 0.
        if (!CanUse) return "-1";
        if (!IsLeaderCatchedDataRecieved) return "none";
        return IsLeaderCatched ? "1" : "0";
    }

    public static String MyLeaderResult() {
        if (!CanUse) return "-1";
        if (!IsMyLeaderCatchedDataRecieved) return "none";
        return IsMyLeaderCatched ? "1" : "0";
    }
    //endregion

    //region reports
    /**
     * Adds {campid, kind, date, time} to the ad log once. Kinds: 0 view started, 1 watched to the
     * end, 2 clicked, 3 clicked to an app. Returns false when the record is already there.
     */
    public static synchronized boolean AddVideoAdvLog(String kind, String date, String time) {
        JSONArray log = readJson(FolderPathMe, DataNames.Names.vidadv);
        // The duplicate check compares all four fields with every record, so one kind at one date
        // and time for a campaign is logged once. campid is read from the static field, so it must
        // hold the shown campaign before this is called.
        for (int i = 0; i < log.length(); i++) {
            JSONObject rec = log.optJSONObject(i);
            if (rec != null && campid.equals(rec.optString("c")) && kind.equals(rec.optString("k"))
                    && date.equals(rec.optString("d")) && time.equals(rec.optString("t"))) {
                return false;
            }
        }
        try {
            log.put(new JSONObject().put("c", campid).put("k", kind).put("d", date).put("t", time));
        } catch (JSONException e) {
            return false;
        }
        writeFile(FolderPathMe, DataNames.Names.vidadv, log.toString());
        // Only kind 2 sets IsClicked; kind 3, a click to an app, does not.
        if ("2".equals(kind)) {
            VidAdverHandler.IsClicked = true;
        }
        return true;
    }

    /**
     * Sends what earlier crashes logged now, and leaves later tries to CrashReportJS.
     */
    public static void CreateSchedules(Context context) {
        // The service run sends logged crashes at once. Job 1515 then repeats at the platform's
        // minimum period whenever any network is available, and scheduling again with the same id
        // replaces the earlier job.
        context.startService(new Intent(context, CrashReport.class));
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(1515, new ComponentName(context, CrashReportJS.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(JobInfo.getMinPeriodMillis())
                .build());
    }
    //endregion
}
