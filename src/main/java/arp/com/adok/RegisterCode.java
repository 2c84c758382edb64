/*
 * Runs three server-backed phone registration flows. Each is a start call followed by repeated
 * polling: registerCode sends a code and phone number, CheckCodeTaied checks a user-entered code
 * against one stored in a file and then submits the registration, and ResendCodeTaied repeats the
 * first request once 60 seconds have passed. Each flow has a Beg flag meaning a request is
 * outstanding and a done flag meaning a result is ready. Its result method returns "none" before a
 * start, "2" while waiting, and then a final code that clears the Beg flag. All flows read the
 * same static webRes and errCode, so a poll sees whatever response was stored last.
 */
package arp.com.adok;

import android.util.Log;

import java.util.Calendar;

public class RegisterCode {
    /**
     * True means a registerCode response is ready. registerCode resets it to false, and
     * RegisterCodeResult keeps reporting "2" until it turns true.
     */
    public static boolean IsRegisterCode = false;
    /**
     * True while a registerCode request is outstanding. Further registerCode calls are ignored
     * until RegisterCodeResult clears it on reporting a final result.
     */
    public static boolean IsRegisterCodeBeg = false;
    public static String RegisterCodeResultData = "-1";
    public static Integer RegisterCodeResponseCode = -1;
    /**
     * Response body and error code shared by all three flows. Result methods compare them after
     * trim: "1" means success, and codes such as "400", "405", "406" or "407" select the failure
     * kind.
     */
    public static String webRes = "";
    public static String err = "";
    public static String errCode = "";
    public static String CodeTaied = "";
    public static String _regCode = "";
    public static String _PhoneNo = "";
    /**
     * Start of the current registration in whole epoch seconds, used for the 60-second resend
     * window; -1 until registerCode runs.
     */
    public static long startTimeCodeTaied = -1;

    /**
     * RegisterCodeResult maps these to its string codes: success "1", UsedCode "-2", WrongCode
     * "-3", Fail "-4", Loading "2".
     */
    public enum RegisterCodeResults {NotInitialized, success, Fail, none, Loading, UsedCode, WrongCode}
    static RegisterCodeResults RegisterCodeResult = RegisterCodeResults.none;
    /**
     * Single listener slot; setting another replaces it, and null turns callbacks off.
     */
    private static OnRegisterCodeListener onRegisterCodeChange = null;

    public static void setRegisterCodeChangeListener(OnRegisterCodeListener listener) {
        onRegisterCodeChange = listener;
    }

    public interface OnRegisterCodeListener {
        public void OnRegisterCodeChange(RegisterCodeResults status);
    }

    //region RegisterCode
    public static void registerCode(String regCode, String PhoneNo) {
        // A duplicate call while a request is outstanding does nothing, so the saved code, phone
        // and start time stay those of the first call.
        if (!IsRegisterCodeBeg) {
            IsRegisterCode = false;
            IsRegisterCodeBeg = true;
            _regCode = regCode;
            _PhoneNo = PhoneNo;
            // Enables ResendCodeTaied and starts its 60-second window from now.
            CanSendCodeTaied = true;
            startTimeCodeTaied = Calendar.getInstance().getTimeInMillis() / 1000;
            // The code and phone are also persisted, because CheckCodeTaied reads them back from
            // these files rather than from the static fields.
            starter.writeFile(starter.FolderPathMe, "tmpcodereg15.arp", _regCode);
            starter.writeFile(starter.FolderPathMe, "tmpphreg15.arp", _PhoneNo);
            new SendDataPost(starter.currentActivity.getApplicationContext(), "checkPhoneRegisterCode.php", regCode, PhoneNo).execute();
        }
    }

