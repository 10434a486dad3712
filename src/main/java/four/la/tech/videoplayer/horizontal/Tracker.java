/*
 * Broadcast receiver for install-referrer intents. It posts the intent's referrer extra to a fixed
 * referral endpoint through AppController's shared queue.
 */
package four.la.tech.videoplayer.horizontal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;

import four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils.AppController;

/**
 * installReferrer receives the endpoint's response through ReferrerResponseListener.
 */
public class Tracker extends BroadcastReceiver {     String installReferrer;
    @Override
    public void onReceive(Context context, Intent intent) {


        String action = intent.getAction();
        // Intents with any other action, or with none, are ignored.
        if (action != null && TextUtils.equals(action, "com.android.vending.INSTALL_REFERRER")) {
            try {


                String referrer = intent.getStringExtra("referrer");
                try {
                    String url = "http://api.example/appmaster/api/v1/referal_downloads";
                    ReferrerRequest request = new ReferrerRequest(this, Request.Method.POST, url, new ReferrerResponseListener(this), new ReferrerErrorListener(this),referrer);
                    // Needs AppController.onCreate to have run, since getInstance returns null
                    // before then.
                    AppController.getInstance().addToRequestQueue(request);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
