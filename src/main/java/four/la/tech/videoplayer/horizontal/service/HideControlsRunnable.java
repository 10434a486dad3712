package four.la.tech.videoplayer.horizontal.service;

class HideControlsRunnable implements Runnable {
    final FloatingVideoView owner;
    HideControlsRunnable(FloatingVideoView owner) {
        this.owner = owner;
    }

    /**
     * Hides only the seek indicators; other controls stay as they are.
     */
    public void run() {
        owner.forwardIndicator.setVisibility(8);
        owner.rewindIndicator.setVisibility(8);
    }
}
