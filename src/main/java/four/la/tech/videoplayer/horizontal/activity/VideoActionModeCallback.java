/*
 * Drives the contextual action bar for videos multi-selected in the grid, reading and writing the
 * grid's selection state. Delete asks for confirmation in a dialog whose buttons are given this
 * callback. Share builds one URI per selected path and sends them all through a chooser. When the
 * mode is destroyed, the grid's isIdle flag picks the outcome: true resets the selection and
 * redraws the grid, false starts the delete progress.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.FileProvider;

import four.la.tech.videoplayer.horizontal.R;

import java.io.File;
import java.util.ArrayList;

class VideoActionModeCallback implements ActionMode.Callback {
    final VideosGridView gridView;

    VideoActionModeCallback(VideosGridView videosGridView) {
        gridView = videosGridView;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(gridView);
                // The message counts the selection; for example, three selected items read "Do you
                // want to delete these 3 items?".
                builder.setMessage(gridView.selectedItems.size() == 1 ? "Do you want to delete this item?"
                        : "Do you want to delete these " + gridView.selectedItems.size() + " items?");
                builder.setCancelable(true);
                builder.setNegativeButton("NO", new CancelListener(this));
                builder.setPositiveButton("YES", new DeleteFilesListener(this));
                Dialog dialog = builder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setDimAmount(0.8f);
                }
                dialog.show();
                return true;
            case R.id.action_share:
                ArrayList<Uri> shareVideosList = new ArrayList<>();
                Uri uri;
                // Before Lollipop, plain file URIs are shared. From Lollipop on, content URIs come
                // from the FileProvider whose authority is the app package plus ".provider", which
                // must match the provider declared in the manifest.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    for (int i = 0; i < gridView.selectedItems.size(); i++) {
                        uri = Uri.fromFile(new File(
                                String.valueOf(gridView.selectedItems.get(i).get("path"))));
                        shareVideosList.add(uri);
                    }
                } else {
                    for (int i = 0; i < gridView.selectedItems.size(); i++) {
                        uri = FileProvider.getUriForFile(gridView, gridView.getApplicationContext().getPackageName() + ".provider",
                                new File(String.valueOf(gridView.selectedItems.get(i).get("path"))));
                        shareVideosList.add(uri);
                    }
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("video/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareVideosList);
                gridView.startActivity(Intent.createChooser(intent, "Share via"));
                // isIdle is set before finishing, so onDestroyActionMode clears the selection
                // instead of starting deletion.
                gridView.isIdle = true;
                gridView.actionMode.finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
        gridView.menu = menu;// set gridView.menu variable to menu for further use in this Activity.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Cleared first so that the next long press in the grid starts a fresh action mode.
        gridView.actionMode = null;
        if (gridView.isIdle) {
            gridView.isSelectionMode = false;
            gridView.selectedItems = new ArrayList<>();
            gridView.adapter.notifyDataSetChanged();
            return;
        }
        gridView.showDeleteProgress();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework that the menu was not changed here.
        return false;
    }

}
