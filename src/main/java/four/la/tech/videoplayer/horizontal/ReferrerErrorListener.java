/*
 * Error callback for the referral request that takes no action, leaving Tracker.installReferrer
 * unchanged.
 */
package four.la.tech.videoplayer.horizontal;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ReferrerErrorListener implements Response.ErrorListener {
    final Tracker tracker;

    ReferrerErrorListener(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onErrorResponse(VolleyError error) {



    }
}
