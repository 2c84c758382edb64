/*
 * Runs four password-recovery requests: verifying a user, setting a new password, and recovering
 * by phone or by mail. Each request has the same shape: a start method sends a SendDataPost to its
 * own script and raises a Beg flag, then a result method is polled. The poll treats the matching
 * done flag as "the response has arrived", turns the raw result string into a code ("2" loading,
 * "1", "-3", "-4", "none" or "-1"), and reports an enum value to an optional listener. A
 * successful verification sets auth, which SetPass requires before it contacts the server.
 */
package arp.com.adok;

import static arp.com.adok.starter.*;

public class ForgetPass {
    /**
     * IsForgetPassAuth means the response has arrived; IsForgetPassAuthBeg means a request is
     * pending. The poll clears both once it has handled the arrived response.
     */
    public static boolean IsForgetPassAuth = false;
    public static boolean IsForgetPassAuthBeg = false;
    /**
     * Raw result text read by ForgetPassAuthResult; "1" after trimming counts as success, and any
     * text containing "-3" counts as failure.
     */
    public static String forgetPassAuthResult  = "-1";
    public enum ForgetPassResult {NotInitialized, success, Fail,none,Loading,UserNameProblem, PassProblem, PhoneNoProblem, SecurityQuestionProblem};
    static ForgetPassResult forgetPassAuthResultv = ForgetPassResult.none;

    private static OnForgetPassAuthListener onForgetPassAuth = null;
    public interface OnForgetPassAuthListener {
        public void OnForgetPassAuth(ForgetPassResult forgetPassAuthResult);
    }
    public static void setOnForgetPassAuthListener(OnForgetPassAuthListener onForgetPassAuth) {
        ForgetPass.onForgetPassAuth = onForgetPassAuth;
    }

    /**
     * Does nothing while a request is pending, so repeated taps send one request. The user name is
     * saved locally first, and the value stored under "sqqi" is sent with it.
     */
    public static void ForgetPassAuth(String unn, String pass){

        if (!IsForgetPassAuthBeg) {

            IsForgetPassAuthBeg = true;
            IsForgetPassAuth = false;
            // Stored locally before the request, so the user name is kept whatever the result
            // turns out to be.
            SetData("spunf",unn, SyncType.Local);

            // Sent as the second argument, between the user name and pass.
            String q = GetData("sqqi");
            SendDataPost sd = new SendDataPost(currentActivity.getApplicationContext(), "ForgetPassAuth.php",unn,q,pass);
            sd.execute();
        }
    }

    /**
     * Gate for SetPass; within this class it is only ever set to true.
     */
    static boolean auth = false;

    /**
     * Trims before comparing, so " 1\n" counts as success, while "-1", "10" and null do not.
     */
    private static boolean isSuccessCode(String result) {
        return result != null && result.trim().equals("1");
    }

    public static String ForgetPassAuthResult() {
        // When CanUse is false only NotInitialized is reported; the pending flags stay set.
        if (!CanUse)
        {
            if (onForgetPassAuth != null) {
                forgetPassAuthResultv = ForgetPassResult.NotInitialized;
                onForgetPassAuth.OnForgetPassAuth(forgetPassAuthResultv);
            }
            return "-1";
        }
        String res = "-1";
        if(IsForgetPassAuthBeg)
        {
            if(IsForgetPassAuth) {
                // Success also stores "ccp" as "1" locally and sets auth, which enables SetPass.
                if (isSuccessCode(forgetPassAuthResult)) {
                    res = "1";
                    auth = true;
                    SetData("ccp","1",SyncType.Local);
                    if (onForgetPassAuth != null) {
                        forgetPassAuthResultv = ForgetPassResult.success;
                        onForgetPassAuth.OnForgetPassAuth(forgetPassAuthResultv);
                    }
                } else if(forgetPassAuthResult.contains("-3")) {
                    res = "-3";
                    if (onForgetPassAuth != null) {
                        forgetPassAuthResultv = ForgetPassResult.Fail;
                        onForgetPassAuth.OnForgetPassAuth(forgetPassAuthResultv);
                    }
                }
                else if(isSuccessCode(forgetPassAuthResult)) {
                res = "1";
                auth = true;
                if (onForgetPassAuth != null) {
                    forgetPassAuthResultv = ForgetPassResult.success;
                    onForgetPassAuth.OnForgetPassAuth(forgetPassAuthResultv);
                }
            }
                // Both flags are cleared here, so an arrived response is reported once and later
                // polls return "none". A response matching no branch still ends the request and
                // returns "-1".
                IsForgetPassAuthBeg = false;
                IsForgetPassAuth = false;
            }
            else{
                // The listener gets Loading again on every poll until the response arrives.
                res = "2";
                if (onForgetPassAuth != null) {
                    forgetPassAuthResultv = ForgetPassResult.Loading;
                    onForgetPassAuth.OnForgetPassAuth(forgetPassAuthResultv);
                }
            }
        }
        else
        {
            res = "none";
        }
        return res;
    }

