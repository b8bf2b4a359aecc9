/*
 * Undoable edit on one ArrowView under target FLOW. For DISCONNECT, DiagramEdit resets its
 * connections on undo and clears them on redo.
 */
package nova.visual.undo;

import nova.visual.CircuitCanvas;
import nova.visual.view.ArrowView;

public class FlowEdit extends DiagramEdit {

	private static final long serialVersionUID = 1L;

	public FlowEdit(EditKind p, ArrowView flow, CircuitCanvas g) {
		this(p, flow, g, true);
	}

	public FlowEdit(EditKind p, ArrowView flow, CircuitCanvas g, boolean sig) {
		super(p, g, EditTarget.FLOW, sig);
		this.flow = flow;
	}

}
