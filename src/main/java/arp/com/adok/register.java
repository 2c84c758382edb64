/*
 * Holds static state for two request flows, registration and logout, each split into a starter
 * call and a result poll. A starter method (RegisterUser, RegisterPlayerWithMail or LogOut) sets a
 * begun flag, then either stores a result code at once or posts a request with SendDataPost.
 * RegisterResult or LogOutResult later reads the done flag and the code, turns it into a returned
 * string and, when a listener is set, a matching enum event. Once a final code has been read, the
 * flags are cleared. Since all state is static and the starters check the begun flag, a second
 * call made while one flow is in progress is ignored.
 */
package arp.com.adok;

import java.util.Calendar;

public class register {

    /*****************Register***************/

    public static boolean withPass = false;
    public static boolean withEmail = false;
    /**
     * Set true once a result code is in RsgisterResult; until then a begun registration polls as
     * loading ("2").
     */
    public static boolean IsRegister = false;
    /**
     * Guards all three registration starters, so a call made while it is true does nothing;
     * RegisterResult clears it after reporting a final code.
     */
    public static boolean IsRegisterBeg = false;
    /**
     * Result code of the current registration; the starters here store "5" when already logged in
     * and "6" when no security question is stored, and RegisterResult also maps "1", "-2", "0",
     * "-3" and "-4".
     */
    public static String RsgisterResult = "-1";
    /**
     * Picks the mail language in RegisterPlayerWithMail: true gives "fa", false gives "en".
     */
    public static boolean IsPersian = true;

    /**
     * Events passed to the registration listener; RegisterResult raises NotInitialized, success,
     * alreadyRegistered, SecurityQuestionProblem, Exsist, Fail and Loading, and none is the
     * starting value of registerResult.
     */
    public enum RegisterResult{
        NotInitialized,
        success,
        Fail,
        none,
        Loading,
        Exsist,
        UserNameProblem,
        PassProblem,
        PhoneNoProblem,
        NickNameProblem,
        alreadyRegistered,
        SecurityQuestionProblem
    }
    /**
     * Last event sent, updated only when a listener is set.
     */
    static register.RegisterResult registerResult = register.RegisterResult.none;
    public interface OnRegisterChangeListener{
        void OnRegisterChange(register.RegisterResult result);
    }
    /**
     * A single listener is kept; setting another replaces it, and null stops all events.
     */
    private static OnRegisterChangeListener onRegisterChange = null;
    public static void setOnRegisterChangeListener(OnRegisterChangeListener listener) {
        onRegisterChange = listener;
    }

    /**
     * Phone registration: if already logged in, "5" is stored at once so the next poll reports
     * alreadyRegistered; otherwise the number is written to a file, the code timer start is
     * recorded and CheckPhone.php is posted.
     */
    public static void RegisterUser(String PhoneNo){
        if(!IsRegisterBeg) {
            withPass = false;
            IsRegisterBeg = true;
            IsRegister = false;
            if(starter.IsLogined()){
                IsRegisterBeg = true;
                RsgisterResult = "5";
                IsRegister = true;
            }else{
                starter.CanSendCodeTaied = true;
                // Stored in whole seconds: milliseconds divided by 1000, so 1234567 ms becomes
                // 1234.
                starter.startTimeCodeTaied = Calendar.getInstance().getTimeInMillis()/1000;
                starter.writeFile(starter.FolderPathMe,"tmpph15.arp",PhoneNo);
                new SendDataPost(starter.currentActivity.getApplicationContext(),"CheckPhone.php", PhoneNo).execute();
            }
        }
    }

