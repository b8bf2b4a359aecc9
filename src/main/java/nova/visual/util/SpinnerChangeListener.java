package nova.visual.util;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens for changes in the Spinner component showing the index and displays the list for the chosen
 * index.
 *
 */
class SpinnerChangeListener implements ChangeListener {

  /**
   * Shows the list for the spinner's current label.
   */
  final ConnectionPanel parent;
  final PortListPanel portPanel; 
  SpinnerChangeListener(PortListPanel panel, ConnectionPanel parent) {
    this.portPanel = panel;
    this.parent = parent;
  }
  
  public void stateChanged(ChangeEvent ev) {
    String s = (String)portPanel.spinner.getValue();

    // which card is selected?
    int selected = 0;
    // Finds the index of the chosen label; labels are unique because they begin with the port
    // number.
    for ( ; (selected<portPanel.count) && (! s.equals(portPanel.labels[selected])); selected++);
    // An unchanged card is left in place, which avoids a needless relayout.
    if (selected == portPanel.current) return;

    // swap the visible card
    portPanel.cardPanel.remove(portPanel.panels[portPanel.current]);
    portPanel.current = selected;
    portPanel.cardPanel.add(portPanel.panels[portPanel.current], BorderLayout.CENTER);
    // Without validate and repaint, the swapped card would not be laid out or drawn.
    portPanel.cardPanel.validate();
    portPanel.cardPanel.repaint();
  }

}
