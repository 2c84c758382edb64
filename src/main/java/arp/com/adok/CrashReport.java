/*
 * A started Android service that settles which server name to use and prepares the local folder
 * tree. It then launches SendCrashReport and stops itself after that one pass. The server name is
 * kept in sync with the lstserv file in starter.FolderPathDt. The path fields it assigns on
 * starter are shared with the rest of the program.
 */
package arp.com.adok;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;

/**
 * Started rather than bound: onBind returns null, so clients cannot bind to it.
 */
public class CrashReport extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // permitAll lets disk and network calls made on this thread run without StrictMode
            // penalties; the check is true on any API level above FROYO.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
            {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

            }
            Log.i("adokPlugLog", "onStartService: CarshReport");
            // This uses whatever FolderPathDt starter holds now, before the path is reassigned
            // further down.
            String LastServer = starter.readFile(starter.FolderPathDt, DataNames.Names.lstserv);
            // A non-empty in-memory name is saved when it differs from the file; an empty one is
            // restored from the file. For example, ServerName "" with file text "x" becomes "x".
            if (starter.ServerName.compareTo("") != 0) {
                if (starter.ServerName.compareTo(LastServer) != 0) {
                    starter.writeFile(starter.FolderPathDt, DataNames.Names.lstserv, starter.ServerName);
                }
            } else {
                if (LastServer.compareTo("") != 0) {
                    starter.ServerName = LastServer;
                }
            }
            // If both the field and the file are empty, no folders are created and no report is
            // sent.
            if (starter.ServerName.compareTo("") != 0) {
                File folderd = new File(starter.FolderPath);
                if (!folderd.exists()) {
                    folderd.mkdirs();
                }
                String RootPath = "";
                // Uses external storage when starter grants file access, otherwise the app's
                // private files directory.
                if (starter.CheckFileAccessPermission((getApplicationContext()))) {
                    RootPath = Environment.getExternalStorageDirectory().getPath();
                } else {
                    RootPath = getApplicationContext().getFilesDir().getPath();
                }

                // Each path is written back to starter, so later code reading these fields sees
                // the newly chosen root.
                starter.FolderPathCh = RootPath + File.separator + "ADoK" + File.separator + "ch";
                File folderCh = new File(starter.FolderPathCh);
                if (!folderCh.exists()) {
                    folderCh.mkdirs();
                }

                starter.FolderPathDt = RootPath + File.separator + "ADoK" + File.separator + "dt";
                File folder = new File(starter.FolderPathDt);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // This per-package folder nests inside the dt folder, so dt is created first.
                starter.FolderPathMe = RootPath + File.separator + "ADoK" + File.separator + "dt" + File.separator + getApplicationContext().getPackageName();
                File folderMe = new File(starter.FolderPathMe);
                if (!folderMe.exists()) {
                    folderMe.mkdirs();
                }

                starter.FolderPathLog = RootPath + File.separator + "ADoK" + File.separator + "log" + File.separator + getApplicationContext().getPackageName();
                File folderLog = new File(starter.FolderPathLog);
                if (!folderLog.exists()) {
                    folderLog.mkdirs();
                }
                // The report is launched last, after every folder it may use exists.
                new SendCrashReport(starter.ServerName, getApplicationContext()).execute();
            }
        }catch (Exception ex){
            if (starter.IsDebug) {
                Log.i("adokPlugLog", "CrashReport Service Exception: " + ex.getMessage());
            }
        }
        // Runs after both success and a caught exception; START_NOT_STICKY keeps the system from
        // recreating the service once it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }
}
