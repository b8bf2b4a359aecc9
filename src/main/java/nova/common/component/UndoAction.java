/*
 * Forms the undo half of a pair sharing one UndoManager. UndoRedoAction calls these hooks for the
 * accelerator, the action, the enabled state and the label.
 */
package nova.common.component;

import java.awt.event.KeyEvent;

import javax.swing.undo.UndoManager;

/**
 * An Action that undoes the last edit.
 */
public class UndoAction extends UndoRedoAction {
	
	public UndoAction(UndoManager undoManager) {
		super(undoManager, "Undo");
	}
	
	@Override
	protected int getKeyCode() {
		return KeyEvent.VK_Z;
	}
	
	@Override
	protected void perform() {
		undoManager.undo();
	}
	
	@Override
	protected boolean isAvailable() {
		return undoManager.canUndo();
	}
	
	@Override
	protected String getPresentationName() {
		return undoManager.getUndoPresentationName();
	}
	
	/**
	 * The peer is the redo action, which is refreshed after each undo.
	 */
	public void setPeer(UndoRedoAction peer) {
		this.peer = peer;
	}
	
};
