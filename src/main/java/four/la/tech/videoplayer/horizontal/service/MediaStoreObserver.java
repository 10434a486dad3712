package four.la.tech.videoplayer.horizontal.service;

import android.database.ContentObserver;
import android.os.Handler;

class MediaStoreObserver extends ContentObserver {
    final OsmFloatNotification owner;

    MediaStoreObserver(OsmFloatNotification owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    /**
     * On any media change, the latest video is looked up, and the observer acts only when its path
     * differs from the one kept in lastVideoPath.
     */
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        OsmFloatNotification.VideoInfo result =
                owner.findLatestVideo(owner.getApplicationContext());

        if (result != null) {

            // Check if this is a new video (different from last one)
            if (!owner.lastVideoPath.equals(result.file.getPath())) {

                owner.lastVideoPath = result.file.getPath();
                owner.notifyNewVideo(result);

                // Removing the task first keeps a single pending run, 30 s after the newest video.
                owner.handler.removeCallbacks(owner.task);
                owner.handler.postDelayed(owner.task, 30000);
            }
        }
    }
}
