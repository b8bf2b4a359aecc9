/*
 * Reset button action for the ranged settings layout; it restores the list's default palette
 * through resetColors.
 */
package nova.visual.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetCellColorsListener implements ActionListener {
   final ColorSettingsPanel panel;

   ResetCellColorsListener(ColorSettingsPanel p) {
      panel = p;
   }

   public void actionPerformed(ActionEvent actionevent) {
      panel.colorList.resetColors();

   }
}
