/*
 * ProgressUpdater passes both values in milliseconds, with the position capped at the duration.
 */
package four.la.tech.videoplayer.horizontal.player;

interface ProgressListener {
    void onProgress(int currentPosition, int duration);
}
