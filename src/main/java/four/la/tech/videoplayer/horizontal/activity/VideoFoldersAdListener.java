/*
 * Reports ad loading outcomes for the VideoFolders screen to the error log under the tag "TAG".
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Only logs. Of the callbacks, only load failure and onAdLoaded() have a body.
 */
class VideoFoldersAdListener extends AdListener {
    final VideoFolders videoFolders;

    VideoFoldersAdListener(VideoFolders videoFolders) {
        this.videoFolders = videoFolders;
    }

    /**
     * Takes an int error code, the older AdListener signature; the logged message is the same for
     * every code.
     */
    public void onAdFailedToLoad(int errorCode) {
        Log.e("TAG", "onAdFailedToLoad: fail");
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
        Log.e("TAG", "onAdLoaded: loaded");
    }

    public void onAdLeftApplication() {
    }



}
