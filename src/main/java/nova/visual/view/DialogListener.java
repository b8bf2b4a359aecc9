package nova.visual.view;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;

import nova.visual.util.OptionDialogListener;

/**
 * handleDialog must be called before any action arrives, since actionPerformed uses the stored
 * pane and dialog.
 */
class DialogListener implements OptionDialogListener {

	private JOptionPane pane;
	private JDialog dialog;

	public boolean done;
	
	final CircleView owner;
	
	DialogListener(CircleView owner) {
		this.owner = owner;
		done = true;
	}
	
	@Override
	public void handleDialog(JOptionPane pane, JDialog dialog) {
		this.pane = pane;
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// An action (the Graphical Term box) closes the dialog as accepted and keeps the loop going,
		// so the caller opens it again rebuilt for the new kind of term.
		done = false;
		pane.setValue(JOptionPane.OK_OPTION);
		dialog.setVisible(false);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	}
}
