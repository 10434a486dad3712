/*
 * Handles a tap on a folder in the list: it marks a reload as pending and stores the tapped
 * position on the folders activity, then opens VideosGridView for that album and waits for its
 * result under VIDEOS_REQUEST_CODE.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import four.la.tech.videoplayer.horizontal.util.AppExitHelper;

class AlbumClickListener implements AdapterView.OnItemClickListener {
    final VideoFolders.VideoFolderLoader loader;

    AlbumClickListener(VideoFolders.VideoFolderLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id
    ) {
        loader.folders.loadPending = true;
        loader.folders.scrollPosition = position;
        Intent intent = new Intent(loader.folders, VideosGridView.class);
        // position indexes the activity's folders list; that entry's album_name value becomes the
        // name extra.
        intent.putExtra("name", loader.folders.folders.get(position).get("album_name"));
        loader.folders.startActivityForResult(intent, VideoFolders.VIDEOS_REQUEST_CODE);
        AppExitHelper.exitApp(loader.folders);
    }
}
