package four.la.tech.videoplayer.horizontal.service;

import android.view.WindowManager;

class RepositionRunnable implements Runnable {
    final OsmFloatViewService owner;
    final WindowManager.LayoutParams params;
    RepositionRunnable(OsmFloatViewService owner, WindowManager.LayoutParams params) {
        this.owner = owner;
        this.params = params;
    }

    /**
     * Puts the bubble back at its place by the top right corner, where createOverlayView adds it,
     * wherever it was dragged.
     */
    public void run() {
        params.x = 0;
        params.y = 160;
        owner.windowManager.updateViewLayout(owner.rootView, params);
    }
}
