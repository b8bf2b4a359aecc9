/*
 * Keeps the dt field in line with the chosen method. DISCRETE forces dt to 1.0 and locks the
 * field; any other method unlocks it and keeps its current text.
 */
package nova.visual.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nova.script.host.Clock.Method;

class MethodSelectionListener implements ActionListener {
    final SimControlPanel panel;

    MethodSelectionListener(SimControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object sel = panel.methodCombo.getSelectedItem();
        if (sel.equals(Method.DISCRETE)) {
            panel.dtField.setText("1.0");
            panel.dtField.setEnabled(false);
        } else {
            panel.dtField.setEnabled(true);
        }
    }
}
