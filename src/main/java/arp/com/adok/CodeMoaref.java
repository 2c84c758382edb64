/*
 * Drives four independent server requests with one shared pattern: set a code, fetch a count,
 * fetch an overall count and the set-reward request. Each has a start method, a poll method, an
 * in-progress flag (…Beg), a ready flag, a raw result string and an optional listener. A start
 * method does nothing while its Beg flag is set; otherwise it sets Beg, clears the ready flag and
 * launches SendDataPost with a script name. The poll method returns "none" if nothing was started
 * and "2" while the ready flag is false. Once the ready flag is set, it maps the raw result to a
 * code and listener status, then clears Beg so another request can start.
 */
package arp.com.adok;

public class CodeMoaref {
    /**
     * Ready flag for the code request; CodeMoarefResult interprets CodeMoarefResult only after
     * this becomes true.
     */
    public static boolean IsCodeMoaref = false;
    public static boolean IsCodeMoarefBeg = false;
    /**
     * Raw reply for the code request, compared against "1", "-2", "0" and "-3" when polled.
     */
    public static String CodeMoarefResult = "-1";

    public interface OnCodeMoarefChangeListener {
        void OnCodeMoarefChange(CodeMoarefResultVals codeMoarefResult);
    }

    public static enum CodeMoarefResultVals{
        NotInitialized, success, Fail , none, Loading, RegisteredBefore, MoarefNotExist
    }
    /**
     * Last status given to the listener; it is updated only when a listener is registered.
     */
    static CodeMoarefResultVals codeMoarefResult = CodeMoarefResultVals.none;
    private static OnCodeMoarefChangeListener onCodeMoarefChange=null;

    public static void setOnCodeMoarefChangeListener(OnCodeMoarefChangeListener codeMoarefChangeListener)  {
        onCodeMoarefChange=codeMoarefChangeListener;
    }

    public static void SetCodeMoaref(String CodeMOaref){
        if(!IsCodeMoarefBeg) {
            IsCodeMoarefBeg = true;
            IsCodeMoaref = false;
            // The supplied code travels to SendDataPost as a third argument after the script name.
            new SendDataPost(starter.currentActivity.getApplicationContext(), "CodeMoarefUser.php", CodeMOaref).execute();
        }
    }

    /**
     * Maps the raw reply: "1"→"1" success, "-2"→"-2" RegisteredBefore, "0"→"-3" Fail, "-3"→"-4"
     * MoarefNotExist.
     */
    public static String CodeMoarefResult(){
        if (!starter.CanUse) {
            if(onCodeMoarefChange!=null) {
                codeMoarefResult = CodeMoarefResultVals.NotInitialized;
                onCodeMoarefChange.OnCodeMoarefChange(codeMoarefResult);
            }
            return "-1";
        }
        // Any other reply, such as "5", matches no branch, so the result stays "-1" and no
        // listener fires, but Beg is still cleared below.
        String res = "-1";
        if(IsCodeMoarefBeg) {
            if (IsCodeMoaref) {
                if ("1".equals(CodeMoarefResult)) {
                    res = "1";
                    if (onCodeMoarefChange != null) {
                        codeMoarefResult = CodeMoarefResultVals.success;
                        onCodeMoarefChange.OnCodeMoarefChange(codeMoarefResult);
                    }
                }else if ("-2".equals(CodeMoarefResult)) {
                    res = "-2";
                    if (onCodeMoarefChange != null) {
                        codeMoarefResult = CodeMoarefResultVals.RegisteredBefore;
                        onCodeMoarefChange.OnCodeMoarefChange(codeMoarefResult);
                    }
                }else if ("0".equals(CodeMoarefResult)) {
                    res = "-3";
                    if (onCodeMoarefChange != null) {
                        codeMoarefResult = CodeMoarefResultVals.Fail;
                        onCodeMoarefChange.OnCodeMoarefChange(codeMoarefResult);
                    }
                }else if ("-3".equals(CodeMoarefResult)) {
                    res = "-4";
                    if (onCodeMoarefChange != null) {
                        codeMoarefResult = CodeMoarefResultVals.MoarefNotExist;
                        onCodeMoarefChange.OnCodeMoarefChange(codeMoarefResult);
                    }
                }
                // Clearing Beg after a final reply re-enables SetCodeMoaref; "2" replies leave it
                // set so the caller keeps polling.
                IsCodeMoarefBeg = false;
            }else{
                res = "2";
                if (onCodeMoarefChange != null) {
                    codeMoarefResult = CodeMoarefResultVals.Loading;
                    onCodeMoarefChange.OnCodeMoarefChange(codeMoarefResult);
                }
            }
        }else{
            res = "none";
        }
        return res;
    }

    /**
     * State for the count request below, kept apart from the code request so both can be in
     * progress at once.
     */
    public static boolean IsMoarefiCount = false;
    public static boolean IsMoarefiCountBeg = false;
    public static String moarefiCountResult = "-1";
    /**
     * These three counts are returned as-is by the getters below; within this class they stay 0
     * unless assigned from outside.
     */
    public static int MoarefiCount = 0;
    public static int MoarefiCountAppShare = 0;
    public static int MoarefiCountVideoShare = 0;
    public interface OnMoarefiCountChangeListener {
        void OnMoarefiCountChange(MoarefiCountResult moarefiCountResult);
    }

