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
    /**
     * Shrinks in 0.1 steps down to a floor of 0.6. Every step down hides the full-size controls.
     */
    public void onClick(View view) {
        owner.scaleFactor -= 0.1f;
        if (owner.scaleFactor <= 0.6f) {
            owner.scaleDownButton.setVisibility(8);
            owner.scaleFactor = 0.6f;
        } else {
            owner.scaleUpButton.setVisibility(0);
        }
        // At the floor the clamp assigns exactly 0.6f, so this equality matches and the time texts
        // are hidden.
        if (owner.scaleFactor == 0.6f) {
            owner.durationText.setVisibility(8);
            owner.positionText.setVisibility(8);
        }
        owner.preferences.edit().putFloat("ScaleFact", owner.scaleFactor).apply();
        owner.fullScaleExtraControl.setVisibility(8);
        owner.fullScaleControl.setVisibility(8);
        owner.repeatButton.setVisibility(8);
        owner.videoContainer.getLayoutParams().width = Math.round(owner.baseWidth * owner.scaleFactor);
        owner.videoContainer.getLayoutParams().height = Math.round(owner.baseHeight * owner.scaleFactor);
        owner.windowManager.updateViewLayout(owner.rootView, layoutParams);
        owner.controlsHandler.removeCallbacksAndMessages(null);
        owner.controlsHandler.postDelayed(owner.hideControlsRunnable, 2000L);
    }
}
