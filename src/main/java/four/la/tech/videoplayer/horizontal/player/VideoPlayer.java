/*
 * Hosts a MediaPlayer whose video is drawn into a TextureView inside a RelativeLayout, with
 * overlay controls, subtitles and touch gestures for seeking, volume, brightness, panning and
 * zooming. onFinishInflate creates the player and the child views, and prepareMedia starts
 * asynchronous preparation only once a surface, a URI and an unprepared player all exist, so
 * inflation, the surface callback and setSource may arrive in any order. onPrepared enables the
 * controls and may start playback, while a Handler runs the progress updater and the delayed hide
 * tasks. updateTransform and the inner GestureListener share transformMatrix, zoomScale, fitWidth
 * and fitHeight: the first fits the picture to the view for the chosen aspect mode, the second
 * pans and scales that fit. Events go to a PlayerListener, which is a PlayerListenerAdapter until
 * setCallback replaces it.
 */
package four.la.tech.videoplayer.horizontal.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.b.q;
import com.github.ybq.android.spinkit.c.j;
import com.github.ybq.android.spinkit.c.l;
import com.github.ybq.android.spinkit.c.m;
import com.github.ybq.android.spinkit.c.n;
import com.github.ybq.android.spinkit.c.o;
import com.github.ybq.android.spinkit.c.p;

import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.player.defaults.PlayerListenerAdapter;
import four.la.tech.videoplayer.horizontal.player.defaults.PlayerUtils;
import four.la.tech.videoplayer.horizontal.player.subtitle.CaptionsView;

import java.util.Map;

/**
 * Registers itself as the MediaPlayer, TextureView, SeekBar and click listener, so playback events
 * and button presses all land in methods of this one class.
 */
