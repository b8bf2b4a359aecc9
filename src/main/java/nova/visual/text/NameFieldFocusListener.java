/*
 * Forwards focus loss on a NameField to onFocusLost, which commits the trimmed text.
 */
package nova.visual.text;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class NameFieldFocusListener extends FocusAdapter {

	final NameField field;

	NameFieldFocusListener(NameField f) {
		field = f;
	}

	@Override
	public void focusLost(FocusEvent event) {
		field.onFocusLost(event);
	}

}
