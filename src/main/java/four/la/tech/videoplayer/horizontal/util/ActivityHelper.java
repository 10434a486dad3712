package four.la.tech.videoplayer.horizontal.util;

import android.app.Activity;

import four.la.tech.videoplayer.horizontal.R;

/**
 * Sets a screen's theme. It must run before super.onCreate, so the layout inflates with it. Both
 * screens place their own toolbar, so their themes have no action bar.
 */
public class ActivityHelper {
    public ActivityHelper(Activity activity) {
    }

    public void applyDrawerTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme_NoActionBar);
    }

    public void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme_NoActionBar);
    }
}
