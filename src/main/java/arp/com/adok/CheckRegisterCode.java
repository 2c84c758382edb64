/*
 * Runs one registration check at a time for a phone number and country code stored on disk, and
 * reports its state through shared static fields that callers poll. checkRegisterCode reads both
 * values from files under starter.FolderPathMe. It then either starts a SendDataPost request or
 * records a local "not registered" outcome. checkRegisterCodeResult is called repeatedly
 * afterwards: it turns the flags and webRes/errCode into a status string and a listener event.
 * Once it reports a final answer it clears the in-progress flag, so the next check can start.
 */
package arp.com.adok;

public class CheckRegisterCode {
    public static Integer checkRegisterCodeResponseCode;
    public static String webRes;
    public static String err;
    public static String errCode;
    /**
     * True once an outcome is ready; checkRegisterCodeResult reads webRes and errCode only after
     * this is set.
     */
    public static boolean IsCheckRegisterCode = false;
    /**
     * True from the start of a check until checkRegisterCodeResult reports a final outcome, so
     * checks cannot overlap.
     */
    public static boolean IsCheckRegisterCodeBeg = false;
    public static String checkRegisterCodeResultData = "-1";


    public interface OnCheckRegisterCodeListener {
        void OnCheckRegisterCodeChange(checkRegisterCodeResults checkRegisterCodeResult);
    }

    public static enum checkRegisterCodeResults{
        NotInitialized, success, Fail , none, Loading, notRegistered
    }
    static checkRegisterCodeResults checkRegisterCodeResult = checkRegisterCodeResults.none;
    private static OnCheckRegisterCodeListener onCheckRegisterCodeChange=null;

    public static void setcheckRegisterCodeChangeListener(OnCheckRegisterCodeListener checkRegisterCodeChangeListener)  {
        onCheckRegisterCodeChange=checkRegisterCodeChangeListener;
    }


    public static void checkRegisterCode(){
        // A call made while a check is pending does nothing.
        if(!IsCheckRegisterCodeBeg) {
            IsCheckRegisterCode = false;
            IsCheckRegisterCodeBeg = true;
            String ph = starter.readFile(starter.FolderPathMe, DataNames.Names.rgcPh);
            String co = starter.readFile(starter.FolderPathMe, DataNames.Names.rgcCo);
            // Both values must be present; either the text "none" or a blank value counts as
            // missing.
            if (!"none".equals(ph) && !"none".equals(co) && !ph.trim().isEmpty() && !co.trim().isEmpty()){
                new SendDataPost(starter.currentActivity.getApplicationContext(), "CheckRegisterCode.php").execute();
            }else{
                // no stored phone number or country code: treat as not registered
                webRes = "-1";
                // errCode "400" is the value checkRegisterCodeResult maps to notRegistered, so an
                // empty phone file ends as "-2".
                errCode = "400";
                IsCheckRegisterCode = true;
            }
        }
    }

    public static String checkRegisterCodeResult(){
        // Before starter.CanUse is set, the call reports NotInitialized and returns "-1" without
        // touching the check flags.
        if (!starter.CanUse) {
            if(onCheckRegisterCodeChange!=null) {
                checkRegisterCodeResult = checkRegisterCodeResults.NotInitialized;
                onCheckRegisterCodeChange.OnCheckRegisterCodeChange(checkRegisterCodeResult);
            }
            return "-1";
        }
        String res = "-1";
        // Return codes are "1" success, "-2" not registered, "-3" any other failure, "2" still
        // loading and "none" when no check was started; for example webRes " 1 " trims to "1" and
        // gives "1".
        if(IsCheckRegisterCodeBeg) {
            if (IsCheckRegisterCode) {
                if (webRes.trim().compareTo("1") == 0) {
                    res = "1";
                    checkRegisterCodeResult = checkRegisterCodeResults.success;
                } else {
                    res = "-1";
                    if (errCode.trim().compareTo("400") == 0) {
                        res = "-2";
                        checkRegisterCodeResult = checkRegisterCodeResults.notRegistered;
                    } else {
                        res = "-3";
                        checkRegisterCodeResult = checkRegisterCodeResults.Fail;
                    }
                }
                // Clearing the flag only after a final answer lets polling continue through "2"
                // replies and lets the next checkRegisterCode send a new request.
                IsCheckRegisterCodeBeg = false;
                if (onCheckRegisterCodeChange != null) {
                    onCheckRegisterCodeChange.OnCheckRegisterCodeChange(checkRegisterCodeResult);
                }
            }else{
                res = "2";
                if (onCheckRegisterCodeChange != null) {
                    // The Loading status is stored only when a listener is set.
                    checkRegisterCodeResult = checkRegisterCodeResults.Loading;
                    onCheckRegisterCodeChange.OnCheckRegisterCodeChange(checkRegisterCodeResult);
                }
            }
        }else{
            res = "none";
        }
        return res;
    }
}
