/*
 * Paints a NodeView2's body, icon and pin stubs, and shows the name of the pin under the pointer
 * as a tooltip. Geometry and pin counts come from the node, found through the plugin document's
 * view, and hover changes arrive from PinHoverListener.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;

import nova.visual.doc.DocPlugin;
import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

public class PinPanel2 extends ControllerPanel {
	NodeView2 node;
	public String[] pinNames = null;
	public boolean hovering = false;
	public int hoverIndex = -1;
	public MouseAdapter hoverListener = new PinHoverListener(this);

	public void initLayout() {
	}

	public void clearLayout() {
	}

	public PinPanel2(DocPlugin doc) {
		super();
		setNode(doc);
	}

	public PinPanel2(DocPlugin doc, boolean selected) {
		super(selected);
		setNode(doc);
	}

	private void setNode(DocPlugin doc) {
		// Uses absolute layout and adds the hover listener once per panel.
		node = doc.getView14();
		setLayout(null);
		addMouseMotionListener(hoverListener);
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Color originalColor = g.getColor();

		g.setColor(getBackground());
		if (node != null)
			g2.fill(node.bodyRect);

		// paint icon
		g.drawImage(node.icon.getImage(), NodeView2.PIN_SIZE + 8, 6, null);

		g.setColor(Color.black);
		g2.draw(node.bodyRect);
		g2.draw(node.innerRect);

		g.setColor(originalColor);

		// paint pins
		for (int i = 0; i < node.pinCountIn; i++)
			g.drawLine(0, NodeView2.PIN_GAP + i * NodeView2.PIN_SPACING, NodeView2.PIN_SIZE, NodeView2.PIN_GAP + i * NodeView2.PIN_SPACING);

		for (int i = 0; i < node.pinCountOut; i++)
			g.drawLine(NodeView2.PIN_SIZE + NodeView2.WIDTH, NodeView2.PIN_GAP + i * NodeView2.PIN_SPACING, 2 * NodeView2.PIN_SIZE + NodeView2.WIDTH, NodeView2.PIN_GAP + i * NodeView2.PIN_SPACING);
	}

	public VisualElement getNode() {
		return node;
	}

	public void setHover(boolean left, int n) {
		// An unchanged hover state returns early and keeps the current tooltip.
		if (hovering == left && hoverIndex == n)
			return;

		hovering = left;
		hoverIndex = n;

		if (n == -1)
			setToolTipText("");
		else {
			// pinNames lists inputs then outputs, so a right-side pin is offset by pinCountIn,
			// e.g. output 0 with 2 inputs is name 2; Math.min clamps to the last name.
			int i = left ? n : n + node.pinCountIn;
			setToolTipText(pinNames[Math.min(pinNames.length - 1, i)]);
		}
	}

	@Override
	public CanvasController getController() {
		return getNode();
	}
}
