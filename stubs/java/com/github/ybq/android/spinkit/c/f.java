// Stand-in for the SpinKit library (not served here): one of its loading styles, a plain dot.
package com.github.ybq.android.spinkit.c;

public class f extends com.github.ybq.android.spinkit.b.q {
}
