/*
 * Click listener that, on any tap of its view, asks RateAppHelper to open the rating flow for the
 * activity held by the given TrendingAppActivity.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import android.view.View;

import four.la.tech.videoplayer.horizontal.MitUtils.RateAppHelper;

class TrendingClickListener implements View.OnClickListener {

    private final TrendingAppActivity activity;

    TrendingClickListener(TrendingAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RateAppHelper.rateApp(activity.activity);
    }
}
