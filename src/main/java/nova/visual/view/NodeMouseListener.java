package nova.visual.view;

import java.awt.event.MouseEvent;

import nova.visual.util.Helpers;

/**
 * Mouse listener for node panels: right clicks show the NodeView2 popup menu, other clicks use the
 * inherited handling.
 */
public class NodeMouseListener extends ElementMouseListener {
	public NodeMouseListener(ElementView pane) {
		super(pane);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (Helpers.isRightButton(e))
			((NodeView2) view).showMenu(e);
		else
			super.mouseClicked(e);
	}
}