    public static String RegisterCodeResult() {
        Log.i("adokPlugLog", "RegisterCodeResult: " + webRes + " " + errCode);
        // Until starter.CanUse is true, every poll returns "-1". RegisterCodeResult becomes
        // NotInitialized only when a listener is set.
        if (starter.CanUse == false) {
            if (onRegisterCodeChange != null) {
                RegisterCodeResult = RegisterCodeResults.NotInitialized;
                onRegisterCodeChange.OnRegisterCodeChange(RegisterCodeResult);
            }
            return "-1";
        }
        String res = "-1";
        if (!IsRegisterCodeBeg) {
            return "none";
        } else {
            if (IsRegisterCode) {
                // Success clears the outstanding flag, so the next poll returns "none" and a new
                // registerCode can start.
                if (webRes.trim().compareTo("1") == 0) {
                    IsRegisterCodeBeg = false;
                    res = "1";
                    RegisterCodeResult = RegisterCodeResults.success;
                    if (onRegisterCodeChange != null) {
                        onRegisterCodeChange.OnRegisterCodeChange(RegisterCodeResult);
                    }
                } else {
                    res = "-1";
                    // errCode "405" gives "-2" and UsedCode, "400" gives "-3" and WrongCode, and
                    // anything else, an empty errCode included, gives "-4" and Fail.
                    if (errCode.trim().compareTo("405") == 0) {
                        res = "-2";
                        RegisterCodeResult = RegisterCodeResults.UsedCode;
                    } else if (errCode.trim().compareTo("400") == 0) {
                        res = "-3";
                        RegisterCodeResult = RegisterCodeResults.WrongCode;
                    } else {
                        res = "-4";
                        RegisterCodeResult = RegisterCodeResults.Fail;
                    }
                    if (onRegisterCodeChange != null) {
                        onRegisterCodeChange.OnRegisterCodeChange(RegisterCodeResult);
                    }
                    IsRegisterCodeBeg = false;
                }
                IsRegisterCodeBeg = false;
            } else {
                // No response yet: "2" is returned and the flags stay as they are, so polling can
                // continue.
                res = "2";
                if (onRegisterCodeChange != null) {
                    RegisterCodeResult = RegisterCodeResults.Loading;
                    onRegisterCodeChange.OnRegisterCodeChange(RegisterCodeResult);
                }
            }
            Log.i("adokPlugLog", "RegisterCodeResult: " + res);
            return res;
        }
    }
    //endregion

    //region CheckCodeTaied
    public static boolean IsCheckCodeTaied = false;
    public static boolean IsCheckCodeTaiedBeg = false;
    public static String CheckCodeTaiedResult = "-1";

    public enum CodeTaiedResults {NotInitialized, success, Fail, none, Loading, Incorrect, MustWait, UsedCode, WrongCode, notRegistered}
    static CodeTaiedResults codeTaiedResult = CodeTaiedResults.none;
    private static OnCodeTaiedListener onCodeTaiedChange = null;

    public static void CheckCodeTaied(String _CodeTaied) {
        // The files are read on every call, even while a check is outstanding. The local CodeTaied
        // shadows the static field of that name, so the comparison below uses the stored file
        // content.
        String CodeTaied = starter.readFile(starter.FolderPathDt, "actreg15.arp");
        String PhoneNo = starter.readFile(starter.FolderPathMe, "tmpphreg15.arp");
        String regCode = starter.readFile(starter.FolderPathMe, "tmpcodereg15.arp");
        // While a check is outstanding, new calls are ignored.
        if (!IsCheckCodeTaiedBeg) {
            IsCheckCodeTaiedBeg = true;
            IsCheckCodeTaied = false;
            // Digits only. The pattern also matches an empty string, which the trimmed-length test
            // rules out first; any whitespace fails the match, so " 12" is rejected as Incorrect.
            String regexStr = "^[0-9]*$";
            if (starter.IsDebug)
                Log.i("adokPlugLog", "RegisterCodeCheckCodeTaied: " + _CodeTaied.trim().length() + " --- " + _CodeTaied.matches(regexStr) + " --- " + CodeTaied + " --- " + _CodeTaied + " --- " + PhoneNo);
            if (_CodeTaied.trim().length() > 0) {
                if (_CodeTaied.matches(regexStr)) {
                    // Compared as integers, so leading zeros do not matter: "0123" equals a stored
                    // "123". A digit string beyond int range, or a non-numeric stored value, makes
                    // parseInt throw NumberFormatException, which this method does not catch.
                    if (Integer.parseInt(_CodeTaied) == Integer.parseInt(CodeTaied)) {
                        if (starter.IsDebug)
                            Log.i("adokPlugLog", "RegisterCodeCheckCodeTaied: SendData");
                        // Only a match contacts the server. IsCheckCodeTaied stays false, so
                        // CheckCodeTaiedResult reports "2" until it turns true.
                        new SendDataPost(starter.currentActivity.getApplicationContext(), "addRegisterCode.php", "0", regCode, PhoneNo).execute();
                    } else {
                        // A local rejection marks the result ready at once with "-4", which
                        // CheckCodeTaiedResult reports as Incorrect.
                        CheckCodeTaiedResult = "-4";
                        IsCheckCodeTaied = true;
                        codeTaiedResult = CodeTaiedResults.Incorrect;
                        if (onCodeTaiedChange != null)
                            onCodeTaiedChange.OnCodeTaiedChange(codeTaiedResult);
                    }
                } else {
                    CheckCodeTaiedResult = "-4";
                    IsCheckCodeTaied = true;
                    codeTaiedResult = CodeTaiedResults.Incorrect;
                    if (onCodeTaiedChange != null)
                        onCodeTaiedChange.OnCodeTaiedChange(codeTaiedResult);
                }
            } else {
                CheckCodeTaiedResult = "-4";
                IsCheckCodeTaied = true;
                codeTaiedResult = CodeTaiedResults.Incorrect;
                if (onCodeTaiedChange != null)
                    onCodeTaiedChange.OnCodeTaiedChange(codeTaiedResult);
            }

        }
    }

