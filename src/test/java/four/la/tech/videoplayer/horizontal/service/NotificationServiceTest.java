/*
 * Robolectric tests of the audio-only service that the player hands its video to. soundFromPlayer
 * plays the first Camera video (party.mp4) with MainActivityTest.playFromGrid, lets one second
 * pass, and presses the audio-only button. It then drains started services until the
 * NotificationService intent and builds the service from it. The tests check that playback
 * continues from the player's position under a foreground notification, that the service ends
 * itself when the clip ends, and that tapping the notification reopens the player.
 */
package four.la.tech.videoplayer.horizontal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.activity.MainActivity;
import four.la.tech.videoplayer.horizontal.activity.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    /** The player's audio-only button, a second into the first Camera video. */
    private NotificationService soundFromPlayer() throws Exception {
        MainActivity player = MainActivityTest.playFromGrid(temporary);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        player.findViewById(R.id.audio_only).performClick();
        assertTrue(player.isFinishing());

        Intent started;
        // Other services the player starts are skipped until the NotificationService intent comes
        // up.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(NotificationService.class.getName()));
        return Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void playsTheSoundOnUnderItsNotificationUntilTheEnd() throws Exception {
        NotificationService sound = soundFromPlayer();
        assertTrue(sound.mediaPlayer.isPlaying());
        // At least 1000 ms because the player ran one second before handing over.
        assertTrue(sound.mediaPlayer.getCurrentPosition() >= 1000);
        Notification notification = shadowOf(sound).getLastForegroundNotification();
        FrameLayout shown = new FrameLayout(sound);
        // contentView is a RemoteViews, so it is inflated into a throwaway FrameLayout to read the
        // title text.
        TextView title = notification.contentView.apply(sound, shown).findViewById(R.id.sound_title);
        assertEquals("party.mp4", title.getText().toString());

        // Five more seconds run the five-second clip to its end, and the service stops its
        // foreground notification and then itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(sound.playbackEnded);
        assertTrue(shadowOf(sound).isForegroundStopped());
        assertTrue(shadowOf(sound).isStoppedBySelf());
    }

    @Test
    public void tappingTheNotificationReopensThePlayerWhereTheSoundIs() throws Exception {
        NotificationService sound = soundFromPlayer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The content intent targets a service, so the started intent is taken from the
        // application and fed to onStartCommand by hand.
        shadowOf(sound).getLastForegroundNotification().contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        sound.onStartCommand(tapped, 0, 2);

        Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(reopened.getStringExtra("AudioPath").endsWith("Camera/party.mp4"));
        // One second in the player plus one in the service gives a position of at least 2000 ms.
        assertTrue(reopened.getIntExtra("duration", 0) >= 2000);
        assertTrue(shadowOf(sound).isStoppedBySelf());
    }
}
