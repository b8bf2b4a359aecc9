/*
 * Forwards mouse drag and move events from the component it is registered on to the matching
 * EditorCanvas handlers.
 */
package nova.visual;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class CanvasMotionListener extends MouseMotionAdapter
{
	final EditorCanvas canvas;
	CanvasMotionListener(EditorCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	public void mouseDragged(MouseEvent e)
	{
		canvas.onDrag(e);
	}
	
	public void mouseMoved(MouseEvent e)
	{
		canvas.onMouseMove(e);
	}
			
}
