/*
 * Collapses the OsmFloatViewService grid back to its bubble: it rearms the 60-second auto-hide,
 * swaps the expanded views for collapseView, clears expanded and scrolls the grid back to its
 * first item.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.view.View;

class GridCloseClickListener implements View.OnClickListener {
    final OsmFloatViewService owner;
    GridCloseClickListener(OsmFloatViewService owner) { this.owner = owner; }
    public void onClick(View view) {
        owner.handler.removeCallbacks(owner.autoHideRunnable);
        owner.handler.postDelayed(owner.autoHideRunnable, 60000L);
        owner.expandedContainer.setVisibility(View.GONE);
        owner.outsideView.setVisibility(View.GONE);
        owner.collapseView.setVisibility(View.VISIBLE);
        owner.expanded = false;
        owner.galleryGrid.setSelection(0);
    }
}
