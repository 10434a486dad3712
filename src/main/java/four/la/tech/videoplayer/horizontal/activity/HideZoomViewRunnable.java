/*
 * Hides MainActivity's zoomDoneView with GONE each time it runs, so the view also stops taking
 * layout space.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.view.View;

class HideZoomViewRunnable implements Runnable {
    final MainActivity mainActivity;

    HideZoomViewRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        mainActivity.zoomDoneView.setVisibility(View.GONE);
    }
}
