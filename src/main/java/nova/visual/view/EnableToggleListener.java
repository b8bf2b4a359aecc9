/*
 * Keeps the batch checkbox in CircleView's dialog in step with the rest of the dialog. When the
 * box is checked, the step range panel is enabled and the expression editor disabled; when it is
 * cleared, the reverse.
 */
package nova.visual.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import nova.visual.util.ExpressionEditor;
import nova.visual.view.util.StepRangePanel;

class EnableToggleListener implements ActionListener {
	
	final StepRangePanel target;
	final JCheckBox checkBox;
	final ExpressionEditor controller;
	final CircleView owner;
	
	EnableToggleListener(CircleView owner, StepRangePanel target, JCheckBox checkBox, ExpressionEditor controller) {
		this.owner = owner;
		this.target = target;
		this.checkBox = checkBox;
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		target.setEnabled(checkBox.isSelected());
		// The editor's state is always the opposite of the range's.
		controller.setAllEnabled(!checkBox.isSelected());
	}
}
