// Stand-in for the Google Mobile Ads SDK (not served here): there is never an ad.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code a load reports when there is no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
