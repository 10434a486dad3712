/*
 * Cancels the dialog and asks again for external storage read permission with request code 100.
 * SplashTimerThread uses the same code, so the splash screen cannot tell the two requests apart by
 * code.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class StoragePermissionDialogListener implements DialogInterface.OnClickListener {

    final Splashscreen splashscreen;

    StoragePermissionDialogListener(Splashscreen splashscreen) {
        this.splashscreen = splashscreen;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        ActivityCompat.requestPermissions(
                splashscreen,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                100
        );
    }
}
