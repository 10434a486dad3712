/*
 * Tests the more-apps screen against a local ad service that records each request it receives. The
 * first test lets the screen load the ads data, reads the grid it fills, taps a cell, the privacy
 * view and the back button, then launches a second screen to see which posts repeat. The second
 * test removes the active network and expects the no-internet layout and no posts at all. Each
 * test starts its own service, and the After method stops it, so every test must set adService
 * before it ends.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.TestDevice;
import standin.AdService;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class TrendingAppActivityTest {
    /**
     * Place 3 holds one app and place 7 holds two; the grid test expects two cells with Radio
     * second, which matches place 7's list.
     */
    private static final String ADS = "{\"places\":["
            + "{\"id\":3,\"ads\":[{\"name\":\"Top\",\"package_name\":\"com.top.app\",\"icon\":\"\"}]},"
            + "{\"id\":7,\"ads\":[{\"name\":\"Notes\",\"package_name\":\"com.notes.app\",\"icon\":\"\"},"
            + "{\"name\":\"Radio\",\"package_name\":\"com.radio.app\",\"icon\":\"\"}]}]}";

    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    private AdService adService;

    @After
    public void stopAdService() {
        adService.stop();
    }

    /**
     * Counts the requests recorded so far, so callers wait first whenever a reply may still be on
     * its way.
     */
    private long count(String endpoint) {
        return adService.requests.stream().filter(r -> r.endpoint.equals(endpoint)).count();
    }

    @Test
    public void fillsTheGridWithTheMoreAppsAndOpensTheirStorePages() throws Exception {
        // Runs before the activity is built, because it sets the ads.service.url property that
        // points the app at this service.
        adService = TestDevice.startAdService(temporary, 1, ADS);
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
        GridView grid = trending.findViewById(R.id.ads_gridview);
        // The ads arrive over the network, so the grid has no adapter until then; waitFor idles
        // the main thread in 50 ms steps, 100 at most.
        TestDevice.waitFor(() -> grid.getAdapter() != null);

        // findFirst().get() throws if the screen posted no display_ads request.
        AdService.Request display = adService.requests.stream().filter(r -> r.endpoint.equals("display_ads")).findFirst().get();
        assertEquals("four.la.tech.videoplayer.horizontal", display.fields.get("package_name"));
        assertTrue(display.fields.containsKey("country"));
        assertEquals(1, count("download_app"));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // With no view to reuse, the adapter inflates a fresh cell for position 1, the second ad.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Radio", ((TextView) cell.findViewById(R.id.txt_grid_appname)).getText().toString());

        // The expected link keeps the double ampersand before referrer exactly as the screen
        // builds it.
        grid.performItemClick(cell, 1, 1);
        assertEquals("market://details?id=com.radio.app&&referrer=four.la.tech.videoplayer.horizontal",
                shadowOf(trending).getNextStartedActivity().getDataString());
        // The privacy view opens the app's own store page.
        trending.findViewById(R.id.privacy).performClick();
        assertEquals("market://details?id=four.la.tech.videoplayer.horizontal",
                shadowOf(trending).getNextStartedActivity().getDataString());
        trending.findViewById(R.id.btn_Adsback).performClick();
        assertTrue(trending.isFinishing());

        // download_app is posted on the first launch after install only.
        Robolectric.buildActivity(TrendingAppActivity.class).setup();
        // A display_ads count of 2 shows that the second launch has posted, so the download_app
        // count can be read without racing it.
        TestDevice.waitFor(() -> count("display_ads") == 2);
        assertEquals(1, count("download_app"));
    }

    @Test
    public void offlineShowsTheNoInternetLayoutAndPostsNothing() throws Exception {
        adService = TestDevice.startAdService(temporary, 1, ADS);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screen sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
        assertEquals(View.VISIBLE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        // Gives any request a full second to arrive before checking that none did.
        Host.idle(1000);
        assertEquals(0, adService.requests.size());
    }
}
