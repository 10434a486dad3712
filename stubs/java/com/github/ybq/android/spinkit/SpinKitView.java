// Stand-in for the SpinKit library (not served here), under the names that VideoPlayer writes:
// a ProgressBar whose loading drawable is drawn in the colour given to setColor.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.b.q;

public class SpinKitView extends ProgressBar {
    private int color;

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        if (getIndeterminateDrawable() instanceof q) {
            ((q) getIndeterminateDrawable()).setColor(color);
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable drawable) {
        if (drawable instanceof q) {
            ((q) drawable).setColor(color);
        }
        super.setIndeterminateDrawable(drawable);
    }
}
