package four.la.tech.videoplayer.horizontal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.TestDevice;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    /** Opens the player as the Camera folder's grid does for a tap on its first video. */
    public static MainActivity playFromGrid(TemporaryFolder temporary) throws Exception {
        TestDevice.install(temporary);
        VideosGridView videos = Robolectric.buildActivity(VideosGridView.class,
                new Intent().putExtra("name", "Camera")).setup().get();
        Host.idle(300);
        GridView grid = videos.findViewById(R.id.galleryGridView);
        ((VideosGridView.GridAdapter.ViewHolder) grid.getAdapter().getView(0, null, grid).getTag()).thumbnail.performClick();
        return start(shadowOf(videos).getNextStartedActivity());
    }

    static MainActivity start(Intent intent) {
        MainActivity player = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.giveSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static String title(MainActivity player) {
        return ((TextView) player.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void playsTheTappedVideoAndMovesThroughTheList() throws Exception {
        MainActivity player = playFromGrid(temporary);
        assertEquals("party.mp4", title(player));
        assertTrue(player.zoomableView.isPlaying());
        assertEquals(5000, player.zoomableView.getDuration());

        player.findViewById(R.id.play_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("beach.mp4", title(player));
        assertEquals(3000, player.zoomableView.getDuration());

        player.findViewById(R.id.play_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("party.mp4", title(player));

        // At the end of the first video the player goes on with the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("beach.mp4", title(player));
        assertTrue(player.zoomableView.isPlaying());
    }

    @Test
    public void anErrorShowsADialogWhoseOkClosesThePlayer() {
        Host.grantStorage(RuntimeEnvironment.getApplication());
        MainActivity player = start(new Intent().putExtra("path", "/storage/emulated/0/Camera/missing.mp4"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void withoutStorageItAsksWithCodeTenAndPlaysOnceGranted() throws Exception {
        MainActivity player = start(new Intent().putExtra("path", "/storage/emulated/0/Camera/party.mp4"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, shadowOf(player).getLastRequestedPermission().requestCode);

        TestDevice.install(temporary);
        player.onRequestPermissionsResult(10, MainActivity.permissions, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("party.mp4", title(player));
    }

    @Test
    public void theFloatButtonAsksForTheOverlayFirst() throws Exception {
        MainActivity player = playFromGrid(temporary);
        player.findViewById(R.id.video_float).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(player).getNextStartedActivity().getAction());
        assertFalse(player.isFinishing());
    }

    @Test
    public void rotationLocksAndAHeldTouchOffersTheZoomDoneButton() throws Exception {
        MainActivity player = playFromGrid(temporary);
        player.findViewById(R.id.screen_rotn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, player.getRequestedOrientation());

        View touchOverlay = player.zoomableView.getChildAt(2);
        long now = SystemClock.uptimeMillis();
        touchOverlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Thread.sleep(200);
        touchOverlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(View.VISIBLE, player.zoomDoneView.getVisibility());
        player.zoomDoneView.performClick();
        assertEquals(View.GONE, player.zoomDoneView.getVisibility());
    }
}
