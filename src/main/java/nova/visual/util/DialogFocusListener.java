/*
 * Whenever the expression dialog gains window focus, keyboard focus moves to the shared code
 * editor text area.
 */
package nova.visual.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogFocusListener extends WindowAdapter {
    final ExpressionEditor2 owner;

    DialogFocusListener(ExpressionEditor2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        owner.editor.requestFocusInWindow();
    }
}
