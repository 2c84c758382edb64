/*
 * Looks up the device location in the background from the stored server, passing the package name.
 * A reply that splits into exactly three colon-separated parts is saved in FolderPath and
 * returned. Anything else returns -1, including the empty string a failed request gives.
 */
package arp.com.adok;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Asks the backend where the device is and keeps its "country:region:city" in cst15.arp.
 */
public class getCountry extends AsyncTask<String, Void, String> {
    Context AppContext;

    public getCountry(Context curContext) {
        AppContext = curContext;
    }

    @Override
    protected String doInBackground(String... strings) {
        String server = starter.readFile(starter.FolderPathDt, DataNames.Names.lstserv);
        if (server.compareTo("") == 0) {
            return "-1";
        }
        String res = starter.getResponseText("http://" + server + "/GamesData/ADok/v1.6.1/getCountry.php?Identifier=" + AppContext.getPackageName());
        if (res.split(":").length == 3) {
            starter.writeFile(starter.FolderPath, DataNames.Names.cst, res);
            return res;
        }
        return "-1";
    }
}
