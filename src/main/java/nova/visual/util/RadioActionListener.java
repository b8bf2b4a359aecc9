/*
 * Turns all eight cells of the settings panel's list on when the second button (Assigned) fires,
 * and off for any other button (Random).
 */
package nova.visual.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioActionListener implements ActionListener {
   final JRadioButton[] buttons;
   final ColorSettingsPanel panel;

   RadioActionListener(ColorSettingsPanel p, JRadioButton[] buttons) {
      panel = p;
      this.buttons = buttons;
   }

   public void actionPerformed(ActionEvent actionevent) {
      Object obj = actionevent.getSource();
      panel.colorList.setEnabledCount(obj.equals(buttons[1]), 8);

   }
}
