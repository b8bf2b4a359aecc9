package nova.visual;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Forwards drags and moves on the circuit canvas; the canvas state decides what they update.
 */
class CanvasMotionHandler extends MouseMotionAdapter
{
	final CircuitCanvas canvas;

	CanvasMotionHandler(CircuitCanvas canvas)
	{
		this.canvas = canvas;
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		canvas.onDrag(e);
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		canvas.onMouseMove(e);
	}
}
