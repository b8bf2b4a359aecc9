package nova.common.component;

import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * The KeyBinding data type is used by the CodeEditor
 * to pair key strokes with actions.
 */
class KeyBinding {
	
	/**
	 * Instantiates a new KeyBinding from the key code, modifiers,
	 * and the action key stored in an InputMap entry.
	 */
	public KeyBinding(int c, int m, Object a) {
		keyCode = c;
		modifiers = m;
		action = a;
	}
	
	/**
	 * Binds the key described by this KeyBinding in the specified InputMap.
	 */
	public void install(InputMap ia) {
		// Overwrites any existing entry for this keystroke, so the last binding installed wins.
		ia.put(KeyStroke.getKeyStroke(keyCode, modifiers), action);
	}
	
	int keyCode;
	int modifiers;
	/**
	 * The InputMap value, which Swing uses as a key into the ActionMap.
	 */
	Object action;
	
};
