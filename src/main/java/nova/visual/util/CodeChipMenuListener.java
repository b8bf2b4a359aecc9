/*
 * Carries out the code chip panel's popup commands by matching the action command against
 * menuItems by position: index 0 deletes, index 1 imports and index 2 exports.
 */
package nova.visual.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CodeChipMenuListener implements ActionListener {
    final CodeChipPanel owner;

    CodeChipMenuListener(CodeChipPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The simulation is stopped for every command, including one that matches no item.
        owner.frame.getConsole().stopSim();
        String item = e.getActionCommand();
        if (item.equals(CodeChipPanel.menuItems [0])) {
            owner.deleteChips();
        } else if (item.equals(CodeChipPanel.menuItems [1])) {
            owner.importChips ();
        } else if (item.equals(CodeChipPanel.menuItems [2])) {
            owner.exportChips ();
        }
    }
}
