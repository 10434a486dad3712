/*
 * Plays one local video file in the VideoPlayer view and hands it on to the popup or
 * background-sound services. onCreate picks the file from the intent extras, then either starts
 * playback or shows a storage permission dialog first. MainPlayerListener takes the player's
 * callbacks and shares the activity's fields with it: it moves through pathList with playAt, keeps
 * the popup size, and passes the path and current ms to FloatingVideoView or NotificationService
 * before finishing. onResume and onPause send DummyNotification a start and a stop action, so the
 * two bracket the time the screen is visible.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.player.VideoPlayer;
import four.la.tech.videoplayer.horizontal.player.defaults.PlayerListenerAdapter;
import four.la.tech.videoplayer.horizontal.service.DummyNotification;
import four.la.tech.videoplayer.horizontal.service.FloatingVideoView;
import four.la.tech.videoplayer.horizontal.service.NotificationService;
import four.la.tech.videoplayer.horizontal.service.OsmFloatViewService;
import four.la.tech.videoplayer.horizontal.util.VideoItemFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The player screen. It plays the "path" extra (with "position" in "pathList") from the grid, the
 * "FloatVidPath" extra from the bubble, or the "AudioPath" extra from the popup player, resumed at
 * its "duration" in ms.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * VideoItemFactory.hasPermissions checks both of these together before any playback starts.
     */
    static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    VideoPlayer zoomableView;
    View zoomDoneView;
    /**
     * Created on the main thread with the activity, so the runnables it posts touch views there;
     * it runs both the zoom reset after a turn and the 3 s hide of the zoom-done button.
     */
    private final Handler handler = new Handler();
    /**
     * One kept instance, so that removeCallbacks in onZoomChanged can cancel a hide that is still
     * pending.
     */
    private final Runnable hideZoomViewRunnable = new HideZoomViewRunnable(this);
    /**
     * Each map holds the video's file under the "path" key; this is null when the intent carried
     * no list.
     */
    private ArrayList<HashMap<String, String>> pathList;
    private int position;
    private String path;
    /**
     * Resume point in ms; only the AudioPath route sets it, and playAt clears it to 0.
     */
    private int startPosition;
    /**
     * Popup size last reported through onVideoTransform; both stay 0 until that callback has run.
     */
    private float floatWidth;
    private float floatHeight;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        zoomableView = findViewById(R.id.video_player);
        zoomDoneView = findViewById(R.id.zoom_done);
        zoomDoneView.setOnClickListener(new ZoomFinishedListener(this));
        zoomableView.getToolbar().setNavigationOnClickListener(new BackClickListener(this));
        zoomableView.setWindow(getWindow());
        zoomableView.setCallback(new MainPlayerListener());

        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        position = intent.getIntExtra("position", 0);
        pathList = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("pathList");
        // Order of precedence: "path", then "FloatVidPath", then "AudioPath". Only the last route
        // reads a resume point, so the other two start at 0.
        if (path == null) {
            path = intent.getStringExtra("FloatVidPath");
        }
        if (path == null) {
            path = intent.getStringExtra("AudioPath");
            startPosition = intent.getIntExtra("duration", 0);
        }

        // Without the permissions, playback waits for the dialog; onRequestPermissionsResult
        // starts it once the grant arrives.
        if (VideoItemFactory.hasPermissions(this, permissions)) {
            startVideo();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            builder.setTitle("Storage permission");
            builder.setMessage("This permission is needed to play videos");
            builder.setPositiveButton("Grant", new PermissionDialogListener(this));
            builder.setNegativeButton("Cancel", new MainCancelListener(this));
            builder.create().show();
        }
    }

    /**
     * Next and previous show only when there is a list to move through.
     */
    private void startVideo() {
        zoomableView.setShowNextPrevButtons(pathList != null && pathList.size() > 1);
        // This step only hides buttons and never shows them. Example with three videos: position 0
        // hides previous, position 1 hides neither, position 2 hides next.
        updateNextPrevButtons();
        zoomableView.setmTitle(new File(path).getName());
        zoomableView.setInitialPosition(startPosition);
        zoomableView.setSource(Uri.fromFile(new File(path)));
    }

    private void updateNextPrevButtons() {
        if (pathList == null || position <= 0) {
            zoomableView.hidePrevButton();
        }
        if (pathList == null || position >= pathList.size() - 1) {
            zoomableView.hideNextButton();
        }
    }

    /**
     * Switches the player to another video of the list.
     */
    private void playAt(int index) {
        // Callers check the bounds first, so pathList is non-null and index is in range here.
        position = index;
        path = pathList.get(index).get("path");
        // A video picked from the list starts from its beginning, not from the earlier resume
        // point.
        startPosition = 0;
        zoomableView.resetPlayer();
        startVideo();
    }

    private boolean hasNext() {
        // Example: with three videos, position 1 gives true and position 2 gives false.
        return pathList != null && position < pathList.size() - 1;
    }

    void onDialogAccepted() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10 with a granted first result starts playback; a denial leaves the
        // screen without a video.
        if (requestCode == 10 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startVideo();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view is re-measured after the turn, so the picture is re-fitted afterwards.
        handler.post(new ZoomResetRunnable(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        startService(new Intent(this, DummyNotification.class).setAction("action.mainstartforeground"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        startService(new Intent(this, DummyNotification.class).setAction("action.mainstopforeground"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Opened from the bubble, which hid itself: the bubble shows again as the player closes.
        if (getIntent().getStringExtra("FloatVidPath") != null) {
            startService(new Intent(this, OsmFloatViewService.class).setAction("action.osmfloatvissible"));
        }
    }

    private class MainPlayerListener extends PlayerListenerAdapter {
        @Override
        public void onNextClicked(VideoPlayer player) {
            // On the last video nothing happens.
            if (hasNext()) {
                playAt(position + 1);
            }
        }

        @Override
        public void onPreviousClicked(VideoPlayer player) {
            if (pathList != null && position > 0) {
                playAt(position - 1);
            }
        }

        // Playback completed; a looping player is already playing again. Moving on goes through
        // the next button, which also sets the next/previous buttons.
        @Override
        public void onPlayerEnd(VideoPlayer player) {
            if (!player.isPlaying() && hasNext()) {
                player.findViewById(R.id.play_next).performClick();
            }
        }

        // The popup player goes on from here.
        @Override
        public void onFloatClicked(VideoPlayer player, boolean clicked) {
            // From API 23 the popup needs the overlay permission; without it a dialog is shown
            // instead and this screen keeps playing. Older versions skip the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(MainActivity.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
                builder.setTitle("Overlay permission");
                builder.setMessage("Allow drawing over other apps to play the video in a popup");
                builder.setPositiveButton("Allow", new OverlayPermissionListener(MainActivity.this));
                builder.setNegativeButton("Cancel", new DialogCancelListener(MainActivity.this));
                builder.create().show();
                return;
            }
            // The popup gets the path, the current ms and the size last reported by
            // onVideoTransform (0 if none came). Finishing leaves the popup as the only player.
            Intent intent = new Intent(MainActivity.this, FloatingVideoView.class);
            intent.putExtra("VideoPath", path);
            intent.putExtra("position", player.getCurrentPosition());
            intent.putExtra("width", floatWidth);
            intent.putExtra("height", floatHeight);
            startService(intent);
            finish();
        }

        // The sound goes on in the background.
        @Override
        public void onAudioOnlyClicked(VideoPlayer player, boolean clicked) {
            // NotificationService reads these same "path" and "position" keys.
            Intent intent = new Intent(MainActivity.this, NotificationService.class);
            intent.putExtra("path", path);
            intent.putExtra("position", player.getCurrentPosition());
            startService(intent);
            finish();
        }

        @Override
        public void onRotationLockChanged(VideoPlayer player, boolean locked) {
            // Locked keeps the current orientation; unlocked lets the sensor turn the screen
            // again.
            setRequestedOrientation(locked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Pan/zoom began (true) or the picture was re-fitted (false)
        @Override
        public void onZoomChanged(VideoPlayer player, boolean zoomed) {
            // A pending hide is cancelled first, so the 3 s count starts from the latest zoom
            // start, and re-fitting hides the button at once.
            handler.removeCallbacks(hideZoomViewRunnable);
            zoomDoneView.setVisibility(zoomed ? View.VISIBLE : View.GONE);
            if (zoomed) {
                handler.postDelayed(hideZoomViewRunnable, 3000);
            }
        }

        @Override
        public void onPlayerError(VideoPlayer player, Exception e) {
            // The dialog can't be cancelled, so OK, handled by DismissMainListener, is the only
            // way out.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
            builder.setTitle("Can't play this video");
            builder.setMessage(e.getMessage());
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DismissMainListener(MainActivity.this));
            builder.create().show();
        }

        // The popup's size
        @Override
        public void onVideoTransform(VideoPlayer player, float floatWidth, float floatHeight, float viewWidth, float viewHeight, float videoWidth) {
            // Only the popup size is kept; the view and video sizes are not used here.
            MainActivity.this.floatWidth = floatWidth;
            MainActivity.this.floatHeight = floatHeight;
        }
    }
}
