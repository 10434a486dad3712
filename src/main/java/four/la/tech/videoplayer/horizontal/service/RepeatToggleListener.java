/*
 * Toggles looping on the FloatingVideoView player, announces the new state in a long toast and
 * swaps the repeat icon, after first resetting the controls hide timer.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.view.View;
import android.widget.Toast;

import four.la.tech.videoplayer.horizontal.R;

class RepeatToggleListener implements View.OnClickListener {
    final FloatingVideoView videoView;
    RepeatToggleListener(FloatingVideoView videoView) {
        this.videoView = videoView;
    }
    public void onClick(View view) {
        // Resetting before the toggle keeps the controls visible for two full seconds after the
        // tap.
        videoView.controlsHandler.removeCallbacksAndMessages(null);
        videoView.controlsHandler.postDelayed(videoView.hideControlsRunnable, 2000L);
        int drawable;
        if (videoView.mediaPlayer.isLooping()) {
            Toast.makeText(videoView, "Repeat OFF", Toast.LENGTH_LONG).show();
            videoView.mediaPlayer.setLooping(false);
            // The hover icon marks repeat off and the normal icon marks repeat on.
            drawable = R.drawable.ic_repetsmall_hover;
        } else {
            Toast.makeText(videoView, "Repeat ON", Toast.LENGTH_LONG).show();
            videoView.mediaPlayer.setLooping(true);
            drawable = R.drawable.ic_repetsmall_normal;
        }
        videoView.repeatButton.setImageResource(drawable);
    }
}
