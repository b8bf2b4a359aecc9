package nova.visual;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Receives the edits the circuit canvas posts, adds each to the current model's undo manager and
 * refreshes the Undo and Redo actions of the Edit menu.
 */
class UndoListener implements UndoableEditListener
{
	final NVFrame frame;

	UndoListener(NVFrame frame)
	{
		this.frame = frame;
	}

	public void undoableEditHappened(UndoableEditEvent e)
	{
		frame.getUndoManager().addEdit(e.getEdit());
		frame.getUndoAction().refreshState();
		frame.getRedoAction().refreshState();
	}
}
