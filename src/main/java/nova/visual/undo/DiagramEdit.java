/*
 * Base undoable edit for canvas changes. kind and target choose which payload fields undo, redo
 * and getPresentationName read. Subclasses fill only their own payload (clipboard, singleItem,
 * objects, movedItems, or flow with connection), and the rest stay null. undo and redo call super
 * first, so AbstractUndoableEdit rejects calls made out of turn. Every branch except the clipboard
 * and move ones stops the frame's simulation before changing the circuit.
 */
package nova.visual.undo;

import javax.swing.undo.AbstractUndoableEdit;

import nova.visual.CircuitCanvas;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.Schematic;
import nova.visual.util.CanvasController;
import nova.visual.view.ArrowView;
import nova.visual.view.HistoryGraphView;

public class DiagramEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 1L;
	protected EditKind kind;
	protected EditTarget target;
	protected Schematic clipboard = null;
	/**
	 * Passed whole to the canvas's move methods; MoveEdit's record constructor fills it with one
	 * MoveRecord.
	 */
	protected java.util.Collection movedItems = null;
	protected CanvasController singleItem = null;
	protected java.util.Collection objects = null;
	protected ArrowView flow = null;
	protected HistoryGraphView connection = null;
	protected CircuitCanvas diagram;
	protected Model view;
	/**
	 * Returned by isSignificant; false makes a Swing UndoManager undo or redo this edit together
	 * with its neighbouring significant edit rather than as a step of its own.
	 */
	protected boolean significant = true;

	protected CircuitCanvas getDiagram() {
		return diagram;
	}

	protected NVFrame getFrame() {
		return getDiagram().getFrame();
	}

	public DiagramEdit(EditKind kind, CircuitCanvas diagram, EditTarget target, boolean sig) {
		this.kind = kind;
		this.target = target;
		this.significant = sig;
		this.diagram = diagram;
		// Captured when the edit is built, not when it is later undone.
		view = diagram.getCurrentElement();
	}

	@Override
	public boolean isSignificant() {
		return significant;
	}

	@Override
	public void undo() {
		super.undo();
		// DEL ignores target and always uses objects; UNMOVE matches no case, so only the base
		// done state changes.
		switch (kind) {
		case ADD:
			switch (target) {
			case CLIPBOARD:
				getDiagram().restoreToCircuit(clipboard);
				break;
			case OBJECT:
				getFrame().stopSimulation();
				getDiagram().detachItem(singleItem);
				break;
			case OBJECTS:
				getFrame().stopSimulation();
				getDiagram().removeItems(objects);
				break;
			}
			break;
		case DEL:
			getFrame().stopSimulation();
			getDiagram().restoreItems(objects);
			break;
		case MOVE:
			getDiagram().redoMoves(movedItems);
			break;
		case CONNECT:
			getFrame().stopSimulation();
			flow.reconnect(connection);
			break;
		case DISCONNECT:
			getFrame().stopSimulation();
			flow.resetConnections();
			break;
		}
	}

	@Override
	public void redo() {
		super.redo();
		switch (kind) {
		case ADD:
			switch (target) {
			case CLIPBOARD:
				getDiagram().detachFromCircuit(clipboard);
				break;
			case OBJECT:
				getFrame().stopSimulation();
				getDiagram().reattachItem(singleItem);
				break;
			case OBJECTS:
				getFrame().stopSimulation();
				getDiagram().restoreItems(objects);
				break;
			}
			break;
		case DEL:
			getFrame().stopSimulation();
			getDiagram().removeItems(objects);
			break;
		case MOVE:
			getDiagram().undoMoves(movedItems);
			break;
		case CONNECT:
			getFrame().stopSimulation();
			flow.detach(connection);
			break;
		case DISCONNECT:
			getFrame().stopSimulation();
			flow.clearConnections();
			break;
		}
	}

	@Override
	public String getPresentationName() {
		// Examples: ADD with OBJECTS holding one element gives "Addition (" plus that element's
		// text plus ")", and three elements give "Addition (paste)". DEL with OBJECT gives
		// "Deletion (cut/delete)". CONNECT gives "Connect (flow to connection)", using both
		// objects' toString.
		switch (kind) {
		case ADD:
			switch (target) {
			case CLIPBOARD: return kind.label + " (paste)";
			case OBJECT: return kind.label + " (" + singleItem + ")";
			case OBJECTS:
				if (objects.size() == 1) {
					return kind.label + " (" + objects.toArray()[0] + ")";
				}
				return kind.label + " (paste)";
			}
			return "";
		case DEL:
			switch (target) {
			case CLIPBOARD: return kind.label + " (cut)";
			case OBJECT: return kind.label + " (cut/delete)";
			case OBJECTS:
				if (objects.size() == 1) {
					return kind.label + " (" + objects.toArray()[0] + ")";
				}
				return kind.label + " (cut/delete)";
			}
			return "";
		case MOVE: return kind.label;
		case CONNECT: return kind.label + String.format(" (%s to %s)", flow, connection);
		case DISCONNECT: return kind.label + String.format(" (%s)", flow);
		}
		return "";
	}
	
}
