/*
 * Click handler that hides MainActivity's zoomDoneView, turns off zooming on zoomableView and
 * shows a short "Zooming finished" toast.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.view.View;
import android.widget.Toast;

class ZoomFinishedListener implements View.OnClickListener {
    final MainActivity mainActivity;

    ZoomFinishedListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.zoomDoneView.setVisibility(View.GONE);
        mainActivity.zoomableView.setZoomEnabled(false);
        Toast.makeText(mainActivity, "Zooming finished", Toast.LENGTH_SHORT).show();
    }
}
