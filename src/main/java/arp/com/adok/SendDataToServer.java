/*
 * Sends the pending usage data in one background POST. It reads the server and player id from
 * FolderPathDt, and the ad log, run time and app id from FolderPathMe. These are form-encoded with
 * an MD5 check value of the player id. The ad log and run time are cleared only when the first
 * reply line is 1. Every failure returns -1 and leaves the data in place to be sent again: a
 * missing server or player, a non-200 status or an exception.
 */
package arp.com.adok;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Usage report: posts the ad log (vidadv15.arp) and the run time (dln.arp) with the player and
 * app ids to UsageReport.php, and empties both when the backend answers "1".
 */
public class SendDataToServer extends AsyncTask<String, Void, String> {
    Context AppContext;

    public SendDataToServer(Context curContext) {
        AppContext = curContext;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String server = starter.readFile(starter.FolderPathDt, DataNames.Names.lstserv);
            String playerId = starter.readFile(starter.FolderPathDt, DataNames.Names.pid);
            if (server.compareTo("") == 0 || playerId.compareTo("") == 0) {
                return "-1";
            }
            String vid = starter.readFile(starter.FolderPathMe, DataNames.Names.vidadv);
            String dln = starter.readFile(starter.FolderPathMe, DataNames.Names.dln);
            String body = "playerId=" + URLEncoder.encode(playerId, "UTF-8")
                    + "&appId=" + URLEncoder.encode(starter.readFile(starter.FolderPathMe, DataNames.Names.apid), "UTF-8")
                    + "&pkgName=" + URLEncoder.encode(AppContext.getPackageName(), "UTF-8")
                    + "&vid=" + URLEncoder.encode(vid, "UTF-8")
                    + "&dln=" + URLEncoder.encode(dln, "UTF-8")
                    + "&md=" + starter.md5("dtSend" + playerId + "**");

            HttpURLConnection conn = (HttpURLConnection) new URL("http://" + server + "/GamesData/ADok/v1.6.1/UsageReport.php").openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(body);
            writer.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "-1";
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = in.readLine();
            in.close();
            if (line != null && line.trim().compareTo("1") == 0) {
                // Takes the starter class lock, the one the static synchronized AddVideoAdvLog and
                // SetData hold, so the ad log is not emptied in the middle of one of their
                // read-and-write steps.
                synchronized (starter.class) {
                    starter.writeFile(starter.FolderPathMe, DataNames.Names.vidadv, "");
                }
                starter.writeFile(starter.FolderPathMe, DataNames.Names.dln, "");
                return "1";
            }
            return "-1";
        } catch (Exception e) {
            return "-1";
        }
    }
}
