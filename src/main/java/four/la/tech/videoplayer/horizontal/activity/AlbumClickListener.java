package four.la.tech.videoplayer.horizontal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import four.la.tech.videoplayer.horizontal.util.AppExitHelper;

class AlbumClickListener implements AdapterView.OnItemClickListener {
    final VideoFolders.VideoFolderLoader binder;

    AlbumClickListener(VideoFolders.VideoFolderLoader binder) {
        this.binder = binder;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id
    ) {
        // Marks a reload as pending and remembers the tapped position before leaving for the grid.
        binder.folders.loadPending = true;
        binder.folders.scrollPosition = position;
        Intent intent = new Intent(binder.folders, VideosGridView.class);
        intent.putExtra("name", binder.folders.folders.get(position).get("album_name"));
        binder.folders.startActivityForResult(intent, VideoFolders.VIDEOS_REQUEST_CODE);
        AppExitHelper.exitApp(binder.folders);
    }
}
