/*
 * Handles popup menu picks for a NodeView2: finds the input name equal to the action command,
 * stops the simulation, and activates that input by its position.
 */
package nova.visual.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuItemListener implements ActionListener {
	final NodeView2 view;

	MenuItemListener(NodeView2 v) {
		view = v;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int i = 0;
		for (String inBase : view.getModel().getInputNames()) {
			if (e.getActionCommand().equals(inBase)) {
				view.getConsole().stopSim();
				view.getModel().activate(i);
				break;
			}
			i++;
		}
	}
}
