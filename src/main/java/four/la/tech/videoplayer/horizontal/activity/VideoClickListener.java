/*
 * Tap handler for one grid cell, bound to its position. In selection mode the tap toggles that
 * item and redraws the grid; otherwise it opens MainActivity with the item's path, its position
 * and the whole video list.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.content.Intent;
import android.view.View;

class VideoClickListener implements View.OnClickListener {

    /**
     * The position is fixed when the listener is built, so the listener must be rebuilt whenever
     * the list order changes.
     */
    private final int position;
    private final VideosGridView.GridAdapter adapter;

    VideoClickListener(VideosGridView.GridAdapter gridAdapter, int i) {
        adapter = gridAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        if (adapter.gridView.isSelectionMode) {
            adapter.gridView.toggleSelection(position);//passing current click position to toggle
            adapter.gridView.adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(adapter.gridView, MainActivity.class);
            intent.putExtra("path", adapter.gridView.videoList.get(position).get("path"));
            intent.putExtra("position", position);
            intent.putExtra("pathList", adapter.gridView.videoList);
            adapter.gridView.startActivity(intent);
        }
    }

}