    /**
     * Shared by the count, overall count and set-reward listeners; it has no variants for specific
     * server replies.
     */
    public static enum MoarefiCountResult{
        NotInitialized, success, Fail , none, Loading
    }
    static MoarefiCountResult CountMoarefiResultv = MoarefiCountResult.none;
    private static OnMoarefiCountChangeListener onMoarefiCountChange=null;

    public static void setOnMoarefiCountChangeListener(OnMoarefiCountChangeListener moarefiCountChangeListener)  {
        onMoarefiCountChange=moarefiCountChangeListener;
    }

    /**
     * Guarded like SetCodeMoaref, so repeated calls while waiting send only one
     * getMoarefiCount.php request.
     */
    public static void GetMoarefiCount(){
        if(!IsMoarefiCountBeg) {
            IsMoarefiCountBeg = true;
            IsMoarefiCount = false;
            new SendDataPost(starter.currentActivity.getApplicationContext(), "getMoarefiCount.php").execute();
        }
    }

    public static String GetMoarefiCountResult(){
        if (!starter.CanUse) {
            if(onMoarefiCountChange!=null) {
                CountMoarefiResultv = MoarefiCountResult.NotInitialized;
                onMoarefiCountChange.OnMoarefiCountChange(CountMoarefiResultv);
            }
            return "-1";
        }
        String res = "-1";
        if(IsMoarefiCountBeg) {
            if (IsMoarefiCount) {
                // This is a substring test: "-1" anywhere in the reply, as in "-1" or "-15", gives
                // "-3" and Fail.
                if (moarefiCountResult.contains("-1")) {
                    res = "-3";
                    if (onMoarefiCountChange != null) {
                        CountMoarefiResultv = MoarefiCountResult.Fail;
                        onMoarefiCountChange.OnMoarefiCountChange(CountMoarefiResultv);
                    }
                } else {
                    // Any other reply is returned unchanged, so a reply of "7" comes back as "7"
                    // with status success.
                    res = moarefiCountResult;
                    if (onMoarefiCountChange != null) {
                        CountMoarefiResultv = MoarefiCountResult.success;
                        onMoarefiCountChange.OnMoarefiCountChange(CountMoarefiResultv);
                    }
                }
                // Cleared only after a ready reply, which allows the next GetMoarefiCount call to
                // send again.
                IsMoarefiCountBeg = false;
            }else{
                res = "2";
                if (onMoarefiCountChange != null) {
                    CountMoarefiResultv = MoarefiCountResult.Loading;
                    onMoarefiCountChange.OnMoarefiCountChange(CountMoarefiResultv);
                }
            }
        }else{
            res = "none";
        }
        return res;
    }

    /**
     * Returns the stored field directly without checking whether a count request has finished.
     */
    public static int GetMoarefiCountVal(){
        return MoarefiCount;
    }

    public static int GetMoarefiCountAppShareVal(){
        return MoarefiCountAppShare;
    }
    public static int GetMoarefiCountVideoShareVal(){
        return MoarefiCountVideoShare;
    }




    /**
     * State for the overall count request, following the same Beg/ready protocol with
     * getMoarefiCountAll.php.
     */
    public static boolean IsMoarefiCountAll = false;
    public static boolean IsMoarefiCountAllBeg = false;
    public static String moarefiCountAllResult = "-1";
    public static int MoarefiCountAll = 0;
    public static int MoarefiCountAllAppShare = 0;
    public static int MoarefiCountAllVideoShare = 0;
    public interface OnMoarefiCountAllChangeListener {
        void OnMoarefiCountAllChange(MoarefiCountResult moarefiCountAllResult);
    }
    /**
     * Last overall-count status, updated only when its listener is set.
     */
    static MoarefiCountResult CountAllMoarefiResultv = MoarefiCountResult.none;
    private static OnMoarefiCountAllChangeListener onMoarefiCountAllChange=null;

    public static void setOnMoarefiCountAllChangeListener(OnMoarefiCountAllChangeListener moarefiCountAllChangeListener)  {
        onMoarefiCountAllChange=moarefiCountAllChangeListener;
    }

    /**
     * A call made while an overall-count request is pending does nothing.
     */
    public static void GetMoarefiCountAll(){
        if(!IsMoarefiCountAllBeg) {
            IsMoarefiCountAllBeg = true;
            IsMoarefiCountAll = false;
            new SendDataPost(starter.currentActivity.getApplicationContext(), "getMoarefiCountAll.php").execute();
        }
    }

