package four.la.tech.videoplayer.horizontal;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import standin.Host;

/**
 * The device the tests run on: the test videos (src/test/videos) in its storage, newest first
 * Camera/party.mp4, Camera/beach.mp4, Camera/tiny.mp4 (under 20 KB), Movies/clip.mp4 (two days
 * old), and storage permission granted.
 */
public class TestDevice {
    public static File install(TemporaryFolder temporary) throws IOException {
        File videos = temporary.newFolder("videos");
        Path source = new File("src/test/videos").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = videos.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        long now = System.currentTimeMillis();
        new File(videos, "Camera/party.mp4").setLastModified(now - 60_000);
        new File(videos, "Camera/beach.mp4").setLastModified(now - 120_000);
        new File(videos, "Camera/tiny.mp4").setLastModified(now - 180_000);
        new File(videos, "Movies/clip.mp4").setLastModified(now - 2 * 86_400_000L);
        Host.grantStorage(RuntimeEnvironment.getApplication());
        return Host.installMedia(videos, temporary.newFolder("device"));
    }
}
