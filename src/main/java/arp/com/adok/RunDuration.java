/*
 * Measures how long the app runs, in whole seconds. Each start command stores the current epoch
 * second in tm. When the user removes the task, the time elapsed since then is added to the
 * running total in dln, tm is emptied and the service stops.
 */
package arp.com.adok;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service that keeps when the app started (tm.arp) and, when the app's task goes, adds
 * the seconds it ran to dln.arp for SendDataToServer.
 */
public class RunDuration extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        starter.writeFile(starter.FolderPathMe, DataNames.Names.tm, String.valueOf(System.currentTimeMillis() / 1000));
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            long start = Long.parseLong(starter.readFile(starter.FolderPathMe, DataNames.Names.tm).trim());
            long total = 0;
            String dln = starter.readFile(starter.FolderPathMe, DataNames.Names.dln).trim();
            // An empty dln means nothing has been counted yet, or the total was sent and cleared,
            // so counting starts from zero.
            if (dln.compareTo("") != 0) {
                total = Long.parseLong(dln);
            }
            total += System.currentTimeMillis() / 1000 - start;
            starter.writeFile(starter.FolderPathMe, DataNames.Names.dln, String.valueOf(total));
            // With tm emptied, a second removal without a new start fails at parseLong and adds
            // nothing, so one run is not counted twice.
            starter.writeFile(starter.FolderPathMe, DataNames.Names.tm, "");
        } catch (NumberFormatException e) {
            // no start time kept: nothing to add
        }
        stopSelf();
    }
}
