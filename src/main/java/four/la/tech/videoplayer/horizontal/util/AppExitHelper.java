package four.la.tech.videoplayer.horizontal.util;

import android.app.Activity;

/**
 * The screen transitions, run right after a screen is started or finished.
 */
public class AppExitHelper {
    /**
     * After a screen opens a new one.
     */
    public static void exitApp(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * After a screen finishes on back.
     */
    public static void afterFinish(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * After a screen finishes once its interstitial ad closes.
     */
    public static void onActivityFinished(Activity activity) {
        afterFinish(activity);
    }
}
