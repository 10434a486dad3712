/*
 * When NotificationService playback ends without looping, sets playbackEnded and paused before
 * calling onPlaybackEnded, so that method already sees both flags.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.media.MediaPlayer;

class NotificationCompletionListener implements MediaPlayer.OnCompletionListener {
    final NotificationService owner;
    NotificationCompletionListener(NotificationService owner) { this.owner = owner; }

    public void onCompletion(MediaPlayer mediaPlayer) {
        if (!owner.mediaPlayer.isLooping()) {
            owner.playbackEnded = true;
            owner.paused = true;
            owner.onPlaybackEnded();
        }
    }
}
