/*
 * Key listener on the function list that passes every key press to MemberListPanel.handleKey,
 * where only F1 triggers a dictionary lookup.
 */
package nova.visual.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyForwarder extends KeyAdapter {
   final MemberListPanel panel;
   final ExpressionEditor2 owner;

   KeyForwarder(MemberListPanel p, ExpressionEditor2 owner) {
      super();
      panel = p;
      this.owner = owner;
   }

   @Override
   public void keyPressed(KeyEvent e) {
      panel.handleKey(e);
   }
}
