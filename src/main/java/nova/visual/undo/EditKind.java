/*
 * Kinds of diagram edit, each with the label that starts its presentation name.
 */
package nova.visual.undo;

public enum EditKind {
	ADD("Addition"), DEL("Deletion"), CONNECT("Connect"),
	DISCONNECT("Disconnect"), MOVE("Move"), UNMOVE("Un-move");

	String label;

	EditKind(String l) {
		label = l;
	}
}
