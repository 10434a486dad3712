/*
 * Error callback for download_app that takes no action and leaves the loader's state unchanged.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DownloadAppErrorListener implements Response.ErrorListener {
    final AdsLoader loader;

    DownloadAppErrorListener(AdsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {



    }
}
