/*
 * Undoable edit that pairs an ArrowView with a HistoryGraphView under target FLOW. For CONNECT,
 * DiagramEdit calls reconnect on undo and detach on redo.
 */
package nova.visual.undo;

import nova.visual.CircuitCanvas;
import nova.visual.view.ArrowView;
import nova.visual.view.HistoryGraphView;

public class ConnectionEdit extends DiagramEdit {

	public ConnectionEdit(EditKind p, HistoryGraphView connection, ArrowView flow,
			CircuitCanvas g) {
		this(p, connection, flow, g, true);
	}

	public ConnectionEdit(EditKind p, HistoryGraphView connection, ArrowView flow,
			CircuitCanvas g, boolean sig) {
		super(p, g, EditTarget.FLOW, sig);
		this.connection = connection;
		this.flow = flow;
	}

}
