/*
 * Touch handler that lets the floating player window be dragged and treats a short press as a tap.
 * ACTION_DOWN stores the window origin and the raw finger point. ACTION_MOVE moves the window by
 * the finger's offset from that point. ACTION_UP either ends a drag or toggles the controls and
 * restarts their 2-second hide timer.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class FloatingDragTouchListener implements View.OnTouchListener {
    final FloatingVideoView owner;
    final WindowManager.LayoutParams layoutParams;
    private int startX;
    private int startY;
    private float downRawX;
    private float downRawY;

    FloatingDragTouchListener(FloatingVideoView owner, WindowManager.LayoutParams layoutParams) {
        this.owner = owner;
        this.layoutParams = layoutParams;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offsets are measured from these saved values, not from the previous move event,
                // so each move casts only one delta and rounding does not build up. Example:
                // origin (40, 160) and a down at raw (500, 300), then a move to (530, 290), give x
                // 70 and y 150.
                startX = layoutParams.x;
                startY = layoutParams.y;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                layoutParams.x = startX + (int) (event.getRawX() - downRawX);
                layoutParams.y = startY + (int) (event.getRawY() - downRawY);
                owner.hideControls();
                owner.windowManager.updateViewLayout(owner.rootView, layoutParams);
                return true;
            case MotionEvent.ACTION_UP:
                int releasedX = (int) (event.getRawX() - downRawX);
                int releasedY = (int) (event.getRawY() - downRawY);
                // A movement of 10 px or more on either axis is a drag; a shorter one counts as a
                // tap that toggles the controls
                if (Math.abs(releasedX) >= 10 || Math.abs(releasedY) >= 10) {
                    return true;
                }

                if (owner.controlsShown) {
                    owner.hideControls();
                } else {
                    owner.showControls();
                }
                owner.controlsHandler.removeCallbacksAndMessages(null);
                owner.controlsHandler.postDelayed(owner.hideControlsRunnable, 2000L);
                // The flag flips after the toggle because the branch above reads its old value.
                owner.controlsShown = !owner.controlsShown;
                return true;
            default:
                return false;
        }
    }
}
