package four.la.tech.videoplayer.horizontal.service;

import android.view.View;

class LongPressRunnable implements Runnable {
    final OsmFloatViewService owner;
    LongPressRunnable(OsmFloatViewService owner) {
        this.owner = owner;
    }

    /**
     * The long press on the bubble: shows the hide button and the close button, which collapses
     * them again, and lets the bubble be dragged until then.
     */
    public void run() {
        owner.longPressView.setVisibility(View.VISIBLE);
        owner.closeButton.setVisibility(View.VISIBLE);
        owner.dragMode = true;
    }
}
