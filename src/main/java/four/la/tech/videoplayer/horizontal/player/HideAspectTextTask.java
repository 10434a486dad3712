/*
 * Hides the player's action layout and overlay text, then shows its playback buttons if nothing is
 * playing.
 */
package four.la.tech.videoplayer.horizontal.player;

import android.view.View;

class HideAspectTextTask implements Runnable {
    final VideoPlayer player;

    HideAspectTextTask(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.actionLayout.setVisibility(View.GONE);
        player.overlayText.setVisibility(View.GONE);
        // Any exception from the playing check leaves the buttons as they are.
        try {
            if (!player.isPlaying()) {
                player.showPlaybackButtons();
            }
        } catch (Exception e) {
        }
    }
}
