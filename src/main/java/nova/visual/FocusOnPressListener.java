package nova.visual;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The mouse press adapter to handle focus requests
 */
class FocusOnPressListener extends MouseAdapter
{
	final DiagramPanel panel;

	FocusOnPressListener(DiagramPanel panel)
	{
		this.panel = panel;
	}

	public void mousePressed(MouseEvent e)
	{
		// The panel itself is not focusable, so any press hands focus to the frame.
		panel.frame.requestFocus();
	}
}
