package nova.visual;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Gives the main window the keyboard focus when it is pressed, so that its key listener receives
 * the keys bound to sliders and spinners.
 */
class FrameMouseListener extends MouseAdapter
{
	final NVFrame frame;

	FrameMouseListener(NVFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		frame.requestFocus();
	}
}
