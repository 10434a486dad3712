/*
 * Wraps a JNI method whose returned string AdsLoader uses as its ad service base URL.
 */
package four.la.tech.videoplayer.horizontal.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    Context context;
    public LoadMakSekure(Context context)
    {
        this.context = context;
    }
    public native String MitAdsService();

    static {
        // Runs when the class is first loaded; a missing native library throws
        // UnsatisfiedLinkError.
        System.loadLibrary("MakSekure");
    }
}
