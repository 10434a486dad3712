/*
 * Drives the video player over the videos that TestDevice installs. playFromGrid reaches the
 * player the way a user does, through the Camera folder's grid. start builds a player from any
 * intent, gives its views surfaces and drains the main looper. The tests cover moving through the
 * list and going on at a video's end, the error dialog, the storage request, the overlay prompt,
 * and touch handling: rotation lock, pinch zoom with its pan limits, and the zoom-done button.
 */
package four.la.tech.videoplayer.horizontal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.TextureView;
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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.TestDevice;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    /** Opens the player as the Camera folder's grid does for a tap on its first video. */
    public static MainActivity playFromGrid(TemporaryFolder temporary) throws Exception {
        // Installing also grants storage, so the grid finds Camera's three videos, with party.mp4
        // the newest.
        TestDevice.install(temporary);
        VideosGridView videos = Robolectric.buildActivity(VideosGridView.class,
                new Intent().putExtra("name", "Camera")).setup().get();
        // Gives the grid time to load its list before its first cell is read.
        Host.idle(300);
        GridView grid = videos.findViewById(R.id.galleryGridView);
        ((VideosGridView.GridAdapter.ViewHolder) grid.getAdapter().getView(0, null, grid).getTag()).thumbnail.performClick();
        // Robolectric does not launch the next activity, so the intent the grid started is taken
        // from its shadow and built here.
        return start(shadowOf(videos).getNextStartedActivity());
    }

    static MainActivity start(Intent intent) {
        MainActivity player = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The views get their surfaces before the looper is drained, so work the player has posted
        // runs with them in place.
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
        // The title shows the file name. party.mp4 lasts 5000 ms and beach.mp4 lasts 3000 ms, and
        // these durations tell the two videos apart.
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
        // play_prev is visible while the second video plays.
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_prev).getVisibility());
    }

    @Test
    public void anErrorShowsADialogAndTheListWaitsUntilOkClosesThePlayer() throws Exception {
        // install returns the storage root, under which the Camera folder lies.
        File storage = TestDevice.install(temporary);
        File broken = new File(storage, "Camera/broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes("UTF-8"));
        // Scanning adds the text file to the media store like the installed videos.
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{broken.getPath()}, null, null);
        // The list has the shape the grid passes, with only the path key set: broken.mp4 first,
        // then party.mp4.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (String name : new String[]{"broken.mp4", "party.mp4"}) {
            HashMap<String, String> item = new HashMap<>();
            item.put("path", new File(storage, "Camera/" + name).getPath());
            list.add(item);
        }
        MainActivity player = start(new Intent().putExtra("path", broken.getPath()).putExtra("pathList", list));
        // The error dialog is already showing when start returns.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Two seconds pass with the dialog open, yet the title stays broken.mp4 and nothing plays,
        // so the list does not move on before the dialog is answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("broken.mp4", title(player));
        assertFalse(player.zoomableView.isPlaying());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void withoutStorageItAsksWithCodeTenAndPlaysOnceGranted() throws Exception {
        // Nothing is installed, so storage is not granted and the player asks in a dialog before
        // loading the path.
        MainActivity player = start(new Intent().putExtra("path", "/storage/emulated/0/Camera/party.mp4"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, shadowOf(player).getLastRequestedPermission().requestCode);

        // Installing grants storage and puts party.mp4 at the path the intent names, before the
        // result arrives.
        TestDevice.install(temporary);
        // Both answers are 0, PERMISSION_GRANTED, so the player goes on to load the same path.
        player.onRequestPermissionsResult(10, MainActivity.permissions, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("party.mp4", title(player));
    }

    @Test
    public void theFloatButtonAsksForTheOverlayFirst() throws Exception {
        MainActivity player = playFromGrid(temporary);
        // Without overlay permission, the float button first shows a dialog; its positive button
        // opens the overlay settings and the player stays open.
        player.findViewById(R.id.video_float).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(player).getNextStartedActivity().getAction());
        assertFalse(player.isFinishing());
    }

    /** A touch event of one or more fingers at the given x, y pairs. */
    private static MotionEvent fingers(int action, float... xy) {
        // Each x, y pair makes one pointer, so six values make three fingers; integer division
        // drops an odd last value.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The down time and the event time are the same, so each event counts as a new gesture
        // start for timing purposes.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static float pictureTop(MainActivity player) {
        // MTRANS_Y of the texture view's transform is the vertical offset of the picture's top
        // edge.
        float[] values = new float[9];
        ((TextureView) player.findViewById(R.id.textureview)).getTransform(null).getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    @Test
    public void rotationLocksPinchZoomPansAndAHeldTouchOffersTheZoomDoneButton() throws Exception {
        MainActivity player = playFromGrid(temporary);
        // The rotation button locks the current orientation.
        player.findViewById(R.id.screen_rotn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, player.getRequestedOrientation());

        // Pinched to 1.6x, the picture is wider than the screen but not as tall: it pans only sideways.
        View touchOverlay = player.zoomableView.getChildAt(2);
        // Both fingers stay at mid-height, so every move in the pinch is horizontal.
        float y = player.zoomableView.getHeight() / 2f;
        // The second finger goes down as a pointer-down event with pointer index 1 shifted into
        // the action's index bits.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touchOverlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 60, y));
        touchOverlay.dispatchTouchEvent(fingers(second, 60, y, 260, y));
        // The fingers start 200 apart, then move to 250 apart (35 to 285) and then 400 apart (-40
        // to 360); from 250 to 400 is a ratio of 1.6.
        touchOverlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 35, y, 285, y));
        touchOverlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, -40, y, 360, y));
        // The second finger lifts first, then the first finger ends the gesture.
        touchOverlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -40, y, 360, y));
        touchOverlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, -40, y));
        float top = pictureTop(player);
        // A single finger drags 40 px down and then 40 px up; the top may move by at most half a
        // pixel, because the zoomed picture is no taller than the screen.
        touchOverlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 160, y));
        touchOverlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 180, y + 40));
        touchOverlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 140, y - 40));
        assertEquals(top, pictureTop(player), 0.5f);
        touchOverlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 140, y - 40));

        // The press lasts 200 ms both by its event times and by a real 200 ms sleep, which counts
        // as a held touch and shows the zoom-done button.
        long now = SystemClock.uptimeMillis();
        touchOverlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Thread.sleep(200);
        touchOverlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(View.VISIBLE, player.zoomDoneView.getVisibility());
        // Tapping the zoom-done button hides it again.
        player.zoomDoneView.performClick();
        assertEquals(View.GONE, player.zoomDoneView.getVisibility());
    }
}
