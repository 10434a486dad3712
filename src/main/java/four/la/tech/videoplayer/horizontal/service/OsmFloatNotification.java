/*
 * Keeps an ongoing foreground notification alive and starts or updates the float view service when
 * a video appears in external storage. onStartCommand handles the notification actions, then
 * registers one MediaStore video observer and replaces the refresh runnable.
 * showForegroundNotification builds the collapsed or expanded layout from the expanded flag, so
 * the show and hide actions only flip the flag and rebuild. findLatestVideo reads the newest video
 * row, and notifyNewVideo sends it on only if the file was modified in the last five seconds.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import four.la.tech.videoplayer.horizontal.R;

import java.io.File;
import java.util.Date;

public class OsmFloatNotification extends Service {
    /**
     * Created with the service, so it posts to the thread that builds the service; onDestroy drops
     * every callback and message still queued on it.
     */
    final Handler handler = new Handler();
    Runnable task;
    private ContentObserver observer;
    /**
     * Modification time in milliseconds of the last video that triggered the view service; zero
     * means none yet, and a matching time is ignored as a repeat.
     */
    private long lastVideoTime = 0;
    private Notification notification;
    private Intent viewServiceIntent;
    String lastVideoPath = "_";
    /**
     * Chooses between the collapsed and expanded layouts; only the show and hide note actions
     * change it.
     */
    private boolean expanded = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Created lazily here and also in notifyNewVideo, so either path can run first.
        if (viewServiceIntent == null) {
            viewServiceIntent = new Intent(this, OsmFloatViewService.class);
        }

        // Unknown actions match no case and only fall through to the observer and runnable setup
        // below.
        switch (intent.getAction()) {
            case "action.osmstartforeground":
                showForegroundNotification();
                break;
            case "action.osmstopforeground":
                // Passing true also removes the notification; stopSelf then leads to onDestroy,
                // which unregisters the observer.
                stopForeground(true);
                this.stopSelf();
                break;
            case "action.osmshownote":
                expanded = true;
                showForegroundNotification();
                break;
            case "action.osmhidenote":
                expanded = false;
                showForegroundNotification();
                break;
        }

        // One observer watches for the service's whole life; onDestroy unregisters it.
        if (observer == null) {
            getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    true, observer = new MediaStoreObserver(this, new Handler()));
        }

        // A new runnable replaces the old one on every start command; nothing here posts it.
        task = new NotificationRefreshRunnable(this);

        return START_REDELIVER_INTENT | START_FLAG_RETRY;
    }

    class VideoInfo {
        private String mimeType;
        File file;

        VideoInfo(File file, String mimeType) {
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    /**
     * Rows are sorted by DATE_ADDED descending, so the first row is the newest video; returns null
     * when the cursor is null or empty, and getColumnIndexOrThrow throws if a column is absent.
     */
    VideoInfo findLatestVideo(Context context) {
        Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        VideoInfo videoInfo = null;

        if (videoCursor != null) {
            if (videoCursor.moveToNext()) {
                String videoLocation = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                videoInfo = new VideoInfo(new File(videoLocation), videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
            }
            // Closed whether or not a row was read.
            videoCursor.close();

        }

        return videoInfo;
    }

    private void showForegroundNotification() {
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.osm_float_notification);
        RemoteViews noteContentView = new RemoteViews(getPackageName(), R.layout.osm_float_note_content);
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.osm_float_notification_expanded);

        // The three PendingIntents share request code 0 but carry different actions, so the system
        // keeps them as separate intents.
        if(expanded) {
            Intent stopIntent = new Intent(this, OsmFloatNotification.class);
            stopIntent.setAction("action.osmstopforeground");
            PendingIntent pendingStopIntent = PendingIntent.getService(this, 0,
                    stopIntent, 0);
            expandedView.setOnClickPendingIntent(R.id.close_btn, pendingStopIntent);

            Intent hideNoteIntent = new Intent(this, OsmFloatNotification.class);
            hideNoteIntent.setAction("action.osmhidenote");
            PendingIntent pendingHideIntent = PendingIntent.getService(this, 0,
                    hideNoteIntent, 0);
            expandedView.setOnClickPendingIntent(R.id.cancel_btn, pendingHideIntent);
        } else {
            Intent showNoteIntent = new Intent(this, OsmFloatNotification.class);
            showNoteIntent.setAction("action.osmshownote");
            PendingIntent pendingShowIntent = PendingIntent.getService(this, 0,
                    showNoteIntent, 0);
            notificationView.setOnClickPendingIntent(R.id.start_stop_text, pendingShowIntent);
        }



        Notification.Builder builder;
        // Channels are required from API 26; sound and vibration are cleared so each rebuild of
        // the notification stays silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "103";
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = "WhatsApp Play";
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Needed to show recently added video popup");
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            builder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else builder = new Notification.Builder(this);

        notification = builder.build();

        // The custom views are assigned to the built notification directly; in expanded mode the
        // small view shows the note content and the big view holds the buttons.
        if (expanded) {
            notification.contentView = noteContentView;
            notification.bigContentView = expandedView;
        } else notification.contentView = notificationView;

        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.half_moon;

        // The same id each time makes repeated calls replace the single notification instead of
        // adding new ones.
        startForeground(103, notification);
    }

    // Starts the float view for a video modified within the last 5 seconds, once per modification time
    void notifyNewVideo(VideoInfo videoInfo) {
        File videoFile = new File(videoInfo.file.getPath());
        // lastModified returns 0 for a missing file, so its age is huge and the method returns
        // without starting anything.
        Date date = new Date(videoFile.lastModified());

        if (viewServiceIntent == null) {
            viewServiceIntent = new Intent(this, OsmFloatViewService.class);
        }

        // Example: modified at 10000 ms and checked at 13000 ms gives an age of 3000, under 5000,
        // so it triggers; a later call seeing the same 10000 is skipped. Paths containing the
        // fixed folder name send actions without a path extra, while any other recent video gets
        // the second actions plus VideoPath.
        if (videoInfo.file.getPath().contains("WhatsApp Video")
                && lastVideoTime != date.getTime()
                && System.currentTimeMillis() - date.getTime() < 5000) {
            lastVideoTime = date.getTime();

            // The action tells the view service whether it is already running or must start fresh.
            if (isServiceRunning(OsmFloatViewService.class)) {
                viewServiceIntent.setAction("action.osmnewvideoaded");
            } else {
                viewServiceIntent.setAction("action.osmfloatstart");
            }
        } else if (lastVideoTime != date.getTime()
                && System.currentTimeMillis() - date.getTime() < 5000) {
                lastVideoTime = date.getTime();

                if (isServiceRunning(OsmFloatViewService.class)) {
                viewServiceIntent.setAction("action.osmnewvideoaded2");
            } else {
                viewServiceIntent.setAction("action.osmfloatstart2");
            }

            viewServiceIntent.putExtra("VideoPath", videoFile.toString());

        } else return;

        // Reached only from the two triggering branches; the else returns first.
        startService(viewServiceIntent);
    }

    /**
     * Matches the class name against the running services list; returns false when the activity
     * manager is unavailable.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
