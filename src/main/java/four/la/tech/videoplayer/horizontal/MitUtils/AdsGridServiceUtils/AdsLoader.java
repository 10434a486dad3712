/*
 * Fetches ad listings and reports them through AdsReadyListener. The constructor reads the network
 * country code and takes the base URL from the native LoadMakSekure call. When a network is
 * available it then calls start, which posts download_app once per install and display_ads every
 * time. The display_ads response reaches parseAds through AdsResponseListener; parseAds fills
 * topAds and moreAds and calls onAdsReady. The request classes read activity and countryCode from
 * this object to build their POST bodies.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;

import four.la.tech.videoplayer.horizontal.MitUtils.LoadMakSekure;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsLoader {
    private static String prefsName = "install_pref";
    private int count = 0;
    String response = "";
    Activity activity;

    private String pendingValue = "";
    String countryCode;
    private LoadMakSekure secureLoader;
    private String baseUrl = "";
    public ArrayList<AdItem> topAds, moreAds;
    public AdsReadyListener listener;

    public AdsLoader(Activity activity) {
        this.activity = activity;
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // ISO country code of the current network, sent as "country" by DisplayAdsRequest. It can
        // be an empty string when no network is registered.
        countryCode = manager.getNetworkCountryIso();
        Log.e("TAG", "Country Code: " + countryCode);

        secureLoader = new LoadMakSekure(activity);
        baseUrl = secureLoader.MitAdsService();
        topAds = new ArrayList<>();
        moreAds = new ArrayList<>();
        setListener(listener);
        // The activity becomes the listener only if it implements AdsReadyListener. Otherwise
        // listener stays null and parseAds notifies nobody until setListener is called.
        if (activity instanceof AdsReadyListener) {
            listener = (AdsReadyListener) activity;
        }
        // With no network, no request is queued and nothing here retries, so start must be called
        // again for ads to load.
        if (PrivacyConsentHelper.isNetworkAvailable()) {
            start();
        }

    }

    /**
     * Expects an object whose "places" array holds entries with a string "id" and an "ads" array
     * of objects with name, package_name and icon. Place "3" appends to topAds and place "7" to
     * moreAds, and each is followed by one onAdsReady call. For example,
     * {"places":[{"id":"7","ads":[one ad]}]} adds one item to moreAds and calls onAdsReady once; a
     * response with both places calls it twice.
     */
    void parseAds(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            JSONArray mainArray = mainObject.getJSONArray("places");
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject object = mainArray.getJSONObject(i);
                String id = object.getString("id");
                // Ids are compared as strings, ignoring case. Places with other ids are skipped,
                // and a repeated id appends its ads again.
                if (id.equalsIgnoreCase("3")) {
                    JSONArray array = object.getJSONArray("ads");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject adsObj = array.getJSONObject(j);
                        String name = adsObj.getString("name");
                        String packageName = adsObj.getString("package_name");
                        String icon = adsObj.getString("icon");
                        AdItem item = new AdItem();
                        item.setName(name);
                        item.setPackageName(packageName);
                        item.setIcon(icon);
                        topAds.add(item);
                    }
                    notifyTopAds();
                }
                if (id.equalsIgnoreCase("7")) {
                    JSONArray array = object.getJSONArray("ads");
                    for (int k = 0; k < array.length(); k++) {
                        JSONObject adsObj = array.getJSONObject(k);
                        String name = adsObj.getString("name");
                        String packageName = adsObj.getString("package_name");
                        String icon = adsObj.getString("icon");
                        AdItem item = new AdItem();
                        item.setName(name);
                        item.setPackageName(packageName);
                        item.setIcon(icon);
                        moreAds.add(item);
                    }
                    notifyMoreAds();
                }
            }
        } catch (JSONException e) {
            // Reached when a key is missing or has the wrong type. Parsing stops there, but items
            // already added and listener calls already made stay in effect.
            e.printStackTrace();
        }
    }

    // Returns whether the install flag was already stored, and stores it if not.
    private boolean wasLaunchedBefore() {
        boolean wasLaunchedBefore;
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        wasLaunchedBefore = prefs.getBoolean(prefsName, false);
        if (!wasLaunchedBefore) {
            // apply writes to disk asynchronously, but the in-memory preferences update at once,
            // so a second call in the same process already sees true.
            prefs.edit().putBoolean(prefsName, true).apply();
        }
        return wasLaunchedBefore;
    }

    private void loadDisplayAds() {
        try {
            // Success goes to parseAds; failure is only logged. start returns before any response,
            // which arrives later through Volley's callbacks.
            String url = baseUrl + "display_ads";
            DisplayAdsRequest request = new DisplayAdsRequest(this, Request.Method.POST, url, new AdsResponseListener(this), new AdsErrorListener(this));
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both notifiers call the same onAdsReady, so the listener cannot tell which list changed and
     * must check the lists itself.
     */
    private void notifyTopAds() {
        if (listener != null) {
            listener.onAdsReady();
        }
    }

    private void notifyMoreAds() {
        if (listener != null) {
            listener.onAdsReady();
        }
    }


    private void downloadApp() {
        try {
            // The response is stored in the response field by DownloadAppResponseListener, and
            // errors are ignored.
            String url = baseUrl + "download_app";
            DownloadAppRequest request = new DownloadAppRequest(this, Request.Method.POST, url, new DownloadAppResponseListener(this), new DownloadAppErrorListener(this));
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        // wasLaunchedBefore is false only on the first call, so download_app is posted once per
        // install.
        if (!wasLaunchedBefore()) {
            downloadApp();
        }
        loadDisplayAds();
    }

    /**
     * Replaces any listener chosen in the constructor; passing null stops notifications.
     */
    public void setListener(AdsReadyListener listener) {
        this.listener = listener;
    }

    public interface AdsReadyListener {
        void onAdsReady();
    }


}
