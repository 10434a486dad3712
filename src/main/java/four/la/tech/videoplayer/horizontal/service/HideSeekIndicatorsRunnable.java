/*
 * Hides both the forward and rewind indicators of the owning view at once when run.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.view.View;

class HideSeekIndicatorsRunnable implements Runnable {
    final FloatingVideoView owner;
    HideSeekIndicatorsRunnable(FloatingVideoView owner) {
        this.owner = owner;
    }

    public void run() {
        owner.forwardIndicator.setVisibility(View.GONE);
        owner.rewindIndicator.setVisibility(View.GONE);
    }
}
