/*
 * Passes true to setFixedStepAndClear only when the action's source equals the view's
 * compareRadio, and false for any other source.
 */
package nova.visual.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckListener implements ActionListener {
    final GraphView panel;
    
    CheckListener(GraphView panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
          panel.getGraphElement().setFixedStepAndClear(e.getSource().equals(panel.compareRadio));
    }
};
