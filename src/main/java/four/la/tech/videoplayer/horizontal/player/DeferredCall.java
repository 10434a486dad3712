package four.la.tech.videoplayer.horizontal.player;

class DeferredCall implements Runnable {
    final VideoPlayer player;

    DeferredCall(VideoPlayer player) {
        this.player = player;
    }

    /**
     * Lets hideControlsAnimated run later as a Runnable.
     */
    @Override
    public void run() {
        player.hideControlsAnimated();
    }
}
