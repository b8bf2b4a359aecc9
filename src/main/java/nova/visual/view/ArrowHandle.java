/*
 * Provides the small component that marks an Arrow's control point and lets the user drag it. It
 * is 10 by 10 pixels and paints an inset square in the arrow's color only while enabled. The
 * enabled flag, set through Arrow.setSelected and toggleOnClick, also makes the click listener
 * ignore events, so a drag can only begin from an enabled press. The two listeners added in the
 * constructor move the handle and push its location back to the arrow as the control point.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Draggable point attached to wire.
 * Marks the control point of the curve.
 *
 */
@SuppressWarnings("serial")
public class ArrowHandle extends nova.visual.util.ControllerPanel {
    boolean enabled = false;
    final Arrow arrow;

    public ArrowHandle(Arrow arrow) {
        this.arrow = arrow;
        setSize(new Dimension(10, 10));
        addMouseListener(new HandleClickListener(this, arrow));
        addMouseMotionListener(new HandleDragListener(this, arrow));
    }

    /**
     * Moves the component only; the arrow's curve is not recomputed.
     */
    public void moveBy(Point offset) {
        setLocation(getLocation().x + offset.x, getLocation().y + offset.y);
    }

    /**
     * Z-order 0 paints the handle above its siblings; nothing happens if the canvas does not hold
     * it.
     */
    public void bringToFront(nova.visual.CircuitCanvas diagram) {
        if (!diagram.containsComponent(this))
            return;
        diagram.setComponentZOrder(this, 0);
    }

    @Override
    public void paintComponent(Graphics graphics) {
        if (!enabled)
            return;
        Color freeze = graphics.getColor();
        int colorIndex = arrow.selected ? Arrow.SELECTED_COLOR_INDEX : 0;
        graphics.setColor(Arrow.COLORS[colorIndex]);
        // The 1-pixel inset leaves an 8x8 square inside the 10x10 bounds.
        graphics.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
        graphics.setColor(freeze);
    }

    /**
     * Uses the same clamping rule as Arrow.setDocumentView but moves only the component.
     */
    public void keepInside(nova.visual.DiagramPanel panel) {
        if (getX() < 0) {
            setLocation(new Point(0, getY()));
        }
        if (getY() < 0) {
            setLocation(new Point(getX(), 0));
        }
        if (panel == null)
            return;
        if (getX() > panel.getWidth()) {
            setLocation(new Point(panel.getWidth() - getWidth(), getY()));
        }
        if (getY() > panel.getHeight()) {
            setLocation(new Point(getX(), panel.getHeight() - getHeight()));
        }
    }

	@Override
	public nova.visual.util.CanvasController getController() {
		return arrow;
	}
}
