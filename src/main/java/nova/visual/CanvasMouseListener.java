/*
 * Forwards click, press and release events to EditorCanvas handlers, which together drive
 * rubber-band selection and click-to-insert.
 */
package nova.visual;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CanvasMouseListener extends MouseAdapter
{
	final EditorCanvas canvas;
	CanvasMouseListener(EditorCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	public void mouseClicked(MouseEvent e)
	{
		canvas.onClick(e);
	}
	
	public void mousePressed(MouseEvent e)
	{
		canvas.onPress(e);
	}
	
	public void mouseReleased(MouseEvent e)
	{
		canvas.onRelease(e);
	}
}
