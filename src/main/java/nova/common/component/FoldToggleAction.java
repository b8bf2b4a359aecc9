/*
 * Swing action that opens or closes the editor's fold bar: a bar with any laid-out height is set
 * to zero, otherwise to CodeEditor.EXPANDED_HEIGHT, keeping its width.
 */
package nova.common.component;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Actions for the scripting editors

@SuppressWarnings( "serial" )
class FoldToggleAction extends AbstractAction {
	final CodeEditor editor;

	FoldToggleAction( CodeEditor owningEditor ) {
		super();
		editor = owningEditor;
	}

	public void actionPerformed( ActionEvent arg0 ) {
		int width = editor.foldBar.getWidth();
		if ( editor.foldBar.getHeight() > 0 )
			editor.foldBar.setPreferredSize( new Dimension( width, 0 ) );
		else
			editor.foldBar.setPreferredSize( new Dimension(
					width, CodeEditor.EXPANDED_HEIGHT ) );
		// Revalidating the container lays it out again with the new preferred size.
		editor.container.invalidate();
		editor.container.validate();
	}
}
