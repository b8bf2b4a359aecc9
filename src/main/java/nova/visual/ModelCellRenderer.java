/*
 * Renders model list entries with the default label, in bold for the entry whose model is the
 * project's current model, the one getModelRoot returns.
 */
package nova.visual;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import nova.visual.nav.NavComponent;

/**
 * The cell renderer for the model list
 */
class ModelCellRenderer extends DefaultListCellRenderer
{
	final ModelController owner;

	ModelCellRenderer(ModelController controller)
	{
		owner = controller;
	}

	public Component getListCellRendererComponent(JList list, final Object obj, int index, boolean isSelected, boolean cellHasFocus)
	{
		JLabel label = (JLabel) super.getListCellRendererComponent(list, obj, index, isSelected, cellHasFocus);
		// equals is called on the entry's view, so every list value must be a NavComponent with a
		// non-null view.
		boolean isCurrent = ((NavComponent) obj).getView().equals(owner.model.getCurrent());
		if (isCurrent)
			label.setFont(label.getFont().deriveFont(Font.BOLD));
		return label;
	}
}
