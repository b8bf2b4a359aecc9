/*
 * What a DiagramEdit acts on; ADD handling and DEL names branch on it.
 */
package nova.visual.undo;

public enum EditTarget {
	CLIPBOARD, MOVE, FLOW, OBJECT, OBJECTS
}
