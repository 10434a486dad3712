/*
 * Animator listener that removes the toolbar container from the layout once the animation ends; it
 * does nothing when the view is absent.
 */
package four.la.tech.videoplayer.horizontal.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideToolbarOnEnd extends AnimatorListenerAdapter {
    final VideoPlayer player;

    HideToolbarOnEnd(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.player.toolbarContainer != null) {
            this.player.toolbarContainer.setVisibility(View.GONE);
        }
    }
}
