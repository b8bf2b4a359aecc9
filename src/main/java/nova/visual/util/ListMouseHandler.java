/*
 * Mouse handler for the function and property lists of the expression editor. Hovering selects the
 * item under the pointer, so a later click acts on that item. A right click opens a popup offering
 * a dictionary lookup; any other click types the item into the shared ExpressionEditor2.editor,
 * adding "()" when insertParens is set. Entering a list gives it focus, and leaving it clears the
 * selection and returns focus to the editor.
 */
package nova.visual.util;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ListMouseHandler extends MouseAdapter {
   JPopupMenu popupMenu;
   boolean insertParens;
   final MemberListPanel panel;

   public ListMouseHandler(MemberListPanel p, boolean insertParens) {
      super();
      panel = p;
      this.insertParens = insertParens;
   }

   @Override
   public void mouseDragged(MouseEvent e) {

   }

   @Override
   public void mouseMoved(MouseEvent e) {
      JList list = (JList) e.getSource();
      // locationToIndex returns the nearest row, so the selection follows the pointer even below
      // the last item.
      list.setSelectedIndex(list.locationToIndex(e.getPoint()));
   }

   @Override
   public void mouseClicked(MouseEvent e) {
      JList src = (JList) e.getSource();
      String text;

      // Button 3 is the right button on a standard mouse; the menu item keeps the value selected
      // at this moment.
      if(e.getButton() == 3) {
         popupMenu = new JPopupMenu();
         JMenuItem item = new JMenuItem("Look Up in Dictionary");
         item.addActionListener(new DictionaryLookupListener(panel,
            (String) src.getSelectedValue()));
         popupMenu.add(item);
         popupMenu.show((JList) e.getSource(), e.getX(),
            e.getY());
      } else {
         Object obj = src.getSelectedValue();
         if(obj == null) {
            return;
         }

         text = obj.toString();
         ExpressionEditor2.editor.setForeground(Color.black);
         // Replaces any selected text in the editor, or inserts at the caret when nothing is
         // selected.
         ExpressionEditor2.editor.replaceSelection(text);
         if(insertParens) {
            ExpressionEditor2.editor.insert("()",
               ExpressionEditor2.editor.getCaretPosition());
            // Stepping back one character leaves the caret between the inserted parentheses.
            ExpressionEditor2.editor.setCaretPosition(ExpressionEditor2.editor
               .getCaretPosition() - 1);
         }
      }
   }

   @Override
   public void mouseEntered(MouseEvent e) {
      ((JList) e.getSource()).requestFocusInWindow();
   }

   @Override
   public void mouseExited(MouseEvent e) {
      ((JList) e.getSource()).clearSelection();
      ExpressionEditor2.editor.requestFocusInWindow();
   }
}
