/*
 * Moves a list's selection one step when the down or up arrow key is pressed, stopping at the last
 * and first entries; all other keys are ignored.
 */
package nova.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;

public class ListArrowKeyAdapter extends KeyAdapter {
    private JList list;

    final JFontChooser chooser;

    public ListArrowKeyAdapter(final JFontChooser chooser, final JList list) {
        super();
        this.chooser = chooser;
        this.list = list;
    }

    @Override
    public void keyPressed(final KeyEvent event) {
        final int selectedIndex = list.getSelectedIndex();
        int index;
        switch (event.getKeyCode()) {
            case KeyEvent.VK_DOWN:
                final int listSize = list.getModel().getSize();
                // With no selection, getSelectedIndex returns -1, so down selects index 0 and up
                // clamps to 0. For example, with 5 entries and index 4 selected, down gives 5,
                // which is clamped back to 4.
                index = list.getSelectedIndex() + 1;
                if (index >= listSize) {
                    index = listSize - 1;
                }
                list.setSelectedIndex(index);
                break;
            case KeyEvent.VK_UP:
                index = list.getSelectedIndex() - 1;
                if (index < 0) {
                    index = 0;
                }
                list.setSelectedIndex(index);
        }
    }
}
