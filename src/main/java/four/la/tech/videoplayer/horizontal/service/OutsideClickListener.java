package four.la.tech.videoplayer.horizontal.service;

import android.view.View;

class OutsideClickListener implements View.OnClickListener {
    final OsmFloatViewService owner;
    OutsideClickListener(OsmFloatViewService owner) { this.owner = owner; }
    /**
     * A tap outside the grid closes it back to the bubble, as the grid's close button does.
     */
    public void onClick(View view) { new GridCloseClickListener(owner).onClick(view); }
}
