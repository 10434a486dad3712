/*
 * Handles touches on the floating overlay and reads and writes OsmFloatViewService fields
 * directly. A press schedules the service's long-press runnable unless drag mode is already on. A
 * release while neither dragging nor expanded hides the collapsed view, starts a LoadVideosTask
 * and shows the grid. A move while collapsed and in drag mode shifts the overlay window vertically
 * by the finger's travel.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class DragTouchListener implements View.OnTouchListener {

    final WindowManager.LayoutParams params;
    final OsmFloatViewService service;
    private int initialY;
    private float initialTouchY;

    DragTouchListener(OsmFloatViewService service, WindowManager.LayoutParams params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves along with the window.
                // Example: initialY 200, press at raw 500, move to 560 gives params.y 260.
                initialY = params.y;
                initialTouchY = event.getRawY();

                if (!service.dragMode) {
                    service.handler.postDelayed(service.longPressRunnable, 300);
                }
                // Returning true claims the gesture, so the later move and up events are delivered
                // to this listener.
                return true;

            case MotionEvent.ACTION_UP:
                //A tap outside drag mode loads the videos and shows the list
                if (!service.dragMode && !service.expanded) {
                    service.collapseView.setVisibility(View.GONE);
                    service.loadTask = service.new LoadVideosTask();
                    service.loadTask.execute();
                    service.expandedContainer.setVisibility(View.VISIBLE);
                    service.galleryGrid.setVisibility(View.VISIBLE);
                    service.newVideoCountText.setVisibility(View.GONE);
                    service.newVideoCount = 0;
                    service.expanded = true;
                    service.lastUpdateTime = System.currentTimeMillis();
                    // The pending long-press runnable and the auto-hide runnable are cancelled, so
                    // neither fires after the list has been opened by this tap.
                    service.handler.removeCallbacks(service.longPressRunnable);
                    service.handler.removeCallbacks(service.autoHideRunnable);
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!service.expanded && service.dragMode) {
                    params.y = initialY + (int) (event.getRawY() - initialTouchY);
                    service.windowManager.updateViewLayout(service.rootView, params);
                }
                return true;
        }
        // Any other action, such as a cancel, is left unhandled.
        return false;
    }

}
