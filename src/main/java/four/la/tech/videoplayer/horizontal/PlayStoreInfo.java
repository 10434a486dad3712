/*
 * Holds a single public static attribution string.
 */
package four.la.tech.videoplayer.horizontal;

public class PlayStoreInfo {
    public static String createdVia = "Created via - https://play.google.com/store/apps/details?id=four.la.tech.videoplayer.horizontal";
}
