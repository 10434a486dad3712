/*
 * Shows the videos of one MediaStore folder as a thumbnail grid, with a banner ad and an
 * interstitial ad. onCreate reads the folder name from the "name" extra and starts LoadVideosTask,
 * which clears videoList, fills it in the background from MediaStore, sorts it and then installs a
 * GridAdapter. videoList, items and selectedItems are shared between the activity, the adapter and
 * the helper listeners: items points at the same list as videoList, and selectedItems holds the
 * chosen entries while an action mode is active. showDeleteProgress shows a progress dialog and
 * posts a ProgressUpdater, and deleteSelectedVideos removes the selected entries and refreshes the
 * grid.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.util.ActivityHelper;
import four.la.tech.videoplayer.horizontal.util.AppExitHelper;
import four.la.tech.videoplayer.horizontal.util.FolderComparator;
import four.la.tech.videoplayer.horizontal.util.UriPathResolver;
import four.la.tech.videoplayer.horizontal.util.VideoItemFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideosGridView extends AppCompatActivity {
    /**
     * Bucket display name matched by the MediaStore query; it is also the screen title.
     */
    private String folderName = "";
    GridAdapter adapter;
    private GridView gridView;
    /**
     * Master list of video entries, each a map read by the key "path". LoadVideosTask clears and
     * refills it, and it is the same object that items points to once the adapter exists.
     */
    final ArrayList<HashMap<String, String>> videoList = new ArrayList<HashMap<String, String>>();
    /**
     * When true, getView hides the play icon on every cell and shows the overlay only on selected
     * ones.
     */
    boolean isSelectionMode = false;
    /**
     * Entries chosen in the action mode. It stays null until GridAdapter's constructor replaces it
     * with an empty list, and deleteSelectedVideos resets it to a new empty list.
     */
    ArrayList<HashMap<String, String>> selectedItems;
    final ActionMode.Callback actionModeCallback = new VideoActionModeCallback(this);
    ActionMode actionMode;
    /**
     * The adapter's data. The adapter constructor, toggleSelection and deleteSelectedVideos all
     * assign videoList to it, so it holds the same list as the master list.
     */
    ArrayList<HashMap<String, String>> items;
    private MenuItem deleteItem;
    Menu menu;
    AdView adView;
    private InterstitialAd interstitialAd;
    private ActivityHelper activityHelper;
    private Activity activity;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main looper.
     */
    final Handler handler = new Handler();
    /**
     * Holds the last ProgressUpdater posted by showDeleteProgress.
     */
    private Runnable deleteRunnable;
    /**
     * Set back to true once deleteSelectedVideos finishes.
     */
    boolean isIdle = true;

    // Click on each item
    final void toggleSelection(int position) {
        // Does nothing unless an action mode is active. Membership uses HashMap equality, so two
        // entries with identical contents count as one. With three items selected the title reads
        // "3  items", with two spaces. Removing the last selected entry finishes the action mode
        // instead of showing a count of 0.
        if (actionMode != null) {
            if (selectedItems.contains(videoList.get(position))) {
                selectedItems.remove(videoList.get(position));
            } else {
                selectedItems.add(videoList.get(position));
            }
            if (selectedItems.size() > 1)
                actionMode.setTitle(selectedItems.size() + "  items");
            else if (selectedItems.size() == 1)
                actionMode.setTitle(selectedItems.size() + "  item");
            else if (selectedItems.size() == 0)
                actionMode.finish();
            items = videoList;
        }
    }

    final void hideDeleteItem() {
        // menu must already be assigned, or findItem throws a NullPointerException.
        deleteItem = menu.findItem(R.id.action_delete);
        deleteItem.setVisible(false);

    }

    final void showDeleteProgress() {
        // The dialog's maximum is the selection size; for example, 4 selected videos give a bar
        // running from 0 to 4. The dialog cannot be closed by back or by touching outside it.
        final ProgressDialog dialog;

        dialog = new ProgressDialog(VideosGridView.this);
        dialog.setMax(selectedItems.size());
        dialog.setMessage("Deleting...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        dialog.show();

        deleteRunnable = new ProgressUpdater(this, dialog);
        // A zero delay still goes through the main looper, so ProgressUpdater runs after this
        // method returns, with the dialog already showing.
        handler.postDelayed(deleteRunnable,0);
    }

    final void showDeleteItem() {
        // Has the same precondition on menu as hideDeleteItem.
        deleteItem = menu.findItem(R.id.action_delete);
        deleteItem.setVisible(true);
    }

    final void loadInterstitialAd() {
        // Builds a request with a test-device marker and loads the next interstitial.
        // interstitialAd must already have its ad unit id, which onCreate sets only when
        // R.bool.isAdVisible is true.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
    }

    //Delete video
    final void deleteSelectedVideos() {
        // List.remove(Object) drops the first entry equal to each selected map. This method
        // changes only the in-memory list and touches no files. Afterward selection mode is off,
        // the selection is a new empty list and the grid redraws.
        for (int i = 0; i < selectedItems.size(); i++) {
            videoList.remove(selectedItems.get(i));
            items = videoList;
        }
        isSelectionMode = false;
        selectedItems = new ArrayList<HashMap<String, String>>();
        adapter.notifyDataSetChanged();
        isIdle = true;
    }

    // Playing time
    public String formatDuration(long duration, boolean shortFormat) {
        // Each unit holds the total count, so minutes and seconds are reduced by the larger units.
        // For example, 3,725,000 ms gives hours 1, minutes 62 and seconds 3725, printed as
        // 01:02:05. 65,000 ms has no hours and prints as 01:05.
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes - TimeUnit.HOURS.toMinutes(hours), seconds - TimeUnit.MINUTES.toSeconds(minutes));
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds - TimeUnit.MINUTES.toSeconds(minutes));

        }
    }

    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown instead of leaving, so in that branch this call does not
        // finish the activity. Otherwise RESULT_OK is set before finish so the caller receives it,
        // and AppExitHelper runs after finish.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        else {
            setResult(RESULT_OK);
            finish();
            AppExitHelper.afterFinish(VideosGridView.this);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, so it takes effect before any view is
        // inflated.
        activityHelper = new ActivityHelper(this);
        activityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos_grid);

        // folderName must be set before LoadVideosTask starts, because doInBackground reads it in
        // its query.
        folderName = getIntent().getStringExtra("name");
        setTitle(folderName);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        gridView = findViewById(R.id.galleryGridView);
        // The adapter is attached only in onPostExecute, so the grid stays empty until the query
        // and sort finish.
        new LoadVideosTask().execute();
        adView = findViewById(R.id.adView);
        // The banner is requested only when a connection is active or being made; its listener is
        // attached either way.
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        adView.setAdListener(new AdLoadListener(this));

        // The interstitial object is always created, because onBackPressed and the home button
        // call isLoaded on it. Without R.bool.isAdVisible, onCreate gives it no unit id and does
        // not load it.
        interstitialAd = new InterstitialAd(this);
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
            interstitialAd.setAdListener(new AdCloseListener(this));
            loadInterstitialAd();
        }


    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up button repeats the onBackPressed logic, and the event then still
            // goes on to super.onOptionsItemSelected.
            case android.R.id.home:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                else {
                    setResult(RESULT_OK);
                    finish();
                    AppExitHelper.afterFinish(VideosGridView.this);
                }
                break;}
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns false when there is no active network.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }
    // load files
    private class LoadVideosTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. It selects DATA, DATE_MODIFIED and SIZE for videos whose
            // BUCKET_DISPLAY_NAME equals folderName, passed as a selection argument rather than
            // spliced into the text. A null cursor leaves the list empty.
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.SIZE};
            Cursor cursor = getContentResolver().query(uri, columns, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{String.valueOf(folderName)}, null);
            while (cursor != null && cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String timestamp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // Rows missing any of the three columns are skipped.
                if (size != null && data != null && timestamp != null) {
                    // Skip files of 20 KB or less; keep entries whose size cannot be parsed
                    try {
                        // For example, a size of 20480 bytes equals 20 * 1024 and is dropped,
                        // while 20481 is kept.
                        if (Long.parseLong(size) > (20 * 1024))
                            videoList.add(VideoItemFactory.create(null, data, timestamp, null, size));
                    } catch (Exception ex) {
                        videoList.add(VideoItemFactory.create(null, data, timestamp, null, size));
                    }
                }

            }
            if (cursor != null)
                cursor.close();


            // The list is sorted with FolderComparator on the "timestamp" key with the "dsc"
            // argument before the adapter sees it.
            Collections.sort(videoList, new FolderComparator("timestamp", "dsc"));
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the main thread after the query. Building the adapter here also resets
            // selectedItems and points items at videoList.
            adapter = new GridAdapter(VideosGridView.this, videoList, selectedItems);
            gridView.setAdapter(adapter);

        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts, so the clear cannot overlap
            // the background fill.
            super.onPreExecute();
            //Clear before reload
            videoList.clear();
        }
    }

    /**
     * Grid adapter over items. getItem and getItemId both return the position, and getView reads
     * the entry itself from videoList and items, which hold the same list.
     */
    class GridAdapter extends BaseAdapter {
        final VideosGridView gridView = VideosGridView.this;
        private Uri videoUri;

        private String currentPath;

        GridAdapter(Activity context, ArrayList<HashMap<String, String>> list, ArrayList<HashMap<String, String>> selectedList) {
            // Writes the outer activity's fields: activity for inflating and for Glide, items for
            // the data, and a fresh empty selectedItems.
            activity = context;
            items = list;
            selectedItems = new ArrayList<HashMap<String, String>>();
        }

        @Override
        public int getCount() {
            // The count comes from items, so it follows removals from videoList, because both
            // names hold one list.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A new cell inflates the row layout and caches its child views in a ViewHolder tag; a
            // recycled cell reuses that tag and skips findViewById.
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(activity);
                view = inflater
                        .inflate(R.layout.videos_grid_row, viewGroup, false);
                holder.selectedOverlay = view.findViewById(R.id.selected_view);
                holder.thumbnail = view.findViewById(R.id.galleryImage);
                holder.videoIcon = view.findViewById(R.id.video_icon);
                holder.titleView = view.findViewById(R.id.gallery_title);
                holder.durationView = view.findViewById(R.id.video_duration_txt);
                holder.titleView.setSelected(true);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String videoPath = videoList.get(i).get("path");
            Intent intent = getIntent();
            String floatVidPath = intent.getStringExtra("FloatVidPath");
            // An entry without a path falls back, in order, to the "FloatVidPath" extra, then to a
            // file path resolved from an ACTION_VIEW intent's data URI, then to that URI's raw
            // path. currentPath is a field, not a local, so these checks see any value left by
            // earlier calls.
            if (videoPath == null) {
                if (floatVidPath != null)
                    currentPath = floatVidPath;
                else {
                    if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                        videoUri = intent.getData();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            currentPath = UriPathResolver.getPathLegacy(
                                    VideosGridView.this.getApplicationContext(),
                                    videoUri);
                        } else {
                            // Above 4.4
                            currentPath = UriPathResolver.getPath(
                                    VideosGridView.this.getApplicationContext(),
                                    videoUri);
                        }
                    }
                    if (currentPath == null) {
                        currentPath = videoUri.getPath();
                    }
                }
            } else
                currentPath = videoPath;
            // The duration is read from the file's metadata on the main thread at every bind. A
            // missing duration counts as 0 and shows as 00:00.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();

            mmr.setDataSource(
                    VideosGridView.this.getApplicationContext(),
                    Uri.parse(currentPath)
            );

            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = durationStr == null ? 0 : Long.parseLong(durationStr);
            Log.e("======", "======" + duration);
            // Released as soon as the duration has been read, freeing the retriever's native
            // resources. Newer SDKs declare an IOException here, which leaves nothing to do.
            try { mmr.release(); } catch (java.io.IOException ignored) { }
            // The title is the last segment of the path; for example, /sdcard/Movies/clip.mp4
            // shows as clip.mp4.
            holder.titleView.setText(Uri.parse(currentPath).getLastPathSegment());
            String fileDuration = formatDuration(duration, true);
            holder.durationView.setText(fileDuration);
            // The thumbnail's view id is set to the cell's position.
            holder.thumbnail.setId(i);
            // A selected cell in selection mode shows the overlay and hides the play icon. An
            // unselected cell in selection mode hides both. Outside selection mode only the play
            // icon shows. Every branch sets both views, so a recycled cell keeps no stale state.
            if (isSelectionMode && selectedItems.contains(items.get(i))) {
                holder.videoIcon.setVisibility(View.GONE);
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            } else if (isSelectionMode) {
                holder.selectedOverlay.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.GONE);
            } else {
                holder.selectedOverlay.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.VISIBLE);
            }

            // Glide loads the thumbnail from the entry's file path and shows the nophotos drawable
            // until the image is ready.
            Glide.with(activity).load(new File(items.get(i).get("path"))).placeholder(R.drawable.nophotos).into(holder.thumbnail);
            // Both listeners are rebuilt at every bind with the current position, so a recycled
            // cell acts on its new entry.
            holder.thumbnail.setOnLongClickListener(new VideoLongClickListener(this, i));
            holder.thumbnail.setOnClickListener(new VideoClickListener(this, i));
            return view;
        }

        /**
         * Cached child views of one row, stored as the row view's tag.
         */
        class ViewHolder {
            ImageView thumbnail;
            TextView titleView;
            ImageView videoIcon;
            RelativeLayout selectedOverlay;
            TextView durationView;
        }

    }



}
