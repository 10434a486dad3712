/*
 * Callbacks that a VideoPlayer user implements to hear about control taps (pause, next, previous,
 * float, audio-only, rotation lock, zoom), control visibility, and the playback lifecycle from
 * preparing through start, pause, end or error. Most callbacks pass the player, so one listener
 * can serve several players.
 */
package four.la.tech.videoplayer.horizontal.player;

public interface PlayerListener {
    void onZoomChanged(VideoPlayer videoPlayer, boolean zoomed);

    void onPauseClicked(VideoPlayer videoPlayer, boolean paused);

    void onControlsVisibilityChanged(VideoPlayer videoPlayer, boolean show);

    void onFloatClicked(VideoPlayer videoPlayer, boolean clicked);

    void onRotationLockChanged(VideoPlayer videoPlayer, boolean locked);

    /**
     * The only callback without the player argument; percent is how much is buffered.
     */
    void onBufferingUpdated(int percent);

    void onPlayerStart(VideoPlayer videoPlayer);

    void onPlayerPrepared(VideoPlayer videoPlayer);

    void onPlayerError(VideoPlayer videoPlayer, Exception e);

    void onPlayerPause(VideoPlayer videoPlayer);

    void onPreviousClicked(VideoPlayer videoPlayer);

    void onNextClicked(VideoPlayer videoPlayer);

    void onPlayerPreparing(VideoPlayer videoPlayer);

    void onPlayerEnd(VideoPlayer videoPlayer);

    void onAudioOnlyClicked(VideoPlayer videoPlayer, boolean clicked);

    /**
     * Passes the float size, the view size and the video width together; no video height is given.
     */
    void onVideoTransform(VideoPlayer videoPlayer, float floatWidth, float floatHeight, float viewWidth, float viewHeight, float videoWidth);
}
