/*
 * Memory cache of decoded bitmaps keyed by URL, serving as Volley's ImageLoader cache, with sizes
 * counted in kilobytes.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap>
        implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(getDefaultLruCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    /**
     * One eighth of the VM heap limit, in KB. For example, a 256 MB limit gives 262144 / 8 = 32768
     * KB.
     */
    public static int getDefaultLruCacheSize() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        return cacheSize;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Bitmap size in KB. For example, a 100 x 100 ARGB_8888 bitmap has 400 row bytes, so 400 *
        // 100 / 1024 = 39.
        return value.getRowBytes() * value.getHeight() / 1024;
    }
}