    public interface OnCodeTaiedListener {
        public void OnCodeTaiedChange(CodeTaiedResults status);
    }

    /**
     * Follows the same "-1", "none" and "2" conventions as RegisterCodeResult.
     */
    public static String CheckCodeTaiedResult() {
        if (starter.CanUse == false) {
            if (onCodeTaiedChange != null) {
                codeTaiedResult = CodeTaiedResults.NotInitialized;
                onCodeTaiedChange.OnCodeTaiedChange(codeTaiedResult);
            }
            return "-1";
        }
        String res = "-1";
        if (!IsCheckCodeTaiedBeg) {
            return "none";
        } else {
            if (IsCheckCodeTaied) {
                if (webRes.trim().compareTo("1") == 0) {
                    res = "1";
                    // On success, the phone and code held in the static fields since registerCode
                    // are written to the rgc files.
                    starter.writeFile(starter.FolderPathMe, "rgcPh15.arp", _PhoneNo);
                    starter.writeFile(starter.FolderPathMe, "rgcCo15.arp", _regCode);
                    codeTaiedResult = CodeTaiedResults.success;
                } else {
                    res = "-1";
                    // errCode "400" gives "-2" and notRegistered, "402" gives "-3", and anything
                    // else gives "-4"; the last two both mean Fail.
                    if (errCode.trim().compareTo("400") == 0) {
                        res = "-2";
                        codeTaiedResult = CodeTaiedResults.notRegistered;
                    } else if (errCode.trim().compareTo("402") == 0) {
                        res = "-3";
                        codeTaiedResult = CodeTaiedResults.Fail;
                    } else {
                        res = "-4";
                        codeTaiedResult = CodeTaiedResults.Fail;
                    }
                    // A failure also reports the current RegisterCodeResult to the registerCode
                    // listener and clears IsRegisterCodeBeg, which lets registerCode run again.
                    if (onRegisterCodeChange != null) {
                        onRegisterCodeChange.OnRegisterCodeChange(RegisterCodeResult);
                    }
                    IsRegisterCodeBeg = false;
                }
                // A local rejection code held in CheckCodeTaiedResult overrides the server-derived
                // res. In this class that field is only assigned string literals, which Java
                // interns, so == matches them.
                if (CheckCodeTaiedResult == "-2") {
                    res = "-2";
                    codeTaiedResult = CodeTaiedResults.Fail;
                } else if (CheckCodeTaiedResult == "-3") {
                    res = "-3";
                    codeTaiedResult = CodeTaiedResults.Fail;
                } else if (CheckCodeTaiedResult == "-4") {
                    res = "-4";
                    codeTaiedResult = CodeTaiedResults.Incorrect;
                } else if (CheckCodeTaiedResult == "1") {
                }
                if (onCodeTaiedChange != null) {
                    onCodeTaiedChange.OnCodeTaiedChange(codeTaiedResult);
                }
                // Ends the check, so the next poll returns "none" and CheckCodeTaied accepts a new
                // call.
                IsCheckCodeTaiedBeg = false;
            } else {
                res = "2";
                codeTaiedResult = CodeTaiedResults.Loading;
                if (onCodeTaiedChange != null) {
                    onCodeTaiedChange.OnCodeTaiedChange(codeTaiedResult);
                }
            }
            if (starter.IsDebug)
                Log.i("adokPlugLog", "CheckCodeTaiedResult: " + res);
            return res;
        }
    }
    //endregion

    //region ResendCodeTaied

    public static boolean IsGetCodeTaiedResend = false;
    public static boolean IsGetCodeTaiedResendBeg = false;
    public static String CodeTaiedResendResult = "-1";
    /**
     * Set true only by registerCode; before that, ResendCodeTaied reports errCode "407".
     */
    public static boolean CanSendCodeTaied = false;
    /**
     * Seconds elapsed since startTimeCodeTaied, recomputed by ResendCodeTaied and getDelayNeeded.
     */
    public static int delayNeeded;
    static CodeTaiedResults codeTaiedResendResult = CodeTaiedResults.none;
    private static OnCodeTaiedResendListener onCodeTaiedResendChange = null;

