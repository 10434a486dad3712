/*
 * Main gallery screen: shows one grid cell per folder of device videos, places a banner ad and
 * asks a server whether a newer app version exists. onCreate checks the storage permissions and
 * either asks for them with request code 1 or starts a VideoFolderLoader at once. The loader
 * clears the shared folders list on the UI thread, fills and sorts it from MediaStore in the
 * background, then binds it to the grid through FolderAdapter. The answers to request code 1 and
 * results for request code 200 both restart the loader once access is granted. The update check
 * needs baseUrl to be set from LoadMakSekure first.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils.AppController;
import four.la.tech.videoplayer.horizontal.MitUtils.LoadMakSekure;
import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.service.OsmFloatNotification;
import four.la.tech.videoplayer.horizontal.util.FolderComparator;
import four.la.tech.videoplayer.horizontal.util.VideoItemFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class VideoFolders extends NavDrawerActivity {
	final ArrayList<HashMap<String, String>> folders = new ArrayList<>();
	static long lastCheckTime;
	/**
	 * onCreate starts a load only while this is false, and onActivityResult reloads only while it
	 * is true.
	 */
	boolean loadPending = false;
	AdView adView;
	int scrollPosition = 0;
	Activity hostActivity;
	private LoadMakSekure secureLoader;
	boolean updateAvailable;
	boolean remindMeLater;
	private VideoFolderLoader loaderTask;
	/** Request code of a folder's videos, handled in onActivityResult */
	static final int VIDEOS_REQUEST_CODE = 200;

	/** Root URI of the ad service */
	private String baseUrl = "";

	private SharedPreferences prefs;

	/**
	 * Static, so the dialog last shown by showUpdateDialog stays referenced across instances until
	 * it is replaced.
	 */
	private static androidx.appcompat.app.AlertDialog updateDialog;

	/** Whether this is the first run of the app */
	private boolean firstRun;

	private GridView folderGrid;

	/**
	 * Shows a dialog offering an app update.
	 */
	public static void showUpdateDialog(Activity activity) {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
				activity, R.style.MyAlertDialogStyle);
		builder.setTitle("New update available!");
		builder.setMessage(
				"New Update Availble to download. \nPlease Update This app to enjoy latest features.We have removed some minor bugs for you. \nThanks you.");
		builder.setPositiveButton("Update",
				new RateNowListener(activity));
		builder.setNegativeButton("Remind Me Later",
				new ReminderLaterListener());

		updateDialog = builder.create();
		updateDialog.setCancelable(true);
		updateDialog.show();
	}

	/**
	 * Utility to check if a service class is running
	 * 
	 * @param serviceClass
	 * @return true if an instance of the service is running
	 */
	private boolean isServiceRunning(Class<?> serviceClass) {
		// With Integer.MAX_VALUE as the limit, every running service the system reports is listed,
		// and each one is matched by its fully qualified class name. On newer platforms only the
		// caller's own services are reported, which is enough for a service of this app.
		ActivityManager manager = (ActivityManager) getSystemService(
				Context.ACTIVITY_SERVICE);
		if (manager != null) {
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if (serviceClass.getName().equals(service.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Returning from a folder's video list is the point where storage access is checked again,
		// because it may have been revoked in the meantime.
		if (requestCode == VIDEOS_REQUEST_CODE) {

			String[] permissions = new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE };

			boolean isAllGranted = VideoItemFactory.hasPermissions(
					this, permissions);

			// Request code 1 sends the answer to onRequestPermissionsResult below.
			if (!isAllGranted) {
				/* Storage permission has not been granted yet. Request it. */
				ActivityCompat.requestPermissions(
						this, permissions, 1);
			} else {
				/*
				 * Permission is granted
				 */
				if (loadPending) {
					/*
					 * Manually load the data once the necessary permission is
					 * granted
					 */
					loaderTask = new VideoFolderLoader();
					loaderTask.execute();

					/*
					 * If this activity started for first time
					 */
					if (firstRun) {
						// Before Android M there is no runtime overlay permission, so the service
						// can start there. From M on it starts only when drawing over other apps
						// has been allowed.
						if (!isServiceRunning(OsmFloatNotification.class)
								&& ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
										&& Settings
												.canDrawOverlays(getApplicationContext()))
										|| Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
							/*
							 * if the overlay service is not running
							 */
							startService(new Intent(this, OsmFloatNotification.class)
									.setAction("action.osmstartforeground"));
							// The first-run flag is cleared only after the service really starts,
							// so a run where overlays are not allowed yet tries again next time.
							prefs.edit().putBoolean("isFirstRun", false).apply();

						}

					}
				}
			}

		}
		// The superclass is called last, after this activity has handled its own request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.video_folders_grid, null, false);
		// The screen is added at index 0 so it sits behind the navigation drawer, which
		// DrawerLayout needs its main content to do.
		drawerLayout.addView(contentView, 0);
		navigationView.setCheckedItem(R.id.nav_gallery);

		folderGrid = contentView.findViewById(R.id.galleryFolderGridView);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The flag defaults to true when the key has never been written, so a fresh install counts
		// as a first run.
		firstRun = prefs.getBoolean("isFirstRun", true);

		String[] permissions = new String[] {
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };

		boolean isAllGranted = VideoItemFactory.hasPermissions(
				this, permissions);

		if (!isAllGranted) {
			/* Storage permission has not been granted yet. Request it. */
			ActivityCompat.requestPermissions(this, permissions, 1);
		} else {
			/*
			 * Permission is granted
			 */
			if (!loadPending) {
				loaderTask = new VideoFolderLoader();
				loaderTask.execute();
			}

		}

		adView = findViewById(R.id.adView);
		// An ad is requested only while a network is up or connecting. The listener is attached
		// even when no ad was requested.
		if (isNetworkAvailable()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		adView.setAdListener(new VideoFoldersAdListener(this));
		hostActivity = VideoFolders.this;
		// The order matters here because checkForUpdate reads baseUrl when it builds its URL.
		secureLoader = new LoadMakSekure(hostActivity);
		// baseUrl must be set before checkForUpdate(), which builds its request URL from
		// it.
		baseUrl = secureLoader.MitAdsService();
		checkForUpdate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/*
	 * This is called by the system when the user answers the dialog prompt.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Request code 1 is the one used by both onCreate and onActivityResult. Only
		// grantResults[0], the read permission, decides whether folders load.
		if (requestCode == 1) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loaderTask = new VideoFolderLoader();
				loaderTask.execute();
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(
					          VideoFolders.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

				// Permission denied
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						VideoFolders.this, R.style.AlertDialog);
				alertDialogBuilder.setTitle("Storage permission");
				alertDialogBuilder
						.setMessage("This permission is needed to play videos");
				alertDialogBuilder.setPositiveButton("Grant",
						new VideoFoldersPermissionListener(VideoFolders.this));
				alertDialogBuilder.setCancelable(false);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				Button positiveButton = alertDialog
						.getButton(DialogInterface.BUTTON_POSITIVE);
				positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				// Returning leaves the grid empty until VideoFoldersPermissionListener acts on the
				// Grant button.
				return;
			} else {
				// After a permanent denial no loader runs, so the grid stays empty.
				Toast.makeText(getBaseContext(),
						"Permission not granted. Kindly grant permission from settings.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	public void checkForUpdate() {
		try {
			// The URL is plain concatenation, so baseUrl is expected to end with a path separator.
			// If it is still empty, the request goes to the bare relative path.
			String url = baseUrl + "check_version_code";
			// request method 1 is POST
			VersionRequest versionRequest = new VersionRequest(
					this, 1, url,
					new ConfigResponseListener(this),
					new ErrorListener(this));

			// The request is queued on the shared AppController queue, and its outcome goes to
			// ConfigResponseListener or ErrorListener. Any exception while building or queuing it
			// is logged and ignored, so the screen still opens.
			AppController.getInstance().addToRequestQueue(versionRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A connecting network also counts, so the ad request may be sent before the connection is
		// fully up.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	// for album activity
	class VideoFolderLoader extends AsyncTask<String, Void, String> {
		final VideoFolders folders = VideoFolders.this;

		private ProgressDialog progressDialog;

		private VideoFolderLoader() {
		}

		@Override
		protected String doInBackground(String... params) {

			String videoPath = null;
			Uri uriExternal = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

			String[] projection = { MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Video.Media.DATE_MODIFIED };
			// Rows come newest first, and only the first row of each bucket display name is
			// kept, so there is one entry per folder.
			String selection = MediaStore.Video.Media.DATA
					+ " IS NOT NULL";
			HashSet<String> albums = new HashSet<>();

			Cursor cursor = null;
			try {
				// If the query throws, cursor stays null, the loop below stops on its first pass
				// and the grid shows no folders.
				cursor = getContentResolver().query(uriExternal, projection,
						selection, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
			} catch (Throwable t) {

			}
			while (true) {
				try {
					// The null check sits inside the loop so a failed query ends it just like an
					// exhausted cursor.
					if( !(cursor != null && cursor.moveToNext())){
						break;
					}
					// Since rows are ordered newest first, the path kept for a folder is its most
					// recently modified video, which later serves as the cell thumbnail.
					videoPath = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					String albumName = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
					// Folders are merged by display name alone, so two directories with the same
					// name in different places share one entry. For example, two folders both
					// named Camera become one cell.
					if (!albums.add(albumName)) {
						continue;
					}

					// If reading this row fails past this point, the name has already been
					// recorded, so that folder is skipped for the rest of the scan. The error is
					// swallowed and the loop moves on to the next row.
					String dateModified = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

					HashMap<String, String> mapAlbum = VideoItemFactory
							.createFolderMap(albumName, videoPath, dateModified,
									VideoItemFactory.getFolderInfo(
											getApplicationContext(), albumName),
									null);
					VideoFolders.this.folders.add(mapAlbum);
				} catch (Throwable t) {

				}
			}
			try {
				if (cursor != null) {
					cursor.close();
				}

				// The list is sorted again with FolderComparator once the cursor is closed. A
				// failure here keeps the query's newest-first order.
				Collections.sort(VideoFolders.this.folders, new FolderComparator("timestamp",
						"dsc"));
			} catch (Throwable t) {

			}

			// onPostExecute ignores the return value; the result travels through the shared
			// folders list instead.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// A new adapter is built on every load, over the same list object the loader has just
			// refilled.
			folderGrid.setAdapter(new FolderAdapter(VideoFolders.this, VideoFolders.this.folders));

			if (VideoFolders.this.folders.size() >= 1) {
				// The saved scroll position is restored only when there is at least one folder to
				// select.
				folderGrid.setSelection(scrollPosition);
			}

			folderGrid.setOnItemClickListener(new AlbumClickListener(this));
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is cleared on the UI thread before the background scan starts, so a reload
			// does not append duplicate folders.
			VideoFolders.this.folders.clear();
			progressDialog = new ProgressDialog(VideoFolders.this);
			progressDialog.setCancelable(false);
			progressDialog.show();
			if (progressDialog.getWindow() != null) {
				progressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
			}
			// The layout is set after show() so it replaces the one ProgressDialog builds when it
			// is first shown.
			progressDialog.setContentView(R.layout.progressbar);
		}
	}

	// adapter for album view
	class FolderAdapter extends BaseAdapter {
		private final ArrayList<HashMap<String, String>> folders;
		private final Activity context;

		FolderAdapter(Activity context,
				ArrayList<HashMap<String, String>> folders) {
			this.context = context;
			this.folders = folders;

		}

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, so callers read the folder data from the list
			// rather than from the adapter.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			View rowView = convertView;

			// A row is inflated only when there is no recycled view; recycled rows reuse the
			// holder stored in their tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				rowView = LayoutInflater.from(context).inflate(
						R.layout.video_folders_row, parent, false);

				holder.container = (RelativeLayout) rowView
						.findViewById(R.id.view_place);
				holder.thumbnail = rowView.findViewById(R.id.galleryImage);
				holder.countText = rowView.findViewById(R.id.gallery_count);
				holder.titleText = rowView.findViewById(R.id.gallery_title);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The view IDs are overwritten with the position on every bind, recycled rows
			// included.
			holder.thumbnail.setId(position);
			holder.countText.setId(position);
			holder.titleText.setId(position);

			holder.titleText.setText(folders.get(position).get(
					"album_name"));
			// The second line of the cell shows the map's "date" value, not a count.
			holder.countText.setText(folders.get(position).get("date"));
			// Glide decodes a frame of the folder's newest video as the thumbnail and shows the
			// placeholder until it is ready.
			Glide.with(context)
					.load(new File(folders.get(position).get("path")))
					.placeholder(R.drawable.nophotos)
					.into(holder.thumbnail);

			return rowView;
		}

		class ViewHolder {
			ImageView thumbnail;
			TextView countText;
			TextView titleText;
			RelativeLayout container;
		}
	}


}
