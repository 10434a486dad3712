/*
 * Tests application start-up and the splash screen's storage request. launch installs the videos,
 * builds the splash, and polls with real sleeps for up to 6 s until the splash has requested
 * storage. The tests then answer that request by calling onRequestPermissionsResult directly: read
 * access granted, denial with a rationale, and denial for good. nextScreen reads which screen the
 * splash went on to.
 */
package four.la.tech.videoplayer.horizontal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils.AppController;
import four.la.tech.videoplayer.horizontal.TestDevice;
import four.la.tech.videoplayer.horizontal.util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {
    /**
     * These are the two permissions that the denial tests answer as denied.
     */
    private static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * PERMISSION_DENIED is -1; an answer of 0 means granted.
     */
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    /** Launches the splash and waits for its timer to ask for storage (code 100). */
    private Splashscreen launch() throws Exception {
        TestDevice.install(temporary);
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // The splash is still open right after setup, because it waits for its timer.
        assertFalse(splash.isFinishing());
        // This polls in real time with Thread.sleep rather than idling the looper, for at most
        // 6000 ms.
        long end = System.currentTimeMillis() + 6000;
        while (shadowOf(splash).getLastRequestedPermission() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The request must use code 100, the code that every test then answers with.
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        return splash;
    }

    /**
     * Skips started intents without a component, such as implicit ones, and returns the first
     * explicit screen's class name, or null when none was started; each intent it reads is
     * consumed.
     */
    private static String nextScreen(Splashscreen splash) {
        Intent next;
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void appStartsWithItsQueueAndSettings() {
        AppController app = AppController.getInstance();
        // Under Robolectric, the running application is the AppController, and getRequestQueue
        // hands back the same queue on each call.
        assertEquals(RuntimeEnvironment.getApplication(), app);
        assertEquals(app.getRequestQueue(), app.getRequestQueue());
        // Prefs is ready here without an init call, because the application was created before the
        // test ran.
        Prefs.getInstance().putLong("date_first_launch", 42L);
        assertEquals(42L, Prefs.getInstance().getLong("date_first_launch", 0));
    }

    @Test
    public void grantedOpensTheFoldersAndFinishes() throws Exception {
        Splashscreen splash = launch();
        // Read access is what the app needs, even where write access is reported denied.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Every asked permission is denied except READ_EXTERNAL_STORAGE, which is answered 0,
        // granted.
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            answers[i] = asked[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE) ? 0 : DENIED;
        }
        splash.onRequestPermissionsResult(100, asked, answers);
        // A grant shows no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(VideoFolders.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedWithRationaleAsksAgainFromTheDialog() throws Exception {
        Splashscreen splash = launch();
        // With a rationale due for read access, the denial shows the explanation dialog instead of
        // going on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        splash.onRequestPermissionsResult(100, ASKED, new int[]{DENIED, DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage permission", shadowOf(dialog).getTitle().toString());
        // No screen starts while the dialog is open.
        assertEquals(null, nextScreen(splash));

        // The dialog's positive button asks again, with read access first and the same code 100.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedForGoodOpensTheFoldersAnyway() throws Exception {
        Splashscreen splash = launch();
        // With no rationale set, a denial shows the toast and still goes on to the folders screen.
        splash.onRequestPermissionsResult(100, ASKED, new int[]{DENIED, DENIED});
        assertEquals("Permission not granted. Kindly grant permission from settings.", ShadowToast.getTextOfLatestToast());
        assertEquals(VideoFolders.class.getName(), nextScreen(splash));
    }
}
