/*
 * Reset button action for the layout with explicit values; it calls the list's resetColors to
 * restore the default colors.
 */
package nova.visual.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetColorsListener implements ActionListener {
   final ColorSettingsPanel panel;

   ResetColorsListener(ColorSettingsPanel p) {
      panel = p;
   }

   public void actionPerformed(ActionEvent actionevent) {
      panel.colorList.resetColors();

   }
}
