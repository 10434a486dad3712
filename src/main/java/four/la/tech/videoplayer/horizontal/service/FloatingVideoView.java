/*
 * Runs a floating overlay window that keeps playing a video started elsewhere. onStartCommand
 * reads the path, the resume ms and the base size, loads the saved scale, builds the window, and
 * then asks DummyNotification for the foreground. createFloatingWindow inflates the views, wires
 * helper listeners that share this service's package-private fields, sizes the video from the base
 * size times the scale, and adds the window. Playback starts only after the TextureView's surface
 * exists: the surface and the source are set and prepareAsync runs, and onPrepared posts
 * PlaybackStarter. onDestroy cancels the posted work, releases the player and removes the window.
 */
package four.la.tech.videoplayer.horizontal.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import four.la.tech.videoplayer.horizontal.R;

/**
 * The popup player: a floating window over other apps that plays on from the player screen. It is
 * started with the video's "VideoPath", the "position" in ms to resume from and the window's
 * "width" and "height" at full scale.
 */
public class FloatingVideoView extends Service implements AudioManager.OnAudioFocusChangeListener,
        TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener {
    /**
     * Kept so that the drag listener can move the window with updateViewLayout.
     */
    WindowManager windowManager;
    View rootView;
    View videoContainer;
    View controlsView;
    View fullScaleControl;
    View fullScaleExtraControl;
    View forwardIndicator;
    View rewindIndicator;
    View playButton;
    ImageButton repeatButton;
    View scaleUpButton;
    View scaleDownButton;
    TextView positionText;
    TextView durationText;
    MediaPlayer mediaPlayer;
    AudioManager audioManager;
    SharedPreferences preferences;
    String mediaPath;
    /**
     * The resume point in ms from the "position" extra.
     */
    int playbackPosition;
    /**
     * Saved under "ScaleFact", default 1.0. At 1.0 or above the full-scale controls show; at 0.6
     * or below the smallest layout applies.
     */
    float scaleFactor;
    /**
     * Full-scale size in px, rounded from the float extras; missing extras give 0.
     */
    int baseWidth;
    int baseHeight;
    /**
     * Starts true; each tap in the drag listener flips it.
     */
    boolean controlsShown = true;
    /**
     * Also carries the start posted from onPrepared and the 2 s hide after a tap; onDestroy clears
     * it.
     */
    final Handler controlsHandler = new Handler();
    final Handler progressHandler = new Handler();
    final Runnable hideControlsRunnable = new HideControlsRunnable(this);
    final Runnable hideSeekIndicatorsRunnable = new HideSeekIndicatorsRunnable(this);
    final Runnable progressRunnable = new ProgressUpdater(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mediaPath = intent.getStringExtra("VideoPath");
        playbackPosition = intent.getIntExtra("position", 0);
        baseWidth = Math.round(intent.getFloatExtra("width", 0));
        baseHeight = Math.round(intent.getFloatExtra("height", 0));
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        scaleFactor = preferences.getFloat("ScaleFact", 1.0f);
        createFloatingWindow();
        startService(new Intent(this, DummyNotification.class).setAction("action.floatstartforeground"));
        // Not sticky: the system does not recreate the popup once it is killed.
        return START_NOT_STICKY;
    }

    private void createFloatingWindow() {
        rootView = LayoutInflater.from(this).inflate(R.layout.layout_floating_video, null);
        // WRAP_CONTENT lets the window follow the video container's size, which the scale sets.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                // The overlay type, as OsmFloatViewService adds its window
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With top-left gravity, x and y are offsets from the screen's top-left corner, which the
        // drag listener adds to; the window starts 100 px down.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.y = 100;

        videoContainer = rootView.findViewById(R.id.video_container);
        controlsView = rootView.findViewById(R.id.float_controls);
        fullScaleControl = rootView.findViewById(R.id.full_scale_control);
        fullScaleExtraControl = rootView.findViewById(R.id.full_scale_extra_control);
        forwardIndicator = rootView.findViewById(R.id.forward_indicator);
        rewindIndicator = rootView.findViewById(R.id.rewind_indicator);
        playButton = rootView.findViewById(R.id.play_btn);
        repeatButton = rootView.findViewById(R.id.repeat);
        scaleUpButton = rootView.findViewById(R.id.scale_up);
        scaleDownButton = rootView.findViewById(R.id.scale_down);
        positionText = rootView.findViewById(R.id.position);
        durationText = rootView.findViewById(R.id.duration);

        playButton.setOnClickListener(new PlayPauseListener(this));
        rootView.findViewById(R.id.forward).setOnClickListener(new ForwardClickListener(this));
        rootView.findViewById(R.id.rewind).setOnClickListener(new RewindClickListener(this));
        repeatButton.setOnClickListener(new RepeatToggleListener(this));
        // Both scale listeners and the drag listener share this layoutParams instance.
        scaleUpButton.setOnClickListener(new ScaleUpListener(this, layoutParams));
        scaleDownButton.setOnClickListener(new ScaleDownListener(this, layoutParams));
        rootView.findViewById(R.id.expand).setOnClickListener(new OpenMainClickListener(this));
        rootView.findViewById(R.id.close_btn).setOnClickListener(new CloseClickListener(this));
        videoContainer.setOnTouchListener(new FloatingDragTouchListener(this, layoutParams));

        // The size and the controls follow the scale kept from the last time, as the scale buttons
        // leave them.
        boolean fullScale = scaleFactor >= 1.0f;
        // Example at scale 0.8: both scale buttons and both time texts show, and the full-scale
        // controls hide. At 0.6 the scale-down button and the times hide as well.
        scaleUpButton.setVisibility(fullScale ? View.GONE : View.VISIBLE);
        scaleDownButton.setVisibility(scaleFactor <= 0.6f ? View.GONE : View.VISIBLE);
        fullScaleControl.setVisibility(fullScale ? View.VISIBLE : View.GONE);
        fullScaleExtraControl.setVisibility(fullScale ? View.VISIBLE : View.GONE);
        repeatButton.setVisibility(fullScale ? View.VISIBLE : View.GONE);
        positionText.setVisibility(scaleFactor <= 0.6f ? View.GONE : View.VISIBLE);
        durationText.setVisibility(scaleFactor <= 0.6f ? View.GONE : View.VISIBLE);
        // Example: a base of 640 x 360 at scale 0.8 gives 512 x 288.
        videoContainer.getLayoutParams().width = Math.round(baseWidth * scaleFactor);
        videoContainer.getLayoutParams().height = Math.round(baseHeight * scaleFactor);

        // The player gets no surface yet; onSurfaceTextureAvailable supplies it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        ((TextureView) rootView.findViewById(R.id.float_texture)).setSurfaceTextureListener(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Added last, once every view is wired; the texture's surface callback can only follow
        // this.
        windowManager.addView(rootView, layoutParams);
    }

    void showControls() {
        controlsView.setVisibility(View.VISIBLE);
    }

    void hideControls() {
        controlsView.setVisibility(View.GONE);
    }

    /**
     * The play button's icon follows the state: the play icon while paused, the pause icon while
     * playing.
     */
    void pausePlayback() {
        mediaPlayer.pause();
        playButton.setBackgroundResource(R.drawable.svg_float_play);
    }

    void resumePlayback() {
        mediaPlayer.start();
        playButton.setBackgroundResource(R.drawable.ic_pause);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Any failure here stops the service, and onDestroy then releases the player and removes
        // the window.
        try {
            mediaPlayer.setSurface(new Surface(surfaceTexture));
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The start is posted rather than run inside the prepare callback.
        controlsHandler.post(new PlaybackStarter(this));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the texture release itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both permanent and transient loss pause playback; a regained focus does not resume it
        // here.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pausePlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending runnables are dropped first, so none runs against a released player or a removed
        // window.
        controlsHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        windowManager.removeView(rootView);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        // Ends the foreground begun in onStartCommand.
        startService(new Intent(this, DummyNotification.class).setAction("action.floatstopforeground"));
    }
}
