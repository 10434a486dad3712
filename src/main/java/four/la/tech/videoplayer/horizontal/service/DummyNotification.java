/*
 * Keeps a foreground notification up only while both the main screen and the floating view report
 * being in the foreground. Each start command carries one of four actions that sets or clears its
 * own flag. The notification starts when a flag becomes true while the other is already true. It
 * is removed when a flag becomes false while the other is still true.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import four.la.tech.videoplayer.horizontal.R;

public class DummyNotification extends Service {

    private boolean floatForeground = false; //Indicate that OsmFloatViewService is on foreground
    private boolean mainForeground = false; //Indicate that MainActivity is on foreground
    private Notification notification;

    private void startForegroundNotification() {
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.dummy_notification_bar);

        // On API 26 and later, notifications need a channel. The builder then takes the same
        // channel id, "102", that is created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel chan = new NotificationChannel("102", "Video Player State", NotificationManager.IMPORTANCE_DEFAULT);
            chan.setDescription("Needed to keep video player alive");
            // Clearing sound and vibration keeps this ongoing notification silent on channel-based
            // versions.
            chan.setSound(null, null);
            chan.setVibrationPattern(null);
            if (nm != null) {
                nm.createNotificationChannel(chan);
            }
            Notification.Builder notificationBuilder = new Notification.Builder(this, "102");
            notification = notificationBuilder.build();
        } else {
            Notification.Builder notificationBuilder = new Notification.Builder(this);
            notification = notificationBuilder.build();
        }

        // The custom RemoteViews layout, the ongoing flag and the icon are set directly on the
        // built object. Every start rebuilds the notification with the same content.
        notification.contentView = notificationView;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.audio_icon;
        // Reusing notification id 102 means a repeated start replaces the same notification.
        startForeground(102, notification);
    }

    private void stopForegroundNotification() {

        // Passing true removes the notification too. The service keeps running, so it keeps both
        // flags.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // An intent with no action, or with an action not listed below, changes no flag.
        if (action != null) {
            switch (action) {
                case "action.mainstopforeground":
                    mainForeground = false;
                    if (floatForeground) {
                        stopForegroundNotification();
                    }
                    break;

                case "action.mainstartforeground":
                    mainForeground = true;
                    if (floatForeground) {
                        startForegroundNotification();
                    }
                    break;

                case "action.floatstartforeground":
                    floatForeground = true;
                    if (mainForeground) {
                        startForegroundNotification();
                    }
                    break;

                case "action.floatstopforeground":
                    floatForeground = false;
                    if (mainForeground) {
                        stopForegroundNotification();
                    }
                    break;
            }
        }

        // With START_NOT_STICKY, a service killed by the system is not recreated until another
        // start command arrives. A new instance begins with both flags false.
        return Service.START_NOT_STICKY;
    }

}
