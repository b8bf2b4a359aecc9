package nova.common.component;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The HistoryForwardAction does the work of cycling forward through the recorded list of input strings.
 */
class HistoryForwardAction extends AbstractAction {
	
	final CodeEditor owner;
	
	HistoryForwardAction(CodeEditor owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent ae) {
		// History browsing works only while Enter evaluates input.
		if (!owner.evalOnEnter) return;
		
		String s = owner.editorState.next();
		// Null means there is no further entry, and the text is left unchanged.
		if (s == null) return;
		
		// The history entry replaces the owner's recorded range, not the text area's current
		// selection.
		owner.textArea.select(owner.getSelectionStart(), owner.getSelectionEnd());
		owner.textArea.replaceSelection(s);
	}
	
};
