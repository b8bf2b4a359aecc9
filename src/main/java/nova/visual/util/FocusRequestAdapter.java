/*
 * Each time the dialog window gains focus, keyboard focus is handed to the shared expression area.
 */
package nova.visual.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FocusRequestAdapter extends WindowAdapter {
	final ExpressionEditor owner;

	FocusRequestAdapter (ExpressionEditor owner) {
		this.owner = owner;
	}
			@Override
			public void windowGainedFocus (WindowEvent e) {
		  	ExpressionEditor.expressionArea.requestFocusInWindow();
		  }
		}
