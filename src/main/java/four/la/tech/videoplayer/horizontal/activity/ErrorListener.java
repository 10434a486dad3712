package four.la.tech.videoplayer.horizontal.activity;

import android.util.Log;

/**
 * Volley error callback that only logs the failure message; the activity's state is not changed on
 * error.
 */
class ErrorListener implements com.android.volley.Response.ErrorListener {
    final VideoFolders folders;

    ErrorListener(VideoFolders folders) {
        this.folders = folders;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        Log.e("Error Grid Ads", "==>" + volleyError.getMessage());
    }
}
