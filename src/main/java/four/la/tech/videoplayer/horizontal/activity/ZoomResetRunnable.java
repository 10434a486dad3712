/*
 * Calls resetZoom on MainActivity's zoomableView each time it runs.
 */
package four.la.tech.videoplayer.horizontal.activity;

class ZoomResetRunnable implements Runnable {
    final MainActivity mainActivity;

    ZoomResetRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        mainActivity.zoomableView.resetZoom();
    }
}
