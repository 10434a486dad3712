// The Android host's part that Robolectric lacks, for the start command and the tests: the
// device's storage and media, the video surfaces, the permission answers and time passing.
// Not part of the app.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

public class Host {
    /**
     * Copies the folder of videos into the device's storage (deviceRoot/storage/emulated/0, the
     * external storage), so deleting on the device leaves the originals, and fills the media store
     * from the copy. Returns the storage folder.
     */
    public static File installMedia(File videos, File deviceRoot) throws IOException {
        Path storage = deviceRoot.toPath().resolve("storage/emulated/0");
        try (Stream<Path> paths = Files.walk(videos.toPath())) {
            for (Path source : (Iterable<Path>) paths::iterator) {
                Path target = storage.resolve(videos.toPath().relativize(source).toString());
                if (Files.isDirectory(source)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        MediaStoreProvider.install(storage.toFile());
        return storage.toFile();
    }

    public static void grantStorage(Application application) {
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Hands each TextureView under the view the surface that the device's compositor would.
     */
    public static void giveSurfaces(View view) {
        if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
            ((TextureView) view).getSurfaceTextureListener()
                    .onSurfaceTextureAvailable(new SurfaceTexture(false), view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Lets real time pass while the main thread runs what falls due, as background threads
     * (timers, AsyncTasks, network replies) post to it.
     */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
