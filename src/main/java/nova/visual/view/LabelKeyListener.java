/*
 * Forwards every key press on a label's text area to that label's handleKey.
 */
package nova.visual.view;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LabelKeyListener extends KeyAdapter {
    final LabelView owner;
    
    LabelKeyListener(LabelView label) {
        owner = label;
    }
    
    @Override
    public void keyPressed(KeyEvent ke) {
        owner.handleKey(ke);
    }
}
