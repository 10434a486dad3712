// The start command's host (see README): starts the ad-service stand-in, fills the device's media
// from -Dvideos, grants storage permission, launches the launcher activity and follows the screens
// that the app itself opens, writing a PNG of each to -Dscreens (target/screens) and printing its
// visible text. It asserts nothing; the test command does not run it.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import four.la.tech.videoplayer.horizontal.activity.Splashscreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        String ads = System.getProperty("ads");
        AdService adService = new AdService(Integer.getInteger("latestVersion", 1), ads == null ? null : Paths.get(ads));
        System.setProperty("ads.service.url", adService.baseUrl());
        adService.proxyFixedHosts();
        Host.installMedia(new File(System.getProperty("videos")), Files.createTempDirectory("device").toFile());
        Host.grantStorage(RuntimeEnvironment.getApplication());
        File screens = new File(System.getProperty("screens", "target/screens"));
        screens.mkdirs();

        // Native graphics looks up its buffer classes on first use, which fails on the app's
        // image-loading threads: it is made to do so here, on the main thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));

        Activity activity = Robolectric.buildActivity(Splashscreen.class).setup().get();
        for (int screen = 1; activity != null; screen++) {
            Host.idle(3000);
            // The host answers a permission request as the user would, granting it.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                Host.idle(500);
            }
            show(activity, new File(screens, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // The next screen that the app opened itself; the permission dialog's intent is the host's.
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        adService.stop();
    }

    private static void show(Activity activity, File png) throws Exception {
        show(activity.getWindow().getDecorView(), png, activity.getClass().getSimpleName());
        // A dialog the screen shows is drawn in its own window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(dialog.getWindow().getDecorView(), new File(png.getPath().replace(".png", "-dialog.png")), "dialog");
        }
    }

    private static void show(View decor, File png, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collectText(decor, text);
        System.out.println("== " + name + " (" + png + ")" + text);
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
