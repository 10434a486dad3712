/*
 * Dialog button handler that dismisses the dialog first and then calls
 * MainActivity.onDialogAccepted, so the dialog is already closing when that callback runs.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.content.DialogInterface;

class DismissMainListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    DismissMainListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        mainActivity.onDialogAccepted();
    }
}
