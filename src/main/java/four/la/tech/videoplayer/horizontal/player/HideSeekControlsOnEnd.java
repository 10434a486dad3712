/*
 * Animator listener that removes the seek controls from the layout once the animation ends; it
 * does nothing when the view is absent.
 */
package four.la.tech.videoplayer.horizontal.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideSeekControlsOnEnd extends AnimatorListenerAdapter {
    final VideoPlayer player;

    HideSeekControlsOnEnd(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.player.seekControls != null) {
            this.player.seekControls.setVisibility(View.GONE);
        }
    }
}
