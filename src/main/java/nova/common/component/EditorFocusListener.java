package nova.common.component;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * The EditorFocusListener enables caret tracking while an EditorTextArea
 * has the focus and disables it otherwise.
 */
class EditorFocusListener extends FocusAdapter {
	
	EditorFocusListener(EditorTextArea editor) {
		this.editor = editor;
	}
	
	/**
	 * Tracking runs only while focused, regardless of any earlier setActive call.
	 */
	public void focusLost(FocusEvent e) {
		editor.caretTracker.setEnabled(false);
	}
	
	public void focusGained(FocusEvent e) {
		editor.caretTracker.setEnabled(true);
	}
	
	final EditorTextArea editor;
	
};
