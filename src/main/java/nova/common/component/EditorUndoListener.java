package nova.common.component;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * The EditorUndoListener receives callbacks when the Document of an
 * EditorTextArea posts an UndoableEdit and relays the edit
 * to the editor's UndoManager.
 */
class EditorUndoListener implements UndoableEditListener {
	
	final EditorTextArea editor;
	
	EditorUndoListener(EditorTextArea editor) {
		this.editor = editor;
	}
	
	public void undoableEditHappened(UndoableEditEvent e) {
		// Only the Document present at construction reports here. A Document set later is not
		// recorded.
		editor.undoManager.addEdit(e.getEdit());
	}
	
};
