/*
 * Package-private class with no members or behavior.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

class EmptyPlaceholder {
}
