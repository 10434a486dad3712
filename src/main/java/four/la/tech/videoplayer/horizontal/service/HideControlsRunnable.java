/*
 * Runnable for a FloatingVideoView that clears the flag before calling hideControls, so the flag
 * already reads false while hideControls runs.
 */
package four.la.tech.videoplayer.horizontal.service;

class HideControlsRunnable implements Runnable {
    final FloatingVideoView owner;
    HideControlsRunnable(FloatingVideoView owner) {
        this.owner = owner;
    }

    /**
     * Hides the controls; afterwards controlsShown is false.
     */
    public void run() {
        owner.controlsShown = false;
        owner.hideControls();
    }
}
