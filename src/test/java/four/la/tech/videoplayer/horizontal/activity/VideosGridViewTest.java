/*
 * Robolectric tests of the folder grid activity, each run against a fresh device that
 * TestDevice.install builds in a temporary folder, with the grid opened on the "Camera" folder.
 * The tests check listing order, duration text, tap-to-play, the long-press selection mode with
 * its delete dialog, and sharing. Cells are read by asking the adapter for a new view at a
 * position and taking its tag, so they never depend on which views the GridView has laid out. The
 * delete helper expects the selection mode to be off when it starts, because its long press is
 * what turns it on.
 */
package four.la.tech.videoplayer.horizontal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.TestDevice;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class VideosGridViewTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    private File storage;
    private VideosGridView videos;
    private GridView grid;

    @Before
    public void openCamera() throws Exception {
        // Tests resolve paths such as "Camera/party.mp4" against this returned root to check files
        // and intent extras.
        storage = TestDevice.install(temporary);
        // The "name" extra picks the folder the grid lists.
        videos = Robolectric.buildActivity(VideosGridView.class,
                new Intent().putExtra("name", "Camera")).setup().get();
        // Host.idle runs before the grid is looked up, because every test reads the adapter
        // straight after setup.
        Host.idle(300);
        grid = videos.findViewById(R.id.galleryGridView);
    }

    /** The views of a grid cell (the adapter renumbers their ids). */
    private VideosGridView.GridAdapter.ViewHolder cell(int position) {
        // A null convertView makes the adapter inflate a new cell for that position, and its tag
        // is the ViewHolder with the title, duration and thumbnail views.
        return (VideosGridView.GridAdapter.ViewHolder) grid.getAdapter().getView(position, null, grid).getTag();
    }

    @Test
    public void listsTheFolderNewestFirstAndPlaysATappedVideo() {
        // Camera holds two videos and party.mp4 is the newer one, so newest-first puts it at index
        // 0.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("party.mp4", cell(0).titleView.getText().toString());
        // The duration is shown as mm:ss, so the five-second clip reads "00:05".
        assertEquals("00:05", cell(0).durationView.getText().toString());
        assertEquals("beach.mp4", cell(1).titleView.getText().toString());

        // Tapping the thumbnail at index 1 starts the player with that file's path, its index and
        // the whole folder list of two paths.
        cell(1).thumbnail.performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(storage, "Camera/beach.mp4").getPath(), play.getStringExtra("path"));
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals(2, ((List<?>) play.getSerializableExtra("pathList")).size());

        // Leaving by back finishes the grid with RESULT_OK.
        videos.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(videos).getResultCode());
        assertTrue(videos.isFinishing());
    }

    @Test
    public void aVideoWithNoReadableDurationIsListedAsZero() throws Exception {
        // A file that holds no movie, as a broken download leaves it.
        File broken = new File(storage, "Camera/broken.mp4");
        // 30 KiB of zero bytes gives a file with an .mp4 name but no readable media.
        Files.write(broken.toPath(), new byte[30 * 1024]);
        // The scan makes the media listing include the broken file.
        MediaScannerConnection.scanFile(videos, new String[]{broken.getPath()}, null, null);
        // A new activity is built because the one from setup listed the folder before this file
        // existed.
        videos = Robolectric.buildActivity(VideosGridView.class, new Intent().putExtra("name", "Camera")).setup().get();
        Host.idle(300);
        grid = videos.findViewById(R.id.galleryGridView);
        assertEquals(3, grid.getAdapter().getCount());
        // The broken file was written last, so it sorts first.
        assertEquals("broken.mp4", cell(0).titleView.getText().toString());
        assertEquals("00:00", cell(0).durationView.getText().toString());
    }

    /**
     * A long press on cell 0 starts the selection mode with one video selected. The title has two
     * spaces between count and word. Delete is run through the callback itself, and the dialog
     * button passed in is then clicked.
     */
    private void delete(int button) {
        cell(0).thumbnail.performLongClick();
        assertEquals("1  item", videos.actionMode.getTitle().toString());
        assertTrue(videos.menu.findItem(R.id.action_delete).isVisible());
        videos.actionModeCallback.onActionItemClicked(videos.actionMode, videos.menu.findItem(R.id.action_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Three seconds of main-looper time let the dialog's work and the grid refresh run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void noKeepsAndYesDeletesTheSelectedVideo() {
        File party = new File(storage, "Camera/party.mp4");
        // The negative button keeps both the file on disk and the grid count.
        delete(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(party.exists());
        assertEquals(2, grid.getAdapter().getCount());

        // Each call to delete starts a new selection with a long press, because the earlier answer
        // ended the one before.
        delete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(party.exists());
        assertEquals(1, grid.getAdapter().getCount());
        // videoList entries are maps whose "path" key holds the file path.
        assertEquals("beach.mp4", new File(videos.videoList.get(0).get("path")).getName());
        // The grid's remaining cell, made for the deleted video, now shows the other one.
        assertEquals("beach.mp4", ((VideosGridView.GridAdapter.ViewHolder) grid.getChildAt(0).getTag()).titleView.getText().toString());
    }

    @Test
    public void sharesTheSelectionAsProviderUris() {
        // The long press opens the selection mode, after which a plain click on another cell adds
        // it to the selection rather than playing it.
        cell(0).thumbnail.performLongClick();
        cell(1).thumbnail.performClick();
        assertEquals("2  items", videos.actionMode.getTitle().toString());
        // The share item is invoked through the callback, as the delete helper does.
        videos.actionModeCallback.onActionItemClicked(videos.actionMode, videos.menu.findItem(R.id.action_share));

        // The next started activity is a chooser that wraps the real SEND_MULTIPLE intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(videos).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The shared Uris use the app's content-provider authority, not file paths.
        assertEquals("four.la.tech.videoplayer.horizontal.provider", uris.get(0).getAuthority());
    }
}
