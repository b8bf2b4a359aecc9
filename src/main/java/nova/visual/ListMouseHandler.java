/*
 * Handles clicks on the model list. A left click switches to the model of the selected entry, and
 * a right click on the already selected row opens the controller's context menu for that entry.
 * All clicks are ignored while the controller is disabled.
 */
package nova.visual;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nova.visual.nav.NavComponent;
import nova.visual.util.Helpers;

/**
 * The mouse adapter for list view
 */

class ListMouseHandler extends MouseAdapter
{
	final ModelController controller;

	ListMouseHandler(ModelController controller)
	{
		this.controller = controller;
	}

	public void mouseClicked(MouseEvent e)
	{
		if (!controller.enabled)
			return;

		if (Helpers.isLeftButton(e))
		{
			selectClickedModel(e);
		}

		if (Helpers.isRightButton(e))
		{
			int index = controller.list.locationToIndex(e.getPoint());
			// locationToIndex returns -1 when the list has no entries.
			if (index < 0)
				return;
			NavComponent item = (NavComponent) controller.items.elementAt(index);
			NavComponent selected = (NavComponent) controller.list.getSelectedValue();

			if (item != selected)	//ensure only selected model can be configured
				return;

			controller.updateMenu(index, item.toString());
			controller.menu.show(controller.list, e.getX(), e.getY());
		}
	}

	/** Selects the model of the currently selected list entry */
	private void selectClickedModel(MouseEvent e)
	{
		try
		{
			// Reads the list's selection rather than the click point; a null selection raises an
			// exception that is caught and printed.
			Model view = ((NavComponent) controller.list.getSelectedValue()).getView();
			controller.selectModel(view);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
