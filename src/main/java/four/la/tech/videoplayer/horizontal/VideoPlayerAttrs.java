package four.la.tech.videoplayer.horizontal;

/**
 * The styleables that the asset-font text views read, as aapt declares them in R.
 */
public class VideoPlayerAttrs {
    public static final int[] MyMainTextView = R.styleable.MyMainTextView;
}
