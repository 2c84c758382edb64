/*
 * Starts one forceUpdate.php request through SendDataPost and lets callers poll its outcome.
 * ForceUpdate() marks a request as begun and launches it, then ForceUpdateResult() is called
 * repeatedly; it reads the shared static flags and ForceUpdateResultData to return a string code
 * and, when a listener is set, reports the matching ForceUpdateResults value. ForceUpdateVersion
 * and ForceUpdateLink are exposed through plain getters.
 */
package arp.com.adok;

import static arp.com.adok.starter.*;

public class ForceUpdate {
    /**
     * The poll treats true as "the response has arrived"; ForceUpdate() clears it before sending.
     */
    public static boolean IsForceUpdate = false;
    /**
     * True from launch until a poll sees the finished response, so a second ForceUpdate() call
     * during that time sends nothing.
     */
    public static boolean IsForceUpdateBeg = false;
    public static String ForceUpdateVersion;
    public static String ForceUpdateLink;
    /**
     * The poll recognises only "1" (success) and "-2" (failure); any other value at completion
     * yields "-1".
     */
    public static String ForceUpdateResultData = "-1";

    public static String GetServerLastVersion()
    {
        return ForceUpdateVersion;
    }

    public static String GetDownloadLink()
    {
        return ForceUpdateLink;
    }

    public static Integer ForceUpdateResponseCode;

    /**
     * Needs currentActivity from starter to be set, since its application context is passed to the
     * request.
     */
    public static void ForceUpdate() {
        if (!IsForceUpdateBeg) {
            IsForceUpdate = false;
            IsForceUpdateBeg = true;
            SendDataPost sd = new SendDataPost(currentActivity.getApplicationContext(), "forceUpdate.php");
            sd.execute();
        }
    }

    public enum ForceUpdateResults {NotInitialized, success, Fail,none,Loading}
    static ForceUpdateResults ForceUpdateResult = ForceUpdateResults.none;
    private static OnForceUpdateListener onForceUpdateChange = null;

    public interface OnForceUpdateListener {
        public void OnForceUpdateChange(ForceUpdateResults ForceUpdateResults);
    }

    public static void setForceUpdateChangeListener(
            OnForceUpdateListener ForceUpdateChange) {
        ForceUpdate.onForceUpdateChange = ForceUpdateChange;
    }

    // Polls the request state: "2" while loading, "none" when no request is running.
    public static String ForceUpdateResult(){
        // When CanUse is false the flags are left as they are, so a pending request is still
        // waiting after "-1" is returned.
        if (!CanUse)
        {
            if (onForceUpdateChange != null) {
                ForceUpdateResult = ForceUpdateResults.NotInitialized;
                onForceUpdateChange.OnForceUpdateChange(ForceUpdateResult);
            }
            return "-1";
        }

        // Stays "-1" when the response has arrived but its data matches neither code; no listener
        // call is made in that case.
        String res = "-1";
        if(IsForceUpdateBeg)
        {
            if(IsForceUpdate) {
                if (ForceUpdateResultData == "1") {
                    res = "1";
                    if (onForceUpdateChange != null) {
                        ForceUpdateResult = ForceUpdateResults.success;
                        onForceUpdateChange.OnForceUpdateChange(ForceUpdateResult);
                    }
                } else if (ForceUpdateResultData == "-2") {
                    res = "-2";
                    if (onForceUpdateChange != null) {
                        ForceUpdateResult = ForceUpdateResults.Fail;
                        onForceUpdateChange.OnForceUpdateChange(ForceUpdateResult);
                    }
                }
                // Clearing this lets ForceUpdate() start a new request, and later polls return
                // "none".
                IsForceUpdateBeg = false;
            }
            else{
                res = "2";
                if (onForceUpdateChange != null) {
                    ForceUpdateResult = ForceUpdateResults.Loading;
                    onForceUpdateChange.OnForceUpdateChange(ForceUpdateResult);
                }
            }
        }
        else
        {
            res = "none";
        }
        return res;
    }
}
