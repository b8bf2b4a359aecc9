/*
 * Shows the tool dialog while its toggle button is pressed and hides it when released. In both
 * cases a frame left in insert mode returns to normal mode.
 */
package nova.visual.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

import nova.visual.EditMode;

class ToggleActionListener implements ActionListener {

  final ToolDialog toolDialog;
  ToggleActionListener(ToolDialog dialog) {
    toolDialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    JToggleButton button = (JToggleButton)e.getSource();
    toolDialog.setVisible(button.isSelected());
    if (toolDialog.frame.getInteractionMode().equals(EditMode.INSERT)) {
      toolDialog.frame.setInteractionMode(EditMode.NORMAL);
    }
  }
}
