/*
 * Forwards key presses from the list it is attached to into EditorPanel.handleKey, which acts only
 * on F1.
 */
package nova.visual.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DictionaryKeyAdapter extends KeyAdapter {
	final ExpressionEditor owner;
	final EditorPanel panel;

	DictionaryKeyAdapter (EditorPanel panel, ExpressionEditor owner) {
		this.panel = panel;
		this.owner = owner;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
	 	panel.handleKey (e);
	}
}
