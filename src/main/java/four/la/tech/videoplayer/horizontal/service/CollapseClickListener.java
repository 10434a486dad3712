/*
 * Close-button handler for OsmFloatViewService: it rearms the 60-second auto-hide, hides the
 * long-press and close views, and leaves drag mode.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.view.View;

class CollapseClickListener implements View.OnClickListener {
    final OsmFloatViewService owner;
    CollapseClickListener(OsmFloatViewService owner) { this.owner = owner; }
    public void onClick(View view) {
        // Removing before posting leaves a single pending auto-hide.
        owner.handler.removeCallbacks(owner.autoHideRunnable);
        owner.handler.postDelayed(owner.autoHideRunnable, 60000L);
        owner.longPressView.setVisibility(View.GONE);
        owner.closeButton.setVisibility(View.GONE);
        owner.dragMode = false;
    }
}
