/*
 * Dialog button handler that only calls cancel, which, unlike dismiss, also fires the dialog's
 * cancel listener if one is set.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    DialogCancelListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
