/*
 * TextView that, when inflated from XML, loads a font from the app's assets and underlines its
 * initial text.
 */
package four.la.tech.videoplayer.horizontal.MitUtils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import four.la.tech.videoplayer.horizontal.VideoPlayerAttrs;

public class UnderlineTextView extends TextView {
    public UnderlineTextView(Context context) {
        super(context);
        applyFont(null);
    }

    public UnderlineTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public UnderlineTextView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }


    /**
     * Underlines only the text present at this moment, with one UnderlineSpan from 0 to its length
     * (0 to 7 for a 7-character text). A later setText replaces the spannable and drops the
     * underline.
     */
    private void applyUnderline(){
        // Take the current text
        CharSequence text = getText();

        // Wrap it in a spannable
        Spannable spannable = new SpannableString(text);

        // Underline the whole text
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(),
                0);

        // Set the result.
        setText(spannable);
    }
    /**
     * Views built in code pass null attrs and get neither the font nor the underline. By this
     * point the super constructor has already applied the XML text, so applyUnderline has text to
     * wrap.
     */
    private void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, VideoPlayerAttrs.MyMainTextView);

            Typeface tf;
            AssetManager am = getContext().getAssets();
            tf = Typeface.createFromAsset(am, "Typo Quik Bold_Demo.otf");

            this.setTypeface(tf);
            applyUnderline();
            a.recycle();
        }
    }
}
