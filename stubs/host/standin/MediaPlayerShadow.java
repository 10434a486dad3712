// Stand-in for the device's media decoder, which Robolectric lacks: the player reports the size
// of the picture read from the file (MediaStoreProvider), and tells it once prepared, as a real
// player does; a file with no movie in it (no duration) fails to prepare with an error.
package standin;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaPlayer.class)
public class MediaPlayerShadow extends ShadowMediaPlayer {
    @RealObject
    private MediaPlayer realPlayer;

    private int[] size() {
        int[] size = getDataSource() == null ? null
                : MediaStoreProvider.videoSizes.get((String) ReflectionHelpers.getField(getDataSource(), "dataSource"));
        return size == null ? new int[2] : size;
    }

    @Implementation
    protected int getVideoWidth() {
        return size()[0];
    }

    @Implementation
    protected int getVideoHeight() {
        return size()[1];
    }

    @Override
    public void invokePreparedListener() {
        if (getMediaInfo() != null && getMediaInfo().duration == 0) {
            invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
            return;
        }
        super.invokePreparedListener();
        MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(realPlayer, "mOnVideoSizeChangedListener");
        if (listener != null) {
            listener.onVideoSizeChanged(realPlayer, getVideoWidth(), getVideoHeight());
        }
    }
}
