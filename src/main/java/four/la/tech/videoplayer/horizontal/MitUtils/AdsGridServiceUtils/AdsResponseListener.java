/*
 * Volley success callback for display_ads that passes the raw response text to parseAds on the
 * owning loader.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import com.android.volley.Response;

class AdsResponseListener implements Response.Listener<String> {
    final AdsLoader loader;

    AdsResponseListener(AdsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(String response) {


        loader.parseAds(response);
    }
}
