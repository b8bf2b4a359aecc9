package nova.visual.util;

import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

/**
 * Interface for listener to option panes.  Its method gives a way to process the JOptionPane and JDialog
 * within the context for the actionPerformed() method of ActionListener or stateChanged() of ChangeListener.
 */
public interface OptionDialogListener extends ActionListener, ChangeListener {


  /**
   * Receives the pane and its dialog, so the listener can read the choice and then close or keep
   * the dialog.
   */
  public void handleDialog(JOptionPane pane, JDialog dialog);

}
