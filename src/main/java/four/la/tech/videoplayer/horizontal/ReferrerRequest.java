/*
 * Volley POST whose form-encoded body links the install referrer to this app's package.
 */
package four.la.tech.videoplayer.horizontal;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

 class ReferrerRequest extends StringRequest {
    final String referrer;

    final Tracker tracker;

    ReferrerRequest(Tracker tracker, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,String referrer) {
        super(method, url, listener, errorListener);
        this.tracker=tracker;
        this.referrer=referrer;

    }

    @Override
    public String getBodyContentType() {
        // Declares the form encoding that Volley's default body encoding of getParams uses.
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }


    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // from_package_name carries the referrer extra exactly as received. to_package_name is a
        // fixed string, not read from any context.
        params.put("from_package_name",referrer);
        params.put("to_package_name","four.la.tech.videoplayer.horizontal");

        return params;
    }
}
