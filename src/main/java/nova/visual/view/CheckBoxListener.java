package nova.visual.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import nova.visual.view.util.MethodRangePanel;

/**
 * 
 * Used to enable or disable a range control panel based on the state of a checkbox.
 * 
 *
 */
class CheckBoxListener implements ActionListener 
{
  final MethodRangePanel clockSettings;
  final JCheckBox clockBox;
  final ChipView owner;
  
  CheckBoxListener( ChipView owner, MethodRangePanel clockSettings, JCheckBox clockBox ) {
    this.owner = owner;
    this.clockSettings = clockSettings;
    this.clockBox = clockBox;
  }


  
  
  // Enable/disable clock parameters
  public void actionPerformed( ActionEvent evt ) {
    // Mirrors the checkbox into the range controls only; nothing reaches the model until the
    // dialog is confirmed.
    clockSettings.setEnabled( clockBox.isSelected() );
  }
  
  
}
