/*
 * Switches the editor into caret mode. It clears the owner's enabled flag, collapses the selection
 * to its end and installs CARET_BINDINGS in the text area's input map.
 */
package nova.common.component;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;

/**
 * The action that switches the Editor into Caret Mode.
 */
class NormalModeAction extends AbstractAction {
	
	final CodeEditor owner;
	
	NormalModeAction(CodeEditor owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent ae) {
		owner.enabled = false;
		owner.textArea.setSelectionStart(owner.getSelectionEnd());
		InputMap inputMap = owner.textArea.getInputMap();
		
		for (KeyBinding binding : owner.CARET_BINDINGS) binding.install(inputMap);
		// Menu bindings go in last, so they win over any caret binding for the same keystroke.
		owner.applyMenuBindings(inputMap);
	}
	
};
