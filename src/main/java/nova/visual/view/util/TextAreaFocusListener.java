/*
 * Turns bracket matching on when the owning text area gains focus, and off when it loses focus,
 * through its caret tracker.
 */
package nova.visual.view.util;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TextAreaFocusListener extends FocusAdapter {

    final UndoableTextArea owner;


    TextAreaFocusListener(UndoableTextArea owner) {
        this.owner = owner;
    }

    public void focusLost(FocusEvent event) {
        owner.caretTracker.setMatching(false);
    }

    public void focusGained(FocusEvent event) {
        owner.caretTracker.setMatching(true);
    }
}
