package nova.common.component;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;

/**
 * The action that toggles between caret mode and selection mode and installs the matching key bindings.
 */
class ToggleModeAction extends AbstractAction {
	
	final CodeEditor owner;
	
	ToggleModeAction(CodeEditor owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent ae) {
		owner.enabled = !owner.enabled;
		// Collapses the selection to the owner's selection end, so neither mode starts with text
		// selected.
		owner.textArea.setSelectionStart(owner.getSelectionEnd());
		InputMap inputMap = owner.textArea.getInputMap();
		
		// Both binding sets share one input map, and each overwrites the other's entries for the
		// same keystrokes.
		if (owner.enabled)
			for (KeyBinding binding : owner.SELECTION_BINDINGS) binding.install(inputMap);
		else
			for (KeyBinding binding : owner.CARET_BINDINGS) binding.install(inputMap);
		owner.applyMenuBindings(inputMap);
	}
	
};
