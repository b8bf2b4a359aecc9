/*
 * Element panel for a node view: both constructors hand the superclass a NodeMouseListener for the
 * node, then apply a raised bevel border.
 */
package nova.visual.view;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

public class BeveledPanel extends ElementPanel {
	public BeveledPanel(ElementView node) {
		super(node, new NodeMouseListener(node));
		initBorder();
	}

	public BeveledPanel(ElementView node, boolean selected) {
		super(node, new NodeMouseListener(node), selected);
		initBorder();
	}

	protected void initBorder() {
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	}

	/**
	 * Left empty; NodeView2.refresh calls it on its second panel.
	 */
	public void clearLayout() {
	}
}
