/*
 * Volley POST that sends the app's package name and the loader's network country code as a
 * form-encoded body.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class DisplayAdsRequest extends StringRequest {
    final AdsLoader loader;

    DisplayAdsRequest (AdsLoader loader, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.loader=loader;

    }

    @Override
    public String getBodyContentType() {
        // Declares the form encoding that Volley's default getBody uses for the params map.
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }


    @Override
    protected Map<String, String> getParams() {
        // Read when Volley builds the body, so countryCode is taken at send time.
        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name",loader.activity.getPackageName());
        params.put("country",loader.countryCode);
        return params;
    }
}
