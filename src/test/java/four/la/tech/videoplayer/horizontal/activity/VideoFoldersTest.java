package four.la.tech.videoplayer.horizontal.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.TestDevice;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class VideoFoldersTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    @Test
    public void showsEachFolderNewestFirstAndOpensItsVideos() throws Exception {
        TestDevice.install(temporary);
        VideoFolders folders = Robolectric.buildActivity(VideoFolders.class).setup().get();
        Host.idle(300);

        GridView grid = folders.findViewById(R.id.galleryFolderGridView);
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        VideoFolders.FolderAdapter.ViewHolder holder = (VideoFolders.FolderAdapter.ViewHolder) first.getTag();
        assertEquals("Camera", holder.titleText.getText().toString());
        assertEquals("3 Videos", holder.countText.getText().toString());
        assertEquals("Movies", folders.folders.get(1).get("album_name"));

        grid.performItemClick(first, 0, 0);
        ShadowActivity.IntentForResult result = shadowOf(folders).getNextStartedActivityForResult();
        Intent opened = result.intent;
        assertEquals(VideosGridView.class.getName(), opened.getComponent().getClassName());
        assertEquals("Camera", opened.getStringExtra("name"));
        assertEquals(200, result.requestCode);
    }

    @Test
    public void asksForStorageWithCodeOneWhenMissing() {
        VideoFolders folders = Robolectric.buildActivity(VideoFolders.class).setup().get();
        assertEquals(1, shadowOf(folders).getLastRequestedPermission().requestCode);
    }
}
