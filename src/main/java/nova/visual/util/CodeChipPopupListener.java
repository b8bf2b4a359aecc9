/*
 * On any click in the code chip panel, clears the panel's selection and returns the frame to
 * normal mode. A right click then also opens a popup with one item per menuItems label, each wired
 * to the panel's shared listener.
 */
package nova.visual.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import nova.visual.EditMode;

class CodeChipPopupListener extends MouseAdapter {
    final CodeChipPanel owner;

    CodeChipPopupListener(CodeChipPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked (MouseEvent e) {
        owner.reset();
        owner.frame.setInteractionMode(EditMode.NORMAL);
        if (Helpers.isRightButton(e)) {
            JPopupMenu menu = new JPopupMenu();
            JMenuItem item;
            for (String s : CodeChipPanel.menuItems) {
                item = new JMenuItem(s);
                item.setActionCommand(s);
                item.addActionListener(owner.menuListener);
                menu.add(item);
            }
            menu.show(owner, e.getX(), e.getY());
        }
    }
}
