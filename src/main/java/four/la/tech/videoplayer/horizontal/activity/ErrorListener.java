package four.la.tech.videoplayer.horizontal.activity;

import android.util.Log;

class ErrorListener implements c.a.a.s.a_2 {
    final VideoFolders folders;

    ErrorListener(VideoFolders folders) {
        this.folders = folders;
    }

    /**
     * Request failures are only logged, leaving the update dialog unshown.
     */
    @Override
    public void a(c.a.a.x volleyError) {
        Log.e("Error Grid Ads", "==>" + volleyError.getMessage());
    }
}
