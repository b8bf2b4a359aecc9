package nova.common.component;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import nova.visual.NVFrame;

/**
 * UndoRedoAction is the common base of the undo and redo actions.
 * After performing, it refreshes its own state and that of its peer.
 */
public abstract class UndoRedoAction extends AbstractAction {
	
	public UndoRedoAction(UndoManager undoManager, String name) {
		super(name);
		
		this.undoManager = undoManager;
		label = name;
		
		// Stays disabled until refreshState finds that the UndoManager can act.
		setEnabled(false);
		
		// Calls the subclass's getKeyCode before the subclass constructor runs, so getKeyCode must
		// return a constant and not a subclass field.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(getKeyCode(), NVFrame.menuShortcutMask));
	}
	
	public void actionPerformed(ActionEvent ae) {
		try { perform(); }
		catch (CannotUndoException cue) {
			System.out.println("Unable to undo: " + cue);
			cue.printStackTrace();
		}
		catch (CannotRedoException cre) {
			System.out.println("Unable to redo: " + cre);
			cre.printStackTrace();
		}
		
		// Runs even after a failed undo or redo, so the enabled state matches the manager.
		refreshState();
		// peer must be set before the first action, or this throws a NullPointerException.
		peer.refreshState();
	}
	
	/** Updates whether this Action is enabled and its name. */
	public void refreshState() {
		boolean read = isAvailable();
		setEnabled(read);
		// Falls back to the plain label when nothing can be undone or redone.
		putValue(Action.NAME, read ? getPresentationName() : label);
	}
	
	protected abstract int getKeyCode();
	
	protected abstract void perform();
	
	protected abstract boolean isAvailable();
	
	protected abstract String getPresentationName();
	
	protected UndoManager undoManager;
	protected UndoRedoAction peer;
	protected String label;
	
};
