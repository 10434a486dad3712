/*
 * Runnable that starts FloatingVideoView playback from the saved playbackPosition, then sets up
 * the duration label, the shown controls, the progress loop, a 2-second hide timer, a completion
 * listener and audio focus.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.content.Context;
import android.media.AudioManager;

import four.la.tech.videoplayer.horizontal.player.defaults.PlayerUtils;

class PlaybackStarter implements Runnable {
    final FloatingVideoView owner;
    PlaybackStarter(FloatingVideoView owner) {
        this.owner = owner;
    }

    public void run() {
        owner.mediaPlayer.seekTo(owner.playbackPosition);
        owner.mediaPlayer.start();
        owner.durationText.setText(PlayerUtils.formatTime(owner.mediaPlayer.getDuration(), false) + "  /  ");
        owner.showControls();
        owner.progressHandler.post(owner.progressRunnable);
        owner.controlsHandler.removeCallbacksAndMessages(null);
        owner.controlsHandler.postDelayed(owner.hideControlsRunnable, 2000L);
        // The listener receives this starter and reaches the view through its owner.
        owner.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        owner.audioManager = (AudioManager) owner.getSystemService(Context.AUDIO_SERVICE);
        if (owner.audioManager != null) {
            // The view itself is passed as the focus listener, asking for lasting focus on the
            // music stream.
            owner.audioManager.requestAudioFocus(owner, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
