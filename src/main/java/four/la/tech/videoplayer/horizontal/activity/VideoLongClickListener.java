/*
 * Long-press handler for one grid cell that enters selection mode and toggles the pressed item. On
 * a long press outside selection mode, it vibrates, sets the selection flag, and starts the action
 * mode unless one is already active. Every long press then refreshes the grid, decides whether the
 * delete action is shown, and toggles the item.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;

class VideoLongClickListener implements View.OnLongClickListener {

    private final VideosGridView.GridAdapter adapter;
    private final int position;

    VideoLongClickListener(VideosGridView.GridAdapter gridAdapter, int i) {
        adapter = gridAdapter;
        position = i;
    }

    @Override
    public boolean onLongClick(View view) {

        if (!adapter.gridView.isSelectionMode) {

            Vibrator v = (Vibrator) adapter.gridView.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(100);
            }

            adapter.gridView.isSelectionMode = true;
            if (adapter.gridView.actionMode == null) {
                adapter.gridView.actionMode = adapter.gridView.startActionMode(adapter.gridView.actionModeCallback);
            }
        }
        adapter.gridView.adapter.notifyDataSetChanged();// refresh grid

        // From KitKat on, delete is hidden when the item's path does not contain
        // "/storage/emulated/"; for example, a path under /storage/1234-ABCD/ hides it. Older
        // versions always show it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !adapter.gridView.items.get(position).get("path").contains("/storage/emulated/")) {
            adapter.gridView.hideDeleteItem();// to hide delete item
        } else {
            adapter.gridView.showDeleteItem();// to show delete item
        }
        adapter.gridView.toggleSelection(position);
        return true;
    }

}
