package four.la.tech.videoplayer.horizontal.activity;

import android.util.Log;

/**
 * This listener only logs load success or failure, and its other callbacks do nothing.
 */
class AdLoadListener extends com.google.android.gms.ads.b_2 {

    private final VideosGridView gridView;

    AdLoadListener(VideosGridView videosGridView) {
        gridView = videosGridView;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(int i) {
        Log.e("TAG", "onAdFailedToLoad: fail");
    }

    @Override
    public void c() {

    }

    @Override
    public void d() {
        Log.e("TAG", "onAdLoaded: loaded");
    }

    @Override
    public void e() {

    }
}
