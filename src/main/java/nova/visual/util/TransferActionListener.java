/*
 * Routes button clicks on a ContentSelectionPanel: a click on its add button moves items right,
 * and any other source moves them back.
 */
package nova.visual.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransferActionListener implements ActionListener {
	final nova.visual.util.ContentSelectionPanel owner;

	TransferActionListener(nova.visual.util.ContentSelectionPanel owner) {
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(owner.addButton))
			owner.addSelected();
		else
			owner.removeSelected();
	}
}
