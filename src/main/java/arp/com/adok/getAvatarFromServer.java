/*
 * Fetches the player's avatar in the background. Using the stored server and player id, it asks
 * the backend for an address and treats any reply not starting with http as failure. It then
 * downloads the image to the avatar file in FolderPathDt and returns that path. A failed download
 * deletes the file, so GetAvatarImage reports -1 rather than a partial image.
 */
package arp.com.adok;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Asks the backend for the player's avatar address and downloads it to the path GetAvatarImage
 * gives.
 */
public class getAvatarFromServer extends AsyncTask<String, Void, String> {
    Context AppContext;

    public getAvatarFromServer(Context curContext) {
        AppContext = curContext;
    }

    @Override
    protected String doInBackground(String... strings) {
        String server = starter.readFile(starter.FolderPathDt, DataNames.Names.lstserv);
        String playerId = starter.readFile(starter.FolderPathDt, DataNames.Names.pid);
        if (server.compareTo("") == 0 || playerId.compareTo("") == 0) {
            return "-1";
        }
        String address = starter.getResponseText("http://" + server + "/GamesData/ADok/v1.6.1/getAvatar.php?playerId=" + playerId
                + "&h=" + starter.md5("dtgetdatal" + playerId + "**"));
        if (!address.startsWith("http")) {
            return "-1";
        }
        File avatar = new File(starter.FolderPathDt, DataNames.Names.avatar);
        if (starter.DownloadImage(AppContext, address, avatar.getParent(), avatar.getName()) == null) {
            avatar.delete();
            return "-1";
        }
        return avatar.getPath();
    }
}
