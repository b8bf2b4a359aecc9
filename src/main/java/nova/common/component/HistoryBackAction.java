package nova.common.component;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * HistoryBackAction does the work of cycling backward through the recorded list of input strings.
 */
class HistoryBackAction extends AbstractAction {
	
	final CodeEditor owner;
	
	HistoryBackAction(CodeEditor owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent ae) {
		// History browsing works only while Enter evaluates input.
		if (!owner.evalOnEnter) return;
		
		String s = owner.editorState.previous();
		// Null means there is no earlier entry, and the text is left unchanged.
		if (s == null) return;
		
		// The history entry replaces the owner's recorded range, not the text area's current
		// selection.
		owner.textArea.select(owner.getSelectionStart(), owner.getSelectionEnd());
		owner.textArea.replaceSelection(s);
	}
	
};
