/*
 * Static helpers for the player: one reads a drawable from the current theme, and one formats
 * milliseconds as a clock string.
 */
package four.la.tech.videoplayer.horizontal.player.defaults;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PlayerUtils {
    public static Drawable getThemeDrawable(Context context, int attr) {
        // Because the fallback is null, this returns the theme's drawable, or null if the
        // attribute has none.
        return PlayerUtils.resolveDrawable(context, attr, null);
    }

    private static Drawable resolveDrawable(Context context, int attr, Drawable fallback) {
        Drawable d = null;
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attr});
        // The array is recycled on both paths; if getDrawable throws, d stays null and that is
        // returned.
        try {
            d = array.getDrawable(0);
            if (d == null && fallback != null) {
                d = fallback;
            }
            array.recycle();
        } catch (Throwable e) {
            array.recycle();
        }
        return d;
    }

    /**
     * Minutes and seconds are taken modulo their larger unit. For example, 3725000 ms gives 1
     * hour, 2 minutes and 5 seconds, shown as "01:02:05".
     */
    public static String formatTime(long ms, boolean negative) {
        long hours = TimeUnit.MILLISECONDS.toHours(ms);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms));

        // Under one hour, the hours field is dropped, so 65000 ms becomes "01:05"; negative only
        // adds a leading "-".
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%s%02d:%02d:%02d", (negative ? "-" : ""), hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%s%02d:%02d", (negative ? "-" : ""), minutes, seconds);
        }
    }
}
