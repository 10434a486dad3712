package four.la.tech.videoplayer.horizontal.player;

/**
 * Receives VideoPlayer events; PlayerListenerAdapter has empty versions of all of them, so
 * subclasses override only what they need.
 */
public interface PlayerListener {
    void onControlsVisibilityChanged(VideoPlayer videoPlayer, boolean show);

    void onFullscreenChanged(VideoPlayer videoPlayer, boolean fullscreen);

    void onLockChanged(VideoPlayer videoPlayer, boolean locked);

    void onLoadingChanged(VideoPlayer videoPlayer, boolean isLoading);

    void onMuteChanged(VideoPlayer videoPlayer, boolean mute);

    /**
     * The only callback without the player argument; state is a bare int.
     */
    void onPlaybackStateChanged(int state);

    void onPlayerClick(VideoPlayer videoPlayer);

    void onPlayerEnd(VideoPlayer videoPlayer);

    void onPlayerError(VideoPlayer videoPlayer, Exception e);

    void onPlayerPause(VideoPlayer videoPlayer);

    void onPlayerPrepared(VideoPlayer videoPlayer);

    void onPlayerReady(VideoPlayer videoPlayer);

    void onPlayerRelease(VideoPlayer videoPlayer);

    void onPlayerStart(VideoPlayer videoPlayer);

    void onPlayingChanged(VideoPlayer videoPlayer, boolean isPlaying);

    void onVideoTransform(VideoPlayer videoPlayer, float x, float y, float pivotX, float pivotY, float angle);
}
