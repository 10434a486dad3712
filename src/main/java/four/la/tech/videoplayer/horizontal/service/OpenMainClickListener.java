/*
 * Hands playback over to MainActivity: it saves the current position, starts the activity with the
 * media path and position as extras, then stops this service.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.content.Intent;
import android.view.View;

import four.la.tech.videoplayer.horizontal.activity.MainActivity;

class OpenMainClickListener implements View.OnClickListener {
    final FloatingVideoView owner;
    OpenMainClickListener(FloatingVideoView owner) { this.owner = owner; }

    public void onClick(View view) {
        owner.playbackPosition = owner.mediaPlayer.getCurrentPosition();
        Intent intent = new Intent(owner, MainActivity.class);
        intent.putExtra("AudioPath", owner.mediaPath);
        intent.putExtra("duration", owner.playbackPosition);
        // NEW_TASK is needed to start an activity from a Service context, and CLEAR_TOP removes
        // any activities above an existing MainActivity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.startActivity(intent);
        owner.stopSelf();
    }
}
