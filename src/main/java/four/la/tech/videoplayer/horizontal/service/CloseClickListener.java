/*
 * Click listener that stops its FloatingVideoView service with stopSelf on any tap.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final FloatingVideoView owner;
    CloseClickListener(FloatingVideoView owner) { this.owner = owner; }
    public void onClick(View view) { owner.stopSelf(); }
}
