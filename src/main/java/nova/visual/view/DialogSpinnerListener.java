/*
 * Closes an option dialog as soon as its OK action fires or a spinner changes, marking it closed
 * and leaving the chosen number in the public value field. handleDialog must run first to hand
 * over the pane and the dialog, because both later callbacks use them. A change from the spinner
 * given at construction is stored as is. A change from any other spinner is passed to the owning
 * item and also caps the stored value.
 */
package nova.visual.view;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

import nova.visual.util.OptionDialogListener;

public class DialogSpinnerListener implements OptionDialogListener
{
  //-------------------------//
  //-- Attributes --//
  //-------------------------//
  private JOptionPane pane;
  private JDialog dialog;
  private JSpinner spinner;
  public boolean closed;
  public int value;
  final ItemView owner;

  //-------------------------//
  //-- Constructors --//
  //-------------------------//
  public DialogSpinnerListener(ItemView f1, int f2, JSpinner f3)
  {
    // Shared setup runs first, then the spinner is recorded so stateChanged can tell it apart from
    // other spinners.
    this ( f1, f2);
    spinner = f3;
  }

  public DialogSpinnerListener(ItemView f1, int f2)
  {
    owner = f1;
    spinner = null;
    closed = false;
    value = f2;
  }

  //-------------------------//
  //-- Methods --//
  //-------------------------//

  @Override
  public void handleDialog(JOptionPane pane, JDialog dialog)
  {
    this.pane = pane;
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    closed = true;
    pane.setValue(JOptionPane.OK_OPTION);
    dialog.setVisible(false);
  }

  @Override
  public void stateChanged(ChangeEvent evt)
  {
    JSpinner spinner = ( JSpinner )evt.getSource();
    int val = (( Integer )spinner.getValue()).intValue();

    // The own spinner's value is taken directly. Another spinner's value goes to the owner and
    // caps value at one below it: val 5 with value 7 gives 4, while val 5 with value 3 keeps 3.
    if (spinner == this.spinner)
    {
      value = val;
    }
    else
    {
      owner.setValue(val);

      int newValue = Math.min(val - 1, value);

      value = newValue;
    }

    // Both branches then close the dialog as if OK had been chosen.
    closed = true;
    pane.setValue(JOptionPane.OK_OPTION);
    dialog.setVisible(false);
  }
}
