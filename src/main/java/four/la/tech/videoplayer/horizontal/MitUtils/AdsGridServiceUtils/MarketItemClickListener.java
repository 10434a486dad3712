/*
 * Handles taps on the trending-apps grid by taking the tapped position, looking up that entry's
 * package name in the activity's ad loader list, and opening its store details page through a
 * market URI that names the player's own package as referrer.
 */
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes moreAds directly, the list the grid's adapter shows.
        String packageName = activity.adsLoader.moreAds.get(position).getPackageName();
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName + "&&referrer=four.la.tech.videoplayer.horizontal")));
    }
}
