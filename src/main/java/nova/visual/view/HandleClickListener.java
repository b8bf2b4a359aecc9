/*
 * Turns mouse presses, releases and clicks on an enabled handle into drag steps and selection
 * toggles on the owning Arrow. A press stores the press point and the handle location in the arrow
 * and sets its dragging flag, which HandleDragListener then reads. A release clears the flag,
 * clamps the handle into the canvas and may record an undo move.
 */
package nova.visual.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HandleClickListener extends MouseAdapter {
    final ArrowHandle handle;
	final Arrow arrow;

	HandleClickListener(ArrowHandle handle, Arrow arrow) {
        this.handle = handle;
        this.arrow = arrow;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!handle.enabled)
            return;
        if (e.getButton() != MouseEvent.BUTTON1)
            return;
        if (handle.arrow.diagram == null)
            return;
        handle.arrow.dragStart = e.getPoint();
        handle.arrow.dragOrigin = handle.getLocation();
        handle.arrow.dragging = true;
        handle.arrow.diagram.repaint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!handle.enabled)
            return;
        if (!handle.arrow.dragging)
            return;
        handle.arrow.dragging = false;
        if (handle.arrow.diagram == null)
            return;
        // Clamping runs before the comparison, so a drag pulled back to its start point is not
        // recorded.
        handle.keepInside((nova.visual.DiagramPanel) handle.arrow.diagram);
        // The move is recorded for undo only when the handle ended somewhere other than its
        // press location.
        if (!handle.arrow.dragOrigin.equals(handle.getLocation())) {
            handle.arrow.diagram.recordMove(handle.arrow, false);
        }
        handle.arrow.diagram.repaint();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!handle.enabled)
            return;
		handle.arrow.toggleOnClick(e);
    }
}
