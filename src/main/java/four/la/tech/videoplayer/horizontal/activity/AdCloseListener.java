/*
 * Interstitial ad listener for the video grid that acts once the ad is closed: it reports
 * RESULT_OK, finishes the grid screen, tells AppExitHelper it finished, and has the grid load the
 * next interstitial.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.app.Activity;

import four.la.tech.videoplayer.horizontal.util.AppExitHelper;

class AdCloseListener extends com.google.android.gms.ads.AdListener {

    private final VideosGridView gridView;

    AdCloseListener(VideosGridView videosGridView) {
        gridView = videosGridView;
    }

    @Override
    public void onAdClosed() {
        gridView.setResult(Activity.RESULT_OK);
        gridView.finish();
        AppExitHelper.onActivityFinished(gridView);
        gridView.loadInterstitialAd();
    }

    @Override
    public void onAdLoaded() {

    }
}
