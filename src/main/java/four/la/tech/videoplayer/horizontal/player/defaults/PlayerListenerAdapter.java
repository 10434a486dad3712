/*
 * Implements every PlayerListener callback as an empty method. A caller can subclass it and
 * override only the events it needs; any callback it does not override does nothing.
 */
package four.la.tech.videoplayer.horizontal.player.defaults;

import four.la.tech.videoplayer.horizontal.player.PlayerListener;
import four.la.tech.videoplayer.horizontal.player.VideoPlayer;

public class PlayerListenerAdapter implements PlayerListener {
    @Override
    public void onZoomChanged(VideoPlayer player, boolean zoomed) {
    }

    @Override
    public void onPauseClicked(VideoPlayer player, boolean paused) {
    }

    @Override
    public void onControlsVisibilityChanged(VideoPlayer player, boolean show) {
    }

    @Override
    public void onFloatClicked(VideoPlayer player, boolean clicked) {
    }

    @Override
    public void onRotationLockChanged(VideoPlayer player, boolean locked) {
    }

    @Override
    public void onBufferingUpdated(int percent) {
    }

    @Override
    public void onPlayerStart(VideoPlayer player) {
    }

    @Override
    public void onPlayerPrepared(VideoPlayer player) {
    }

    /**
     * Errors are ignored by default, so a subclass that needs to handle failures must override
     * this.
     */
    @Override
    public void onPlayerError(VideoPlayer player, Exception error) {
    }

    @Override
    public void onPlayerPause(VideoPlayer player) {
    }

    @Override
    public void onPreviousClicked(VideoPlayer player) {
    }

    @Override
    public void onNextClicked(VideoPlayer player) {
    }

    @Override
    public void onPlayerPreparing(VideoPlayer player) {
    }

    @Override
    public void onPlayerEnd(VideoPlayer player) {
    }

    @Override
    public void onAudioOnlyClicked(VideoPlayer player, boolean clicked) {
    }

    /**
     * The transform sizes are dropped unless this is overridden.
     */
    @Override
    public void onVideoTransform(VideoPlayer player, float floatWidth, float floatHeight, float viewWidth, float viewHeight, float videoWidth) {
    }
}