    public static boolean IsSetPass = false;
    public static boolean IsSetPassBeg = false;
    public static String setPassResult  = "-1";
    public enum SetPassResult  {NotInitialized, success, Fail,none,Loading,PassProblem,notAuthorized};
    static SetPassResult setPassResultv = SetPassResult.none;

    private static OnSetPassListener onSetPass = null;
    public interface OnSetPassListener  {
        public void OnSetPass(SetPassResult setPassResult);
    }
    public static void setOnSetPassListener(OnSetPassListener onSetPass) {
        ForgetPass.onSetPass = onSetPass;
    }

    /**
     * Does nothing while a previous SetPass is pending. Without auth it sends no request and marks
     * the call as already answered.
     */
    public static void SetPass(String pass){

        if (!IsSetPassBeg) {

            if (auth) {

                IsSetPassBeg = true;
                IsSetPass = false;

                // The new password is the only argument sent; the user identity is not passed
                // here.
                SendDataPost sd = new SendDataPost(currentActivity.getApplicationContext(), "SetPass.php", pass);
                sd.execute();
            }
            else
            {
                // Not authorized: report "-4" on the next poll without contacting the server
                setPassResult = "-4";
                IsSetPassBeg = true;
                IsSetPass = true;
            }
        }
    }

    public static String SetPassResult() {
        if (!CanUse)
        {
            if (onSetPass != null) {
                setPassResultv = SetPassResult.NotInitialized;
                onSetPass.OnSetPass(setPassResultv);
            }

            return "-1";
        }
        String res = "-1";
        if(IsSetPassBeg)
        {
            if(IsSetPass) {
                // For the local "-4" case: isSuccessCode("-4") is false, and "-4" contains no
                // "-3", so the "-4" branch below returns "-4" and reports notAuthorized.
                if (isSuccessCode(setPassResult)) {
                    res = "1";
                    if (onSetPass != null) {
                        setPassResultv = SetPassResult.success;
                        onSetPass.OnSetPass(setPassResultv);
                    }
                } else if(setPassResult.contains("-3")) {
                    res = "-3";
                    if (onSetPass != null) {
                        setPassResultv = SetPassResult.Fail;
                        onSetPass.OnSetPass(setPassResultv);
                    }
                }
                else if(setPassResult.contains("-4")) {
                    res = "-4";
                    if (onSetPass != null) {
                        setPassResultv = SetPassResult.notAuthorized;
                        onSetPass.OnSetPass(setPassResultv);
                    }
                }
                else if(isSuccessCode(setPassResult)) {
                    res = "1";
                    if (onSetPass != null) {
                        setPassResultv = SetPassResult.success;
                        onSetPass.OnSetPass(setPassResultv);
                    }
                }
                // Clearing both flags lets SetPass run again, for example after auth has been set
                // by a later successful ForgetPassAuth.
                IsSetPassBeg = false;
                IsSetPass = false;
            }
            else{
                // Returned while the request is pending, with Loading reported on each poll.
                res = "2";
                if (onSetPass != null) {
                    setPassResultv = SetPassResult.Loading;
                    onSetPass.OnSetPass(setPassResultv);
                }
            }
        }
        else
        {
            res = "none";
        }
        return res;
    }

    public static boolean IsGetPassWithPhone = false;
    public static boolean IsGetPassWithPhoneBeg = false;
    public static String getPassWithPhoneResult  = "-1";
    public enum GetPassWithPhoneResult {NotInitialized, success, Fail,none,Loading,PassProblem, notAuthorized};
    static GetPassWithPhoneResult GetPassWithPhoneResultv = GetPassWithPhoneResult.none;

    private static OnGetPassWithPhoneListener onGetPassWithPhone = null;
    public interface OnGetPassWithPhoneListener {
        public void OnGetPassWithPhone(GetPassWithPhoneResult getPassWithPhoneResult);
    }
    public static void setOnGetPassWithPhoneListener(OnGetPassWithPhoneListener onGetPassWithPhone) {
        ForgetPass.onGetPassWithPhone = onGetPassWithPhone;
    }

    /**
     * Sends the phone number to GetPassWithPhone.php. The call is ignored while a previous phone
     * request is pending, and it does not check auth.
     */
    public static void GetPassWithPhone(String phoneno){

        if (!IsGetPassWithPhoneBeg) {

            IsGetPassWithPhoneBeg = true;
            IsGetPassWithPhone = false;

            SendDataPost sd = new SendDataPost(currentActivity.getApplicationContext(), "GetPassWithPhone.php", phoneno);
            sd.execute();
        }
    }

