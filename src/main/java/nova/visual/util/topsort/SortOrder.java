/*
 * Picks the direction TopSort.sort emits nodes in: UP puts edge-free nodes first, and DOWN
 * reverses that order.
 */
package nova.visual.util.topsort;

public enum SortOrder {
	UP,
	DOWN
}
