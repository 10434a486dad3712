// Stand-in for the Google Mobile Ads SDK (not served here): there is never an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Nothing to set up: the stand-in serves no ads.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
