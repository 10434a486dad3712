/*
 * Hide button handler that stops OsmFloatViewService, whose onDestroy clears its handler and
 * removes the overlay window.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.view.View;

class StopServiceClickListener implements View.OnClickListener {
    final OsmFloatViewService owner;
    StopServiceClickListener(OsmFloatViewService owner) { this.owner = owner; }
    public void onClick(View view) { owner.stopSelf(); }
}
