package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks for the pages that are loaded from the web, made with the application context.
 */
public class PrivacyConsentHelper {
    /**
     * The privacy page is a web page, so it opens only with a network.
     */
    public static boolean canOpen() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
