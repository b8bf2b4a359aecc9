/*
 * Forms the redo half of a pair sharing one UndoManager. UndoRedoAction calls these hooks for the
 * accelerator, the action, the enabled state and the label.
 */
package nova.common.component;

import java.awt.event.KeyEvent;

import javax.swing.undo.UndoManager;

/**
 * An Action that redoes something previously undone.
 */
public class RedoAction extends UndoRedoAction {
	
	public RedoAction(UndoManager undoManager) {
		super(undoManager, "Redo");
	}
	
	@Override
	protected int getKeyCode() {
		return KeyEvent.VK_Y;
	}
	
	@Override
	protected void perform() {
		undoManager.redo();
	}
	
	@Override
	protected boolean isAvailable() {
		return undoManager.canRedo();
	}
	
	@Override
	protected String getPresentationName() {
		return undoManager.getRedoPresentationName();
	}
	
	/**
	 * The peer is the undo action, which is refreshed after each redo.
	 */
	public void setPeer(UndoRedoAction peer) {
		this.peer = peer;
	}
	
};
