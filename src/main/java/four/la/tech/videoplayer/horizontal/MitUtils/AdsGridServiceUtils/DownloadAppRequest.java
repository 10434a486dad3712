/*
 * Volley POST whose form-encoded body carries only the app's package name, read from the loader's
 * activity when the body is built.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class DownloadAppRequest extends StringRequest {
    final AdsLoader loader;

    DownloadAppRequest(AdsLoader loader, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.loader=loader;

    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }


    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Unlike DisplayAdsRequest, no country field is sent here.
        params.put("package_name",loader.activity.getPackageName());

        return params;
    }
}
