/*
 * Volley error callback for the display_ads request. It only logs the error message, so a failed
 * request leaves the ad lists empty and onAdsReady is not called.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AdsErrorListener implements Response.ErrorListener {
    final AdsLoader loader;

    AdsErrorListener(AdsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Error Grid Ads","==>"+error.getMessage());

    }
}
