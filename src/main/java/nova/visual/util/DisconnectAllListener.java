/*
 * Resets every port list of a ConnectionPanel to its "None" entry when Disconnect All is pressed.
 */
package nova.visual.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisconnectAllListener implements ActionListener {

  final ConnectionPanel panel;
  DisconnectAllListener(ConnectionPanel panel) {
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent ev) {
    panel.inputs.resetSelections();
    panel.outputs.resetSelections();
  }
}
