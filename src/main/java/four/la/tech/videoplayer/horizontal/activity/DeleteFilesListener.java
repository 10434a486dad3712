/*
 * Confirm handler for deleting the selected videos. Each selected path that still exists on disk
 * is handed to a media scan, and MediaDeleteListener then deletes the content uri the scan
 * returns. The scans finish asynchronously, so the grid state and the action mode are updated
 * before any deletion has happened.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;

import java.io.File;

class DeleteFilesListener implements DialogInterface.OnClickListener {
    final VideoActionModeCallback owner;

    DeleteFilesListener(VideoActionModeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < owner.gridView.selectedItems.size(); i++) {
            File file = new File(String.valueOf(owner.gridView.selectedItems.get(i).get("path")));
            // Paths that no longer exist are skipped and get no scan.
            if (file.exists()) {
                // the scan yields the content uri that is then deleted
                MediaScannerConnection.scanFile(
                        owner.gridView.getApplicationContext(),
                        new String[]{file.getAbsolutePath()},
                        null,
                        new MediaDeleteListener(this)
                );
            }
        }
        owner.gridView.isIdle = false;
        dialog.dismiss();
        owner.gridView.actionMode.finish();
    }
}
