/*
 * Starts editing a NameField when it is clicked while locked; a double click also selects the
 * whole name.
 */
package nova.visual.text;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class NameFieldMouseListener extends MouseAdapter {
	
	final NameField field;

	protected NameFieldMouseListener(NameField f) {
		field = f;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if (field.locked) {
			boolean doublePress = (event.getClickCount() == 2);
			field.startEditing(doublePress);
		}
	}

}
