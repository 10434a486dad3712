package four.la.tech.videoplayer.horizontal.player.defaults;

import four.la.tech.videoplayer.horizontal.player.PlayerListener;
import four.la.tech.videoplayer.horizontal.player.VideoPlayer;

/**
 * Empty implementation of every PlayerListener callback, so a subclass overrides only the events
 * it needs.
 */
public class PlayerListenerAdapter implements PlayerListener {
    @Override
    public void onControlsVisibilityChanged(VideoPlayer player, boolean isVisible) {
    }

    @Override
    public void onFullscreenChanged(VideoPlayer player, boolean isFullscreen) {
    }

    @Override
    public void onLockChanged(VideoPlayer player, boolean isLocked) {
    }

    @Override
    public void onLoadingChanged(VideoPlayer player, boolean isLoading) {
    }

    @Override
    public void onMuteChanged(VideoPlayer mutePlayer, boolean isMuted) {
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
    }

    @Override
    public void onPlayerClick(VideoPlayer player) {
    }

    @Override
    public void onPlayerEnd(VideoPlayer player) {
    }

    @Override
    public void onPlayerError(VideoPlayer player, Exception error) {
    }

    @Override
    public void onPlayerPause(VideoPlayer player) {
    }

    @Override
    public void onPlayerPrepared(VideoPlayer pPlayer) {
    }

    @Override
    public void onPlayerReady(VideoPlayer rPlayer) {
    }

    @Override
    public void onPlayerRelease(VideoPlayer rPlayer) {
    }

    @Override
    public void onPlayerStart(VideoPlayer sPlayer) {
    }

    @Override
    public void onPlayingChanged(VideoPlayer playingPlayer, boolean isPlaying) {
    }

    /**
     * Arguments arrive by position in the interface's order x, y, pivotX, pivotY, angle, whatever
     * these parameter names say.
     */
    @Override
    public void onVideoTransform(VideoPlayer player, float scaleX, float scaleY, float angle, float pivotX, float pivotY) {
    }
}
