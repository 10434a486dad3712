/*
 * Robolectric tests of the floating popup player and of DummyNotification, the service that holds
 * a foreground notification. floatFromPlayer plays the first Camera video with
 * MainActivityTest.playFromGrid, lets two seconds pass, and presses the float button. It then
 * drains started services until the FloatingVideoView intent and builds the service from that same
 * intent, so the popup gets whatever the player put in it. drag sends down, move and up with one
 * timestamp, so a zero offset acts as a tap and a non-zero one as a drag.
 */
package four.la.tech.videoplayer.horizontal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.activity.MainActivity;
import four.la.tech.videoplayer.horizontal.activity.MainActivityTest;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class FloatingVideoViewTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    private final Application application = RuntimeEnvironment.getApplication();

    /** The player's float button, two seconds into the first Camera video. */
    private FloatingVideoView floatFromPlayer() throws Exception {
        // Overlay permission is granted before the player starts, so the float button runs with
        // drawing over other apps allowed.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity player = MainActivityTest.playFromGrid(temporary);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        player.findViewById(R.id.video_float).performClick();
        assertTrue(player.isFinishing());

        Intent started;
        // Other services the player starts are skipped until the FloatingVideoView intent comes
        // up.
        do {
            started = shadowOf(application).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(FloatingVideoView.class.getName()));
        FloatingVideoView popup = Robolectric.buildService(FloatingVideoView.class, started).create().startCommand(0, 1).get();
        // The popup's root view is passed to Host.giveSurfaces before the looper runs, so playback
        // can begin.
        Host.giveSurfaces(popup.rootView);
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    private static void drag(View view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void playsOnFromThePlayersPositionAndScalesAndExpands() throws Exception {
        FloatingVideoView popup = floatFromPlayer();
        assertTrue(popup.mediaPlayer.isPlaying());
        // At least 2000 ms because the player ran for two seconds before floating, and the popup
        // continues from there.
        assertTrue(popup.mediaPlayer.getCurrentPosition() >= 2000);
        int fullWidth = popup.videoContainer.getLayoutParams().width;
        assertTrue(fullWidth > 0);

        // One scale-down step stores 0.9 under "ScaleFact" and sets the width to round(baseWidth ×
        // 0.9), for example 400 gives 360.
        popup.scaleDownButton.performClick();
        assertEquals(0.9f, popup.preferences.getFloat("ScaleFact", 0), 0.001f);
        assertEquals(Math.round(popup.baseWidth * 0.9f), popup.videoContainer.getLayoutParams().width);

        // Paused, once the controls have hidden themselves, a drag sideways only moves the window,
        // and each tap after that toggles them.
        popup.playButton.performClick();
        // While paused, three seconds pass so the controls hide themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Moving 80 px sideways counts as a drag, so the controls stay hidden.
        drag(popup.videoContainer, 80, 0);
        assertEquals(View.GONE, popup.controlsView.getVisibility());
        // A zero-offset drag is a tap, and it shows the controls.
        drag(popup.videoContainer, 0, 0);
        assertEquals(View.VISIBLE, popup.controlsView.getVisibility());
        // This tap hides them again. After the wait, the next tap shows them, so the final VISIBLE
        // comes from the toggle and not from a timer.
        drag(popup.videoContainer, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        drag(popup.videoContainer, 0, 0);
        assertEquals(View.VISIBLE, popup.controlsView.getVisibility());

        // A popup opened at 0.7 shows its time texts, as the scale buttons leave them.
        popup.scaleDownButton.performClick();
        // Two more steps take the stored factor from 0.9 to 0.8 and then to 0.7.
        popup.scaleDownButton.performClick();
        // A second service started with an empty intent takes its scale from the stored
        // preference, and at 0.7 it still shows the position text.
        FloatingVideoView next = Robolectric.buildService(FloatingVideoView.class, new Intent()).create().startCommand(0, 2).get();
        assertEquals(View.VISIBLE, next.positionText.getVisibility());

        // Expand starts the player with the popup's current position as "duration", at least the
        // 2000 ms it began from, and the popup stops itself.
        popup.rootView.findViewById(R.id.expand).performClick();
        Intent expanded = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), expanded.getComponent().getClassName());
        assertTrue(expanded.getIntExtra("duration", 0) >= 2000);
        assertTrue(shadowOf(popup).isStoppedBySelf());
    }

    @Test
    public void theKeepAliveNotificationShowsOnlyWhileBothAreInFront() {
        DummyNotification keepAlive = Robolectric.buildService(DummyNotification.class).create().get();
        // With only the main side in front, no foreground notification is posted.
        keepAlive.onStartCommand(new Intent("action.mainstartforeground"), 0, 1);
        assertNull(shadowOf(keepAlive).getLastForegroundNotification());
        // The notification appears once the float side is in front as well.
        keepAlive.onStartCommand(new Intent("action.floatstartforeground"), 0, 2);
        assertNotNull(shadowOf(keepAlive).getLastForegroundNotification());
        // When main stops, foreground ends but the service keeps running.
        keepAlive.onStartCommand(new Intent("action.mainstopforeground"), 0, 3);
        assertTrue(shadowOf(keepAlive).isForegroundStopped());
        assertFalse(shadowOf(keepAlive).isStoppedBySelf());
    }
}
