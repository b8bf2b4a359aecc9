package nova.visual;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

/**
 * Keeps the main divider of the window in the current project, which saves and restores it.
 */
class MainSplitListener implements PropertyChangeListener
{
	final NVFrame frame;

	MainSplitListener(NVFrame frame)
	{
		this.frame = frame;
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		// The split pane is built before any project exists
		if (JSplitPane.DIVIDER_LOCATION_PROPERTY.equals(e.getPropertyName())
		        && frame.getEditor() != null)
			frame.getCurrentProject().setMainPaneSplit((Integer) e.getNewValue());
	}
}
