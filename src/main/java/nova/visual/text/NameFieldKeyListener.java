/*
 * Forwards key presses on a NameField to onKeyPressed, where Tab, Enter and Escape end editing.
 */
package nova.visual.text;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NameFieldKeyListener extends KeyAdapter {
	
	final NameField field;

	NameFieldKeyListener(NameField f) {
		field = f;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		field.onKeyPressed(event);
	}

}
