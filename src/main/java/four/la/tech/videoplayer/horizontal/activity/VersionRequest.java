/*
 * Volley string request that sends package_name and version_code as form fields. Volley builds the
 * request body from getParams() when the method carries one.
 */
package four.la.tech.videoplayer.horizontal.activity;

import java.util.HashMap;
import java.util.Map;

class VersionRequest extends com.android.volley.toolbox.StringRequest {
    final VideoFolders folders;

    VersionRequest(VideoFolders folders, int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.folders = folders;
    }

    /**
     * Content type that matches the form-encoded body built from getParams().
     */
    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> paramMap = new HashMap();
        paramMap.put("package_name", folders.hostActivity.getPackageName());
        // version_code is always sent as "1" and is not read from the installed package.
        paramMap.put("version_code", String.valueOf(1));
        return paramMap;
    }
}
