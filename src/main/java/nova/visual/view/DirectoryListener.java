/*
 * Connects a button to saving table data as CSV. The constructor sets the owner's lastDirectory to
 * the working directory and registers itself on the button. Each click passes the selected tab's
 * index to loadCsv and gives the returned file name to saveCsv.
 */
package nova.visual.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class DirectoryListener implements ActionListener {
	
	String userDir;
	final DataTablePanel owner;
	
	DirectoryListener(DataTablePanel owner, JButton button) {
		this.owner = owner;
		userDir = System.getProperty("user.dir");
		// Save Data starts in the working folder
		owner.lastDirectory = userDir;
		button.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String filename = owner.loadCsv(owner.tabbedPane.getSelectedIndex());
		owner.saveCsv(filename);
	}

}
