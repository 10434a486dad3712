/*
 * Cancels the dialog and asks for external storage read permission on behalf of VideoFolders with
 * request code 1, which VideoFolders' permission result callback receives.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class VideoFoldersPermissionListener implements DialogInterface.OnClickListener {
    final VideoFolders videoFolders;

    VideoFoldersPermissionListener(VideoFolders videoFolders) {
        this.videoFolders = videoFolders;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        ActivityCompat.requestPermissions(
                videoFolders,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                1
        );
    }
}
