/*
 * Handles the remind-me-later button by recording the current time and setting the preference that
 * delays the update dialog.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.content.DialogInterface;

import four.la.tech.videoplayer.horizontal.util.Prefs;

final class ReminderLaterListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // This runs only while the static lastCheckTime is still 0, so the week is counted from
        // the first tap; later taps just dismiss.
        if (VideoFolders.lastCheckTime == 0) {
            VideoFolders.lastCheckTime = System.currentTimeMillis();
            Prefs.getInstance().putLong("date_first_launch", VideoFolders.lastCheckTime);
            Prefs.getInstance().putBoolean("is_remind_me_later", true);
        }

        dialogInterface.dismiss();
    }
}
