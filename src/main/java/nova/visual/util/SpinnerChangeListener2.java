/*
 * On each spinner change, stores the new count in cellCount, then disables all eight cells and
 * enables the first cellCount, which also relabels the range.
 */
package nova.visual.util;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeListener2 implements ChangeListener {
   final ColorSettingsPanel panel;

   SpinnerChangeListener2(ColorSettingsPanel p) {
      panel = p;
   }

   public void stateChanged(ChangeEvent changeevent) {
      panel.cellCount = ((Integer) panel.numberSpinner.getModel()
         .getValue()).intValue();
      panel.colorList.setEnabledCount(false, 8);
      panel.colorList.setEnabledCount(true, panel.cellCount);

   }
}
