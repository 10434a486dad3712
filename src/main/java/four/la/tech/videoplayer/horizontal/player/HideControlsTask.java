/*
 * Runnable that, when run, asks the player to hide its controls with animation.
 */
package four.la.tech.videoplayer.horizontal.player;

class HideControlsTask implements Runnable {
    final VideoPlayer player;

    HideControlsTask(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.hideControlsAnimated();
    }
}
