/*
 * Makes a name list respond to hovering: moving the mouse selects the item under it, and leaving
 * clears the selection and returns focus to the expression area. A right click opens a one-item
 * popup that looks up the selected word. Any other click replaces the expression area's selection
 * with the item's name.
 */
package nova.visual.util;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** adapts mouse events to cause highlighting by hovering in list, */

public class ListMouseAdapter extends MouseAdapter {
	JPopupMenu popupMenu;
	boolean insertParens;
	final EditorPanel owner;

	public ListMouseAdapter(EditorPanel owner, boolean addParens) {
  	this.owner = owner;
	  insertParens = addParens;
  }

	@Override
	public void mouseDragged(MouseEvent e) { }

	@Override
	public void mouseMoved(MouseEvent e) {
		JList list = (JList) e.getSource();

		list.setSelectedIndex(list.locationToIndex(e.getPoint()));
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		JList list = (JList) e.getSource();
		
		// The word is captured now, so the popup looks up whatever was selected when it opened.
		if (e.getButton() == MouseEvent.BUTTON3) {
			popupMenu = new JPopupMenu();
			JMenuItem item = new JMenuItem ("Look Up in Dictionary");
			item.addActionListener (new LookupActionListener (owner, (String) list.getSelectedValue()));
			popupMenu.add (item);
			popupMenu.show((JList) e.getSource(), e.getX(), e.getY());
			return;
		}
		
		Object selectedItem = list.getSelectedValue();

		if (selectedItem == null)
			return;

		String name = selectedItem.toString();

		ExpressionEditor.expressionArea.setForeground(Color.black);
		ExpressionEditor.expressionArea.replaceSelection(name);

		if (insertParens == true) {
			// Puts the caret between the parentheses: clicking "sin" yields "sin()" with the caret
			// before ")".
			ExpressionEditor.expressionArea.insert("()", ExpressionEditor.expressionArea.getCaretPosition());
			ExpressionEditor.expressionArea.setCaretPosition(ExpressionEditor.expressionArea.getCaretPosition() - 1);
		}
	}
	
	@Override
	public void mouseEntered (MouseEvent e) {
		((JList) e.getSource()).requestFocusInWindow();
	}
	
  @Override
  public void mouseExited(MouseEvent e) {
      ((JList) e.getSource()).clearSelection();
      ExpressionEditor.expressionArea.requestFocusInWindow();
  }
}
