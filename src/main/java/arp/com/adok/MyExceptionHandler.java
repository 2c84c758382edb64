/*
 * Records each uncaught exception in two JSON files under FolderPathLog, then passes it to the
 * handler that was default when this one was built. A crash is keyed by the unsigned hash of its
 * printed stack trace. The first time a key appears, an entry with the key, version name and code,
 * message and trace is appended to the shared log. Every occurrence also adds a date and time pair
 * to a file named after the key. Any failure while logging is swallowed, so the crash still
 * reaches the previous handler.
 */
package arp.com.adok;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs an uncaught exception in the form SendCrashReport reads, then hands it on to the handler
 * that was there before. Log15.arp holds one entry per distinct crash (its lid comes from the
 * stack trace); <lid>.arp holds the date and time of each occurrence.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
    Context AppContext;
    String PackageName;
    Thread.UncaughtExceptionHandler previous;

    public MyExceptionHandler(Context context, String packageName) {
        AppContext = context;
        PackageName = packageName;
        // Captured at construction, so whatever handler is default at that moment receives every
        // crash after it is logged here.
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            String stackTrace = sw.toString();
            // Masking widens the int hash to a non-negative long, so the key and the file name
            // carry no minus sign; e.g. a hash of -1 becomes 4294967295.
            long lid = stackTrace.hashCode() & 0xffffffffL;

            JSONArray log = starter.readJson(starter.FolderPathLog, DataNames.Names.Log);
            boolean known = false;
            for (int i = 0; i < log.length(); i++) {
                // Compared as strings because a key parsed back from the file may be an Integer or
                // a Long depending on its size.
                if (log.getJSONObject(i).get("0").toString().equals(String.valueOf(lid))) {
                    known = true;
                }
            }
            if (!known) {
                PackageInfo info = AppContext.getPackageManager().getPackageInfo(PackageName, 0);
                JSONObject entry = new JSONObject();
                entry.put("0", lid);
                entry.put("1", "1.6.1");
                entry.put("2", String.valueOf(info.versionName));
                entry.put("3", String.valueOf(info.versionCode));
                entry.put("4", String.valueOf(ex.getMessage()));
                entry.put("5", stackTrace);
                log.put(entry);
                starter.writeFile(starter.FolderPathLog, DataNames.Names.Log, log.toString());
            }

            Date now = new Date();
            JSONArray times = starter.readJson(starter.FolderPathLog, lid + ".arp");
            times.put(new JSONObject()
                    .put("1", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now))
                    .put("2", new SimpleDateFormat("HHmmss", Locale.US).format(now)));
            starter.writeFile(starter.FolderPathLog, lid + ".arp", times.toString());
        } catch (Exception e) {
            // the crash still goes on to the previous handler
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
