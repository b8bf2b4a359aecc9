/*
 * Whenever a label's text area loses focus, its text is committed to the label's model.
 */
package nova.visual.view;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class LabelFocusListener extends FocusAdapter {
    final LabelView owner;
    
    LabelFocusListener(LabelView label) {
        owner = label;
    }
    
    @Override
    public void focusLost(FocusEvent ev) {
        owner.commitText(ev);
    }
}
