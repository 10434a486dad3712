/*
 * Application subclass that holds the app-wide Volley RequestQueue and ImageLoader behind a static
 * instance. onCreate stores the instance and initialises Prefs; the queue and image loader are
 * created lazily on first use.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import four.la.tech.videoplayer.horizontal.util.Prefs;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;
    private static AppController instance;

    private ImageLoader imageLoader;

    /**
     * Returns the instance stored by onCreate, or null before the Application has been created.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    public ImageLoader getImageLoader() {
        // Called first so that requestQueue is non-null when it is handed to the ImageLoader.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(requestQueue,
                    new BitmapLruCache());
        }
        return this.imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same TAG, so they can all be cancelled together with the queue's
        // cancelAll(TAG).
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
    public RequestQueue getRequestQueue() {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }
    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;
        Prefs.getInstance().init(instance);
    }
}
