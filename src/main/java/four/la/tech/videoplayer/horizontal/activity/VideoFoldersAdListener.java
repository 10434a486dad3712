package four.la.tech.videoplayer.horizontal.activity;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Only logs. Of the single-letter overrides, only d() has a body.
 */
class VideoFoldersAdListener extends AdListener {
    final VideoFolders videoFolders;

    VideoFoldersAdListener(VideoFolders videoFolders) {
        this.videoFolders = videoFolders;
    }

    public void onAdFailedToLoad(int errorCode) {
        Log.e("TAG", "onAdFailedToLoad: fail");
    }

    public void e() {
    }

    public void a() {
    }

    public void d() {
        Log.e("TAG", "onAdLoaded: loaded");
    }

    public void c() {
    }



}
