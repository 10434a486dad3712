/*
 * Steps a delete progress dialog and, at the end, starts the real deletion. Each run adds one step
 * and reposts itself on the grid's handler every 500 ms until the progress reaches the max, then
 * dismisses the dialog and deletes the selected videos.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.app.ProgressDialog;

class ProgressUpdater implements Runnable {

    private final VideosGridView gridView;
    private final ProgressDialog dialog;

    ProgressUpdater(VideosGridView videosGridView, ProgressDialog progressDialog) {
        gridView = videosGridView;
        dialog = progressDialog;
    }

    @Override
    public void run() {
        // Example: with a max of 4 and progress 0, runs raise it to 1, 2, 3 and 4, and the fifth
        // run deletes, about two seconds after the first.
        if (dialog.getProgress() != dialog.getMax()) {
            dialog.incrementProgressBy(1);
            gridView.handler.postDelayed(this, 500);
            return;
        }
        gridView.handler.removeCallbacks(this);
        dialog.dismiss();
        gridView.deleteSelectedVideos();// ready to delete file

    }
}
