/*
 * A JobService that does the same work as CrashReport when scheduled as a job. It reconciles the
 * server name with the lstserv file and rebuilds the folder paths on starter. When a server name
 * is known, it starts SendCrashReport; then it marks the job finished before returning.
 */
package arp.com.adok;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;

public class CrashReportJS extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        try {
            // Relaxes StrictMode for this thread so the file and network work below is not
            // penalized on the main thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

            }

            Log.i("adokPlugLog", "onStartJob: CarshReport");
            // Reads the saved server name from the FolderPathDt value starter currently holds,
            // before the path is recomputed below.
            String LastServer = starter.readFile(starter.FolderPathDt, DataNames.Names.lstserv);
            // A known name is persisted when it changed; an empty name is filled from the file
            // when the file has one.
            if (starter.ServerName.compareTo("") != 0) {
                if (starter.ServerName.compareTo(LastServer) != 0) {
                    starter.writeFile(starter.FolderPathDt, DataNames.Names.lstserv, starter.ServerName);
                }
            } else {
                if (LastServer.compareTo("") != 0) {
                    starter.ServerName = LastServer;
                }
            }
            // With no server name from either source, the job creates nothing and sends nothing.
            if (starter.ServerName.compareTo("") != 0) {
                File folderd = new File(starter.FolderPath);
                if (!folderd.exists()) {
                    folderd.mkdirs();
                }
                String RootPath = "";
                if (starter.CheckFileAccessPermission((getApplicationContext()))) {
                    RootPath = Environment.getExternalStorageDirectory().getPath();
                } else {
                    RootPath = getApplicationContext().getFilesDir().getPath();
                }

                starter.FolderPathCh = RootPath + File.separator + "ADoK" + File.separator + "ch";
                File folderCh = new File(starter.FolderPathCh);
                if (!folderCh.exists()) {
                    folderCh.mkdirs();
                }

                // Assigning these starter fields affects every later reader of the paths in this
                // process.
                starter.FolderPathDt = RootPath + File.separator + "ADoK" + File.separator + "dt";
                File folder = new File(starter.FolderPathDt);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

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
                // The report task is started only after all folders exist.
                new SendCrashReport(starter.ServerName, getApplicationContext()).execute();
            }
        }catch (Exception ex){

        }
        // Any exception is ignored, so this line is always reached; false asks the system not to
        // reschedule the job.
        jobFinished(jobParameters,false);
        // Returning false tells the system no work remains for this job after onStartJob returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false means the job is not rescheduled if the system stops it.
        return false;
    }
}
