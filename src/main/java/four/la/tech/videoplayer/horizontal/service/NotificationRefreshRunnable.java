/*
 * Runnable bound to an OsmFloatNotification whose run reads lastVideoPath and writes the same
 * value back.
 */
package four.la.tech.videoplayer.horizontal.service;

class NotificationRefreshRunnable implements Runnable {
    final OsmFloatNotification owner;
    NotificationRefreshRunnable(OsmFloatNotification owner) {
        this.owner = owner;
    }

    public void run() {
        owner.lastVideoPath = owner.lastVideoPath;
    }
}
