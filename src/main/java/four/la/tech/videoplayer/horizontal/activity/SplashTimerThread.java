/*
 * Background timer for the splash screen. After about 2.5 seconds it either asks for external
 * storage read and write permissions with request code 100 on Android 6.0 and later, or opens
 * VideoFolders and closes the splash on older versions.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;

class SplashTimerThread extends Thread {

    final Splashscreen splashscreen;

    SplashTimerThread(Splashscreen splashscreen) {
        this.splashscreen = splashscreen;
    }

    @Override
    public void run() {
        int waited = 0;
        // 25 sleeps of 100 ms add up to 2500 ms. An interrupt returns at once, skipping both the
        // permission request and the navigation.
        while (waited < 2500) {
            try {
                Thread.sleep(100);
                waited += 100;
            } catch (InterruptedException e) {
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            splashscreen.requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            splashscreen.startActivity(new Intent(
                    splashscreen,
                    VideoFolders.class));
            splashscreen.finish();

        }
    }
}
