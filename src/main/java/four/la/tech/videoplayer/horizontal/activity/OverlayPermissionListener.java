/*
 * Dialog button handler that dismisses the dialog and opens the system screen where the user
 * allows this package to draw over other apps. The request code given to startActivityForResult is
 * the clicked button's which value, so MainActivity's result handler sees that value.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

class OverlayPermissionListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    OverlayPermissionListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FragmentActivity host = mainActivity;
        String packageName = mainActivity.getPackageName();
        host.startActivityForResult(
                new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName)),
                which
        );
    }
}
