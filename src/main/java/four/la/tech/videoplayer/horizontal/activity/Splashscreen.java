/*
 * Splash screen that fades in its layout, starts a SplashTimerThread and forwards the
 * storage-permission answer for request code 100 to VideoFolders. onCreate initialises the mobile
 * ads SDK before anything else, and leaves at once if the launcher only brought an existing task
 * to the front. Once the permission answer arrives, the VideoFolders activity is opened and this
 * one finishes in every branch except the rationale dialog.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import four.la.tech.videoplayer.horizontal.R;

public class Splashscreen extends Activity {
    private void playSplashAnimation() {

        Animation switchInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.alpha);
        switchInAnimation.reset();
        RelativeLayout animationHolder = findViewById(R.id.lin_lay);
        animationHolder.clearAnimation();
        animationHolder.startAnimation(switchInAnimation);

        Animation alertSwitchInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.translate);
        alertSwitchInAnimation.reset();

        Animation alerttrAnimation = AnimationUtils.loadAnimation(this,
                R.anim.translate);

        alerttrAnimation.reset();

        new SplashTimerThread(this).start();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A 32-bit RGBA window lets the alpha fade-in render without the colour banding of
        // lower-depth formats.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        com.google.android.gms.ads.MobileAds.initialize(Splashscreen.this, getString(R.string.APP_ID));

        // The launcher sets this flag when it re-opens a task that already exists, so the splash
        // closes instead of replaying on top of the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }


        // The animation and the timer thread start only on a real first launch, because the early
        // return above skips them.
        playSplashAnimation();


    }
    /*
     * This is called by the system when the user answers the dialog prompt.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent intent = null;
        // Only answers to request code 100 are handled here, and only the first result is checked,
        // which is the read-storage entry when that permission is requested first.
        if (requestCode == 100) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                intent = new Intent(Splashscreen.this,
                        VideoFolders.class);

            } else if(ActivityCompat.shouldShowRequestPermissionRationale(Splashscreen.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)){
                /*
                 * Permission denied
                 */
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        Splashscreen.this, R.style.AlertDialog);
                alertDialogBuilder.setTitle("Storage permission");
                alertDialogBuilder
                        .setMessage("This permission is needed to play videos");
                alertDialogBuilder.setPositiveButton("Grant",
                        new StoragePermissionDialogListener(Splashscreen.this));
                alertDialogBuilder.setCancelable(false);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                // Returning keeps the splash open with no intent started; what happens next is
                // left to StoragePermissionDialogListener.
                return;
            }
            else{
                // A permanent denial still continues to VideoFolders, and that activity checks the
                // permission again itself.
                Toast.makeText(getBaseContext(),
                        "Permission not granted. Kindly grant permission from settings.",
                        Toast.LENGTH_SHORT).show();
                intent = new Intent(Splashscreen.this,
                        VideoFolders.class);
            }

            /*
             * Start the main activity of the application
             */

            startActivity(intent);

        /*
         * Finish the current activity
         */
            finish();
        }
    }

}
