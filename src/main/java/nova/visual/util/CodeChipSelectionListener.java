/*
 * Turns a list selection into a paste tool: it records the chosen model, shows the tool cursor and
 * puts the frame in insert mode.
 */
package nova.visual.util;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nova.visual.EditMode;
import nova.visual.doc.CodeModel;

class CodeChipSelectionListener implements ListSelectionListener {
    final CodeChipPanel owner;

    CodeChipSelectionListener(CodeChipPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        CodeModel selected = (CodeModel) owner.list.getSelectedValue();
        // A cleared selection arrives as null and leaves the recorded chip and the mode unchanged.
        if (selected == null)
            return;
        owner.selected = selected;
        owner.setCursor (owner.toolCursor);
        owner.frame.setInteractionMode(EditMode.INSERT);
    }
}