    //region  delayNeeded
    public static void ResendCodeTaied() {
        if (starter.IsDebug)
            Log.i("adokPlugLog", "ResendCodeTaied: " + startTimeCodeTaied);
        // Without a prior registerCode, the result is marked ready with "407", which
        // ResendCodeTaiedResult maps to "-6" and MustWait. No listener is called here, so callers
        // learn of it on the next poll.
        if (!CanSendCodeTaied) {
            webRes = "-1";
            errCode = "407";
            CodeTaiedResendResult = "-3";
            IsGetCodeTaiedResendBeg = true;
            IsGetCodeTaiedResend = true;
        } else {
            long cur = Calendar.getInstance().getTimeInMillis() / 1000;
            delayNeeded = (int) (cur - startTimeCodeTaied);
            // Must be strictly more than 60 seconds. A start at 1000 and now 1061 gives 61 and
            // resends; at 1060 the delay is 60 and the call is refused with "406". The start time
            // is not reset, so every resend is measured from registerCode's start.
            if (delayNeeded > 60) {
                IsGetCodeTaiedResendBeg = true;
                IsGetCodeTaiedResend = false;
                // Repeats registerCode's request with the saved code and phone, leaving the result
                // not ready, so polls report "2".
                new SendDataPost(starter.currentActivity.getApplicationContext(), "checkPhoneRegisterCode.php", _regCode, _PhoneNo).execute();
            } else {
                webRes = "-1";
                errCode = "406";
                CodeTaiedResendResult = "-4";
                IsGetCodeTaiedResendBeg = true;
                IsGetCodeTaiedResend = true;
                if (onCodeTaiedResendChange != null) {
                    codeTaiedResendResult = CodeTaiedResults.Fail;
                    onCodeTaiedResendChange.OnCodeTaiedResendChange(codeTaiedResendResult);
                }
            }
        }
    }

    /**
     * Returns the seconds left before a resend. A start at 1000 and now 1045 gives 45 elapsed and
     * 15 left; at 1070, 70 elapsed gives -10, clamped to 0. Before registerCode the start is -1,
     * so elapsed is large and 0 is returned.
     */
    public static int getDelayNeeded() {
        long cur = Calendar.getInstance().getTimeInMillis() / 1000;
        delayNeeded = (int) (cur - startTimeCodeTaied);
        int w = (60 - delayNeeded);
        if (w < 0) w = 0;
        return w;
    }
    //endregion

    public interface OnCodeTaiedResendListener {
        public void OnCodeTaiedResendChange(CodeTaiedResults status);
    }



    /**
     * Uses the same "-1", "none" and "2" conventions as the other result methods.
     */
    public static String ResendCodeTaiedResult() {
        if (starter.CanUse == false) {
            if (onCodeTaiedResendChange != null) {
                codeTaiedResendResult = CodeTaiedResults.NotInitialized;
                onCodeTaiedResendChange.OnCodeTaiedResendChange(codeTaiedResendResult);
            }
            return "-1";
        }
        String res = "-1";
        if (!IsGetCodeTaiedResendBeg) {
            return "none";
        } else {
            if (IsGetCodeTaiedResend) {
                if (webRes.trim().compareTo("1") == 0) {
                    res = "1";
                    codeTaiedResendResult = CodeTaiedResults.success;
                } else {
                    res = "-1";
                    // "405" gives "-2" UsedCode, "406" gives "-5" MustWait (too early), "407"
                    // gives "-6" MustWait (no registration started), "400" gives "-3" WrongCode,
                    // and anything else gives "-4" Fail.
                    if (errCode.trim().compareTo("405") == 0) {
                        res = "-2";
                        codeTaiedResendResult = CodeTaiedResults.UsedCode;
                    } else if (errCode.trim().compareTo("406") == 0) {
                        res = "-5";
                        codeTaiedResendResult = CodeTaiedResults.MustWait;
                    } else if (errCode.trim().compareTo("407") == 0) {
                        res = "-6";
                        codeTaiedResendResult = CodeTaiedResults.MustWait;
                    } else if (errCode.trim().compareTo("400") == 0) {
                        res = "-3";
                        codeTaiedResendResult = CodeTaiedResults.WrongCode;
                    } else {
                        res = "-4";
                        codeTaiedResendResult = CodeTaiedResults.Fail;
                    }
                }
                if (onCodeTaiedResendChange != null) {
                    onCodeTaiedResendChange.OnCodeTaiedResendChange(codeTaiedResendResult);
                }
                // Clearing the flag makes the next poll return "none" and allows another resend.
                IsGetCodeTaiedResendBeg = false;
            } else {
                res = "2";
                codeTaiedResendResult = CodeTaiedResults.Loading;
                if (onCodeTaiedResendChange != null) {
                    onCodeTaiedResendChange.OnCodeTaiedResendChange(codeTaiedResendResult);
                }
            }

            return res;
        }
    }

    //endregion

    public static void setCodeTaiedResendChangeListener(OnCodeTaiedResendListener listener) {
        onCodeTaiedResendChange = listener;
    }
}
