/*
 * Menu action that looks up a word, fixed at construction, through the panel's lookUp.
 */
package nova.visual.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LookupActionListener implements ActionListener {
	String word;

	final EditorPanel owner;
	
	public LookupActionListener (EditorPanel owner, String word) {
		this.owner = owner;
		this.word = word;
	}
		
	@Override
	public void actionPerformed (ActionEvent e) {
		owner.lookUp(word);
	}
}
