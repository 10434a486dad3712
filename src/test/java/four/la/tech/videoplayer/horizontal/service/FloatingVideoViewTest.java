package four.la.tech.videoplayer.horizontal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity player = MainActivityTest.playFromGrid(temporary);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        player.findViewById(R.id.video_float).performClick();
        assertTrue(player.isFinishing());

        Intent started;
        do {
            started = shadowOf(application).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(FloatingVideoView.class.getName()));
        FloatingVideoView popup = Robolectric.buildService(FloatingVideoView.class, started).create().startCommand(0, 1).get();
        Host.giveSurfaces(popup.rootView);
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void playsOnFromThePlayersPositionAndScalesAndExpands() throws Exception {
        FloatingVideoView popup = floatFromPlayer();
        assertTrue(popup.mediaPlayer.isPlaying());
        assertTrue(popup.mediaPlayer.getCurrentPosition() >= 2000);
        int fullWidth = popup.videoContainer.getLayoutParams().width;
        assertTrue(fullWidth > 0);

        popup.scaleDownButton.performClick();
        assertEquals(0.9f, popup.preferences.getFloat("ScaleFact", 0), 0.001f);
        assertEquals(Math.round(popup.baseWidth * 0.9f), popup.videoContainer.getLayoutParams().width);

        popup.rootView.findViewById(R.id.expand).performClick();
        Intent expanded = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), expanded.getComponent().getClassName());
        assertTrue(expanded.getIntExtra("duration", 0) >= 2000);
        assertTrue(shadowOf(popup).isStoppedBySelf());
    }

    @Test
    public void theKeepAliveNotificationShowsOnlyWhileBothAreInFront() {
        DummyNotification keepAlive = Robolectric.buildService(DummyNotification.class).create().get();
        keepAlive.onStartCommand(new Intent("action.mainstartforeground"), 0, 1);
        assertNull(shadowOf(keepAlive).getLastForegroundNotification());
        keepAlive.onStartCommand(new Intent("action.floatstartforeground"), 0, 2);
        assertNotNull(shadowOf(keepAlive).getLastForegroundNotification());
        keepAlive.onStartCommand(new Intent("action.mainstopforeground"), 0, 3);
        assertTrue(shadowOf(keepAlive).isForegroundStopped());
    }
}
