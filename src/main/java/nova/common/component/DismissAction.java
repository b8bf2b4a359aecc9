package nova.common.component;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action that calls copySelection(false) and then runs the Editor's go-to-line action.
 */
class DismissAction extends AbstractAction {
	
	final CodeEditor owner;
	
	DismissAction(CodeEditor owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent ae) {
		owner.copySelection(false);
		// Passes a null event, so the go-to-line action must not read its argument.
		owner.goToLineAction.actionPerformed(null);
	}
	
};
