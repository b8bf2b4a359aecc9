/*
 * Forwards clicks, presses and releases to the canvas's onClick, onPress and onRelease, whose
 * current state decides what each event does; enter and exit keep MouseAdapter's empty handlers.
 */
package nova.visual;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CanvasMouseAdapter extends MouseAdapter
{
	final CircuitCanvas canvas;

	CanvasMouseAdapter(CircuitCanvas panel)
	{
		canvas = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		canvas.onClick(e);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		canvas.onPress(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		canvas.onRelease(e);
	}
}
