/*
 * Shrinks the floating video window by 0.1 of its base size per tap, down to 0.6. Below full size
 * the full-scale controls and the repeat button are hidden, and at 0.6 the time labels are hidden
 * too. The factor is saved under "ScaleFact" and the controls hide timer is restarted.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.view.View;
import android.view.WindowManager;

class ScaleDownListener implements View.OnClickListener {
    final FloatingVideoView owner;
    final WindowManager.LayoutParams layoutParams;
    ScaleDownListener(FloatingVideoView owner, WindowManager.LayoutParams layoutParams) {
        this.owner = owner;
        this.layoutParams = layoutParams;
    }
    public void onClick(View view) {
        owner.scaleFactor -= 0.1f;
        if (owner.scaleFactor <= 0.6f) {
            owner.scaleDownButton.setVisibility(View.GONE);
            // Writing the exact 0.6f here is what lets the equality test below match.
            owner.scaleFactor = 0.6f;
        } else {
            owner.scaleUpButton.setVisibility(View.VISIBLE);
        }
        if (owner.scaleFactor == 0.6f) {
            owner.durationText.setVisibility(View.GONE);
            owner.positionText.setVisibility(View.GONE);
        }
        owner.preferences.edit().putFloat("ScaleFact", owner.scaleFactor).apply();
        owner.fullScaleExtraControl.setVisibility(View.GONE);
        owner.fullScaleControl.setVisibility(View.GONE);
        owner.repeatButton.setVisibility(View.GONE);
        // Sizes come from the base dimensions, not the current ones, so the steps don't compound:
        // a base width of 400 at 0.8 gives 320.
        owner.videoContainer.getLayoutParams().width = Math.round(owner.baseWidth * owner.scaleFactor);
        owner.videoContainer.getLayoutParams().height = Math.round(owner.baseHeight * owner.scaleFactor);
        owner.windowManager.updateViewLayout(owner.rootView, layoutParams);
        owner.controlsHandler.removeCallbacksAndMessages(null);
        owner.controlsHandler.postDelayed(owner.hideControlsRunnable, 2000L);
    }
}
