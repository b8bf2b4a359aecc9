/*
 * Watches the low and high range fields. After each edit it parses both into the settings panel's
 * low and high and relabels the list through updateRange. Text that fails to parse leaves the
 * earlier labels in place.
 */
package nova.visual.util;

import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import nova.Nova;

public class RangeFieldListener implements DocumentListener {
   JTextField lowField;
   JTextField highField;
   final ColorSettingsPanel panel;

   public RangeFieldListener(ColorSettingsPanel p, JTextField low, JTextField high) {
      panel = p;
      lowField = low;
      highField = high;
   }

   public void changedUpdate(DocumentEvent documentevent) {

   }

   public void insertUpdate(DocumentEvent documentevent) {
      try {
         // low is stored before high is parsed, so a bad high field still updates the panel's low
         // without relabelling.
         panel.low = Nova.numberFormat.parse(lowField.getText())
            .doubleValue();
         panel.high = Nova.numberFormat.parse(highField.getText())
            .doubleValue();
         panel.colorList.updateRange(panel.low, panel.high);
      } catch(ParseException pe) {
         // ignored
      }
   }

   /**
    * On deletion an empty field falls back to 0 for low and 100 for high, so clearing a field
    * still relabels; insertions have no such fallback.
    */
   public void removeUpdate(DocumentEvent documentevent) {
      try {
         panel.low = lowField.getText() != null
                 && lowField.getText().length() != 0 ? Nova.numberFormat
                 .parse(lowField.getText()).doubleValue() : 0.0D;
         panel.high = highField.getText() != null
                 && highField.getText().length() != 0 ? Nova.numberFormat
                 .parse(highField.getText()).doubleValue() : 100.0D;
         panel.colorList.updateRange(panel.low, panel.high);
      } catch(ParseException pe) {
         // ignore
      }
   }
}
