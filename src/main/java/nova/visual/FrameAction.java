package nova.visual;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * The action behind one menu item or tool bar button of the main window. It runs its command
 * through the frame's handleAction; the HELP command switches help mode on and off instead.
 */
class FrameAction extends AbstractAction
{
	private final NVFrame frame;
	private final PasteMode mode;
	/** The menu item that carries this action, passed on to handleAction (may be null) */
	private final JMenuItem item;

	FrameAction(NVFrame frame, PasteMode mode, String label)
	{
		this(frame, mode, label, null);
	}

	FrameAction(NVFrame frame, PasteMode mode, String label, JMenuItem item)
	{
		super(label);
		this.frame = frame;
		this.mode = mode;
		this.item = item;

		// Commands with an icon name show resources/<iconName>.gif beside the frame's class
		if (mode.iconName != null)
		{
			URL icon = NVFrame.class.getResource(NVFrame.resourcePath + mode.iconName + ".gif");
			if (icon != null)
				putValue(Action.SMALL_ICON, new ImageIcon(icon));
		}
		putValue(Action.SHORT_DESCRIPTION, mode.description);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (mode == PasteMode.HELP)
		{
			frame.setInteractionMode(frame.getInteractionMode() == EditMode.HELP ? EditMode.NORMAL
			        : EditMode.HELP);
			return;
		}
		frame.handleAction(mode, item);
	}
}
