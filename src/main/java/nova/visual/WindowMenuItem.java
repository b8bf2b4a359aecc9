package nova.visual;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * An item of the Window menu: cycle through the open windows, bring them all to the front, or
 * bring one window (named by its title) to the front.
 */
class WindowMenuItem extends JMenuItem implements ActionListener
{
	final NVFrame frame;
	/** The window this item brings to the front; null for the cycle and bring-all items */
	final NVFrame target;
	final boolean cycle;

	/** Cycle Through Windows */
	WindowMenuItem(NVFrame frame, String label, KeyStroke key)
	{
		super(label);
		this.frame = frame;
		this.target = null;
		this.cycle = true;
		setAccelerator(key);
		addActionListener(this);
	}

	/** Bring All to Front */
	WindowMenuItem(NVFrame frame, String label)
	{
		super(label);
		this.frame = frame;
		this.target = null;
		this.cycle = false;
		addActionListener(this);
	}

	/** One open window */
	WindowMenuItem(NVFrame frame, NVFrame target)
	{
		super(target.getTitle());
		this.frame = frame;
		this.target = target;
		this.cycle = false;
		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (target != null)
		{
			show(target);
		}
		else if (cycle)
		{
			// The window after this one in opening order, wrapping round to the first
			int index = NVFrame.openFrames.indexOf(frame);
			show((NVFrame) NVFrame.openFrames.get((index + 1) % NVFrame.openFrames.size()));
		}
		else
		{
			for (Object f : NVFrame.openFrames)
				((NVFrame) f).toFront();
			// This window ends on top
			show(frame);
		}
	}

	private static void show(NVFrame f)
	{
		f.setState(java.awt.Frame.NORMAL);
		f.toFront();
		f.requestFocus();
	}
}
