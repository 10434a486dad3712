/*
 * Screen that shows AdsLoader's moreAds in a grid. onCreate builds the loader, which starts the
 * requests, and then binds the views; onAdsReady fills the grid once ads arrive. A no-internet
 * layout is shown when no network is found, and the back button and privacy text get click
 * handlers.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import four.la.tech.videoplayer.horizontal.MitUtils.UnderlineTextView;
import four.la.tech.videoplayer.horizontal.R;

public class TrendingAppActivity extends AppCompatActivity implements  AdsLoader.AdsReadyListener {

    private GridView gridView;
    Activity activity;
    AdsLoader adsLoader;
    RelativeLayout adsLayout;
    UnderlineTextView privacyText;

    @Override
    public void onAdsReady()
    {
        // This runs once per parsed place, including the topAds place, so it does nothing while
        // moreAds is empty. Each call that finds ads builds a fresh adapter over the same list.
        if(adsLoader.moreAds.size()!=0) {

            gridView.setVisibility(View.VISIBLE);
            adsLayout.setVisibility(View.VISIBLE);
            AdsGridAdapter adapter = new AdsGridAdapter(activity, R.layout.ads_griditem, adsLoader.moreAds);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new MarketItemClickListener(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendind_app);
        activity = this;


            // The loader is created before the views are looked up. This works because Volley
            // delivers responses on the main thread after onCreate returns, by which time gridView
            // and adsLayout are set.
            adsLoader = new AdsLoader(activity);

        ImageView backButton = findViewById(R.id.btn_Adsback);
        RelativeLayout noInternetLayout = findViewById(R.id.no_internet_layout);
        this.adsLayout = findViewById(R.id.layout_adstext);
        gridView = findViewById(R.id.ads_gridview);

        noInternetLayout.setVisibility(PrivacyConsentHelper.isNetworkAvailable() ? View.GONE : View.VISIBLE);

        backButton.setOnClickListener(new FinishClickListener(this));


        privacyText = findViewById(R.id.privacy);
        privacyText.setOnClickListener(new TrendingClickListener(this));


    }
}
