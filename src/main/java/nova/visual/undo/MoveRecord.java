/*
 * Holds one item's move, exposed only through getters: the canvas item, its start and end points,
 * and whether the move made a copy. MoveEdit collects these records.
 */
package nova.visual.undo;

import java.awt.Point;

import nova.visual.util.CanvasController;

public class MoveRecord {

	private CanvasController item;
	private Point startPoint;
	private Point endPoint;
	private boolean copy;

	public MoveRecord(CanvasController i, Point sp, Point ep, boolean c) {
		item = i;
		startPoint = sp;
		endPoint = ep;
		copy = c;
	}

	public Point getEndPoint() {
		return endPoint;
	}

	public Point getStartPoint() {
		return startPoint;
	}

	public CanvasController getItem() {
		return item;
	}

	public boolean isCopy() {
		return copy;
	}
}
