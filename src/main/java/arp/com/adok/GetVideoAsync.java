/*
 * Fetches one ad campaign from the server in the background, saves its description to local files
 * and downloads its video, then lets callers fetch its images. doInBackground posts device and
 * player data read from starter files, parses the JSON reply into the instance fields, and writes
 * a '#'-joined record used as the cached campaign. LoadImage and LoadImageBanner read those same
 * fields, so they are only meaningful after doInBackground has filled campid and dateTimeUpd. A
 * marker file dling15.arp holds a timestamp while the task runs and is emptied in onPostExecute.
 */
package arp.com.adok;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task parameters are never read; the result string is the raw server reply on success and
 * "-1" on every refusal or failure.
 */
public class GetVideoAsync extends AsyncTask<String, Void, String> {
    Context AppContext;
    /**
     * Identifier is overwritten with the package name in doInBackground; ServerName may be
     * assigned by the caller before execute, otherwise the stored last server is used.
     */
    String Identifier = "";
    String ServerName = "";

    public GetVideoAsync(Context curContext) {
        AppContext = curContext;
    }

    /**
     * Campaign fields filled from the reply's JSON keys; all stay empty if the request fails, and
     * campid and dateTimeUpd are reset to empty when they fail the file-name check.
     */
    String campid = "";
    String logoAdd = "";
    String name = "";
    String description = "";
    String btnText = "";
    String btnKind = "";
    String tablighKindId = "";
    String vidAddress = "";
    String dateTimeUpd = "";
    String canSkip = "";
    String ghalebId = "";
    String img1 = "";
    String img2 = "";
    String img3 = "";
    String img4 = "";
    String cafebazarLinkAnd = "";
    String playstoreLinkAnd = "";
    String intentAnd = "";
    String linkAnd = "";
    String phonenoAnd = "";
    String smsAnd = "";
    String androidPkgName = "";
    String vidOrientation = "";
    String sharePic = "";

