package nova.common.component;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action that selects from the current position to the end of the line and passes the selection to copySelection.
 */
class SelectLineAction extends AbstractAction {
	
	final CodeEditor owner;
	
	SelectLineAction(CodeEditor owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent ae) {
		owner.textArea.setSelectionStart(owner.getSelectionEnd());
		// Only the text after the selection end is scanned, so i counts characters from that
		// position.
		char[] text = owner.textArea.getText().substring(owner.getSelectionEnd()).toCharArray();
		
		// Go through characters until we find a newline
		// Start at the selection position and continue to check each character until we reach '\n' or the end of the text
		int i = 0;
		while (i < text.length) {
			if (text[i] == '\n') break;
			else i++;
		}
		
		// Starting on a newline gives i == 0, so the newline itself is selected. For example,
		// "ab\ncd" selects 2 characters and "\ncd" selects 1.
		if (i == 0) i++; // Select at least one character
		
		owner.textArea.setSelectionEnd(owner.getSelectionEnd() + i); // Move by found distance
		owner.copySelection(owner.isPrecededByCtrlK());
		owner.setSelectionEnd(owner.textArea.getCaretPosition());
	}
	
};
