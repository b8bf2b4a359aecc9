package nova.visual;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

/**
 * Keeps the divider between the canvas and the navigator in the current model, which restores it
 * when the model is shown again.
 */
class NavigatorSplitListener implements PropertyChangeListener
{
	final NVFrame frame;

	NavigatorSplitListener(NVFrame frame)
	{
		this.frame = frame;
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		// The split pane is built before any model exists
		if (JSplitPane.DIVIDER_LOCATION_PROPERTY.equals(e.getPropertyName())
		        && frame.getEditor() != null && frame.getCurrentModel() != null)
			frame.getCurrentModel().setActionPaneSplit(((Integer) e.getNewValue()).intValue());
	}
}
