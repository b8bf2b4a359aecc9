/*
 * Undoable edit on a single canvas item under target OBJECT. For ADD, DiagramEdit detaches the
 * item on undo and reattaches it on redo.
 */
package nova.visual.undo;

import nova.visual.CircuitCanvas;
import nova.visual.util.CanvasController;

public class ObjectEdit extends DiagramEdit {

	private static final long serialVersionUID = 1L;

	public ObjectEdit(EditKind p, CanvasController item, CircuitCanvas g) {
		this(p, item, g, true);
	}

	public ObjectEdit(EditKind p, CanvasController item, CircuitCanvas g,
			boolean sig) {
		super(p, g, EditTarget.OBJECT, sig);
		singleItem = item;
	}
}
