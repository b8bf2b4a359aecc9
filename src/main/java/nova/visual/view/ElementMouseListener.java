/*
 * Turns mouse events on an element's panel into selection, move and resize actions on the
 * EditorCanvas from view.getLayer(). A left press on the lower-right handle of an unselected view
 * starts a resize, and any other left press starts a move through frame.startMove. Drags then
 * resize panel2 from initialSize or move it by the pointer's offset from pressPoint. Release ends
 * either one and clamps the view into the canvas. Press, drag and release share pressPoint,
 * initialLocation, initialSize and the resizing and moving flags stored on the view, so they must
 * come in that order.
 */
package nova.visual.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nova.visual.EditorCanvas;
import nova.visual.util.CanvasController;
import nova.visual.util.Helpers;

public class ElementMouseListener extends MouseAdapter {
	ElementView view;

	public ElementMouseListener(ElementView view) {
		this.view = view;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A right click clears the desk and layer selections and hands the event to the view,
		// skipping the left-click selection logic below.
		if (Helpers.isRightButton(e)) {
			if (view.getDesk() != null) {
				view.getDesk().clearSelection();
			}
			view.getLayer().clearSelection();
			view.onMouseClicked(e);
			return;
		}
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		view.pressPoint = e.getPoint();
		view.initialLocation = view.panel2.getLocation();
		EditorCanvas frame = view.getLayer();
		// find out if we've clicked on resize handle
		if (view.handlesEnabled) {
			// A click that lands on the resize handle does not toggle the selection.
			if (view.handleShape().contains(view.pressPoint)) {
				return;
			}
		}
		// Toggles the view's selection; without Shift, the other selected items are deselected
		// first.
		boolean selected = !view.selected2;
		if (!e.isShiftDown()) {
			frame.clearSelection();
		}
		frame.setItemSelected(view, selected);
		if (selected) {
			view.bringToFront(frame);
		}
		frame.repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		EditorCanvas frame = view.getLayer();
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		if (frame == null) {
			return;
		}
		view.pressPoint = e.getPoint();
		view.initialLocation = view.panel2.getLocation();
		// find out if we've clicked on resize handle
		if (view.handlesEnabled) {
			if (view.handleShape().contains(e.getPoint())) {
				// Only an unselected view starts a resize here; a selected view pressed on the
				// handle falls through and starts a move instead.
				if (!view.selected2) {
					view.initialSize = view.panel2.getSize();
					view.resizing = true;
					return;
				}
			}
		}
		view.label2.commitIfEditing();
		view.bringToFront(frame);
		view.pressPoint = e.getPoint();
		frame.startMove(view.pressPoint);
		view.moving = true;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		EditorCanvas frame = view.getLayer();
		if (view.resizing) {
			view.resizing = false;
			view.revalidate();
			frame.repaint();
		}
		if (!view.moving) {
			return;
		}
		view.moving = false;
		if (frame == null) {
			return;
		}
		view.keepWithin(frame);
		if (view.selected2) {
			frame.cancelDrag();
		}
		// The selection is recorded only when the panel actually ended somewhere else; a press and
		// release in place records nothing.
		if (!view.initialLocation.equals(view.panel2.getLocation())) {
			frame.recordSelection((CanvasController) view);
		}
		frame.repaint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		EditorCanvas frame = view.getLayer();
		if (view.resizing) {
			// The new size is initialSize plus the pointer's offset from the press, floored at
			// MIN_WIDTH and MIN_HEIGHT: width 80, press x 75, drag x 40 gives 80+40-75=45, raised
			// to 50.
			view.panel2.setSize(Math.max(view.initialSize.width + e.getX() - view.pressPoint.x, ElementView.MIN_WIDTH),
					Math.max(view.initialSize.height + e.getY() - view.pressPoint.y, ElementView.MIN_HEIGHT));
			view.label2.setLocation(view.getX(), view.getY() + view.panel2.getHeight() + 5);
			view.getDocument().getDiagram().refresh();
			view.revalidate();
			view.getLayer().repaint();
			return;
		}
		if (!view.moving) {
			return;
		}
		// Event coordinates are relative to panel2, so adding the offset from pressPoint to the
		// panel's position follows the pointer.
		view.moveTo(view.getX() + e.getX() - view.pressPoint.x, view.getY() + e.getY() - view.pressPoint.y);
		if (frame == null) {
			return;
		}
		frame.dragSelection(view, e.getX(), e.getY());
		frame.repaint();
	}
}
