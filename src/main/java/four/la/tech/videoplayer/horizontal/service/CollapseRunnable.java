package four.la.tech.videoplayer.horizontal.service;

class CollapseRunnable implements Runnable {
    final OsmFloatViewService owner;
    CollapseRunnable(OsmFloatViewService owner) {
        this.owner = owner;
    }

    /**
     * The long press on the bubble: shows the hide button and the close button, which collapses
     * them again, and lets the bubble be dragged until then.
     */
    public void run() {
        owner.longPressView.setVisibility(0);
        owner.closeButton.setVisibility(0);
        owner.gridVisible = true;
    }
}
