/*
 * A span that draws and measures text in a given Typeface. When the paint's previous style had
 * bold or italic and the new face lacks it, that style is faked.
 */
package four.la.tech.videoplayer.horizontal;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }


    /**
     * fake keeps the style bits the old face had that tf lacks. For example, an old BOLD_ITALIC
     * face and a NORMAL tf give fake 3, so both fake bold and a -0.25 skew are set. A null old
     * face counts as style 0 and fakes nothing.
     */
    private static void applyTypefaceStyle(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();

        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypefaceStyle(ds, typeface);
    }

    /**
     * Measuring uses the same call as drawing, so measured widths match the drawn glyphs.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypefaceStyle(paint, typeface);
    }
}
