/*
 * Dialog button handler that cancels the dialog, marks the grid idle and closes its action mode,
 * leaving the selected files untouched.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final VideoActionModeCallback owner;

    CancelListener(VideoActionModeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        owner.gridView.isIdle = true;
        owner.gridView.actionMode.finish();
    }
}
