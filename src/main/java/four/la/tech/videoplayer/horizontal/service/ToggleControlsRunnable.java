package four.la.tech.videoplayer.horizontal.service;

class ToggleControlsRunnable implements Runnable {
    final FloatingVideoView owner;
    ToggleControlsRunnable(FloatingVideoView owner) {
        this.owner = owner;
    }

    /**
     * Flips controlsShown, then always calls hideControls.
     */
    public void run() {
        owner.controlsShown = !owner.controlsShown;
        owner.hideControls();
    }
}
