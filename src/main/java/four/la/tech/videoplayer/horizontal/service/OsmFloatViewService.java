/*
 * Keeps a floating overlay window in the top-right corner that shows a collapsed view, an
 * expandable grid of video thumbnails and a new-video count badge. onStartCommand routes each
 * intent action: start actions build the overlay through createOverlayView, new-video actions
 * raise the badge through incrementNewVideoCount, and the visibility action shows the overlay and
 * schedules auto-hide. LoadVideosTask queries MediaStore for videos in a single named bucket off
 * the main thread, puts paths from VideoPath extras in front, sorts them and hands them to
 * VideoGridAdapter, which labels each item with its age. One Handler holds the delayed runnables,
 * and the click and touch listeners in this package act on the service's package-private fields.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.util.FolderComparator;
import four.la.tech.videoplayer.horizontal.util.VideoItemFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class OsmFloatViewService extends Service {
    /**
     * Pending auto-hide task; the listeners remove it before posting it again 60 seconds out,
     * which restarts the countdown.
     */
    Runnable autoHideRunnable;
    View collapseView;
    ImageView closeButton;
    private Service contextService;
    Runnable longPressRunnable;
    Runnable repositionRunnable;
    View expandedContainer;
    GridView galleryGrid;
    /**
     * The adapter reads this as milliseconds and divides it by 1000 to compare it with the
     * second-based item timestamps.
     */
    long lastUpdateTime;
    View longPressView;
    LoadVideosTask loadTask;
    /**
     * Each adapter constructor sets this list, so the grid reads the list given to the newest
     * adapter.
     */
    ArrayList<HashMap<String, String>> videoList;
    View outsideView;
    private String videoPath;
    final Handler handler = new Handler();
    /**
     * Reused list: it is cleared on the UI thread before each load, filled in the background, then
     * handed to a new adapter.
     */
    final ArrayList<HashMap<String, String>> mediaItems = new ArrayList<>();
    boolean expanded = false;
    /**
     * Cleared by the actions that carry a VideoPath; once it is false, each load puts recentVideos
     * in front of the queried rows.
     */
    private boolean initialLoad = true;
    boolean dragMode = false;
    boolean overlayHidden = false;
    /**
     * Starts at 1, and incrementNewVideoCount adds one before display, so its first call shows 2.
     */
    int newVideoCount = 1;
    /**
     * Newest first, because entries are inserted at index 0. Their size is null, so they skip the
     * 20480-byte filter.
     */
    private ArrayList<HashMap<String, String>> recentVideos = new ArrayList<>();
    View rootView;
    int selectedIndex = 1;
    TextView newVideoCountText;
    WindowManager windowManager;

    class VideoGridAdapter extends BaseAdapter {
        final OsmFloatViewService service = OsmFloatViewService.this;
        /**
         * Writes into the outer service's contextService and videoList instead of fields of its
         * own, so creating an adapter also changes what any earlier adapter reads.
         */
        VideoGridAdapter(Service service, ArrayList<HashMap<String, String>> arrayList) {
            OsmFloatViewService.this.contextService = service;
            OsmFloatViewService.this.videoList = arrayList;
        }

        public int getCount() {
            return OsmFloatViewService.this.videoList.size();
        }

        /**
         * Returns the position, not the row map; row data is read from videoList.
         */
        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int index, View view, ViewGroup viewGroup) {
            View convertView;
            GridItemHolder holder;

            // Holder pattern: the children are inflated and looked up once, then reused through
            // the view tag.
            if (view == null) {
                convertView = LayoutInflater.from(contextService).inflate(R.layout.osm_float_grid, viewGroup, false);
                holder = new GridItemHolder();
                holder.container = (RelativeLayout) convertView.findViewById(R.id.view_place);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.galleryImage);
                holder.agoText = (TextView) convertView.findViewById(R.id.mints_ago);
                convertView.setTag(holder);
            } else {
                convertView = view;
                holder = (GridItemHolder) convertView.getTag();
            }

            // The thumbnail id follows the position, so it changes when a recycled view is bound
            // to another row.
            holder.thumbnail.setId(index);

            try {
                // Age in seconds, since lastUpdateTime is in milliseconds and timestamp is in
                // seconds. Example: lastUpdateTime 1000000000 becomes 1000000, and a timestamp of
                // 999100 gives a diff of 900. That is above 60 and at most 3600, so the text shows
                // 900 / 60 = 15. Division truncates, so 119 seconds shows 1.
                long diff = (lastUpdateTime / 1000L) - Long.parseLong(videoList.get(index).get("timestamp"));
                if (diff > 60) {
                    if (diff <= 3600) {
                        holder.agoText.setText((diff / 60L) + " mints ago");
                    } else if (diff <= 86400) {
                        holder.agoText.setText((diff / 3600L) + " hours ago");
                    } else {
                        holder.agoText.setText((diff / 86400L) + " days ago");
                    }
                } else {
                    holder.agoText.setText(diff + " sec's ago");
                }

                // Paths containing "videoplayback" bypass Glide's disk and memory caches, so their
                // thumbnails are decoded again on every bind; other paths use default caching.
                if (videoList.get(index).get("path").contains("videoplayback")) {
                    Glide.with(contextService)
                            .load(new File(videoList.get(index).get("path")))
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(holder.thumbnail);
                } else {
                    Glide.with(contextService)
                            .load(new File(videoList.get(index).get("path")))
                            .into(holder.thumbnail);
                }

            } catch (Exception e) {
            }
            // A new listener per bind carries this view's current position.
            holder.container.setOnClickListener(new FloatItemClickListener(this, index));

            return convertView;
        }

        class GridItemHolder {
            ImageView thumbnail;
            TextView agoText;
            RelativeLayout container;

            GridItemHolder() {
            }
        }
    }

    /**
     * Work is split across the AsyncTask threads: onPreExecute clears mediaItems on the UI thread,
     * doInBackground queries the store, and onPostExecute installs a new adapter.
     */
    class LoadVideosTask extends AsyncTask<String, Void, String> {
        LoadVideosTask() {
        }

        protected String doInBackground(String... params) {
            String filePath = null;
            String timestamp = null;
            String fileSize = null;
            try {
                // The Images constants name the same MediaColumns fields as the Video ones. No
                // sort order is requested because sorting happens after the loop.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Video.Media.DATA,
                                MediaStore.Images.Media.DATE_MODIFIED,
                                MediaStore.Images.Media.SIZE
                        },
                        "bucket_display_name = \"WhatsApp Video\"",
                        null,
                        null
                );

                while (cursor != null) {
                    try {
                        if (!cursor.moveToNext()) break;
                        filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        timestamp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                        fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                        // A row needs all three values and a size above 20480 bytes, so a
                        // 15000-byte file is dropped.
                        if (fileSize != null && filePath != null && timestamp != null && Long.parseLong(fileSize) > 20480L) {
                            mediaItems.add(VideoItemFactory.create(null, filePath, timestamp, null, fileSize));
                        }
                    } catch (Exception e) {
                        mediaItems.add(VideoItemFactory.create(null, filePath, timestamp, null, fileSize));
                    } catch (Throwable th) {
                        continue;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // This runs only after a VideoPath action, and these rows then go through the same
                // sort as the queried ones.
                if (!initialLoad) {
                    mediaItems.addAll(0, recentVideos);
                }
                Collections.sort(mediaItems, new FolderComparator("timestamp", "dsc"));
            } catch (Throwable th) {
            }
            return "";
        }

        protected void onPostExecute(String result) {
            galleryGrid.setAdapter(new VideoGridAdapter(OsmFloatViewService.this, mediaItems));
        }

        protected void onPreExecute() {
            super.onPreExecute();
            mediaItems.clear();
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        super.onDestroy();
        // Dropping every pending runnable first stops them from touching views after the window is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if (rootView != null) {
            windowManager.removeView(rootView);
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();

        switch (action) {
            case "action.osmfloatstart":
                createOverlayView();
                break;
            // Variants ending in 2 also record the VideoPath extra at the front of recentVideos,
            // stamped with its lastModified time in seconds, so 1000000123 ms becomes "1000000".
            case "action.osmfloatstart2":
                initialLoad = false;
                videoPath = (String) intent.getExtras().get("VideoPath");
                if (videoPath != null) {
                    File file = new File(videoPath);
                    recentVideos.add(0, VideoItemFactory.create(null, videoPath, String.valueOf(file.lastModified() / 1000), null, null));
                }
                createOverlayView();
                break;
            // Needs an earlier start action, because incrementNewVideoCount uses the badge view
            // created in createOverlayView.
            case "action.osmnewvideoaded":
                incrementNewVideoCount();
                break;
            case "action.osmnewvideoaded2":
                initialLoad = false;
                videoPath = (String) intent.getExtras().get("VideoPath");
                if (videoPath != null) {
                    File file = new File(videoPath);
                    recentVideos.add(0, VideoItemFactory.create(null, videoPath, String.valueOf(file.lastModified() / 1000), null, null));
                }
                incrementNewVideoCount();
                break;
            case "action.osmfloatvissible":
                // Uses collapseView and rootView, so createOverlayView must have run first.
                handler.postDelayed(autoHideRunnable, 60000);
                overlayHidden = false;
                collapseView.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.VISIBLE);
                break;
            default:
                createOverlayView();
                break;
        }

        // The system won't recreate the service on its own after killing it.
        return Service.START_NOT_STICKY;
    }

    public void createOverlayView() {
        // Each call inflates and adds a fresh root view in place of the one before, whose window
        // and pending runnables go first.
        if (rootView != null) {
            handler.removeCallbacksAndMessages(null);
            windowManager.removeView(rootView);
        }
        rootView = LayoutInflater.from(this).inflate(R.layout.layout_osm_float, null);
        // TYPE_APPLICATION_OVERLAY is required for overlays from API 26 and TYPE_PHONE is used
        // before that. NOT_FOCUSABLE leaves key input to the window beneath, and KEEP_SCREEN_ON
        // holds the screen on while the overlay is shown.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT
        );
        // The window is anchored top-right, so y 160 is a 160-pixel drop from the top edge.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.y = 160;

        windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
        // If no WindowManager is returned the view is not added, yet the lookups below still run
        // on it.
        if (windowManager != null) {
            windowManager.addView(rootView, layoutParams);
        }

        collapseView = rootView.findViewById(R.id.collapse_view);
        expandedContainer = rootView.findViewById(R.id.expanded_container);
        outsideView = rootView.findViewById(R.id.outside_view);
        longPressView = rootView.findViewById(R.id.long_press_view);
        Button hideButton = (Button) rootView.findViewById(R.id.hide);
        closeButton = (ImageView) rootView.findViewById(R.id.close_btn);
        galleryGrid = (GridView) rootView.findViewById(R.id.galleryGridView);
        ImageView gridCloseButton = (ImageView) rootView.findViewById(R.id.grid_close_btn);
        newVideoCountText = (TextView) rootView.findViewById(R.id.new_video_count);

        hideButton.setOnClickListener(new StopServiceClickListener(this));
        closeButton.setOnClickListener(new CollapseClickListener(this));
        gridCloseButton.setOnClickListener(new GridCloseClickListener(this));
        outsideView.setOnClickListener(new OutsideClickListener(this));

        // New runnables are made on each call because the old ones were cleared above. Reposition
        // runs at once and auto-hide after 60 seconds.
        longPressRunnable = new LongPressRunnable(this);
        repositionRunnable = new RepositionRunnable(this, layoutParams);
        handler.postDelayed(repositionRunnable, 0L);
        autoHideRunnable = new AutoHideRunnable(this);
        handler.postDelayed(autoHideRunnable, 60000L);
        // The drag listener shares layoutParams, so its changes apply to this window.
        rootView.findViewById(R.id.collapse_view).setOnTouchListener(new DragTouchListener(this, layoutParams));
    }

    public void incrementNewVideoCount() {
        newVideoCount++;
        newVideoCountText.setText(String.valueOf(newVideoCount));
        newVideoCountText.setVisibility(View.VISIBLE);
        
        // Timers are left alone while the overlay is hidden or expanded; otherwise auto-hide
        // restarts and a reposition runs at once.
        if (!overlayHidden && !expanded) {
            handler.removeCallbacks(autoHideRunnable);
            handler.postDelayed(autoHideRunnable, 60000L);
            handler.postDelayed(repositionRunnable, 0L);
        }
    }
}
