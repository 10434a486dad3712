/*
 * Self-rescheduling task that writes the current playback position to positionText every second
 * and keeps running until it is removed from progressHandler.
 */
package four.la.tech.videoplayer.horizontal.service;

import four.la.tech.videoplayer.horizontal.player.defaults.PlayerUtils;

class ProgressUpdater implements Runnable {
    final FloatingVideoView owner;
    ProgressUpdater(FloatingVideoView owner) { this.owner = owner; }
    public void run() {
        owner.positionText.setText(PlayerUtils.formatTime(owner.mediaPlayer.getCurrentPosition(), false));
        owner.progressHandler.postDelayed(this, 1000L);
    }
}
