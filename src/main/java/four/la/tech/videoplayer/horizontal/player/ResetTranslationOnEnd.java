/*
 * Animator listener that sets the given view back to zero vertical translation when the animation
 * ends, so the view is left with no offset.
 */
package four.la.tech.videoplayer.horizontal.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ResetTranslationOnEnd extends AnimatorListenerAdapter {
    final VideoPlayer player;
    final View view;

    ResetTranslationOnEnd(VideoPlayer player, View view) {
        this.player = player;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.setTranslationY(0.0f);
    }
}