    /**
     * Same decoding as ForgetPassAuthResult, but success changes no other state.
     */
    public static String GetPassWithPhoneResult() {
        if (!CanUse)
        {
            if (onGetPassWithPhone != null) {
                GetPassWithPhoneResultv = GetPassWithPhoneResult.NotInitialized;
                onGetPassWithPhone.OnGetPassWithPhone(GetPassWithPhoneResultv);
            }
            return "-1";
        }
        String res = "-1";
        if(IsGetPassWithPhoneBeg)
        {
            if(IsGetPassWithPhone) {
                if (isSuccessCode(getPassWithPhoneResult)) {
                    res = "1";
                    if (onGetPassWithPhone != null) {
                        GetPassWithPhoneResultv = GetPassWithPhoneResult.success;
                        onGetPassWithPhone.OnGetPassWithPhone(GetPassWithPhoneResultv);
                    }
                } else if(getPassWithPhoneResult.contains("-3")) {
                    res = "-3";
                    if (onGetPassWithPhone != null) {
                        GetPassWithPhoneResultv = GetPassWithPhoneResult.Fail;
                        onGetPassWithPhone.OnGetPassWithPhone(GetPassWithPhoneResultv);
                    }
                }
                else if(isSuccessCode(getPassWithPhoneResult)) {
                    res = "1";
                    if (onGetPassWithPhone != null) {
                        GetPassWithPhoneResultv = GetPassWithPhoneResult.success;
                        onGetPassWithPhone.OnGetPassWithPhone(GetPassWithPhoneResultv);
                    }
                }
                // A response that is neither "1" nor contains "-3" still ends the request here and
                // returns "-1".
                IsGetPassWithPhoneBeg = false;
                IsGetPassWithPhone = false;
            }
            else{
                res = "2";
                if (onGetPassWithPhone != null) {
                    GetPassWithPhoneResultv = GetPassWithPhoneResult.Loading;
                    onGetPassWithPhone.OnGetPassWithPhone(GetPassWithPhoneResultv);
                }
            }
        }
        else
        {
            res = "none";
        }
        return res;
    }

    public static boolean IsGetPassWithMail = false;
    public static boolean IsGetPassWithMailBeg = false;
    public static String getPassWithMailResult  = "-1";
    public enum GetPassWithMailResult {NotInitialized, success, Fail,none,Loading,PassProblem, notAuthorized};
    static GetPassWithMailResult GetPassWithMailResultv = GetPassWithMailResult.none;

    private static OnGetPassWithMailListener onGetPassWithMail = null;
    public interface OnGetPassWithMailListener {
        public void OnGetPassWithMail(GetPassWithMailResult getPassWithMailResult);
    }
    public static void setOnGetPassWithMailListener(OnGetPassWithMailListener onGetPassWithMail) {
        ForgetPass.onGetPassWithMail = onGetPassWithMail;
    }

    /**
     * The language used by the last GetPassWithMail call that started a request; it defaults to
     * true.
     */
    public static boolean IsPersian = true;

    /**
     * Sends the mail address and a two-letter language code to GetPassWithMail.php. While a
     * request is pending, the whole call, including the language change, is ignored.
     */
    public static void GetPassWithMail(String mailAddress,boolean _IsPersian){

        if (!IsGetPassWithMailBeg) {
            IsGetPassWithMailBeg = true;
            IsGetPassWithMail = false;
            IsPersian = _IsPersian;

            String l;
            // For example, _IsPersian false sends "en", and true sends "fa".
            if(IsPersian) l  = "fa";
            else l  = "en";

            // The same code is also stored in starter's mailLang field.
            mailLang = l;

            SendDataPost sd = new SendDataPost(currentActivity.getApplicationContext(), "GetPassWithMail.php", mailAddress, l);
            sd.execute();
        }
    }

    /**
     * Decodes getPassWithMailResult like the other polls: "2" while pending, "1" for trimmed "1",
     * "-3" for text containing "-3", and "none" when no request is running.
     */
    public static String GetPassWithMailResult() {
        if (!CanUse)
        {
            if (onGetPassWithMail != null) {
                GetPassWithMailResultv = GetPassWithMailResult.NotInitialized;
                onGetPassWithMail.OnGetPassWithMail(GetPassWithMailResultv);
            }
            return "-1";
        }
        String res = "-1";
        if(IsGetPassWithMailBeg)
        {
            if(IsGetPassWithMail) {
                if (isSuccessCode(getPassWithMailResult)) {
                    res = "1";
                    if (onGetPassWithMail != null) {
                        GetPassWithMailResultv = GetPassWithMailResult.success;
                        onGetPassWithMail.OnGetPassWithMail(GetPassWithMailResultv);
                    }
                } else if(getPassWithMailResult.contains("-3")) {
                    res = "-3";
                    if (onGetPassWithMail != null) {
                        GetPassWithMailResultv = GetPassWithMailResult.Fail;
                        onGetPassWithMail.OnGetPassWithMail(GetPassWithMailResultv);
                    }
                }
                else if(isSuccessCode(getPassWithMailResult)) {
                    res = "1";
                    if (onGetPassWithMail != null) {
                        GetPassWithMailResultv = GetPassWithMailResult.success;
                        onGetPassWithMail.OnGetPassWithMail(GetPassWithMailResultv);
                    }
                }
                // Both flags reset, so a new GetPassWithMail call is accepted and later polls
                // return "none".
                IsGetPassWithMailBeg = false;
                IsGetPassWithMail = false;
            }
            else{
                res = "2";
                if (onGetPassWithMail != null) {
                    GetPassWithMailResultv = GetPassWithMailResult.Loading;
                    onGetPassWithMail.OnGetPassWithMail(GetPassWithMailResultv);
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
