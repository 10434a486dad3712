package four.la.tech.videoplayer.horizontal.service;

import android.view.View;

class AutoHideRunnable implements Runnable {
    final OsmFloatViewService owner;
    AutoHideRunnable(OsmFloatViewService owner) {
        this.owner = owner;
    }

    /**
     * Hides the whole overlay once the bubble has been left alone for a minute;
     * action.osmfloatvissible shows it again.
     */
    public void run() {
        owner.overlayHidden = true;
        owner.rootView.setVisibility(View.GONE);
    }
}
