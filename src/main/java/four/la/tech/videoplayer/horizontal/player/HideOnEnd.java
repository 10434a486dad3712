package four.la.tech.videoplayer.horizontal.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOnEnd extends AnimatorListenerAdapter {
    final VideoPlayer player;

    HideOnEnd(VideoPlayer player) {
        this.player = player;
    }

    /**
     * Sets toolbarContainer to GONE only after the animation completes; a null container is
     * skipped.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.player.toolbarContainer != null) {
            this.player.toolbarContainer.setVisibility(View.GONE);
        }
    }
}
