/*
 * Static flags the host reads after a video ad; starter.AddVideoAdvLog sets IsClicked when it logs
 * a click.
 */
package arp.com.adok;

/**
 * What the host reads after a video ad: watched to the end, clicked, skipped.
 */
public class VidAdverHandler {
    public static boolean IsShowCompelete = false;
    public static boolean IsClicked = false;
    public static boolean IsSkiped = false;
}
