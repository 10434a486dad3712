/*
 * Text view that switches to a font from the app's assets when it is inflated from XML.
 */
package four.la.tech.videoplayer.horizontal.MitUtils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import four.la.tech.videoplayer.horizontal.VideoPlayerAttrs;

public class AdsTextFont extends AppCompatTextView {
    public AdsTextFont(Context context) {
        super(context);
        applyFont(null);
    }

    public AdsTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public AdsTextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    /**
     * Only the XML constructors pass attrs, so a view built in code keeps the default typeface.
     * The font is loaded from assets on every construction, and createFromAsset throws if the file
     * is missing.
     */
    private void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, VideoPlayerAttrs.MyMainTextView);

            Typeface tf;
            AssetManager am = getContext().getAssets();
            tf = Typeface.createFromAsset(am, "Typo Quik Bold_Demo.otf");

            this.setTypeface(tf);
            a.recycle();
        }
    }
}
