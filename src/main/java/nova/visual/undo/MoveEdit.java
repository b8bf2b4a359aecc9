/*
 * Undoable move edit under target MOVE. It either keeps the caller's collection of moved items or
 * wraps one MoveRecord in a new Vector, and DiagramEdit hands that collection to the canvas's move
 * methods.
 */
package nova.visual.undo;

import java.util.Vector;

import nova.visual.CircuitCanvas;

public class MoveEdit extends DiagramEdit {

	private static final long serialVersionUID = 1L;

	public MoveEdit(EditKind p, java.util.Collection moved, CircuitCanvas g) {
		this(p, moved, g, true);
	}

	public MoveEdit(EditKind p, MoveRecord rec, CircuitCanvas g) {
		this(p, rec, g, true);
	}

	public MoveEdit(EditKind p, java.util.Collection moved, CircuitCanvas g, boolean sig) {
		super(p, g, EditTarget.MOVE, sig);
		movedItems = moved;
	}

	public MoveEdit(EditKind p, MoveRecord rec, CircuitCanvas g, boolean sig) {
		super(p, g, EditTarget.MOVE, sig);
		// A fresh one-element Vector lets a single record take the same collection path as a batch
		// move.
		movedItems = new Vector<MoveRecord>();
		movedItems.add(rec);
	}

}