public class VideoPlayer extends RelativeLayout implements PlayerObserver,
    TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {
  /**
   * Posted to handler by startPlayback and removed by pausePlayback, stopPlayback, onCompletion,
   * onDetachedFromWindow and releasePlayer.
   */
  private final Runnable progressUpdater = new ProgressUpdater(this);
  /**
   * Created in onFinishInflate and set to null by releasePlayer; getCurrentPosition and
   * getDuration return -1 and isPlaying returns false while it is null.
   */
  MediaPlayer mediaPlayer;
  private TextureView textureView;
  TextView durationText;
  /**
   * Its max is set to the duration in milliseconds by onPrepared, so progress values are positions
   * in milliseconds.
   */
  SeekBar seekBar;
  View seekControls;
  TextView positionText;
  ProgressBar bottomProgressBar;
  /**
   * True from onPrepared until releasePlayer or resetPlayer; prepareMedia does nothing while it is
   * set, and setVolume throws while it is clear.
   */
  boolean prepared;
  /**
   * Created in onFinishInflate and cleared by releasePlayer; startPlayback makes a new one if it
   * is null, while resetHideTimer just skips its work.
   */
  Handler handler;
  LinearLayout actionLayout;
  TextView overlayText;
  ProgressListener progressCallback;
  View toolbarContainer;
  /**
   * Flipped by a click on the duration text; starts true unless vp_showTotalDuration says
   * otherwise.
   */
  boolean durationToggled = true;
  private PlayerListener callback;
  /**
   * hideAspectTextTask is posted 2000 ms after the aspect label appears; hideControlsTask is
   * posted by resetHideTimer, onPrepared and the play click.
   */
  private Runnable hideAspectTextTask = new HideAspectTextTask(this);
  private Runnable hideControlsTask = new HideControlsTask(this);
  private View loadingContainer, controlsContainer, nightOverlay, touchOverlay;
  private LinearLayout rotLayout, switchLayout, sideControlsLayout;
  /**
   * The side and rotation layouts reuse ids found in the seek controls, so each pair of buttons
   * with the same id runs the same onClick branch, which updates both icons of the rotation-lock,
   * repeat and night pairs.
   */
  private ImageButton controlsRotLockButton, controlsNightButton, rotLockButton,
      rotRepeatButton, rotNightButton, audioOnlyButton, floatButton, aspectButton,
      repeatButton, alignSwitchButton, sideAudioButton, sideFloatButton, sideAspectButton;
  private ImageView playPauseButton, nextButton, prevButton, actionImage;
  private Toolbar toolbar;
  private View portraitControls;
  private CaptionsView captionsView;
  private Surface surface;
  /**
   * keepTransform makes updateTransform only reapply the last pan instead of re-fitting; zoomMode
   * is set by any pan or pinch and stops swipe gestures and single taps; seeking is true while the
   * seek bar is dragged and keeps hideControlsAnimated from hiding the controls.
   */
  private boolean surfaceReady, controlsDisabled, seekGestureActive = false,
      showNextPrevButtons = false, bottomProgressEnabled = false, autoRotateLocked = false,
      prevHidden = false, hideOnPlay = false, keepTransform = false,
      zoomMode, showAspectText = false, autoPlay = true, alignRight = true, seeking = false,
      wasPlayingBeforeSeek, loop = false, toolbarVisible = true, nextHidden = false,
      landscapeLayout = false, leftSideGesture = false, nightMode = false, gestureEnabled = false;
  /**
   * fitWidth and fitHeight are the picture size at zoom 1 computed by updateTransform;
   * currentWidth and currentHeight are that size times zoomScale; seekTarget stays -1 while no
   * swipe seek is pending.
   */
  private float downX, downY, lastTouchX, lastTouchY, zoomScale = 1F, seekStartPosition,
      currentWidth, currentHeight, maxPanX, maxPanY, seekDelta = -1F, brightnessDelta,
      gestureDistance = 0F, seekTarget = -1F, floatWidth, floatHeight, fitWidth, fitHeight,
      volumeDelta;
  /**
   * aspectMode runs 0 to 4 as read by updateTransform; gestureAxis is 0 until a swipe commits,
   * then 1 for horizontal and 2 for vertical; gestureDirection is 1 right, 2 left, 3 down, 4 up;
   * initialPosition -1 means no start position; maxBrightness is the number of brightness steps.
   */
  private int viewWidth, viewHeight, aspectMode = 0, offsetX, offsetY, maxVolume, volumeLevel,
      loadingStyle = 5, hideControlsDelay = 2000, gestureStep, gestureAxis, initialVolume,
      initialPosition = -1, brightnessLevel, maxBrightness = 16, subtitleSize, subtitleColor,
      gestureDirection = 0, initialBrightness = 0;
  private TextView titleText;
  private PointF downPoint = new PointF();
  private Context context;
  private Uri videoUri;
  private String title;
  private PointF pointerPosition = new PointF();
  private long touchDownTime = 0L;
  private Window window;
  /**
   * Scratch array for Matrix.getValues, allocated by the GestureListener constructor.
   */
  private float[] matrixValues;
  private Map<String, String> httpHeaders;
  private SpinKitView loadingView;
  /**
   * Rebuilt as the fit by updateTransform and post-multiplied with pans and scales by the gesture
   * code; it reaches the screen only through textureView.setTransform.
   */
  private Matrix transformMatrix = new Matrix();
  /**
   * Bounds for zoomScale in onScale; 1 means the fitted size.
   */
  private float maxZoom = 5F, minZoom = 1F;
  /**
   * The last translation applied by a pan move or a scale correction; updateTransform reapplies it
   * when keepTransform is set.
   */
  private float panX = 0F, panY = 0F;
  /**
   * 0 when no finger is down, 1 after the first finger, 2 once a second finger or a pinch starts;
   * in state 2 move events neither pan nor swipe.
   */
  private int touchState = 0;
  private AudioManager audioManager;
  private ScaleGestureDetector scaleDetector;

  /**
   * Android calls onFinishInflate after inflation from XML, and that is where the MediaPlayer and
   * the child views are built.
   */
  public VideoPlayer(Context context) {
    super(context);
    this.context = context;
    loadAttributes(context, null);
  }

  public VideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    loadAttributes(context, attrs);
  }

  public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    loadAttributes(context, attrs);
  }

  /**
   * Cancels any running toolbar animation and restarts the fade from full alpha, so a half-done
   * animation does not continue from its midpoint; nothing happens when the toolbar is not
   * visible.
   */
  private void fadeOutToolbar() {
    if(toolbarContainer.getVisibility() == VISIBLE) {
      toolbarContainer.animate().cancel();
      toolbarContainer.setAlpha(1.0f);
      toolbarContainer.setVisibility(VISIBLE);
      toolbarContainer.animate().alpha(0.0f).setInterpolator(new DecelerateInterpolator())
          .setListener(new HideToolbarOnEnd(this)).start();
    }
  }

  /**
   * Calls arrive from onFinishInflate, onSurfaceTextureAvailable and setSource; whichever comes
   * with all four conditions met starts preparation, and the others return without effect.
   * Failures from setDataSource or prepareAsync go to reportError, and the volume values are read
   * even then.
   */
  private void prepareMedia() {
    if(surfaceReady && videoUri != null && mediaPlayer != null && !prepared) {
      try {
        hideControlsAnimated();
        callback.onPlayerPreparing(this);
        // The surface from onSurfaceTextureAvailable is attached before the data source is set;
        // preparation finishes later in onPrepared or fails through onError.
        mediaPlayer.setSurface(surface);
        if("http".equals(videoUri.getScheme()) || "https".equals(videoUri.getScheme())) {
          mediaPlayer.setDataSource(this.getContext(), videoUri, httpHeaders);
        } else {
          mediaPlayer.setDataSource(this.getContext(), videoUri, httpHeaders);
        }
        mediaPlayer.prepareAsync();
      } catch(Exception e) {
        reportError(e);
      }
      // maxVolume and initialVolume are the music-stream range and baseline used by the volume
      // swipe in updateGesture.
      maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
  }

  /**
   * Rebuilds transformMatrix so the video fills the largest centred rectangle of the view with the
   * ratio picked by aspectMode, unless keepTransform is set. videoRatio is height over width of
   * the shown picture: modes 1 to 4 force 16:9, 18:9, 19:9 or 5:3, turned upright for portrait
   * video, and any other mode uses the real video size and resets aspectMode to 0. It also resets
   * zoomScale to 1 and reports a floating-window size through onVideoTransform.
   */
  private void updateTransform(int width, int height, int videoWidth, int videoHeight) {
    double videoRatio;
    String aspectText;
    // Only the last pan delta is added to the current matrix; the zoom and earlier pans stay as
    // they are.
    if(keepTransform) {
      transformMatrix.postTranslate(panX, panY);
      textureView.setTransform(transformMatrix);
      return;
    }

    if(aspectMode == 1) {
      if(videoHeight > videoWidth) {
        videoRatio = 16.0 / 9.0;
      } else {
        videoRatio = 9.0 / 16.0;
      }
      aspectText = " 16 : 9 ";
    } else if(aspectMode == 2) {
      if(videoHeight > videoWidth) {
        videoRatio = 18.0 / 9.0;
      } else {
        videoRatio = 9.0 / 18.0;
      }
      aspectText = " 18 : 9 ";
    } else if(aspectMode == 3) {
      if(videoHeight > videoWidth) {
        videoRatio = 19.0 / 9.0;
      } else {
        videoRatio = 9.0 / 19.0;
      }
      aspectText = " 19 : 9 ";
    } else if(aspectMode == 4) {
      if(videoHeight > videoWidth) {
        videoRatio = 5.0 / 3.0;
      } else {
        videoRatio = 3.0 / 5.0;
      }
      aspectText = " 5 : 3 ";
    } else {
      // With a 0 by 0 video size this ratio is NaN, which casts to 0 below, so the fit gets zero
      // height until a real size arrives through onVideoSizeChanged.
      videoRatio = videoHeight / (double) videoWidth;
      aspectMode = 0;
      aspectText = "Default";
    }

    // The label shows for 2000 ms; the flag is one-shot and is set only by the aspect button, so
    // re-fits from resizing or next and previous stay silent.
    if(showAspectText) {
      overlayText.setText(aspectText);
      actionLayout.setVisibility(VISIBLE);
      overlayText.setVisibility(VISIBLE);
      hidePlaybackButtons();
      handler.removeCallbacks(hideAspectTextTask);
      handler.postDelayed(hideAspectTextTask, 2000);
      showAspectText = false;
    }

    // A rotation lock, whether set by the button or by ACTION_UP after a pinch or pan, is released
    // on a re-fit while zoomMode is off.
    if(autoRotateLocked && !zoomMode) {
      callback.onRotationLockChanged(this, false);
      autoRotateLocked = false;
      rotLockButton.setImageResource(R.drawable.ic_rotatelock_normal);
      controlsRotLockButton.setImageResource(R.drawable.ic_rotatelock_normal);
    }

    // Fit the video into the view, keeping the chosen ratio
    double scaledHeightExact = width * videoRatio;
    // Example: a 1920 by 1080 view and 1280 by 720 video give ratio 0.5625 and scaledHeight 1080;
    // height is not greater than 1080, so scaledWidth becomes 1080 / 0.5625 = 1920. In a 1080 by
    // 1920 view the same video gives scaledHeight 607, keeps the full width, and offsetY is (1920
    // - 607) / 2 = 656.
    int scaledHeight = (int) scaledHeightExact;
    int scaledWidth;
    if(height > scaledHeight) {
      scaledWidth = width;
    } else {
      scaledWidth = (int) (height / videoRatio);
      scaledHeight = height;
    }
    landscapeLayout = width > height;
    offsetX = (width - scaledWidth) / 2;
    offsetY = (height - scaledHeight) / 2;
    fitWidth = scaledWidth;
    fitHeight = scaledHeight;
    zoomScale = 1f;

    // TextureView stretches the video over the whole view, so scaling by fit size over view size
    // shrinks it to the fitted rectangle and the translation centres it; setScale replaces the
    // matrix, which drops any earlier zoom and pan.
    textureView.getTransform(transformMatrix);
    transformMatrix.setScale(fitWidth / width, fitHeight / height);
    transformMatrix.postTranslate(offsetX, offsetY);
    textureView.setTransform(transformMatrix);
    callback.onZoomChanged(this, false);
    // Landscape video gets a float width equal to the view's shorter side, portrait video 60
    // percent of that. Example: 1920 by 1080 view and 1280 by 720 video at default ratio give
    // floatWidth 1080 and floatHeight 1080 * 0.5625 = 607.5.
    if(videoWidth > videoHeight) {
      if(width > height) {
        floatWidth = height;
        floatHeight = (float) (height * videoRatio);
      } else {
        floatWidth = width;
        floatHeight = (float) scaledHeightExact;
      }
    } else {
      if(width > height) {
        floatWidth = height * .6f;
        floatHeight = (float) (height * videoRatio * .6f);
      } else {
        floatWidth = width * .6f;
        floatHeight = (float) (scaledHeightExact * .6f);
      }
    }
    callback.onVideoTransform(this, floatWidth, floatHeight, width, height, videoWidth);
  }

  /**
   * Reads the attributes of R.styleable.VideoPlayer. Any exception is only printed,
   * and the array is always recycled. Without attrs, only the subtitle defaults are set.
   */
  private void loadAttributes(Context context, AttributeSet attrs) {
    setBackgroundColor(Color.BLACK);
    this.context = context;
    if(attrs != null) {
      TypedArray array = context.getTheme()
          .obtainStyledAttributes(attrs, R.styleable.VideoPlayer, 0, 0);
      try {
        final String url = array.getString(R.styleable.VideoPlayer_vp_source);
        // Blank or whitespace-only source and title values are ignored, leaving the fields unset.
        if(url != null && !url.trim().isEmpty()) videoUri = Uri.parse(url);
        final String title = array.getString(R.styleable.VideoPlayer_vp_title);
        if(title != null && !title.trim().isEmpty()) this.title = title;
        // When attributes are present but vp_loadingStyle is missing, the style becomes 0, not the
        // field's initial 5.
        loadingStyle = array.getInt(R.styleable.VideoPlayer_vp_loadingStyle, 0);
        hideControlsDelay = array.getInteger(R.styleable.VideoPlayer_vp_hideControlsDuration, hideControlsDelay);
        hideOnPlay = array.getBoolean(R.styleable.VideoPlayer_vp_hideControlsOnPlay, false);
        autoPlay = array.getBoolean(R.styleable.VideoPlayer_vp_autoPlay, true);
        loop = array.getBoolean(R.styleable.VideoPlayer_vp_loop, false);
        durationToggled = array.getBoolean(R.styleable.VideoPlayer_vp_showTotalDuration, true);
        bottomProgressEnabled = array.getBoolean(R.styleable.VideoPlayer_vp_showBottomProgressBar, false);
        gestureEnabled = array.getBoolean(R.styleable.VideoPlayer_vp_enableGestures, false);
        toolbarVisible = array.getBoolean(R.styleable.VideoPlayer_vp_showToolbar, true);
        controlsDisabled = array.getBoolean(R.styleable.VideoPlayer_vp_disableControls, false);
        // The subtitle size is read in pixels and applied with COMPLEX_UNIT_PX in onFinishInflate.
        subtitleSize = array.getDimensionPixelSize(R.styleable.VideoPlayer_vp_subtitleSize,
            getResources().getDimensionPixelSize(R.dimen.subtitle_size));
        subtitleColor = array.getColor(R.styleable.VideoPlayer_vp_subtitleColor,
            ContextCompat.getColor(context, R.color.subtitle_color));
      } catch(Exception e) {
        e.printStackTrace();
      } finally {
        array.recycle();
      }
    } else {
      subtitleSize = getResources().getDimensionPixelSize(R.dimen.subtitle_size);
      subtitleColor = ContextCompat.getColor(context, R.color.subtitle_color);
    }
    // Replaces any listener, so listener calls made before setCallback still have a target.
    callback = new PlayerListenerAdapter();
  }

  /**
   * Without a listener the error is rethrown wrapped in a RuntimeException; with one it is passed
   * on and the calling code continues.
   */
  private void reportError(Exception e) {
    if(callback == null) throw new RuntimeException(e);
    callback.onPlayerError(this, e);
  }

  /**
   * Does nothing before the views exist or after onDetachedFromWindow cleared seekBar; disabled
   * controls show the position text at 40 percent alpha.
   */
  private void setControlsEnabled(boolean enabled) {
    if(seekBar != null) {
      seekBar.setEnabled(enabled);
      positionText.setEnabled(enabled);
      positionText.setAlpha(enabled ? 1.0f : 0.4f);
      touchOverlay.setEnabled(enabled);
    }
  }

  /**
   * Errors from stop are swallowed; the tasks are removed and the play icon restored only while
   * the handler exists.
   */
  public void stopPlayback() {
    if(mediaPlayer != null) {
      try {
        mediaPlayer.stop();
      } catch(Throwable ignored) {
      }
      if(handler != null) {
        handler.removeCallbacks(hideControlsTask);
        handler.removeCallbacks(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_play);
      }
    }
  }

  /**
   * Puts the side controls on one edge and the rotation column on the other, swapping which
   * background drawables face inward, then calls updateSwitchLayout because the switch is placed
   * relative to both columns' ids.
   */
  public void applyAlignment() {
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(CENTER_VERTICAL);
    RelativeLayout.LayoutParams rotParams =
        new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    rotParams.addRule(CENTER_VERTICAL);
    if(alignRight) {
      params.addRule(ALIGN_PARENT_RIGHT);
      rotParams.addRule(ALIGN_PARENT_LEFT);
      sideAspectButton.setBackgroundResource(R.drawable.svg_rightup_background);
      sideAudioButton.setBackgroundResource(R.drawable.svg_contrl_back_mirrord);
      sideFloatButton.setBackgroundResource(R.drawable.svg_rightdown_background);
      rotLockButton.setBackgroundResource(R.drawable.svg_leftup_background);
      rotRepeatButton.setBackgroundResource(R.drawable.svg_control_back);
      rotNightButton.setBackgroundResource(R.drawable.svg_leftdown_background);
    } else {
      params.addRule(ALIGN_PARENT_LEFT);
      rotParams.addRule(ALIGN_PARENT_RIGHT);
      sideAspectButton.setBackgroundResource(R.drawable.svg_leftup_background);
      sideAudioButton.setBackgroundResource(R.drawable.svg_control_back);
      sideFloatButton.setBackgroundResource(R.drawable.svg_leftdown_background);
      rotLockButton.setBackgroundResource(R.drawable.svg_rightup_background);
      rotRepeatButton.setBackgroundResource(R.drawable.svg_contrl_back_mirrord);
      rotNightButton.setBackgroundResource(R.drawable.svg_rightdown_background);
    }
    sideControlsLayout.setLayoutParams(params);
    rotLayout.setLayoutParams(rotParams);
    updateSwitchLayout();
  }

  /**
   * The hide timer is restarted before showing, so the controls stay for the full
   * hideControlsDelay from this tap.
   */
  public void toggleControls() {
    if(!controlsDisabled) {
      if(isControlsVisible()) {
        hideControlsAnimated();
        return;
      }
      resetHideTimer();
      showControls();
    }
  }

  /**
   * Throws IllegalStateException before onPrepared; any error from the MediaPlayer call itself is
   * ignored.
   */
  public void setVolume(float left, float right) {
    if(mediaPlayer == null || !prepared) {
      throw new IllegalStateException(
          "You cannot use setVolume(float, float) until the player is prepared.");
    }
    try {
      mediaPlayer.setVolume(left, right);
    } catch(Exception ignored) {
    }
  }

  /**
   * Position in milliseconds; does nothing after releasePlayer.
   */
  public void seekTo(int milliseconds) {
    if(mediaPlayer != null) {
      mediaPlayer.seekTo(milliseconds);
    }
  }

  /**
   * Setting a window also turns gestures on; without a window no brightness swipe runs and
   * vertical swipes on either half change the volume.
   */
  public void setWindow(Window window) {
    this.gestureEnabled = true;
    this.window = window;
  }

  public void setShowNextPrevButtons(boolean showNextPrevButtons) {
    this.showNextPrevButtons = showNextPrevButtons;
  }

  /**
   * Sets pan/zoom mode. Needs a non-null player. Turning it off keeps the current
   * transform instead of re-fitting.
   */
  public void setZoomEnabled(boolean enabled) {
    this.zoomMode = enabled;
    keepTransform = !enabled;
    updateTransform(viewWidth, viewHeight, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
  }

  /**
   * Re-fits the picture to the view, dropping any zoom and pan.
   */
  public void resetZoom() {
    keepTransform = false;
    updateTransform(viewWidth, viewHeight, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
  }

  public int getCurrentPosition() {
    if(mediaPlayer == null) {
      return -1;
    }
    return mediaPlayer.getCurrentPosition();
  }

  public int getDuration() {
    if(mediaPlayer == null) {
      return -1;
    }
    return mediaPlayer.getDuration();
  }

  public int getHideControlsDuration() {
    return hideControlsDelay;
  }

  public Toolbar getToolbar() {
    return toolbar;
  }

  /**
   * Places the switch next to the column on the side of the last single tap: a tap on the left
   * half puts it right of the left column, a tap on the right half puts it left of the right
   * column. Which column is on which side follows alignRight, as set by applyAlignment.
   */
  public void updateSwitchLayout() {
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(CENTER_VERTICAL);
    if(leftSideGesture) {
      params.addRule(LEFT_OF, 0);
      if(alignRight) {
        params.addRule(RIGHT_OF, R.id.screen_rot_layout);
      } else {
        params.addRule(RIGHT_OF, R.id.linear_layout);
      }
    } else {
      params.addRule(RIGHT_OF, 0);
      if(alignRight) {
        params.addRule(LEFT_OF, R.id.linear_layout);
      } else {
        params.addRule(LEFT_OF, R.id.screen_rot_layout);
      }
    }
    switchLayout.setLayoutParams(params);
  }

  /**
   * Removing the touch listener turns off taps, swipes, pans and pinches as well as hiding the
   * visible controls.
   */
  public void disableControls() {
    controlsDisabled = true;
    seekControls.setVisibility(GONE);
    hidePlaybackButtons();
    toolbarContainer.setVisibility(GONE);
    touchOverlay.setOnTouchListener(null);
    touchOverlay.setClickable(false);
  }

  /**
   * Each call installs a new GestureListener, whose constructor replaces matrixValues and
   * scaleDetector.
   */
  public void enableControls() {
    controlsDisabled = false;
    touchOverlay.setClickable(true);
    touchOverlay.setOnTouchListener(new GestureListener());
  }

  /**
   * Removing first cancels the pending hide, so the delay counts from this call.
   */
  public void resetHideTimer() {
    if(handler != null) {
      handler.removeCallbacks(hideControlsTask);
      handler.postDelayed(hideControlsTask, hideControlsDelay);
    }
  }

  /**
   * Skipped while controls are disabled, already hidden, detached or while the seek bar is
   * dragged. The seek controls are reset to full alpha and no offset, then fade out while sliding
   * down by their own height; the bottom progress bar fades in as they go, the reverse of
   * showControls.
   */
  public void hideControlsAnimated() {
    if(!controlsDisabled && isControlsVisible() && seekBar != null && !seeking) {
      callback.onControlsVisibilityChanged(this, false);
      seekBar.setEnabled(false);
      hideSideControls();
      seekControls.animate().cancel();
      seekControls.setAlpha(1.0f);
      seekControls.setTranslationY(0);
      seekControls.setVisibility(VISIBLE);
      seekControls.animate().alpha(0.0f).translationY(seekControls.getHeight())
          .setInterpolator(new DecelerateInterpolator()).setListener(new HideSeekControlsOnEnd(this))
          .start();
      //Push subtitles view down
      View topView = (View) captionsView.getParent();
      topView.animate().cancel();
      topView.animate().translationY(seekControls.getHeight()).setInterpolator(new DecelerateInterpolator()).setListener(new ResetTranslationOnEnd(this, topView)).start();
      if(bottomProgressEnabled) {
        bottomProgressBar.animate().cancel();
        bottomProgressBar.setAlpha(0.0f);
        bottomProgressBar.animate().alpha(1.0f).start();
      }
      fadeOutToolbar();
    }
  }

  public void hidePlaybackButtons() {
    playPauseButton.setVisibility(GONE);
    nextButton.setVisibility(GONE);
    prevButton.setVisibility(GONE);
  }

  /**
   * Hides every control group: the playback buttons, both landscape columns, the switch and the
   * portrait row.
   */
  public void hideSideControls() {
    hidePlaybackButtons();
    sideControlsLayout.setVisibility(View.GONE);
    rotLayout.setVisibility(View.GONE);
    switchLayout.setVisibility(View.GONE);
    portraitControls.setVisibility(View.GONE);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if(mediaPlayer == null || seekControls == null) {
      return;
    }
  }

  /**
   * percent is scaled to the seek bar's max, which is the duration in ms: 25 percent of 200000
   * gives secondary progress 50000. At 100 the secondary bars are cleared to 0 rather than filled.
   */
  @Override public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
    if(callback != null) callback.onBufferingUpdated(percent);
    if(seekBar == null) return;
    if(percent == 100) {
      seekBar.setSecondaryProgress(0);
      bottomProgressBar.setSecondaryProgress(0);
      return;
    }
    int progress = (int) (percent / 100f * seekBar.getMax());
    seekBar.setSecondaryProgress(progress);
    bottomProgressBar.setSecondaryProgress(progress);
  }

  /**
   * Dispatches on view id; buttons that share an id in the seek controls, side column and rotation
   * column all land in the same branch.
   */
  @Override public void onClick(View v) {
    if(v.getId() == R.id.duration) {
      resetHideTimer();
      durationToggled = !durationToggled;
    } else if(v.getId() == R.id.position) {
      return;
    } else if(v.getId() == R.id.play_pause) {
      resetHideTimer();
      // pausePlayback and startPlayback set the final icon after the one set here: play after a
      // pause, pause after a start.
      if(mediaPlayer.isPlaying()) {
        callback.onPauseClicked(this, true);
        playPauseButton.setImageResource(R.drawable.ic_pause);
        pausePlayback();
      } else {
        playPauseButton.setImageResource(R.drawable.ic_play);
        if(hideOnPlay && !controlsDisabled) {
          handler.postDelayed(hideControlsTask, 2000);
        }
        startPlayback();
      }
    } else if(v.getId() == R.id.play_next) {
      // Next and previous re-fit at the default aspect using the player's current video size; the
      // listener decides what plays next.
      resetHideTimer();
      callback.onNextClicked(this);
      prevButton.setVisibility(VISIBLE);
      prevHidden = false;
      keepTransform = false;
      aspectMode = 0;
      updateTransform(viewWidth, viewHeight, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
    } else if(v.getId() == R.id.play_prev) {
      resetHideTimer();
      callback.onPreviousClicked(this);
      nextButton.setVisibility(VISIBLE);
      nextHidden = false;
      keepTransform = false;
      aspectMode = 0;
      updateTransform(viewWidth, viewHeight, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
    } else if(v.getId() == R.id.repeat) {
      resetHideTimer();
      loop = !loop;
      rotRepeatButton.setImageResource(
          loop ? R.drawable.ic_repet_hover : R.drawable.ic_repet_normal);
      repeatButton.setImageResource(loop ? R.drawable.ic_repet_hover : R.drawable.ic_repet_normal);
      Toast.makeText(context, loop ? "Repeat ON" : "Repeat OFF", Toast.LENGTH_LONG).show();
    } else if(v.getId() == R.id.aspect_ratio) {
      resetHideTimer();
      keepTransform = false;
      showAspectText = true;
      // Cycles 0, 1, 2, 3, 4 and back to 0: from mode 4 the increment reaches 5 and wraps to the
      // Default fit.
      if(++aspectMode == 5) {
        aspectMode = 0;
      }
      updateTransform(viewWidth, viewHeight, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
    } else if(v.getId() == R.id.video_float) {
      callback.onFloatClicked(this, true);
    } else if(v.getId() == R.id.audio_only) {
      callback.onAudioOnlyClicked(this, true);
    } else if(v.getId() == R.id.screen_rotn) {
      resetHideTimer();
      keepTransform = false;
      // The toast reads AutoRotation OFF while the lock is on.
      autoRotateLocked = !autoRotateLocked;
      if(autoRotateLocked) {
        rotLockButton.setImageResource(R.drawable.ic_rotatelock_hover);
        controlsRotLockButton.setImageResource(R.drawable.ic_rotatelock_hover);
        callback.onRotationLockChanged(this, true);
      } else {
        rotLockButton.setImageResource(R.drawable.ic_rotatelock_normal);
        controlsRotLockButton.setImageResource(R.drawable.ic_rotatelock_normal);
        callback.onRotationLockChanged(this, false);
      }
      Toast.makeText(context,
          autoRotateLocked ? "AutoRotation OFF" : "AutoRotation ON", Toast.LENGTH_LONG).show();
    } else if(v.getId() == R.id.night_mode_toggler) {
      resetHideTimer();
      nightMode = !nightMode;
      if(nightMode) {
        rotNightButton.setImageResource(R.drawable.ic_nightmode_hover);
        controlsNightButton.setImageResource(R.drawable.ic_nightmode_hover);
        nightOverlay.setVisibility(View.VISIBLE);
      } else {
        rotNightButton.setImageResource(R.drawable.ic_nightmode_normal);
        controlsNightButton.setImageResource(R.drawable.ic_nightmode_normal);
        nightOverlay.setVisibility(View.GONE);
      }
      Toast.makeText(context, nightMode ? "Night Mode ON" : "Night Mode OFF", Toast.LENGTH_LONG).show();
    } else if(v.getId() == R.id.align_switch) {
      resetHideTimer();
      alignRight = !alignRight;
      applyAlignment();
    }
  }

  /**
   * Moves both progress bars to the end. With loop on, startPlayback restarts, and MediaPlayer
   * plays from the beginning when started after completion; onPlayerEnd is still reported after a
   * looped completion.
   */
  @Override public void onCompletion(MediaPlayer mediaPlayer) {
    if(handler != null) {
      handler.removeCallbacks(progressUpdater);
    }
    int progress = seekBar.getMax();
    seekBar.setProgress(progress);
    bottomProgressBar.setProgress(progress);

    if(loop) {
      startPlayback();
    } else {
      playPauseButton.setImageResource(R.drawable.ic_play);
      if(!zoomMode) {
        showControls();
      }
    }
    if(callback != null) {
      callback.onPlayerEnd(this);
    }
  }

  /**
   * releasePlayer runs first, then the view fields are nulled so later calls such as
   * setControlsEnabled, isControlsVisible and hideControlsAnimated return early.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    releasePlayer();
    seekBar = null;
    positionText = null;
    durationText = null;
    seekControls = null;
    touchOverlay = null;
    loadingContainer = null;
    if(handler != null) {
      handler.removeCallbacks(progressUpdater);
      handler = null;
    }
  }

  /**
   * Returning false makes MediaPlayer go on to call onCompletion after an error. Code -38 returns
   * that way without being reported; a reported error returns true, so the player does not move
   * on by itself.
   */
  @Override public boolean onError(MediaPlayer mp, int what, int extra) {
    if(what == -38) {
      return false;
    }
    // The message starts with the numeric what code; values other than the six listed constants
    // get Unknown error.
    String msg = "Preparation/playback error (" + what + "): ";
    switch(what) {
      case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
        msg += "Unsupported";
        break;
      case MediaPlayer.MEDIA_ERROR_MALFORMED:
        msg += "Malformed";
        break;
      case MediaPlayer.MEDIA_ERROR_IO:
        msg += "I/O error";
        break;
      case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
        msg += "Timed out";
        break;
      case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
        msg += "Server died";
        break;
      case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
        msg += "Not valid for progressive playback";
        break;
      default:
        msg += "Unknown error";
        break;
    }
    reportError(new Exception(msg));
    return true;
  }

  /**
   * Builds the player and the view tree. Children are added in drawing order: video, loading
   * overlay, full-size touch overlay, controls, subtitles, so the controls sit above the touch
   * overlay and receive their own touches first.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    setKeepScreenOn(true);
    handler = new Handler();
    // The player must exist before the subtitle view is set up, because captionsView.setPlayer
    // receives it below.
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnBufferingUpdateListener(this);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnVideoSizeChangedListener(this);
    mediaPlayer.setOnErrorListener(this);
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View player = inflater.inflate(R.layout.include_surface, this, false);
    addView(player);

    textureView = (TextureView) player.findViewById(R.id.textureview);
    textureView.setSurfaceTextureListener(this);
    nightOverlay = player.findViewById(R.id.night_view);
    loadingContainer = inflater.inflate(R.layout.include_progress, this, false);
    loadingView = (SpinKitView) loadingContainer.findViewById(R.id.spin_kit);
    bottomProgressBar = (ProgressBar) loadingContainer.findViewById(R.id.progressBarBottom);
    TypedValue value = new TypedValue();
    // The spinner takes the theme's colorAccent; setLoadingStyle needs loadingView, so it runs
    // only after that lookup.
    getContext().getTheme().resolveAttribute(R.attr.colorAccent, value, true);
    loadingView.setColor(value.data);
    setLoadingStyle(loadingStyle);
    overlayText = (TextView) loadingContainer.findViewById(R.id.position_textview);
    overlayText.setShadowLayer(3, 3, 3, 0xFF000000);
    actionImage = (ImageView) loadingContainer.findViewById(R.id.action_image);
    actionLayout = (LinearLayout) loadingContainer.findViewById(R.id.action_layout);
    addView(loadingContainer);

    touchOverlay = new FrameLayout(getContext());
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      touchOverlay.setForeground(
          PlayerUtils.getThemeDrawable(getContext(), R.attr.selectableItemBackground));
    }
    addView(touchOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    controlsContainer = inflater.inflate(R.layout.container_view, this, false);
    RelativeLayout.LayoutParams containerParams =
        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    containerParams.addRule(CENTER_VERTICAL);
    containerParams.addRule(CENTER_HORIZONTAL);
    addView(controlsContainer, containerParams);

    seekControls = controlsContainer.findViewById(R.id.seeek_controls);
    aspectButton = (ImageButton) seekControls.findViewById(R.id.aspect_ratio);
    aspectButton.setOnClickListener(this);
    floatButton = (ImageButton) seekControls.findViewById(R.id.video_float);
    floatButton.setOnClickListener(this);
    audioOnlyButton = (ImageButton) seekControls.findViewById(R.id.audio_only);
    audioOnlyButton.setOnClickListener(this);
    controlsRotLockButton = (ImageButton) seekControls.findViewById(R.id.screen_rotn);
    controlsRotLockButton.setOnClickListener(this);
    repeatButton = (ImageButton) seekControls.findViewById(R.id.repeat);
    repeatButton.setOnClickListener(this);
    controlsNightButton = (ImageButton) seekControls.findViewById(R.id.night_mode_toggler);
    controlsNightButton.setOnClickListener(this);
    portraitControls = seekControls.findViewById(R.id.include_portrait);
    toolbarContainer = controlsContainer.findViewById(R.id.toolbar);
    // The container was found by this same id and findViewById matches the view itself first, so
    // both fields refer to the same view.
    toolbar = toolbarContainer.findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_back);
    titleText = toolbarContainer.findViewById(R.id.toolbar_title);
    titleText.setText(title);
    toolbarContainer.setVisibility(toolbarVisible ? VISIBLE : GONE);
    playPauseButton = (ImageView) controlsContainer.findViewById(R.id.play_pause);
    playPauseButton.setOnClickListener(this);
    nextButton = (ImageView) controlsContainer.findViewById(R.id.play_next);
    nextButton.setOnClickListener(this);
    prevButton = (ImageView) controlsContainer.findViewById(R.id.play_prev);
    prevButton.setOnClickListener(this);
    sideControlsLayout = (LinearLayout) controlsContainer.findViewById(R.id.linear_layout);
    sideAspectButton = (ImageButton) sideControlsLayout.findViewById(R.id.aspect_ratio);
    sideAspectButton.setOnClickListener(this);
    sideFloatButton = (ImageButton) sideControlsLayout.findViewById(R.id.video_float);
    sideFloatButton.setOnClickListener(this);
    sideAudioButton = (ImageButton) sideControlsLayout.findViewById(R.id.audio_only);
    sideAudioButton.setOnClickListener(this);
    rotLayout = (LinearLayout) controlsContainer.findViewById(R.id.screen_rot_layout);
    rotLockButton = (ImageButton) rotLayout.findViewById(R.id.screen_rotn);
    rotLockButton.setOnClickListener(this);
    rotRepeatButton = (ImageButton) rotLayout.findViewById(R.id.repeat);
    rotRepeatButton.setOnClickListener(this);
    rotNightButton = (ImageButton) rotLayout.findViewById(R.id.night_mode_toggler);
    rotNightButton.setOnClickListener(this);
    switchLayout = (LinearLayout) controlsContainer.findViewById(R.id.switch_layout);
    alignSwitchButton = (ImageButton) switchLayout.findViewById(R.id.align_switch);
    alignSwitchButton.setOnClickListener(this);

    View subtitleContainer = inflater.inflate(R.layout.include_subtitle, this, false);
    RelativeLayout.LayoutParams subBoxLP =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // alignWithParent makes the subtitles sit at the parent's bottom if the anchor view cannot be
    // found.
    subBoxLP.addRule(ABOVE, R.id.include_relativelayout);
    subBoxLP.alignWithParent = true;
    captionsView = subtitleContainer.findViewById(R.id.subs_box);
    captionsView.setPlayer(mediaPlayer);
    captionsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
    captionsView.setTextColor(subtitleColor);
    addView(subtitleContainer, subBoxLP);

    seekBar = (SeekBar) seekControls.findViewById(R.id.seeker);
    seekBar.setOnSeekBarChangeListener(this);
    positionText = (TextView) seekControls.findViewById(R.id.position);
    positionText.setText(PlayerUtils.formatTime(0, false));
    durationText = (TextView) seekControls.findViewById(R.id.duration);
    durationText.setText(PlayerUtils.formatTime(0, true));
    durationText.setOnClickListener(this);

    // Disabled controls leave the touch overlay without a listener; enabled ones get a
    // GestureListener.
    if(controlsDisabled) disableControls();
    else enableControls();
    setBottomProgressBarVisibility(bottomProgressEnabled);
    //Controls stay disabled until the player is prepared
    setControlsEnabled(false);
    // Starts preparation now only if a source came from attributes or setSource and the surface is
    // already available; otherwise onSurfaceTextureAvailable or setSource triggers it later.
    prepareMedia();
  }

  /**
   * Sets the seek bar range to the duration in ms and enables the controls. With autoPlay,
   * playback starts, controls are shown, and initialPosition, if above 0, is used once and reset
   * to -1; without autoPlay the player is started and paused straight away, leaving it in the
   * Paused state, and initialPosition is not applied.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
  public void onPrepared(final MediaPlayer mp) {
    mediaPlayer.setOnVideoSizeChangedListener(this);
    loadingView.setVisibility(View.INVISIBLE);
    prepared = true;
    if(callback != null) callback.onPlayerPrepared(this);
    positionText.setText(PlayerUtils.formatTime(0, false));
    durationText.setText(PlayerUtils.formatTime(mp.getDuration(), false));
    seekBar.setProgress(0);
    seekBar.setMax(mp.getDuration());
    setControlsEnabled(true);
    if(autoPlay) {
      if(!controlsDisabled) {
        // With hideOnPlay the controls hide 500 ms after the start.
        if(hideOnPlay) handler.postDelayed(hideControlsTask, 500);
      }
      startPlayback();
      showControls();
      if(initialPosition > 0) {
        seekTo(initialPosition);
        initialPosition = -1;
      }
    } else {
      mediaPlayer.start();
      mediaPlayer.pause();
    }
  }

  @Override
  public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    // Only user drags seek; each step of the drag seeks at once and the overlay shows the new
    // time.
    if(fromUser) {
      seekTo(progress);
      overlayText.setText(PlayerUtils.formatTime(progress, false));
    }
  }

  /**
   * Pauses during a drag and remembers whether to resume; while seeking is true,
   * hideControlsAnimated does nothing.
   */
  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    seeking = true;
    wasPlayingBeforeSeek = isPlaying();
    if(wasPlayingBeforeSeek) mediaPlayer.pause();
    hidePlaybackButtons();
    actionLayout.setVisibility(View.VISIBLE);
    overlayText.setVisibility(View.VISIBLE);
  }

  /**
   * Resumes only if playback was running when the drag began, otherwise shows the playback buttons
   * again.
   */
  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    seeking = false;
    if(wasPlayingBeforeSeek) mediaPlayer.start(); else showPlaybackButtons();
    actionLayout.setVisibility(View.GONE);
    overlayText.setVisibility(View.GONE);
    resetHideTimer();
  }

  /**
   * Records the view size used by later re-fits. A surface that comes back after the player is
   * prepared is reattached; otherwise this may be the last condition prepareMedia was waiting for.
   */
  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture t, int width, int height) {
    viewWidth = width;
    viewHeight = height;
    surfaceReady = true;
    surface = new Surface(t);
    if(prepared) mediaPlayer.setSurface(surface); else prepareMedia();
  }

  /**
   * Returning false tells TextureView not to release the SurfaceTexture itself.
   */
  @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture t) {
    surfaceReady = false;
    surface = null;
    return false;
  }

  /**
   * On resize of a prepared, paused player, a start and pause run with volume 0 so nothing is
   * heard, then volume is set to 1 on both channels whatever setVolume set before. The picture is
   * then re-fitted to the new size, which drops zoom unless keepTransform is set.
   */
  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture t, int width, int height) {
    viewWidth = width;
    viewHeight = height;
    hideControlsAnimated();
    if(!isPlaying() && prepared) {
      mediaPlayer.setVolume(0, 0);
      mediaPlayer.start();
      mediaPlayer.pause();
      playPauseButton.setImageResource(R.drawable.ic_play);
      mediaPlayer.setVolume(1, 1);
    }
    updateTransform(width, height, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
  }

  @Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }

  /**
   * A new video size re-fits using the stored view size.
   */
  @Override public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    updateTransform(viewWidth, viewHeight, width, height);
  }

  /**
   * Alpha above 0.5 counts as visible, so during a fade the answer flips halfway.
   */
  public boolean isControlsVisible() {
    return !controlsDisabled && seekControls != null && !(seekControls.getAlpha() <= 0.5f);
  }

  public boolean isPlaying() {
    return mediaPlayer != null && mediaPlayer.isPlaying();
  }

  /**
   * nextHidden and prevHidden keep showPlaybackButtons from showing these again until a click on
   * the opposite button clears the flag.
   */
  public void hideNextButton() {
    nextButton.setVisibility(GONE);
    nextHidden = true;
  }

  public void hidePrevButton() {
    prevButton.setVisibility(GONE);
    prevHidden = true;
  }

  /**
   * The player will automatically start playing the content once it is ready
   *
   * @param autoPlay to enable or disable auto play
   */
  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }

  /**
   * Needs the views from onFinishInflate; the flag also makes the show and hide animations fade
   * the bar.
   */
  public void setBottomProgressBarVisibility(boolean visible) {
    bottomProgressEnabled = visible;
    bottomProgressBar.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setCallback(PlayerListener listener) {
    callback = listener;
  }

  public void setCaptionLoadListener(CaptionsView.CaptionsLoadListener listener) {
    captionsView.setCaptionsViewLoadListener(listener);
  }

  public void setHideControlsDuration(int duration) {
    hideControlsDelay = duration;
  }

  public void setHideControlsOnPlay(boolean hide) {
    hideOnPlay = hide;
  }

  /**
   * Position in ms, applied once by onPrepared on the autoPlay path; set it before preparation
   * completes.
   */
  public void setInitialPosition(int pos) {
    initialPosition = pos;
  }

  /**
   * Maps style numbers 0 to 10 to spinner drawables; any other number gets the same drawable as
   * style 6. Needs loadingView, so it works only after onFinishInflate.
   */
  public void setLoadingStyle(int style) {
    final q loadingDrawable;
    switch(style) {
      case 0:
        loadingDrawable = new com.github.ybq.android.spinkit.c.e();
        break;
      case 1:
        loadingDrawable = new m();
        break;
      case 2:
        loadingDrawable = new p();
        break;
      case 3:
        loadingDrawable = new o();
        break;
      case 4:
        loadingDrawable = new j();
        break;
      case 5:
        loadingDrawable = new com.github.ybq.android.spinkit.c.a_2();
        break;
      case 6:
        loadingDrawable = new n();
        break;
      case 7:
        loadingDrawable = new com.github.ybq.android.spinkit.c.b_2();
        break;
      case 8:
        loadingDrawable = new com.github.ybq.android.spinkit.c.d();
        break;
      case 9:
        loadingDrawable = new com.github.ybq.android.spinkit.c.f();
        break;
      case 10:
        loadingDrawable = new l();
        break;
      default:
        loadingDrawable = new n();
        break;
    }
    loadingView.setIndeterminateDrawable(loadingDrawable);
  }

  public void setLoop(boolean loop) {
    this.loop = loop;
  }

  public void setProgressCallback(ProgressListener callback) {
    progressCallback = callback;
  }

  /**
   * While the player is prepared, prepareMedia ignores the new URI; call resetPlayer first so
   * prepared is false and the reset player accepts a new data source.
   */
  public void setSource(Uri videoUri) {
    this.videoUri = videoUri;
    if(mediaPlayer != null) {
      prepareMedia();
    }
  }

  /**
   * Changes only the shown text; the title field set from attributes stays as it was.
   */
  public void setmTitle(String title) {
    titleText.setText(title);
  }

  /**
   * Does nothing unless playing. Removing the hide task means paused controls are not hidden
   * automatically.
   */
  public void pausePlayback() {
    if(mediaPlayer == null || !isPlaying()) {
      return;
    }
    playPauseButton.setImageResource(R.drawable.ic_play);
    mediaPlayer.pause();
    callback.onPlayerPause(this);
    if(handler != null) {
      handler.removeCallbacks(hideControlsTask);
      handler.removeCallbacks(progressUpdater);
    }
  }

  /**
   * After this mediaPlayer is null, so startPlayback, seekTo and the other guarded calls do
   * nothing.
   */
  public void releasePlayer() {
    prepared = false;
    if(mediaPlayer != null) {
      try {
        mediaPlayer.release();
      } catch(Throwable t) {
      }
      mediaPlayer = null;
    }
    if(handler != null) {
      handler.removeCallbacks(progressUpdater);
      handler = null;
    }
  }

  /**
   * Returns the MediaPlayer to its idle state so setSource can prepare a new URI; prepareMedia
   * attaches the surface again.
   */
  public void resetPlayer() {
    if(mediaPlayer != null) {
      prepared = false;
      mediaPlayer.reset();
      prepared = false;
    }
  }

  /**
   * The listener is told the controls are shown even when the method then returns early because
   * they are disabled, already visible or detached. Seek controls fade in from alpha 0, the
   * subtitles start pushed down by the controls' height and slide back up, and the bottom bar
   * fades out.
   */
  public void showControls() {
    callback.onControlsVisibilityChanged(this, true);
    if(controlsDisabled || isControlsVisible() || seekBar == null) {
      return;
    }
    seekBar.setEnabled(true);
    updateControlsLayout();
    seekControls.animate().cancel();
    seekControls.setAlpha(0.0f);
    seekControls.setVisibility(VISIBLE);
    seekControls.animate().alpha(1.0f).translationY(0f).setListener(null).setInterpolator(new DecelerateInterpolator()).start();
    //Push subtitles view up
    View topView = (View) captionsView.getParent();
    topView.animate().cancel();
    topView.setTranslationY(seekControls.getHeight());
    topView.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).start();
    if(bottomProgressEnabled) {
      bottomProgressBar.animate().cancel();
      bottomProgressBar.setAlpha(1.0f);
      bottomProgressBar.animate().alpha(0.0f).start();
    }
    if(toolbarVisible) {
      toolbarContainer.setBackgroundResource(R.drawable.topbar_background);
      toolbarContainer.animate().cancel();
      toolbarContainer.setAlpha(0.0f);
      toolbarContainer.setVisibility(VISIBLE);
      toolbarContainer.animate().alpha(1.0f).setListener(null).setInterpolator(new DecelerateInterpolator()).start();
    }
  }

  /**
   * Next and previous appear only after setShowNextPrevButtons(true) and only if hideNextButton or
   * hidePrevButton has not hidden them.
   */
  public void showPlaybackButtons() {
    playPauseButton.setVisibility(VISIBLE);
    if(showNextPrevButtons) {
      if(!nextHidden) nextButton.setVisibility(VISIBLE);
      if(!prevHidden) prevButton.setVisibility(VISIBLE);
    }
  }

  /**
   * landscapeLayout comes from the last updateTransform: wide views show the side, rotation and
   * switch columns, tall views show only the portrait row.
   */
  public void updateControlsLayout() {
    showPlaybackButtons();
    if(landscapeLayout) {
      sideControlsLayout.setVisibility(View.VISIBLE);
      rotLayout.setVisibility(View.VISIBLE);
      switchLayout.setVisibility(View.VISIBLE);
      portraitControls.setVisibility(View.GONE);
      return;
    }
    portraitControls.setVisibility(View.VISIBLE);
    sideControlsLayout.setVisibility(View.GONE);
    rotLayout.setVisibility(View.GONE);
    switchLayout.setVisibility(View.GONE);
  }

  /**
   * The progress updater is posted at once, not delayed; a handler cleared by releasePlayer is
   * recreated here.
   */
  public void startPlayback() {
    if(mediaPlayer != null) {
      playPauseButton.setImageResource(R.drawable.ic_pause);
      mediaPlayer.start();
      if(handler == null) handler = new Handler();
      handler.post(progressUpdater);
      callback.onPlayerStart(this);
    }
  }

  /**
   * Turns touches on the overlay into taps, one-finger swipes and pinch or pan zoom. A swipe's
   * axis is fixed once it moves 100 px; horizontal swipes seek, vertical ones change volume on the
   * right half and brightness on the left half.
   */
  private class GestureListener implements OnTouchListener {

    public GestureListener() {
      matrixValues = new float[9];
      scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Runs on ACTION_POINTER_UP to take down the zoom label.
     */
    public void hideOverlay() {
      actionLayout.setVisibility(View.GONE);
      overlayText.setVisibility(View.GONE);
    }

    /**
     * Called on ACTION_UP after a swipe. A brightness or volume swipe stores the level it reached
     * as the baseline for the next swipe; a pending seek target is applied and playback resumes if
     * it was running when the swipe began. Controls come back whenever playback is not running.
     */
    public void endGesture() {
      if(downX < viewWidth / 2 && window != null && !seekGestureActive) {
        initialBrightness = (int) (window.getAttributes().screenBrightness * 16.0F);
        initialBrightness = brightnessLevel;
      } else if(!seekGestureActive) {
        initialVolume = volumeLevel;
      }
      if(seekTarget >= 0 && gestureEnabled) {
        seekTo((int) seekTarget);
        if(wasPlayingBeforeSeek) mediaPlayer.start();
      }
      if(!isPlaying()) {
        showControls();
      }
      actionLayout.setVisibility(View.GONE);
      overlayText.setVisibility(View.GONE);
      actionImage.setVisibility(View.GONE);
    }

    /**
     * Horizontal swipes enter seek mode, pausing playback and recording the start position;
     * vertical swipes leave seek mode off.
     */
    public void beginGesture() {
      if(gestureEnabled) {
        gestureStep = 0;
        if(gestureDirection == 2 || gestureDirection == 1) {
          seekGestureActive = true;
          wasPlayingBeforeSeek = isPlaying();
          mediaPlayer.pause();
          seekStartPosition = mediaPlayer.getCurrentPosition();
          actionLayout.setVisibility(View.VISIBLE);
          overlayText.setVisibility(View.VISIBLE);
        } else {
          seekGestureActive = false;
        }
      }
    }

    /**
     * Runs on every move. The volume change is maxVolume times the swipe distance over half the
     * view height: with maxVolume 15, viewHeight 1920 and 480 px, 15 * 480 / 960 = 7.5, cast to 7;
     * a downward swipe subtracts it, so a baseline of 10 gives 3. The result is clamped to 0
     * through maxVolume.
     */
    public void updateGesture() {
      if(gestureEnabled) {
        if(gestureDirection != 2 && gestureDirection != 1) {
          seekTarget = -1;
          if(downX >= viewWidth / 2 || window == null) {
            volumeDelta = maxVolume * gestureDistance / (viewHeight / 2.0F);
            if(gestureDirection == 3) {
              volumeDelta = -volumeDelta;
            }
            volumeLevel = initialVolume + (int) volumeDelta;
            if(volumeLevel < 0) {
              volumeLevel = 0;
            } else if(volumeLevel > maxVolume) {
              volumeLevel = maxVolume;
            }
            String str = String.format(getResources().getString(
                R.string.volume), volumeLevel);
            // The overlay and the real volume change begin from the second move of the swipe.
            gestureStep++;
            if(gestureStep >= 2) {
              overlayText.setText(str);
              if(volumeLevel == 0) actionImage.setBackgroundResource(R.drawable.mute);
              else if(volumeLevel <= 7) actionImage.setBackgroundResource(R.drawable.less_volume);
              else actionImage.setBackgroundResource(R.drawable.volume);
              if(gestureStep == 2) {
                actionLayout.setVisibility(View.VISIBLE);
                overlayText.setVisibility(View.VISIBLE);
                actionImage.setVisibility(View.VISIBLE);
              }
              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
            }
          } else if(downX < viewWidth / 2) {
            // Brightness works the same way on 16 steps, clamped to 1 through 16 and shown as 0 to
            // 15; level 8 sets screenBrightness to 8 / 16 = 0.5.
            brightnessDelta = maxBrightness * gestureDistance / (viewHeight / 2.0F);
            if(gestureDirection == 3) {
              brightnessDelta = -brightnessDelta;
            }
            brightnessLevel = initialBrightness + (int) brightnessDelta;
            if(brightnessLevel < 1) {
              brightnessLevel = 1;
            } else if(brightnessLevel > maxBrightness) {
              brightnessLevel = maxBrightness;
            }
            String str = String.format(getResources().getString(
                R.string.brightness), brightnessLevel - 1);
            gestureStep++;
            if(gestureStep >= 2) {
              overlayText.setText(str);
              if(brightnessLevel <= 7) {
                actionImage.setBackgroundResource(R.drawable.brightness_less);
              } else {
                actionImage.setBackgroundResource(R.drawable.brightness_high);
              }
              if(gestureStep == 2) {
                actionLayout.setVisibility(View.VISIBLE);
                overlayText.setVisibility(View.VISIBLE);
                actionImage.setVisibility(View.VISIBLE);
              }
              WindowManager.LayoutParams layoutParams = window.getAttributes();
              layoutParams.screenBrightness = (float) brightnessLevel / maxBrightness;
              window.setAttributes(layoutParams);
            }
          }
        } else {
          // Seek span: videos up to 6000 ms map a full-width swipe to the whole duration; longer
          // ones map it to 120000 ms when the swipe began in the top half and 60000 ms in the
          // bottom half. Example: viewWidth 1920 and distance 480 in the top half give 480 *
          // 120000 / 1920 = 30000 ms.
          if(mediaPlayer.getDuration() <= 6000) {
            seekDelta = (float) mediaPlayer.getDuration() * gestureDistance / viewWidth;
          } else {
            if(downY <= viewHeight / 2) {
              seekDelta = gestureDistance * 120000.0F / viewWidth;
            } else if(downY > viewHeight / 2) {
              seekDelta = gestureDistance * 60000.0F / viewWidth;
            }
          }
          if(gestureDirection == 2) {
            seekDelta = seekDelta * -1.0F;
          }
          seekTarget = seekStartPosition + seekDelta;
          if(seekTarget < 0) {
            seekTarget = 0;
          } else if(seekTarget > mediaPlayer.getDuration()) {
            seekTarget = mediaPlayer.getDuration();
          }
          // seekDelta is recomputed after clamping so the label shows the distance actually
          // travelled.
          seekDelta = seekTarget - seekStartPosition;
          String str = new StringBuilder()
              .append(PlayerUtils.formatTime((long) seekTarget, false))
              .append(" [")
              .append(gestureDirection == 2 ? "-" : "+")
              .append(PlayerUtils.formatTime((long) Math.abs(seekDelta), false))
              .append("]")
              .toString();
          overlayText.setText(str);
          gestureStep++;
          // The player seeks on every 15th move as a preview while the seek bar follows every
          // move; the final seek happens in endGesture.
          if(gestureStep >= 15) {
            seekTo((int) seekTarget);
            gestureStep = 0;
          }
          seekBar.setProgress((int) seekTarget);
        }
      }
    }

    /**
     * The tapped half decides where updateSwitchLayout puts the switch.
     */
    public void onSingleTap() {
      toggleControls();
      leftSideGesture = !(downX >= viewWidth / 2);
      updateSwitchLayout();
    }

    /**
     * Runs when a second finger lands, hiding controls and restarting the step count used by the
     * zoom label.
     */
    public void cancelGesture() {
      if(isControlsVisible()) {
        hideControlsAnimated();
      }
      gestureStep = 0;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
      // The scale detector sees the event first, so a pinch can set touchState to 2 before the
      // switch reads it.
      scaleDetector.onTouchEvent(event);

      // x and y are the picture's current translation, used to clamp pans.
      transformMatrix.getValues(matrixValues);
      float x = matrixValues[Matrix.MTRANS_X];
      float y = matrixValues[Matrix.MTRANS_Y];
      PointF curr = new PointF(event.getX(), event.getY());

      switch(event.getActionMasked()) {
        default:
          break;
        case MotionEvent.ACTION_DOWN:
          // touchDownTime feeds the tap test on ACTION_UP; gestureAxis 0 means no swipe is
          // committed yet.
          touchDownTime = System.currentTimeMillis();
          downX = event.getX();
          downY = event.getY();
          gestureAxis = 0;
          pointerPosition.set(downX, downY);
          downPoint.set(pointerPosition);
          touchState = 1;
          break;
        case MotionEvent.ACTION_POINTER_DOWN:
          pointerPosition.set(event.getX(), event.getY());
          downPoint.set(pointerPosition);
          cancelGesture();
          touchState = 2;
          break;
        case MotionEvent.ACTION_MOVE:
          if(touchState != 2 && !zoomMode) {
            // Before an axis is committed, distances are measured from the down point; afterwards
            // from the point where the axis was committed, since lastTouchX and lastTouchY are
            // only set there.
            float distanceX = gestureAxis == 0 ? (event.getX() - downX)
                : (event.getX() - lastTouchX);

            float distanceY = gestureAxis == 0 ? (event.getY() - downY)
                : (event.getY() - lastTouchY);

            // The first axis to pass 100 px wins and sets the direction: right is 1, left 2, down
            // 3, up 4.
            if(gestureAxis == 0 && Math.abs(distanceX) > 100.0F) {
              hideControlsAnimated();
              //Scroll horizontally
              gestureAxis = 1;
              lastTouchX = event.getX();
              lastTouchY = event.getY();
              if(distanceX > 0) {
                gestureDirection = 1;
              } else {
                gestureDirection = 2;
              }
              beginGesture();
            } else if(gestureAxis == 0 && Math.abs(distanceY) > 100.0F) {
              hideControlsAnimated();
              gestureAxis = 2;
              lastTouchX = event.getX();
              lastTouchY = event.getY();
              if(distanceY > 0) {
                gestureDirection = 3;
              } else {
                gestureDirection = 4;
              }
              beginGesture();
            }
            // Direction and distance are recomputed each move, so moving back past the commit
            // point flips the direction; gestureDistance is never negative.
            if(gestureAxis == 2) {
              if(distanceY > 0) {
                gestureDirection = 3;
                gestureDistance = distanceY;
              } else {
                gestureDirection = 4;
                gestureDistance = -distanceY;
              }
            } else {
              if(distanceX > 0) {
                gestureDirection = 1;
                gestureDistance = distanceX;
              } else {
                gestureDirection = 2;
                gestureDistance = -distanceX;
              }
            }
            updateGesture();
          } else {
            // This path handles pans: either a second finger is down (touchState 2) or zoomMode
            // is already set. Each move translates by the finger delta since the previous event.
            zoomMode = true;
            currentWidth = Math.round(fitWidth * zoomScale);
            currentHeight = Math.round(fitHeight * zoomScale);
            if(touchState != 2) {
              // Pans by the finger movement since the previous event. When the picture exceeds the
              // view on at least one axis, an axis narrower than the view does not move, and a
              // larger axis keeps its translation between -maxPan and 0. Example: maxPanX 1920, x
              // at -1800 and dx -200 would reach -2000, so dx becomes -120.
              float dx = curr.x - pointerPosition.x;
              float dy = curr.y - pointerPosition.y;
              float scaleWidth = Math.round(currentWidth);
              float scaleHeight = Math.round(currentHeight);
              float viewW = getWidth();
              float viewH = getHeight();
              boolean clampY = false;
              boolean clampX = false;
              if((scaleWidth >= viewW || scaleHeight >= viewH)) {
                if(scaleWidth < getWidth()) dx = 0;
                else if(scaleHeight < getHeight()) {
                  dy = 0;
                  clampX = true;
                } else {
                  clampX = true;
                }
                clampY = scaleHeight >= viewH;
              }
              if(clampY) {
                if(y + dy > 0) dy = -y;
                else if(y + dy < -maxPanY) dy = -(maxPanY + y);
              }
              if(clampX) {
                if(x + dx > 0) dx = -x;
                else if(x + dx < -maxPanX) dx = -(maxPanX + x);
              }
              panX = dx;
              panY = dy;
              transformMatrix.postTranslate(dx, dy);
              pointerPosition.set(curr.x, curr.y);
            }
          }
          break;

        case MotionEvent.ACTION_UP:
          touchState = 0;
          // A touch with no committed swipe, no zoom and under 150 ms is a tap. Any other touch
          // without a committed swipe, such as a pan, a pinch or a long press, reports zoom to the
          // listener and locks rotation; a committed swipe finishes in endGesture.
          if(gestureAxis == 0 && !zoomMode && System.currentTimeMillis() - touchDownTime < 150L) {
            onSingleTap();
          } else if(gestureAxis == 0 && zoomMode || gestureAxis <= 0) {
            callback.onZoomChanged(VideoPlayer.this, true);
            autoRotateLocked = true;
            callback.onRotationLockChanged(VideoPlayer.this, true);
            rotLockButton.setImageResource(R.drawable.ic_rotatelock_hover);
            controlsRotLockButton.setImageResource(R.drawable.ic_rotatelock_hover);
          } else {
            endGesture();
          }
          break;

        case MotionEvent.ACTION_POINTER_UP:
          hideOverlay();
          break;
      }

      // The matrix is pushed on every event, which also carries changes made by onScale during
      // scaleDetector.onTouchEvent.
      textureView.setTransform(transformMatrix);
      textureView.invalidate();
      return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
      /**
       * Hides controls and marks the two-finger state so moves neither swipe nor pan during the
       * pinch.
       */
      @Override public boolean onScaleBegin(ScaleGestureDetector detector) {
        if(isControlsVisible()) hideControlsAnimated();
        touchState = 2;
        return true;
      }

      /**
       * Clamps zoomScale to 1 through 5 and shrinks deltaScale to match: from 4.5 with factor 1.2
       * the product 5.4 is cut to 5 and deltaScale becomes 5 / 4.5, about 1.11. The label shows
       * the share of the zoom range: zoom 3 gives (3 - 1) * 100 / 4 = 50 %.
       */
      @Override public boolean onScale(ScaleGestureDetector detector) {
        float deltaScale = detector.getScaleFactor();
        float pivotX = detector.getFocusX();
        float pivotY = detector.getFocusY();
        float shiftX = detector.getFocusX();
        float shiftY = detector.getFocusY();
        float previousScale = zoomScale;
        zoomScale *= deltaScale;
        int viewW = getWidth() / 2;
        int viewH = getHeight() / 2;

        if(zoomScale > maxZoom) {
          zoomScale = maxZoom;
          deltaScale = maxZoom / previousScale;
        } else if(zoomScale < minZoom) {
          zoomScale = minZoom;
          deltaScale = minZoom / previousScale;
        }
        overlayText.setText(
            Math.round((zoomScale - 1) * 100 / (maxZoom - 1)) + " %");
        gestureStep++;
        // cancelGesture reset gestureStep to 0 when the second finger landed, so the overlay
        // appears on the first scale step.
        if(gestureStep == 1) {
          actionLayout.setVisibility(View.VISIBLE);
          overlayText.setVisibility(View.VISIBLE);
        }
        // maxPanX and maxPanY are how far the zoomed picture exceeds the view, using the size
        // computed in the last pan move.
        maxPanX = currentWidth - getWidth();
        maxPanY = currentHeight - getHeight();
        // While the picture fits the view on either axis it scales about the view centre,
        // otherwise about the fingers' focus point. Growing returns before any correction;
        // shrinking computes a pan that pulls an edge back so the translation stays between
        // -maxPan and 0, applied by the postTranslate at the end.
        if(fitWidth * zoomScale <= getWidth()
            || fitHeight * zoomScale <= getHeight()) {
          pivotX = viewW;
          pivotY = viewH;
          transformMatrix.postScale(deltaScale, deltaScale, pivotX, pivotY);
          if(!(deltaScale < 1)) {
            return true;
          }
          transformMatrix.getValues(matrixValues);
          float curX = matrixValues[Matrix.MTRANS_X];
          float curY = matrixValues[Matrix.MTRANS_Y];
          if(Math.round(fitWidth * zoomScale) < getWidth()) {
            if(curY < -maxPanY) {
              panX = 0F;
              panY = -(curY + maxPanY);
            } else if(curY > 0) {
              panX = 0F;
              panY = -curY;
            }
          } else {
            if(curX < -maxPanX) {
              panX = -(curX + maxPanX);
              panY = 0F;
            } else if(curX > 0) {
              panX = -curX;
              panY = 0F;
            }
          }
        } else {
          transformMatrix.postScale(deltaScale, deltaScale, shiftX, shiftY);
          if(!(deltaScale < 1)) {
            return true;
          }
          transformMatrix.getValues(matrixValues);
          float curX = matrixValues[Matrix.MTRANS_X];
          float curY = matrixValues[Matrix.MTRANS_Y];
          if(curX < -maxPanX) {
            panX = -(curX + maxPanX);
            panY = 0F;
          } else if(curX > 0) {
            panX = -curX;
            panY = 0F;
          }
          if(curY < -maxPanY) {
            panX = 0F;
            panY = -(curY + maxPanY);
          } else if(curY > 0) {
            panX = 0F;
            panY = -curY;
          }
        }
        transformMatrix.postTranslate(panX, panY);
        return true;
      }
    }
  }
}
