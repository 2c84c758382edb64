/*
 * Static login state the host reads; LoginResult is -1 until an answer is written.
 */
package arp.com.adok;

/**
 * Login state that SendDataPost writes for the login pages.
 */
public class login {
    public static boolean IsLogin = false;
    public static String LoginResult = "-1";
    public static boolean withMail = false;
}
