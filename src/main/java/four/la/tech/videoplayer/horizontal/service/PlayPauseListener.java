/*
 * Play button handler for FloatingVideoView: it picks pausePlayback or resumePlayback from the
 * player's current state, then restarts the 2-second controls hide timer.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.view.View;

import four.la.tech.videoplayer.horizontal.R;

class PlayPauseListener implements View.OnClickListener {
    final FloatingVideoView owner;
    PlayPauseListener(FloatingVideoView owner) { this.owner = owner; }
    public void onClick(View view) {
        // Clicks from a view with any other id are ignored entirely, timer included.
        if (view.getId() == R.id.play_btn) {
            if (owner.mediaPlayer.isPlaying()) {
                owner.pausePlayback();
            } else {
                owner.resumePlayback();
            }
            owner.controlsHandler.removeCallbacksAndMessages(null);
            owner.controlsHandler.postDelayed(owner.hideControlsRunnable, 2000L);
        }
    }
}