    /**
     * Same flow as the phone starter, but it also sets withEmail and posts CheckMail.php with the
     * address and a language code that is kept in starter.mailLang as well.
     */
    public static void RegisterPlayerWithMail(String Email,boolean _IsPersian){
        if(!IsRegisterBeg) {
            withPass = false;
            withEmail = true;
            IsRegisterBeg = true;
            IsRegister = false;
            IsPersian = _IsPersian;
            if(starter.IsLogined()){
                IsRegisterBeg = true;
                RsgisterResult = "5";
                IsRegister = true;
            }else{
                starter.CanSendCodeTaied = true;
                starter.startTimeCodeTaied = Calendar.getInstance().getTimeInMillis()/1000;
                starter.writeFile(starter.FolderPathMe,"tmpem15.arp",Email);
                String lang = "fa";
                if(!IsPersian){
                    lang = "en";
                }
                starter.mailLang = lang;
                new SendDataPost(starter.currentActivity.getApplicationContext(),"CheckMail.php", Email,lang).execute();
            }
        }
    }

    /**
     * Password registration sends the user name, password, stored security question and its answer
     * to RegisterUser.php.
     */
    public static void RegisterUser(String UserName,String Pass,String Answer){
        if(!IsRegisterBeg) {
            withPass = true;
            IsRegisterBeg = true;
            IsRegister = false;
            if(starter.IsLogined()){
                IsRegisterBeg = true;
                RsgisterResult = "5";
                IsRegister = true;
            }else{
                String q = starter.GetData("sqqi");

                // A value that is empty or contains "none" or "-1" counts as no question; then "6"
                // is stored and the next poll reports SecurityQuestionProblem without any request.
                // LoadData in startLoading resets "sqqi" to "-1", so a question has to be set
                // after loading.
                if (!"".equals(q) && !q.contains("none") && !q.contains("-1")) {
                    new SendDataPost(starter.currentActivity.getApplicationContext(), "RegisterUser.php", UserName, Pass, q, Answer).execute();
                }else{
                    IsRegisterBeg = true;
                    RsgisterResult = "6";
                    IsRegister = true;
                }
            }
        }
    }

    /**
     * Poll for the registration result: "-1" before the API key check has set starter.CanUse,
     * "none" when no registration has begun, "2" while waiting, and otherwise a final code.
     */
    public static String RegisterResult(){
        if(!starter.CanUse){
            if(onRegisterChange!=null) {
                register.registerResult = register.RegisterResult.NotInitialized;
                onRegisterChange.OnRegisterChange(register.registerResult);
            }
            return "-1";
        }
        String res ="-1";
        if(IsRegisterBeg){
            if(IsRegister){
                // Codes map as "1" to "1" (success), "5" to "5" (alreadyRegistered), "6" to "5"
                // (SecurityQuestionProblem), "-2" to "-2" (Exsist), and "0", "-3" and "-4" to "-3"
                // (Fail).
                if(RsgisterResult == "1"){
                    //success
                    res = "1";
                    if(onRegisterChange!=null) {
                        register.registerResult = register.RegisterResult.success;
                        onRegisterChange.OnRegisterChange(register.registerResult);
                    }
                }else if(RsgisterResult == "5"){
                    res = "5";
                    if(onRegisterChange!=null) {
                        register.registerResult = register.RegisterResult.alreadyRegistered;
                        onRegisterChange.OnRegisterChange(register.registerResult);
                    }
                }else if(RsgisterResult == "6"){
                    res = "5";
                    if(onRegisterChange!=null) {
                        register.registerResult = register.RegisterResult.SecurityQuestionProblem;
                        onRegisterChange.OnRegisterChange(register.registerResult);
                    }
                } else if(RsgisterResult == "-2"){
                    res = "-2";
                    if(onRegisterChange!=null) {
                        register.registerResult = register.RegisterResult.Exsist;
                        onRegisterChange.OnRegisterChange(register.registerResult);
                    }
                } else if(RsgisterResult == "0"){
                    res = "-3";
                    if(onRegisterChange!=null) {
                        register.registerResult = register.RegisterResult.Fail;
                        onRegisterChange.OnRegisterChange(register.registerResult);
                    }
                } else if(RsgisterResult == "-3"){
                    res = "-3";
                    if(onRegisterChange!=null) {
                        register.registerResult = register.RegisterResult.Fail;
                        onRegisterChange.OnRegisterChange(register.registerResult);
                    }
                } else if(RsgisterResult == "-4"){
                    res = "-3";
                    if(onRegisterChange!=null) {
                        register.registerResult = register.RegisterResult.Fail;
                        onRegisterChange.OnRegisterChange(register.registerResult);
                    }
                }
                // Reached for every stored code, including one no branch matches, which returns
                // "-1"; clearing both flags lets the next starter call through.
                IsRegisterBeg = false;
                IsRegister = false;
            }else {
                //loading
                res = "2";

                // Loading is raised on every poll that finds the request still pending.
                if(onRegisterChange!=null) {
                    register.registerResult = register.RegisterResult.Loading;
                    onRegisterChange.OnRegisterChange(register.registerResult);
                }
            }
            return res;
        }else{
            //no registration in progress
            return "none";
        }
    }

