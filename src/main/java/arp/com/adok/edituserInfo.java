/*
 * Static flag and result pairs for four user-info requests, read by the host; each result string
 * is -1 until a request's answer is written into it.
 */
package arp.com.adok;

/**
 * Results of the user-info pages that SendDataPost writes.
 */
public class edituserInfo {
    public static boolean IsGetCodeTaiedSetPhoneNo = false;
    public static boolean IsChangeNickName = false;
    public static boolean IsSetPhoneNo = false;
    public static boolean IsChangeUsername = false;
    public static String GetCodeTaiedSetPhoneNoResult = "-1";
    public static String ChangeNickNameResult = "-1";
    public static String SetPhoneNoResult = "-1";
    public static String ChangeUsernameResult = "-1";
}
