package four.la.tech.videoplayer.horizontal.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The folders screen on the app's first run, as the user comes back from a folder's videos.
 */
public class VideoFoldersFirstRun {
    /** Returns the service that the folders screen started then. */
    public static Intent returnFromAFolder() {
        VideoFolders folders = Robolectric.buildActivity(VideoFolders.class).setup().get();
        folders.loadPending = true;
        folders.onActivityResult(200, Activity.RESULT_OK, null);
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().contains("OsmFloat"));
        return started;
    }
}