    /************** LogOut ****************/

    public static boolean IsLogOut = false;
    /**
     * Guards LogOut the same way IsRegisterBeg guards the registration starters.
     */
    public static boolean IsLogOutBeg = false;
    /**
     * LogOut stores "-3" itself when no user is logged in; a "1" is read as success.
     */
    public static String LogOutResultv = "-1";

    public enum LogOutResult{
        NotInitialized,
        success,
        Fail,
        none,
        Loading,
        MustLogIn
    }
    static register.LogOutResult logOutResult = register.LogOutResult.none;
    public interface OnLogOutChangeListener{
        void OnLogOutChange(register.LogOutResult result);
    }
    private static OnLogOutChangeListener onLogOutChange = null;
    public static void setOnLogOutChangeListener(OnLogOutChangeListener listener) {
        onLogOutChange = listener;
    }
    /**
     * When not logged in, "-3" is recorded as an immediate result; otherwise LogOut.php is posted
     * and IsLogOut stays false until a result arrives.
     */
    public static void LogOut(){
        if(!IsLogOutBeg){
            if(!starter.IsLogined()){
                LogOutResultv = "-3";
                IsLogOutBeg = true;
                IsLogOut = true;
            }else {
                IsLogOut = false;
                IsLogOutBeg = true;
                new SendDataPost(starter.currentActivity.getApplicationContext(), "LogOut.php").execute();
            }
        }
    }

    /**
     * Codes are trimmed before comparison, so "1 " still counts as success; "-3" gives MustLogIn,
     * and any other value, including the initial "-1", is returned as "-2" with Fail.
     */
    public static String LogOutResult(){
        if(!starter.CanUse){
            if(onLogOutChange!=null) {
                register.logOutResult = register.LogOutResult.NotInitialized;
                onLogOutChange.OnLogOutChange(register.logOutResult);
            }
            return "-1";
        }
        String res ="-1";
        if(IsLogOutBeg){
            if(IsLogOut){
                if(LogOutResultv.trim().compareTo("-3") == 0){
                    // must login first
                    res = "-3";
                    if(onLogOutChange!=null) {
                        register.logOutResult = register.LogOutResult.MustLogIn;
                        onLogOutChange.OnLogOutChange(register.logOutResult);
                    }
                }else if(LogOutResultv.trim().compareTo("1") == 0) {
                    //success
                    res = "1";
                    if(onLogOutChange!=null) {
                        register.logOutResult = register.LogOutResult.success;
                        onLogOutChange.OnLogOutChange(register.logOutResult);
                    }
                }else{
                    // error
                    res = "-2";
                    if(onLogOutChange!=null) {
                        register.logOutResult = register.LogOutResult.Fail;
                        onLogOutChange.OnLogOutChange(register.logOutResult);
                    }
                }
                IsLogOutBeg = false;
                IsLogOut = false;
            }else {
                // pending
                res = "2";
                if(onLogOutChange!=null) {
                    register.logOutResult = register.LogOutResult.Loading;
                    onLogOutChange.OnLogOutChange(register.logOutResult);
                }
            }
            return res;
        }else{
            //no logout in progress
            return "none";
        }
    }
}
