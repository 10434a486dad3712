/*
 * Plays a video's sound with no picture in the background. A plain start reads "path" and
 * "position", prepares synchronously, seeks and plays, then goes foreground with a notification
 * that names the file. A tap on the notification comes back as "action.openmain" and reopens
 * MainActivity at the current ms before this service stops. NotificationCompletionListener is set
 * before start, and onPlaybackEnded removes the notification and stops.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.activity.MainActivity;

import java.io.File;

/**
 * Background sound: plays a video's sound, with no picture, from the "position" in ms given with
 * its "path", under a foreground notification that names the file. Tapping the notification
 * reopens the player where the sound has got to.
 */
public class NotificationService extends Service {
    MediaPlayer mediaPlayer;
    boolean playbackEnded = false;
    boolean paused = false;
    private String mediaPath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This route uses mediaPath and mediaPlayer left by an earlier plain start of the same
        // instance.
        if ("action.openmain".equals(intent.getAction())) {
            // As OpenMainClickListener does for the popup player
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("AudioPath", mediaPath);
            mainIntent.putExtra("duration", mediaPlayer.getCurrentPosition());
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            stopSelf();
            return START_NOT_STICKY;
        }
        mediaPath = intent.getStringExtra("path");
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(mediaPath);
            // Synchronous prepare, so seekTo runs on a prepared player. Any failure stops the
            // service before a notification is shown.
            mediaPlayer.prepare();
            mediaPlayer.seekTo(intent.getIntExtra("position", 0));
            mediaPlayer.setOnCompletionListener(new NotificationCompletionListener(this));
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            return START_NOT_STICKY;
        }
        showForegroundNotification();
        return START_NOT_STICKY;
    }

    private void showForegroundNotification() {
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.sound_notification);
        notificationView.setTextViewText(R.id.sound_title, new File(mediaPath).getName());

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating an existing channel again changes nothing; sound and vibration are turned
            // off.
            NotificationChannel channel = new NotificationChannel("104", "Background sound", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Needed to play a video's sound in the background");
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, "104");
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.build();
        notification.contentView = notificationView;
        // A tap sends "action.openmain" back to this same service.
        notification.contentIntent = PendingIntent.getService(this, 0,
                new Intent(this, NotificationService.class).setAction("action.openmain"), 0);
        // Ongoing, so the user can't swipe the notification away while the sound plays.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.audio_icon;
        startForeground(104, notification);
    }

    /**
     * The sound came to its end: the notification goes and the service stops.
     */
    void onPlaybackEnded() {
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The "action.openmain" route never creates a player, so this can still be null.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
