/*
 * Keeps a step-range panel's enabled state matched to a check box: each action from the box
 * enables the panel exactly when the box is selected.
 */
package nova.visual.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import nova.visual.view.util.StepRangePanel;

class CheckBoxEnabler implements ActionListener
{
  //-------------------------//
  //-- Attributes --//
  //-------------------------//
  final StepRangePanel spinnerTarget;
  final JCheckBox checkBox;
  final PinView pinView;

  //-------------------------//
  //-- Constructors --//
  //-------------------------//
  CheckBoxEnabler(PinView f1, StepRangePanel f2, JCheckBox f3)
  {
    super();
    pinView = f1;
    spinnerTarget = f2;
    checkBox = f3;
  }

  //-------------------------//
  //-- Methods --//
  //-------------------------//

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // The box state is read when the event fires, so any number of toggles leaves the panel
    // matching the last selection.
    spinnerTarget.setEnabled(checkBox.isSelected());
  }
}
