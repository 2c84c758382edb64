/*
 * Registers the device with the server on a background thread and stores the returned player
 * profile. onStartCommand starts CancelEvent on a new thread, which calls AddUser.php with a
 * device hash, parses the reply into starter's player fields, writes them to files, starts
 * SendDataToServer, and then stops the service.
 */
package arp.com.adok;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleUser extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after it is killed; the
     * StrictMode change applies to the main thread that runs this callback.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
        new Thread(this::CancelEvent).start();
        return START_NOT_STICKY;
    }

    public void CancelEvent() {
        String imei = starter.GetDeviceId(getApplicationContext());
        String BRAND = android.os.Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        String MODEL = android.os.Build.MODEL.toLowerCase(Locale.ENGLISH);

        // h is starter.md5 of the device id, brand and model concatenated; these values go into
        // the query string without URL encoding.
        String md = starter.md5(imei + BRAND + MODEL);
        String CodeTaied = "";
        Log.i("adokPlugLog", "CancelEvent: " + starter.ServerName);
        String res = starter.getResponseText("http://" + starter.ServerName + "/GamesData/ADok/" + "v1.6.1" + "/AddUser.php?imei=" + imei + "&BRAND=" + BRAND + "&MODEL=" + MODEL + "&phoneno=none&email=none&Name=none&h=" + md);
        // playerId is reset to "none" first so a failed parse leaves it marking failure; any id
        // containing "none" skips the saving below.
        starter.playerId = "none";
        try {
            Log.i("adokPlugLog", "CancelEvent: " + res);
            JSONObject json = new JSONObject(res);
            starter.playerId = json.getString("pid");
            starter.playerName = json.getString("plname");
            starter.playerEmail = json.getString("plemail");
            starter.playerPhoneNo = json.getString("plphone");
            // A fixed value is stored as the activation code only when all four keys were parsed.
            CodeTaied = "123456789";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!starter.playerId.contains("none")) {
            starter.writeFile(starter.FolderPathDt, "mcimn15.arp", imei);
            starter.writeFile(starter.FolderPathDt, "pid15.arp", starter.playerId);
            starter.writeFile(starter.FolderPathDt, "nm15.arp", starter.playerName);
            starter.writeFile(starter.FolderPathDt, "un15.arp", starter.playerName);
            starter.writeFile(starter.FolderPathDt, "em15.arp", starter.playerEmail);
            starter.writeFile(starter.FolderPathDt, "ph15.arp", starter.playerPhoneNo);
            starter.writeFile(starter.FolderPathDt, "ac15.arp", CodeTaied);

            // md15.arp holds the id, name, phone and email joined with no separator.
            starter.writeFile(starter.FolderPathDt, "md15.arp", starter.playerId + starter.playerName + starter.playerPhoneNo + starter.playerEmail);
            new SendDataToServer(getApplicationContext()).execute(new String[]{});
        }
        // The service stops itself whether or not registration succeeded.
        stopSelf();
    }
}
