/*
 * Gathers locally logged crashes and posts them in one form-encoded HTTP request on a background
 * thread. doInBackground reads the crash index Log15.arp, reads each entry's occurrence file named
 * after its id, builds a JSON report list with device and app identifiers, and sends it through
 * getPostDataString. When the server answers "1", every occurrence file in the index is emptied,
 * so those occurrences are not sent again.
 */
package arp.com.adok;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The result string is "-1" with nothing to send or no network, "notOk" for a non-200 response,
 * "Exception: " plus the message on any exception, and otherwise the first response line;
 * onPostExecute only logs it.
 */
public class SendCrashReport extends AsyncTask<String, Void, String> {
    Context AppContext;
    String ServerName = "";

    public SendCrashReport(String Server, Context curContext) {
        this.AppContext = curContext;
        this.ServerName = Server;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Relaxes the StrictMode thread policy above FROYO for the thread doing this network
            // and file work.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            if (!starter.isInternetAvailable(AppContext)) {
                return "-1";
            }
            String RootPath = "";
            // Root is external storage when starter.CheckFileAccessPermission allows it, else the
            // app's private files directory.
            if (starter.CheckFileAccessPermission(AppContext)) {
                RootPath = Environment.getExternalStorageDirectory().getPath();
            } else {
                RootPath = AppContext.getFilesDir().getPath();
            }
            String FolderPathLog = RootPath + File.separator + "ADoK" + File.separator + "log" + File.separator + AppContext.getPackageName();
            File folderLog = new File(FolderPathLog);
            // A missing folder is created and the run ends with "-1", since a new folder holds no
            // log.
            if (!folderLog.exists()) {
                folderLog.mkdirs();
                return "-1";
            }
            JSONArray crashLog = starter.readJson(FolderPathLog, "Log15.arp");
            if (crashLog.length() <= 0) {
                return "-1";
            }

            JSONArray reports = new JSONArray();
            for (int i = 0; i < crashLog.length(); i++) {
                JSONArray occurrences = new JSONArray();
                JSONObject report = new JSONObject();
                // Index entries keep fields under keys "0" to "5", with "0" a numeric id. A
                // non-numeric id makes parseLong throw, and the run returns the exception string.
                JSONObject crash = crashLog.getJSONObject(i);
                Long lid = Long.parseLong(crash.get("0").toString().trim());
                String ver = crash.get("1").toString().trim();
                String appVer = crash.get("2").toString().trim();
                String appVersionCode = crash.get("3").toString().trim();
                String Message = crash.get("4").toString().trim();
                String StackTrace = crash.get("5").toString().trim();
                // Occurrences live in a file named after the id (id 42 reads 42.arp). Their fields
                // "1" and "2" are copied as date and time under keys "0" and "1".
                JSONArray times = starter.readJson(FolderPathLog, lid + ".arp");
                // Entries whose occurrence file is empty are left out, so crashes cleared by an
                // earlier successful send are skipped until they occur again.
                if (times.length() > 0) {
                    for (int j = 0; j < times.length(); j++) {
                        JSONObject occurrence = times.getJSONObject(j);
                        String date = occurrence.get("1").toString().trim();
                        String time = occurrence.get("2").toString().trim();
                        JSONObject sent = new JSONObject();
                        sent.put("0", date);
                        sent.put("1", time);
                        occurrences.put(sent);
                    }
                    JSONObject occurrenceSet = new JSONObject();
                    occurrenceSet.put("s", occurrences);
                    report.put("0", lid);
                    report.put("1", ver);
                    report.put("2", appVer);
                    report.put("3", appVersionCode);
                    report.put("4", Message);
                    report.put("5", StackTrace);
                    report.put("6", occurrenceSet);
                    reports.put(report);
                }
            }
            // No request is made when no entry had occurrences.
            if (reports.length() <= 0) return "-1";
            JSONObject postDataParams = new JSONObject();
            String playerId = starter.readFile(starter.FolderPathDt, "pid15.arp");
            starter.MyTag = starter.readFile(starter.FolderPathMe, "mtg15.arp");
            starter.appId = starter.readFile(starter.FolderPathMe, "apid15.arp");
            String brand = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
            String model = Build.MODEL.toLowerCase(Locale.ENGLISH);
            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getSystemService(Context.TELEPHONY_SERVICE);
            String NetworkOperatorName = telephonyManager.getNetworkOperatorName();
            String SimOperatorName = telephonyManager.getSimOperatorName();
            String DeviceSoftwareVersion = Build.VERSION.RELEASE;
            String codeName = Build.VERSION.CODENAME;
            String sdkver = String.valueOf(Build.VERSION.SDK_INT);
            JSONObject err = new JSONObject();
            err.put("v", reports);
            if (starter.IsDebug)
                Log.i("adokPlugLog", "reports: " + reports);
            postDataParams.put("appId", starter.appId);
            postDataParams.put("playerId", playerId);
            postDataParams.put("brand", brand);
            postDataParams.put("model", model);
            postDataParams.put("NetworkOperatorName", NetworkOperatorName);
            postDataParams.put("SimOperatorName", SimOperatorName);
            postDataParams.put("DeviceSoftwareVersion", DeviceSoftwareVersion);
            postDataParams.put("sdkver", sdkver);
            postDataParams.put("codeName", codeName);
            postDataParams.put("err", err);
            // Digest computed by starter.md5 over playerId wrapped in fixed text.
            postDataParams.put("md", starter.md5("dtSend" + playerId + "**"));
            if (starter.IsDebug)
                Log.i("adokPlugLog", "doInBackground: err: " + err);
            URL url = new URL("http://" + ServerName + "/GamesData/ADok/" + "v1.6.1" + "/" + "CrashReport.php");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 15000 ms each: 15 seconds to connect and 15 seconds between reads.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // Nested values such as err go out as their JSON text, URL-encoded.
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                // Only the first response line is read, and the success test compares just that
                // line.
                if ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
                if (starter.IsDebug)
                    Log.i("adokPlugLog", "Send Crash Report Result " + sb.toString().trim());
                // Each occurrence file is overwritten with an empty string; the index itself is
                // kept, and its entries are skipped next time because their files are empty.
                if (sb.toString().trim().compareTo("1") == 0) {
                    for (int i = 0; i < crashLog.length(); i++) {
                        JSONObject crash = crashLog.getJSONObject(i);
                        Long lid = Long.parseLong(crash.get("0").toString().trim());
                        starter.writeFile(FolderPathLog, lid + ".arp", "");
                    }
                }
                return sb.toString();
            } else {
                return "notOk";
            }
        } catch (Exception e) {
            if (starter.IsDebug)
                Log.i("adokPlugLog", "doInBackground: " + e.getMessage());
            return "Exception: " + e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (starter.IsDebug)
            Log.i("adokPlugLog", "onPostExecute Crash: " + result);
    }

    /**
     * Builds a form-urlencoded body: keys in params.keys() order, joined by "&", with each key and
     * value URL-encoded as UTF-8. {"appId":"a b","md":"x&y"} yields appId=a+b&md=x%26y, and an
     * empty object yields an empty string.
     */
    public String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            Object value = params.get(key);
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return result.toString();
    }
}
