/*
 * Grows the floating video window by 0.1 of its base size per tap, up to 1.0. At full size the
 * scale-up button gives way to the full-scale controls and the repeat button, and from 0.7 the
 * time labels show. The factor is saved under "ScaleFact" and the controls hide timer is
 * restarted.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.view.View;
import android.view.WindowManager;

class ScaleUpListener implements View.OnClickListener {
    final FloatingVideoView owner;
    final WindowManager.LayoutParams layoutParams;
    ScaleUpListener(FloatingVideoView owner, WindowManager.LayoutParams layoutParams) {
        this.owner = owner;
        this.layoutParams = layoutParams;
    }
    public void onClick(View view) {
        owner.scaleFactor += 0.1f;
        if (owner.scaleFactor >= 1.0f) {
            owner.scaleUpButton.setVisibility(View.GONE);
            owner.fullScaleControl.setVisibility(View.VISIBLE);
            owner.fullScaleExtraControl.setVisibility(View.VISIBLE);
            owner.repeatButton.setVisibility(View.VISIBLE);
            // Clamping caps the window at its base dimensions.
            owner.scaleFactor = 1.0f;
        } else {
            owner.scaleDownButton.setVisibility(View.VISIBLE);
        }
        if (owner.scaleFactor >= 0.7f) {
            owner.durationText.setVisibility(View.VISIBLE);
            owner.positionText.setVisibility(View.VISIBLE);
        }
        owner.preferences.edit().putFloat("ScaleFact", owner.scaleFactor).apply();
        // A base height of 225 at 0.8 gives 180, and Math.round settles fractions such as 157.5 to
        // 158.
        owner.videoContainer.getLayoutParams().width = Math.round(owner.baseWidth * owner.scaleFactor);
        owner.videoContainer.getLayoutParams().height = Math.round(owner.baseHeight * owner.scaleFactor);
        owner.windowManager.updateViewLayout(owner.rootView, layoutParams);
        owner.controlsHandler.removeCallbacksAndMessages(null);
        owner.controlsHandler.postDelayed(owner.hideControlsRunnable, 2000L);
    }
}
