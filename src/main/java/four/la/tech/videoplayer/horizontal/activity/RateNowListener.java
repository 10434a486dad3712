/*
 * Dialog button that clears the remind-me-later preference, opens the app page for this package
 * through RateAppHelper, and then dismisses the dialog.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.app.Activity;
import android.content.DialogInterface;

import four.la.tech.videoplayer.horizontal.MitUtils.RateAppHelper;
import four.la.tech.videoplayer.horizontal.util.Prefs;

final class RateNowListener implements DialogInterface.OnClickListener {
    final Activity activity;

    RateNowListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // With the flag false, ConfigResponseListener shows the update dialog on every reply whose
        // flag is true.
        Prefs.getInstance().putBoolean("is_remind_me_later", false);
        RateAppHelper.openAppPage(activity, activity.getPackageName());
        dialogInterface.dismiss();
    }
}
