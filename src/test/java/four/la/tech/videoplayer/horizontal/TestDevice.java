package four.la.tech.videoplayer.horizontal;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import standin.AdService;
import standin.Host;

/**
 * The device the tests run on: the test videos (src/test/videos) in its storage, newest first
 * Camera/party.mp4, Camera/beach.mp4, Camera/tiny.mp4 (under 20 KB), Movies/clip.mp4 (two days
 * old), and storage permission granted.
 */
public class TestDevice {
    /**
     * Starts the ad service with the given latest version and ads data, and points the app at it.
     */
    public static AdService startAdService(TemporaryFolder temporary, int latestVersion, String ads) throws IOException {
        File adsFile = temporary.newFile();
        Files.write(adsFile.toPath(), ads.getBytes("UTF-8"));
        AdService service = new AdService(latestVersion, adsFile.toPath());
        System.setProperty("ads.service.url", service.baseUrl());
        service.proxyFixedHosts();
        return service;
    }

    /** Runs the main thread until the condition holds, as network replies arrive (at most 5 s). */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Host.idle(50);
        }
    }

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
