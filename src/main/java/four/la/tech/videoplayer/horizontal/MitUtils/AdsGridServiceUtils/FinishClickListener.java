/*
 * Click handler that finishes the given TrendingAppActivity; its back button uses it to close the
 * screen.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final TrendingAppActivity activity;

    FinishClickListener(TrendingAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
