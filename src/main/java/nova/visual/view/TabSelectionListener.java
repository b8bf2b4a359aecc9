/*
 * When the selected tab changes, looks up the display info for the newly selected tab and shows
 * its manual colours in the view's south panel.
 */
package nova.visual.view;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nova.visual.doc.display.DisplayInfo;
import nova.visual.doc.display.GraphInfo;

class TabSelectionListener implements  ChangeListener {
    final GraphView panel;
    
    TabSelectionListener(GraphView panel) {
        this.panel = panel;
    }

    // This method is called whenever the selected tab changes
    @Override
    public void stateChanged(ChangeEvent evt) {
      DisplayInfo info = panel.getGraphElement().getDisplay(panel.tabbedPane.getSelectedIndex());
        // This requires every tab's display info to be a GraphInfo.
        panel.setSouthPanel(((GraphInfo) info).getManualColors());
    }
}
