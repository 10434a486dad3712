/*
 * Ad listener for the video grid that only logs load success and load failure under the tag "TAG";
 * the closed, opened and left-application events do nothing.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.util.Log;

class AdLoadListener extends com.google.android.gms.ads.AdListener {

    private final VideosGridView gridView;

    AdLoadListener(VideosGridView videosGridView) {
        gridView = videosGridView;
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailedToLoad(int i) {
        Log.e("TAG", "onAdFailedToLoad: fail");
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdLoaded() {
        Log.e("TAG", "onAdLoaded: loaded");
    }

    @Override
    public void onAdOpened() {

    }
}
