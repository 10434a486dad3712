/*
 * Shows subtitle text in step with a MediaPlayer. Once attached to a window, it polls the player
 * position, first after 300 ms and then every 50 ms, looks up the cue covering that position and
 * renders the cue's text as HTML. Polling continues while player or captions is null, and stops
 * when the view is detached.
 */
package four.la.tech.videoplayer.horizontal.player.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Map;
import java.util.TreeMap;

public class CaptionsView extends AppCompatTextView implements Runnable {

    private MediaPlayer player;
    /**
     * Keyed by cue start time in milliseconds. The TreeMap's ascending key order lets textAt stop
     * at the first cue that starts later than the current time.
     */
    private TreeMap<Long, Cue> captions;
    private CaptionsLoadListener loadListener;

    public CaptionsView(Context context) {
        super(context);
    }

    public CaptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Returns the text of the last cue that has started and not yet ended at the given time
    private String textAt(long time) {
        String res = "";
        for (Map.Entry<Long, Cue> entry : captions.entrySet()) {
            // Example: cues start at 1000 (end 3000) and 2000 (end 2500). At 2200 the second cue's
            // text wins. At 2700 the first cue still shows. At 3000 neither shows and the result
            // is "".
            if (time < entry.getKey()) break;
            if (time < entry.getValue().endTime) res = entry.getValue().text;
        }
        return res;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(this, 300);
        setShadowLayer(6,6,6, Color.BLACK);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the self-reposting run loop would keep scheduling itself after the view
        // leaves the window.
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (player != null)
            if (captions != null) {
                setText(Html.fromHtml("" + textAt(player.getCurrentPosition())));
            }
        postDelayed(this, 50);
    }

    public void setCaptionsViewLoadListener(CaptionsLoadListener listener) {
        this.loadListener = listener;
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }


    public interface CaptionsLoadListener {
    }


    static class Cue {
        long endTime;
        String text;
    }

}
