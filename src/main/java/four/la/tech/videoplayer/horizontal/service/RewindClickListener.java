/*
 * Skips FloatingVideoView playback 10 seconds back, restarts the 2-second controls hide timer and
 * flashes the rewind indicator for one second while hiding the forward one.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
    final FloatingVideoView owner;
    RewindClickListener(FloatingVideoView owner) { this.owner = owner; }
    public void onClick(View view) {
        owner.mediaPlayer.seekTo(owner.mediaPlayer.getCurrentPosition() - 10000);
        // The clear also cancels a pending indicator hide from an earlier seek, which is posted
        // again below.
        owner.controlsHandler.removeCallbacksAndMessages(null);
        owner.controlsHandler.postDelayed(owner.hideControlsRunnable, 2000L);
        owner.forwardIndicator.setVisibility(View.GONE);
        owner.rewindIndicator.setVisibility(View.VISIBLE);
        owner.controlsHandler.postDelayed(owner.hideSeekIndicatorsRunnable, 1000L);
    }
}
