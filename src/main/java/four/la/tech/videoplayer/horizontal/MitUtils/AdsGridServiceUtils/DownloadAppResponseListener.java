/*
 * Success callback for download_app that stores the raw response text in AdsLoader.response and
 * writes it to the error log.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import android.util.Log;

import com.android.volley.Response;

class DownloadAppResponseListener implements Response.Listener<String> {
    final AdsLoader loader;

    DownloadAppResponseListener(AdsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(String response) {

        loader.response=response;

        Log.e("TAG","Response :"+loader.response);
    }
}
