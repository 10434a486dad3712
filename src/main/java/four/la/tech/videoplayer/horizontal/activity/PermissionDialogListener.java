/*
 * Dismisses the dialog and asks for MainActivity.permissions with request code 10, which
 * MainActivity's permission result callback then receives.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PermissionDialogListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    PermissionDialogListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(mainActivity, MainActivity.permissions, 10);
    }
}
