/*
 * Menu action that passes the word captured when the popup was built to MemberListPanel.lookUp,
 * which hands it to HelpDictionary.
 */
package nova.visual.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DictionaryLookupListener implements ActionListener {
   String selected;
   final MemberListPanel panel;

   public DictionaryLookupListener(MemberListPanel p, String word) {
      panel = p;
      selected = word;
   }

   public void actionPerformed(ActionEvent ae) {
      panel.lookUp(selected);
   }
}
