/*
 * Runnable that refreshes the player's position and duration labels, seek bar and bottom progress
 * bar, then reposts itself every 100 ms. The loop stops as soon as the handler, seek bar or media
 * player is null or the player is not prepared.
 */
package four.la.tech.videoplayer.horizontal.player;

import four.la.tech.videoplayer.horizontal.player.defaults.PlayerUtils;

class ProgressUpdater implements Runnable {
    final VideoPlayer player;

    ProgressUpdater(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (this.player.handler != null && this.player.prepared && this.player.seekBar != null && this.player.mediaPlayer != null) {
            long currentPosition = this.player.mediaPlayer.getCurrentPosition();
            long duration = this.player.mediaPlayer.getDuration();
            // This keeps the labels and bars from showing a position past the end.
            if (currentPosition > duration) {
                currentPosition = duration;
            }
            this.player.positionText.setText(PlayerUtils.formatTime(currentPosition, false));
            // When toggled, the total length is shown; otherwise the remaining time is shown with
            // a minus sign. For example, position 65000 and duration 125000 give "-01:00".
            if (this.player.durationToggled) {
                this.player.durationText.setText(PlayerUtils.formatTime(duration, false));
            } else {
                this.player.durationText.setText(PlayerUtils.formatTime(duration - currentPosition, true));
            }
            int position = (int) currentPosition;
            int max = (int) duration;
            this.player.seekBar.setProgress(position);
            this.player.seekBar.setMax(max);
            this.player.bottomProgressBar.setProgress(position);
            this.player.bottomProgressBar.setMax(max);
            if (this.player.progressCallback != null) {
                this.player.progressCallback.onProgress(position, max);
            }
            // The handler is checked again because the progress callback may have cleared it.
            if (this.player.handler != null) {
                this.player.handler.postDelayed(this, 100);
            }
        }
    }
}
