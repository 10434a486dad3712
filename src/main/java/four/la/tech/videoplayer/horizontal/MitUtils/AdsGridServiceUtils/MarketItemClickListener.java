package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class MarketItemClickListener implements AdapterView.OnItemClickListener {

    private final TrendingAppActivity activity;

    MarketItemClickListener(TrendingAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes moreAds directly, the list the grid's adapter shows.
        String packageName = activity.adsLoader.moreAds.get(i).getPackageName();
        // Opens the store details page for that package, with this app's package as referrer.
        activity.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("market://details?id=" + packageName + "&&referrer=four.la.tech.videoplayer.horizontal")));
    }
}