    public static String GetMoarefiCountAllResult(){
        if (!starter.CanUse) {
            if(onMoarefiCountAllChange!=null) {
                CountAllMoarefiResultv = MoarefiCountResult.NotInitialized;
                onMoarefiCountAllChange.OnMoarefiCountAllChange(CountAllMoarefiResultv);
            }
            return "-1";
        }
        String res = "-1";
        if(IsMoarefiCountAllBeg) {
            if (IsMoarefiCountAll) {
                // The same substring rule applies: any reply containing "-1" is reported as "-3"
                // and Fail.
                if (moarefiCountAllResult.contains("-1")) {
                    res = "-3";
                    if (onMoarefiCountAllChange != null) {
                        CountAllMoarefiResultv = MoarefiCountResult.Fail;
                        onMoarefiCountAllChange.OnMoarefiCountAllChange(CountAllMoarefiResultv);
                    }
                } else {
                    res = moarefiCountAllResult;
                    if (onMoarefiCountAllChange != null) {
                        CountAllMoarefiResultv = MoarefiCountResult.success;
                        onMoarefiCountAllChange.OnMoarefiCountAllChange(CountAllMoarefiResultv);
                    }
                }
                // Clearing Beg here re-enables GetMoarefiCountAll for a later request.
                IsMoarefiCountAllBeg = false;
            }else{
                res = "2";
                if (onMoarefiCountAllChange != null) {
                    CountAllMoarefiResultv = MoarefiCountResult.Loading;
                    onMoarefiCountAllChange.OnMoarefiCountAllChange(CountAllMoarefiResultv);
                }
            }
        }else{
            res = "none";
        }
        return res;
    }

    /**
     * Returns the stored overall count as it currently stands.
     */
    public static int GetMoarefiCountValAll(){
        return MoarefiCountAll;
    }

    public static int GetMoarefiCountValAllAppShare(){
        return MoarefiCountAllAppShare;
    }
    public static int GetMoarefiCountValAllVideoShare(){
        return MoarefiCountAllVideoShare;
    }




    /**
     * State for the set-reward request, using the same protocol with MoarefiSetReward.php.
     */
    public static boolean IsMoarefiSetReward = false;
    public static boolean IsMoarefiSetRewardBeg = false;
    public static String moarefiSetRewardResult = "-1";
    public static int MoarefiSetReward = 0;
    public static int MoarefiSetRewardAppShare = 0;
    public static int MoarefiSetRewardVideoShare = 0;
    public interface OnMoarefiSetRewardChangeListener {
        void OnMoarefiSetRewardChange(MoarefiCountResult moarefiSetRewardResult);
    }
    static MoarefiCountResult SetRewardMoarefiResultv = MoarefiCountResult.none;
    private static OnMoarefiSetRewardChangeListener onMoarefiSetRewardChange=null;

    public static void setOnMoarefiSetRewardChangeListener(OnMoarefiSetRewardChangeListener moarefiSetRewardChangeListener)  {
        onMoarefiSetRewardChange=moarefiSetRewardChangeListener;
    }

    /**
     * Despite the Get prefix, this starts the request; GetMoarefiSetRewardResult reads the
     * outcome.
     */
    public static void GetMoarefiSetReward(){
        if(!IsMoarefiSetRewardBeg) {
            IsMoarefiSetRewardBeg = true;
            IsMoarefiSetReward = false;
            new SendDataPost(starter.currentActivity.getApplicationContext(), "MoarefiSetReward.php").execute();
        }
    }

    public static String GetMoarefiSetRewardResult(){
        if (!starter.CanUse) {
            if(onMoarefiSetRewardChange!=null) {
                SetRewardMoarefiResultv = MoarefiCountResult.NotInitialized;
                onMoarefiSetRewardChange.OnMoarefiSetRewardChange(SetRewardMoarefiResultv);
            }
            return "-1";
        }
        String res = "-1";
        if(IsMoarefiSetRewardBeg) {
            if (IsMoarefiSetReward) {
                // A reply containing "-1" anywhere gives "-3" and Fail; any other reply is
                // returned as-is with success.
                if (moarefiSetRewardResult.contains("-1")) {
                    res = "-3";
                    if (onMoarefiSetRewardChange != null) {
                        SetRewardMoarefiResultv = MoarefiCountResult.Fail;
                        onMoarefiSetRewardChange.OnMoarefiSetRewardChange(SetRewardMoarefiResultv);
                    }
                } else {
                    res = moarefiSetRewardResult;
                    if (onMoarefiSetRewardChange != null) {
                        SetRewardMoarefiResultv = MoarefiCountResult.success;
                        onMoarefiSetRewardChange.OnMoarefiSetRewardChange(SetRewardMoarefiResultv);
                    }
                }
                // Clearing Beg after a ready reply allows GetMoarefiSetReward to send again.
                IsMoarefiSetRewardBeg = false;
            }else{
                res = "2";
                if (onMoarefiSetRewardChange != null) {
                    SetRewardMoarefiResultv = MoarefiCountResult.Loading;
                    onMoarefiSetRewardChange.OnMoarefiSetRewardChange(SetRewardMoarefiResultv);
                }
            }
        }else{
            res = "none";
        }
        return res;
    }

    /**
     * Returns the stored field directly, independent of the request state.
     */
    public static int GetMoarefiSetRewardCount(){
        return MoarefiSetReward;
    }

    public static int GetMoarefiSetRewardCountAppShare(){
        return MoarefiSetRewardAppShare;
    }
    public static int GetMoarefiSetRewardCountVideoShare(){
        return MoarefiSetRewardVideoShare;
    }
}
