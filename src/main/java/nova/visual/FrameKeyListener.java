package nova.visual;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Hands the keys typed in the main window to the current project's key bindings, which hide or
 * show the sliders and spinners bound to them.
 */
class FrameKeyListener extends KeyAdapter
{
	final NVFrame frame;

	FrameKeyListener(NVFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		frame.getCurrentProject().getAttributes().handleKeyEvent(e);
	}
}
