/*
 * When a port list's selection changes and "None" is among the chosen values, the selection
 * collapses to index 0, the "None" entry.
 */
package nova.visual.util;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Ensure that when NONE is selected as option, no others can be chosen.
 */
class NoneSelectionListener implements ListSelectionListener {
  final PortListPanel portPanel;
  NoneSelectionListener(PortListPanel portPanel) {
    this.portPanel = portPanel;
  }
  public void valueChanged(ListSelectionEvent ev) {
    int count = portPanel.count;
    for (int i=0; i<count; i++) {
      // Only the list that fired the event is examined, and the loop ends after it.
      if (! ev.getSource().equals(portPanel.lists[i])) continue;
      Object[] selected = portPanel.lists[i].getSelectedValues();
      for (Object obj: selected)
        if (obj.equals("None")) {
          portPanel.lists[i].setSelectedIndex(0);
          return;
        }
      return;
    }
  }
}
