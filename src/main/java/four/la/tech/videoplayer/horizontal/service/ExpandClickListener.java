package four.la.tech.videoplayer.horizontal.service;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final OsmFloatViewService owner;
    ExpandClickListener(OsmFloatViewService owner) { this.owner = owner; }
    /**
     * Leaves the expanded grid for the bubble and scrolls the grid back to the top. It also
     * restarts the single 60 s auto hide.
     */
    public void onClick(View view) {
        owner.handler.removeCallbacks(owner.autoHideRunnable);
        owner.handler.postDelayed(owner.autoHideRunnable, 60000L);
        owner.expandedContainer.setVisibility(8);
        owner.outsideView.setVisibility(8);
        owner.collapseView.setVisibility(0);
        owner.expanded = false;
        owner.galleryGrid.setSelection(0);
    }
}