    @Override
    protected String doInBackground(String... strings) {
        try {
            starter.CreateFolders(AppContext);
            // The current time is written as an in-progress marker; onPostExecute replaces it with
            // an empty string when the task finishes.
            starter.writeFile(starter.FolderPathCh, "dling15.arp", String.valueOf(System.currentTimeMillis()));
            Identifier = AppContext.getApplicationContext().getPackageName();

            // Lifts StrictMode restrictions on this worker thread for API levels above FROYO.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            String playerId = starter.readFile(starter.FolderPathDt, "pid15.arp");
            String apiKey = starter.readFile(starter.FolderPathDt, Identifier.toString() + ".arp");
            String LastServer = starter.readFile(starter.FolderPathDt, "lstserv15.arp");
            // A caller-set ServerName is persisted to lstserv15.arp when it differs from the
            // stored one; an empty ServerName falls back to the stored value, and if both are
            // empty the request is skipped below.
            if (ServerName.compareTo("") != 0) {
                if (ServerName.compareTo(LastServer) != 0) {
                    starter.writeFile(starter.FolderPathDt, "lstserv15.arp", ServerName);
                }
            } else {
                if (LastServer.compareTo("") != 0) {
                    ServerName = LastServer;
                }
            }

            boolean CanDownload = false;
            // lv15.arp gates the request: empty or "0" lets it run, any other value returns "-1".
            // A successful parse writes the campaign id into this file, so later runs stop here
            // while that non-zero id remains.
            String valuelv = starter.readFile(starter.FolderPathDt, "lv15.arp");
            if (valuelv.compareTo("") == 0) {
                CanDownload = true;
            } else if (valuelv.compareTo("0") != 0) {
                CanDownload = false;
            } else {
                CanDownload = true;
            }
            if (!CanDownload) {
                return "-1";
            }
            if (ServerName.compareTo("") == 0) {
                return "-1";
            }
            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getSystemService(Context.TELEPHONY_SERVICE);
            String BRAND = android.os.Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
            String MODEL = android.os.Build.MODEL.toLowerCase(Locale.ENGLISH);
            String NetworkOperatorName = telephonyManager.getNetworkOperatorName();
            String SimOperatorName = telephonyManager.getSimOperatorName();
            String DeviceSoftwareVersion = android.os.Build.VERSION.RELEASE;
            String LstViewCamp = "";
            // The last viewed campaign id comes from a separate file in dev mode; an empty value
            // is sent as "-1".
            if (starter.playDevVids) {
                LstViewCamp = starter.readFile(starter.FolderPathDt, "lvlm15.arp");
            } else {
                LstViewCamp = starter.readFile(starter.FolderPathDt, "lvl15.arp");
            }
            if (LstViewCamp.compareTo("") == 0) {
                LstViewCamp = "-1";
            }

            String countryName = starter.readFile(starter.FolderPath, "cst15.arp");
            if (countryName.compareTo("") == 0) {
                countryName = "none:none:none";
            }
            // Spaces become "%20" here and getPostDataString then encodes the percent sign, so "a
            // b" is sent as "a%2520b".
            countryName = countryName.replace(" ", "%20");
            // The h parameter is starter.md5 of the player id with the fixed suffix "arp"
            // appended, sent alongside the id.
            String h = starter.md5(playerId + "arp");
            URL url = new URL("http://" + ServerName + "/GamesData/ADok/" + "v1.6.1" + "/getVideo.php");
            JSONObject postDataParams = new JSONObject();
            postDataParams.put("playerId", playerId);
            postDataParams.put("address", countryName);
            postDataParams.put("apiKey", apiKey);
            postDataParams.put("Identifier", Identifier);
            postDataParams.put("lastCampId", LstViewCamp);
            postDataParams.put("brand", BRAND);
            postDataParams.put("Model", MODEL);
            postDataParams.put("NetworkOperatorName", NetworkOperatorName);
            postDataParams.put("SimOperatorName", SimOperatorName);
            postDataParams.put("DeviceSoftwareVersion", DeviceSoftwareVersion);
            if (starter.playDevVids) {
                postDataParams.put("playDevVids", "1");
            }
            postDataParams.put("h", h);


            HttpURLConnection conn = (HttpURLConnection) url.openConnection();


            // Both timeouts are 15 seconds; a timeout surfaces as an IOException caught by the
            // outer handler, which returns "-1".
            conn.setReadTimeout(15000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // Parameters are sent form-encoded, not as JSON, via getPostDataString.
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                return "-1";
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer sb = new StringBuffer("");
            String line = "";
            // Only the first line of the response body is read; the code treats that line as
            // either a JSON object or "-1".
            if ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();

            String Result = sb.toString();
            if (Result.compareTo("-1") != 0 && Result.trim().compareTo("") != 0) {
                try {
                    // getString throws JSONException if any key is missing, which returns "-1"
                    // with the fields already read left set.
                    JSONObject json = new JSONObject(Result);
                    campid = json.getString("campId");
                    logoAdd = json.getString("picAdd");
                    name = json.getString("name");
                    description = json.getString("description");
                    btnText = json.getString("btnText");
                    btnKind = json.getString("btnKind");
                    tablighKindId = json.getString("tablighKindId");
                    vidAddress = json.getString("vidAddress");
                    dateTimeUpd = json.getString("datetimeUpd");
                    canSkip = json.getString("canSkip");
                    ghalebId = json.getString("ghalebId");
                    img1 = json.getString("img1");
                    img2 = json.getString("img2");
                    img3 = json.getString("img3");
                    img4 = json.getString("img4");
                    cafebazarLinkAnd = json.getString("cafebazarLinkAnd");
                    playstoreLinkAnd = json.getString("playstoreLinkAnd");
                    intentAnd = json.getString("intentAnd");
                    linkAnd = json.getString("linkAnd");
                    phonenoAnd = json.getString("phonenoAnd");
                    smsAnd = json.getString("smsAnd");
                    androidPkgName = json.getString("androidPkgName");
                    vidOrientation = json.getString("vidOrientation");
                    sharePic = json.getString("sharePic");

                    // campid and dateTimeUpd become a folder name and part of a file name, so each
                    // must be a single path element with no separator and not "." or "..";
                    // otherwise both are cleared and nothing is written.
                    if (!isSingleName(campid) || !isSingleName(dateTimeUpd)) {
                        campid = "";
                        dateTimeUpd = "";
                        return "-1";
                    }

                    // Storing the id in lv15.arp blocks further requests at the gate above.
                    starter.writeFile(starter.FolderPathDt, "lv15.arp", campid);
                    // The record joins 23 fields with '#', then appends "#1" or "#0" for dev mode
                    // and finally sharePic, giving 25 fields; it is saved under the campaign's dev
                    // or adok folder and again as lvdlast15.arp.
                    String Data = campid + "#" + logoAdd + "#" + name + "#" + description + "#" + btnText + "#" + btnKind + "#" + tablighKindId + "#" + vidAddress + "#" + dateTimeUpd + "#" + canSkip + "#" + ghalebId + "#" + img1 + "#" + img2 + "#" + img3 + "#" + img4 + "#" + cafebazarLinkAnd + "#" + playstoreLinkAnd + "#" + intentAnd + "#" + linkAnd + "#" + phonenoAnd + "#" + smsAnd + "#" + androidPkgName + "#" + vidOrientation;
                    if (starter.playDevVids) {
                        Data += "#1";
                        Data += "#" + sharePic;
                        starter.writeFile(starter.FolderPathCh + File.separator + "dev" + File.separator + campid, "lvd15.arp", Data);
                    } else {
                        Data += "#0";
                        Data += "#" + sharePic;
                        starter.writeFile(starter.FolderPathCh + File.separator + "adok" + File.separator + campid, "lvd15.arp", Data);
                    }
                    starter.writeFile(starter.FolderPathCh, "lvdlast15.arp", Data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }


                // The video is fetched only when a campaign id and a real address exist; both dev
                // and adok folders are created for the campaign regardless of mode.
                if (campid.compareTo("") != 0 && vidAddress.compareTo("") != 0 && vidAddress.compareTo("-1") != 0) {
                    File folderc = new File(starter.FolderPathCh + File.separator + "dev" + File.separator + campid);
                    if (!folderc.exists()) {
                        folderc.mkdirs();
                    }
                    folderc = new File(starter.FolderPathCh + File.separator + "adok" + File.separator + campid);
                    if (!folderc.exists()) {
                        folderc.mkdirs();
                    }

                    File fl = null;
                    if (starter.playDevVids) {
                        // The file name includes dateTimeUpd, so a changed timestamp for the same
                        // campaign yields a new download while an existing file is reused.
                        fl = new File(starter.FolderPathCh + File.separator + "dev" + File.separator + campid, "vid_" + dateTimeUpd);
                    } else {
                        fl = new File(starter.FolderPathCh + File.separator + "adok" + File.separator + campid, "vid_" + dateTimeUpd);
                    }
                    int file_size = 0;
                    if (!fl.exists()) {
                        try {
                            URL urlVid = new URL(vidAddress);

                            HttpURLConnection urlConnection = (HttpURLConnection) urlVid.openConnection();
                            urlConnection.setRequestMethod("GET");
                            urlConnection.setDoOutput(false);
                            urlConnection.connect();
                            // getContentLength returns -1 when the length is unknown, and then the
                            // size check below is skipped.
                            file_size = urlConnection.getContentLength();

                            FileOutputStream fileOutput = new FileOutputStream(fl);
                            InputStream inputStream = urlConnection.getInputStream();
                            byte[] buffer = new byte[1024];
                            int bufferLength = 0;
                            while ((bufferLength = inputStream.read(buffer)) > 0) {
                                fileOutput.write(buffer, 0, bufferLength);
                            }
                            fileOutput.close();
                            inputStream.close();
                            // Drop an incomplete download
                            long fs = fl.length();
                            // With a declared length of 5000 bytes and 4096 bytes written, the
                            // file is deleted so a later run downloads it again.
                            if (file_size != -1 && fs != file_size) {
                                fl.delete();
                            }

                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            // A read or connect failure removes the partial file; a malformed
                            // address throws before the file is opened, so nothing is written.
                            fl.delete();
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Video download failures do not change the result: the raw reply is still returned.
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "-1";
        }
    }

    @Override
    protected void onPostExecute(String Result) {
        // Clears the in-progress marker whatever the result was.
        starter.writeFile(starter.FolderPathCh, "dling15.arp", "");
    }

    /**
     * Downloads the logo from logoAdd into the current campaign's folder under imageNameInd
     * followed by dateTimeUpd, skipping it when that file exists; a missing folder is created and
     * the download runs without a check. It reads playDevVids at call time to pick the dev or adok
     * folder.
     */
    public void LoadImage(String imageNameInd) {
        String FolderPath = "";
        if (starter.playDevVids) {
            FolderPath = starter.FolderPathCh + File.separator + "dev" + File.separator + campid;
        } else {
            FolderPath = starter.FolderPathCh + File.separator + "adok" + File.separator + campid;
        }
        File folder = new File(FolderPath);
        if (!folder.exists()) {
            folder.mkdirs();
            starter.DownloadImage(AppContext, logoAdd, FolderPath, imageNameInd + dateTimeUpd);
        } else {
            File flLogo = new File(FolderPath, imageNameInd + dateTimeUpd);
            if (!flLogo.exists())
                starter.DownloadImage(AppContext, logoAdd, FolderPath, imageNameInd + dateTimeUpd);
        }
    }

    /**
     * Same as LoadImage but for a given address, with ImgName appended to the file name, e.g. "b"
     * + "123" + "x.png" gives "b123x.png".
     */
    public void LoadImageBanner(String imageNameInd, String Address, String ImgName) {
        String FolderPath = "";
        if (starter.playDevVids) {
            FolderPath = starter.FolderPathCh + File.separator + "dev" + File.separator + campid;
        } else {
            FolderPath = starter.FolderPathCh + File.separator + "adok" + File.separator + campid;
        }
        File folder = new File(FolderPath);
        if (!folder.exists()) {
            folder.mkdirs();
            starter.DownloadImage(AppContext, Address, FolderPath, imageNameInd + dateTimeUpd + ImgName);
        } else {
            File flLogo = new File(FolderPath, imageNameInd + dateTimeUpd + ImgName);
            if (!flLogo.exists())
                starter.DownloadImage(AppContext, Address, FolderPath, imageNameInd + dateTimeUpd + ImgName);
        }
    }

    private static boolean isSingleName(String name) {
        // new File(name).getName() keeps only the last path element, so "a/b" gives "b" and fails
        // the equality, while "abc" passes.
        return name.equals(new File(name).getName()) && !name.equals(".") && !name.equals("..");
    }

    /**
     * Builds key=value pairs joined by '&', each side URL-encoded as UTF-8, e.g. {"a":"x y"}
     * becomes "a=x+y"; order follows the JSONObject's key iteration, and an empty object yields an
     * empty string.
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
