/*
 * Robolectric tests of the watcher service, OsmFloatNotification, and the bubble,
 * OsmFloatViewService. The watcher is started from the first-run screen and starts the bubble
 * whenever the media scanner reports a new video. newVideo copies party.mp4 into a folder and
 * scans it, so each test video is playable and newer than the ones TestDevice.install set up.
 * nextService reads the next started service, skipping DummyNotification intents, and returns null
 * when none is left. The bubble test follows one bubble through long press, tap into its grid,
 * opening a video, coming back, hiding on a timer, and being restarted.
 */
package four.la.tech.videoplayer.horizontal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import four.la.tech.videoplayer.horizontal.TestDevice;
import four.la.tech.videoplayer.horizontal.activity.MainActivity;
import four.la.tech.videoplayer.horizontal.activity.VideoFoldersFirstRun;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class OsmFloatServicesTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    private final Application application = RuntimeEnvironment.getApplication();
    private File storage;

    @Before
    public void device() throws Exception {
        // Overlay permission is granted for every test, because both services draw over other
        // apps.
        storage = TestDevice.install(temporary);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** A video that has just been saved, as the media scanner finds it. */
    private File newVideo(String folder) throws Exception {
        Thread.sleep(1100); // a later second than the videos already there
        File video = new File(storage, folder + "/new.mp4");
        video.getParentFile().mkdirs();
        // A copy of a real clip gives the scanner a valid video.
        Files.copy(new File(storage, "Camera/party.mp4").toPath(), video.toPath());
        MediaScannerConnection.scanFile(application, new String[]{video.getPath()}, null, null);
        // Idling the main looper lets the scan's results reach any watcher before the caller looks
        // for started services.
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    private Intent nextService() {
        Intent started = shadowOf(application).getNextStartedService();
        // A null intent ends the loop, so the method returns null once the queue is empty.
        while (started != null && started.getComponent().getClassName().equals(DummyNotification.class.getName())) {
            started = shadowOf(application).getNextStartedService();
        }
        return started;
    }

    @Test
    public void theWatcherStartsOnFirstRunAndShowsTheBubbleForANewVideo() throws Exception {
        // Leaving a folder on first run yields the intent that starts the watcher in the
        // foreground.
        Intent watcherStart = VideoFoldersFirstRun.returnFromAFolder();
        assertEquals(OsmFloatNotification.class.getName(), watcherStart.getComponent().getClassName());
        assertEquals("action.osmstartforeground", watcherStart.getAction());

        // The controller is kept so the watcher can be destroyed later in the test.
        ServiceController<OsmFloatNotification> controller = Robolectric.buildService(OsmFloatNotification.class, watcherStart).create().startCommand(0, 1);
        OsmFloatNotification watcher = controller.get();
        assertNotNull(shadowOf(watcher).getLastForegroundNotification());

        // A video in Download starts the bubble with action "osmfloatstart2" and the new file in
        // "VideoPath".
        File other = newVideo("Download");
        Intent bubble = nextService();
        assertEquals(OsmFloatViewService.class.getName(), bubble.getComponent().getClassName());
        assertEquals("action.osmfloatstart2", bubble.getAction());
        assertEquals(other.getPath(), bubble.getStringExtra("VideoPath"));

        // A video in "WhatsApp Video" starts it with "osmfloatstart" instead.
        newVideo("WhatsApp Video");
        bubble = nextService();
        assertEquals("action.osmfloatstart", bubble.getAction());

        // The stop action makes the watcher stop itself. After it is destroyed, a later new video
        // starts no service.
        watcher.onStartCommand(new Intent("action.osmstopforeground"), 0, 2);
        assertTrue(shadowOf(watcher).isStoppedBySelf());
        controller.destroy();
        newVideo("Movies");
        assertNull(nextService());
    }

    private static void touch(View view, int action) {
        // Both timestamps are read now, and the touch lands at (10, 10) inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void theBubbleShowsTheNewVideosWithTheirAgeAndOpensOne() throws Exception {
        File whatsApp = newVideo("WhatsApp Video");
        OsmFloatViewService bubble = Robolectric.buildService(OsmFloatViewService.class,
                new Intent("action.osmfloatstart2").putExtra("VideoPath", whatsApp.getPath())).create().startCommand(0, 1).get();
        assertEquals(View.VISIBLE, bubble.collapseView.getVisibility());
        // The window is as wide as the bubble, leaving the rest of the screen to the apps below.
        assertEquals(bubble.collapseView.getWidth(), bubble.rootView.getWidth());

        // A long press shows the hide and close buttons; close collapses them.
        touch(bubble.collapseView, MotionEvent.ACTION_DOWN);
        // A down with no up, held for 400 ms, counts as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, bubble.longPressView.getVisibility());
        bubble.closeButton.performClick();
        assertEquals(View.GONE, bubble.longPressView.getVisibility());

        // A tap shows the grid: the WhatsApp video and the recent one, each with its age.
        touch(bubble.collapseView, MotionEvent.ACTION_DOWN);
        touch(bubble.collapseView, MotionEvent.ACTION_UP);
        Host.idle(300);
        assertEquals(View.VISIBLE, bubble.expandedContainer.getVisibility());
        GridView grid = bubble.galleryGrid;
        assertEquals(2, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        OsmFloatViewService.VideoGridAdapter.GridItemHolder holder = (OsmFloatViewService.VideoGridAdapter.GridItemHolder) item.getTag();
        // The age text ends in " sec's ago" because the video was saved seconds earlier.
        assertTrue(holder.agoText.getText().toString().endsWith(" sec's ago"));

        // Opening a video starts the player with "FloatVidPath" and hides the whole bubble window.
        holder.container.performClick();
        Intent play = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(whatsApp.getPath(), play.getStringExtra("FloatVidPath"));
        assertEquals(View.GONE, bubble.rootView.getVisibility());

        // The player opened from the bubble shows it again as it closes.
        Robolectric.buildActivity(MainActivity.class, play).setup().destroy();
        Intent visible = nextService();
        assertEquals(OsmFloatViewService.class.getName(), visible.getComponent().getClassName());
        // That intent is delivered by hand, as Robolectric does not run started services itself.
        bubble.onStartCommand(visible, 0, 2);
        assertEquals(View.VISIBLE, bubble.rootView.getVisibility());
        // After 61 seconds of main-looper time the shown bubble hides itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, bubble.rootView.getVisibility());

        // Another start puts a fresh bubble in place of the old one, not in a window of its own.
        ShadowWindowManagerImpl windows = Shadow.extract(bubble.windowManager);
        int open = windows.getViews().size();
        bubble.onStartCommand(new Intent("action.osmfloatstart"), 0, 3);
        assertEquals(open, windows.getViews().size());
        assertEquals(View.VISIBLE, bubble.rootView.getVisibility());
    }
}
