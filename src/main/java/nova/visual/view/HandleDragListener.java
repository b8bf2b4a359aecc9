/*
 * Moves the handle with the mouse during a drag begun by HandleClickListener and makes each new
 * location the arrow's control point.
 */
package nova.visual.view;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HandleDragListener extends MouseAdapter {
    final ArrowHandle handle;
	final Arrow arrow;

	HandleDragListener(ArrowHandle handle, Arrow arrow) {
	    this.handle = handle;
	    this.arrow = arrow;
	}

    @Override
    public void mouseDragged(MouseEvent e) {
        if (!handle.arrow.dragging)
            return;
        if (handle.arrow.diagram == null)
            return;
        // The event point is relative to the handle, so subtracting the press point keeps the grab
        // offset: a handle at (100,100), pressed at (3,4) and dragged to (8,4), moves to
        // (105,100).
        Point loc = new Point(handle.getX() + e.getX() - handle.arrow.dragStart.x,
                handle.getY() + e.getY() - handle.arrow.dragStart.y);
        handle.setLocation(loc);
        handle.arrow.setControlPoint(loc);
        handle.arrow.diagram.repaint();
    }
}
