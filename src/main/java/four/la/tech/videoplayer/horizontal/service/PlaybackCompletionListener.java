/*
 * When FloatingVideoView playback ends without looping, the button switches to the play icon and
 * the controls are shown, with controlsShown set so that a later tap hides them.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.media.MediaPlayer;

import four.la.tech.videoplayer.horizontal.R;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final PlaybackStarter owner;
    PlaybackCompletionListener(PlaybackStarter owner) {
        this.owner = owner;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        if (!owner.owner.mediaPlayer.isLooping()) {
            owner.owner.playButton.setBackgroundResource(R.drawable.svg_float_play);
            owner.owner.controlsShown = true;
            owner.owner.showControls();
        }
    }
}
