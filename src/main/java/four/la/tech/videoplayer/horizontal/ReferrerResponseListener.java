/*
 * Success callback that stores the referral endpoint's response text in the Tracker's
 * installReferrer field.
 */
package four.la.tech.videoplayer.horizontal;

import com.android.volley.Response;

class ReferrerResponseListener implements Response.Listener<String> {
    final Tracker tracker;

    ReferrerResponseListener(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onResponse(String response) {


        tracker.installReferrer = response;

    }
}
