package four.la.tech.videoplayer.horizontal.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaDeleteListener implements MediaScannerConnection.OnScanCompletedListener {
    final DeleteFilesListener owner;
    MediaDeleteListener(DeleteFilesListener owner){
        this.owner = owner;
    }
    /**
     * Runs once per scanned file; the content uri returned by the scan is removed from the media
     * store. A failed scan gives no uri, so there is nothing to remove.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
            owner.owner.gridView.getApplicationContext().getContentResolver().delete(uri, null, null);
        }
    }
}
