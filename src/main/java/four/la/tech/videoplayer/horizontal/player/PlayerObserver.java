/*
 * Declares no methods, so implementing it requires no behaviour.
 */
package four.la.tech.videoplayer.horizontal.player;

interface PlayerObserver {
}
