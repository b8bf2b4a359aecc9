/*
 * Draws a directed connection between two VisualElements as a quadratic curve whose middle control
 * point follows a draggable ArrowHandle. Construction registers the arrow with both ends and
 * places the control point at the midpoint of their anchors. Every position change goes through
 * updateCurve, which rebuilds the curve, its bounding box and the head, placed where the flattened
 * curve first crosses the target's outline. Painting, hit-testing and rubber-band selection all
 * walk that same flattened curve. Selection state is shared with the handle and its mouse
 * listeners, which also write the drag fields directly. Persistence and copying use the handle
 * location as the arrow's position.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.util.HashMap;

import nova.visual.Schematic;
import nova.visual.doc.DiagramBase;
import nova.visual.doc.DocElement;

/**
 * Several CanvasController methods are mapped onto arrow geometry: the zoom, grid, rotation and
 * scale getters return the curve's bounding-box edges, and the width/height pair carries the
 * handle position.
 */
public class Arrow implements nova.visual.doc.util.XmlWritable, nova.visual.util.CanvasController {
	 /**
	  * Canvas that receives selection and repaint calls; it is null for arrows built by the
	  * position constructor until setDiagram runs, and the handle listeners ignore events while it
	  * is null.
	  */
	 nova.visual.CircuitCanvas diagram;
	
    /**
     * Head rotation in radians and tip position; both stay null until updateHeadPosition finds a
     * crossing with the target outline, and paintHead draws nothing while either is null.
     */
    private Double angle = null;
    private Point2D.Float headPoint = null;
    /**
     * Runs from the target's anchor to the source's anchor, so flattening walks it starting at the
     * target end.
     */
    private QuadCurve2D.Float curve = new QuadCurve2D.Float();
    private Rectangle bounds;
    private static final int HANDLE_WIDTH = 10;
    private static final int HANDLE_HEIGHT = 10;
    /**
     * Triangle 10 wide and 10 tall with its tip at (10, 5), pointing along +x before rotation.
     */
    private static final Polygon ARROW_HEAD = new Polygon(new int[] {0, HANDLE_WIDTH, 0}, new int[] {0, 5, 10}, 3);
    public static final int SELECTED_COLOR_INDEX = 1;
    /**
     * Index 0 (red) is the normal color and SELECTED_COLOR_INDEX picks black; ArrowHandle paints
     * from the same table.
     */
    static final Color[] COLORS = { Color.red, Color.black };
    public static final Color DEFAULT_COLOR = nova.visual.view.Arrow.COLORS[0];
    /**
     * Largest distance a flattened segment may stray from the true curve, passed to every
     * FlatteningPathIterator here.
     */
    public static final int FLATNESS = 3;

    private nova.visual.Schematic layer;
    
    private VisualElement source;
    private VisualElement target;
	/**
	 * The handle's top-left corner is the stored control point, and that location is also what XML
	 * output and copy use as the arrow's position.
	 */
	private ArrowHandle handle = new ArrowHandle(this);
	private Point controlPoint;
    private nova.visual.Model group;
    /**
     * Mouse press point in handle coordinates, set by HandleClickListener and used by
     * HandleDragListener to keep the grab offset while dragging.
     */
    protected transient Point dragStart;
    transient boolean dragging = false;
    /**
     * Handle location at mouse press, compared on release to decide whether a move is recorded.
     */
    protected transient Point dragOrigin;

    /**
     * Read by ArrowHandle.paintComponent to pick the handle color.
     */
    transient boolean selected = false;

    @Override
    public String toString() {
        return String.format("%s -> %s", source.toString(), target.toString());
    }

    /**
     * The arrow has no canvas; (x, y) replaces the midpoint control point that attach sets.
     */
    public Arrow(VisualElement source, VisualElement target, int x, int y) {
        this(source, target, null);
        setPosition(x, y);
    }

    public Arrow(VisualElement source, VisualElement target, nova.visual.CircuitCanvas diagram) {
        this.diagram = diagram;
        attach(source, target);
    }

    /**
     * Both ends keep this arrow in their link lists until detach removes it. Example: anchors
     * (0,0) and (100,40) give a control point of (50,20).
     */
    private void attach(VisualElement source, VisualElement target) {
        this.source = source;
        this.target = target;
        source.addLink(this);
        target.addLink(this);
        Point p1 = source.getAnchor(0);
        Point p2 = target.getAnchor(0);
        setControlPoint(new Point((p1.x + p2.x) / 2, (p1.y + p2.y) / 2));
    }



    /**
     * Same effect as setControlPoint: the handle moves before updateCurve, so the curve and the
     * handle stay together.
     */
    @Override
    public void setPosition(int x, int y) {
        controlPoint = new Point(x, y);
        handle.setLocation(x, y);
        updateCurve();
    }

    public void setControlPoint(Point cp) {
        controlPoint = cp;
        handle.setLocation(cp.x, cp.y);
        updateCurve();
    }

    /**
     * Returns the handle location, which is the control point.
     */
    @Override
    public Point getCenter() {
        return handle.getLocation();
    }

    // Tests the flattened curve against a small cross around the point.
    public boolean hitTest(Point point) {
        // Builds a 5-pixel cross: for point (100,50) the vertical arm runs (100,48)-(100,52) and
        // the horizontal arm (98,50)-(102,50). A curve segment crossing either arm counts as a
        // hit.
        Line2D.Float vertical = new Line2D.Float(point.x, point.y - 2, point.x, point.y + 2);
        Line2D.Float horizontal = new Line2D.Float(point.x - 2, point.y, point.x + 2, point.y);
        float currentX = 0;
        float currentY = 0;
        PathIterator pi = curve.getPathIterator(null);
        FlatteningPathIterator fpi = new FlatteningPathIterator(pi, FLATNESS);

        while (!fpi.isDone()) {
            float[] result = new float[6];
            switch (fpi.currentSegment(result)) {
            // FlatteningPathIterator turns the quadratic segment into LINETO steps, so MOVETO and
            // LINETO cover the whole curve.
            case PathIterator.SEG_MOVETO:
                currentX = result[0];
                currentY = result[1];
                break;
            case PathIterator.SEG_LINETO:
                Line2D.Float line = new Line2D.Float(currentX, currentY, result[0], result[1]);
                currentX = result[0];
                currentY = result[1];
                if (line.intersectsLine(vertical) || line.intersectsLine(horizontal)) {
                    return true;
                }
                break;
            }
            fpi.next();
        }
        return false;
    }

    /**
     * Reads both anchors fresh, so it must run after either end moves or the control point
     * changes. The +5 shift on each axis moves the control point from the 10x10 handle's corner to
     * its centre. If no flattened segment crosses the target outline, the previous head values are
     * kept.
     */
    public void updateCurve() {
        Point p1 = source.getAnchor(0);
        Point p2 = target.getAnchor(0);
        curve.setCurve(p2.x, p2.y,
                       controlPoint.x + 5, controlPoint.y + 5,
                       p1.x, p1.y);
        bounds = curve.getBounds();
        PathIterator pi = curve.getPathIterator(null);
        updateHeadPosition(new FlatteningPathIterator(pi, FLATNESS));
    }

    /**
     * The arrow is visible only while its source or target is focused.
     */
    public void paint(Graphics2D graphics) {
        if (source.focused || target.focused) {
            paintHead(graphics);
        }
    }

    /**
     * Also draws the curve itself, so an arrow whose head was never found is not drawn at all.
     */
    public void paintHead(Graphics2D graphics) {
        if (headPoint == null || angle == null) {
            return;
        }
        
        Color freeze = graphics.getColor();
        int colorIndex = selected ? SELECTED_COLOR_INDEX : 0;
        graphics.setColor(COLORS[colorIndex]);
        graphics.draw(curve);
        // Moves the origin to headPoint, rotates, then shifts by (-10,-5) so the triangle's tip at
        // (10,5) lands on headPoint. The next three calls undo these steps in reverse order to
        // restore the transform.
        graphics.translate(headPoint.x, headPoint.y);
        graphics.rotate(angle);
        graphics.translate(-HANDLE_WIDTH, -HANDLE_HEIGHT / 2);
        graphics.fill(ARROW_HEAD);
        graphics.translate(HANDLE_WIDTH, HANDLE_HEIGHT / 2);
        graphics.rotate(-angle);
        graphics.translate(-headPoint.x, -headPoint.y);
        graphics.setColor(freeze);
    }

    /**
     * These four getters return the curve's bounding box as left, top, right and bottom edges,
     * truncated to int.
     */
    @Override
    public int getZoom() {
        return (int) bounds.getX();
    }
    @Override
    public int getGridSize() {
        return (int) bounds.getY();
    }
    @Override
    public int getRotation() {
        return (int) (bounds.getX() + bounds.getWidth());
    }
    @Override
    public int getScale() {
        return (int) (bounds.getY() + bounds.getHeight());
    }
    public QuadCurve2D getCurve() {
        return curve;
    }


    /**
     * Also registers the arrow as a wire on the canvas; setTool undoes this for whichever canvas
     * it is given.
     */
    public void setDiagram(nova.visual.CircuitCanvas diagram) {
        this.diagram = diagram;
        diagram.addWire(this);
    }
    
    @Override
    public void setTool(nova.visual.CircuitCanvas diagram) {
        diagram.removeWire(this);
    }

    public VisualElement getSource() {
    	return source;
    }
    
    public VisualElement getTarget() {
    	return target;
    }

    /**
     * Reports selection; setMode below selects or deselects.
     */
    @Override
    public boolean isRunning() {
        return selected;
    }

    @Override
    public void setMode(boolean enabled, nova.visual.DiagramPanel panel) {
        setSelected(enabled);
    }

    /**
     * Handle visibility and listener activity follow selection through handle.enabled.
     */
    public void setSelected(boolean sel) {
        selected = sel;
        handle.enabled = sel;
    }

    public ArrowHandle getHandle() {
        return handle;
    }

    /**
     * Sets the same dragging flag the handle listeners use.
     */
    @Override
    public void setEditable2(boolean b) {
        dragging = b;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * dragStart is exposed as offset/origin and dragOrigin as anchor.
     */
    @Override
    public Point getOffset() {
        return dragStart;
    }

    @Override
    public void setOrigin(Point origin) {
        dragStart = origin;
    }

    @Override
    public Point getAnchor() {
        return dragOrigin;
    }

    @Override
    public void setAnchor(Point a) {
        dragOrigin = a;
    }

    public nova.visual.Model getGroup() {
        return group;
    }

    @Override
    public void attachView(nova.visual.Model grp) {
        group = grp;
    }

	/**
	 * Only tells the canvas; the caller sets the selected field.
	 */
	public void selectionChanged(boolean selected) {
		diagram.setItemSelected(this, selected);
	}

	/**
	 * Moves only the handle component; the curve keeps the old control point until setControlPoint
	 * or setPosition runs.
	 */
	public void moveHandle(Point offset) {
		handle.moveBy(offset);
	}
	
	/**
	 * Passing the current group does nothing. Otherwise the arrow leaves its old group first, and
	 * a null argument leaves it ungrouped.
	 */
	public void setGroup(nova.visual.Model newGroup) {
		if (newGroup == group)
			return;
		removeFromGroup();
		if (newGroup != null) {
			attachView(newGroup);
			newGroup.addView(this);
		}
	}

	public void removeFromGroup() {
		if (group == null)
			return;
		group.removeView(this);
		attachView((nova.visual.Model) null);
	}

	/**
	 * Width and height are taken as the control point's x and y, matching getWidth and getHeight
	 * below.
	 */
	@Override
	public void setSize(int width, int height) {
		this.setPosition(width, height);
	}

	/**
	 * Returns the handle's x, which is the control point's x.
	 */
	@Override
	public int getWidth() {
		return handle.getX();
	}

	@Override
	public int getHeight() {
		return handle.getY();
	}

	/**
	 * Clamps the control point into the panel. Negative coordinates go to 0 even without a panel,
	 * and a coordinate past the panel edge is pulled back by the handle size. Example: in a
	 * 400-wide panel, a handle at x=420 moves to x=390.
	 */
	@Override
	public void setDocumentView(nova.visual.DiagramPanel diagram) {
		if (getWidth() < 0) {
			setControlPoint(new Point(0, getHeight()));
		}
		if (getHeight() < 0) {
			setControlPoint(new Point(getWidth(), 0));
		}
    	if (diagram == null)
    		return;
    	if (getWidth() > diagram.getWidth()) {
    		setControlPoint(new Point(diagram.getWidth() - handle.getWidth(), getHeight()));
    	}
    	if (getHeight() > diagram.getHeight()) {
    		setControlPoint(new Point(getWidth(), diagram.getHeight() - handle.getHeight()));
    	}
	}
	
    /**
     * The new state is computed before clearSelection, so the toggle reflects the arrow's state at
     * the moment of the click. Without Shift, any other selection is dropped first, and selecting
     * raises the handle above other canvas components.
     */
    public void toggleOnClick(MouseEvent e) {
    	if (e.getButton() != MouseEvent.BUTTON1)
    		return;
    	
    	boolean isSelected = !selected;
    	if (!e.isShiftDown()) {
    		diagram.clearSelection();
    	}
		selectionChanged(isSelected);
		handle.enabled = isSelected;
		if (isSelected)
			handle.bringToFront(diagram);
    	selected = isSelected;
    	
    	diagram.repaint();
	}

    // Places the arrow head where the flattened curve first crosses the target's outline.
    public void updateHeadPosition(PathIterator pi) {
        float currentX = 0;
        float currentY = 0;

        while (!pi.isDone()) {
            float[] result = new float[6];
            switch (pi.currentSegment(result)) {
            case PathIterator.SEG_MOVETO:
                currentX = result[0];
                currentY = result[1];
                break;
            case PathIterator.SEG_LINETO:
                // Segments come in curve order from the target anchor, so P1 is the end nearer the
                // target.
                Line2D.Float line = new Line2D.Float(currentX, currentY, result[0], result[1]);
                currentX = result[0];
                currentY = result[1];
                float[] point = intersectNode(line, target);
                if (point != null) {
                    setHeadPosition(line, point);
                    return;
                }
                break;
            }
            pi.next();
        }
    }

    /**
     * Walks the node's outline, including each closing edge back to its subpath start. Returns the
     * intersection with the first edge the line crosses, or null if none.
     */
    private float[] intersectNode(Line2D.Float line, VisualElement node) {
        PathIterator pi = node.getOutline();
        float currentX = 0.0f;
        float currentY = 0.0f;
        float startX = 0.0f;
        float startY = 0.0f;

        while (!pi.isDone()) {
            float[] segment = new float[6];
            switch (pi.currentSegment(segment)) {
            case PathIterator.SEG_MOVETO:
                currentX = startX = segment[0];
                currentY = startY = segment[1];
                break;
            case PathIterator.SEG_CLOSE:
                // SEG_CLOSE carries no coordinates; the closing edge runs from the last vertex
                // back to the MOVETO point.
                Line2D.Float closer = new Line2D.Float(currentX, currentY, startX, startY);
                if (line.intersectsLine(closer)) {
                    return intersectLines(line, closer);
                }
                break;
            case PathIterator.SEG_LINETO:
                Line2D.Float next = new Line2D.Float(currentX, currentY, segment[0], segment[1]);
                if (line.intersectsLine(next)) {
                    return intersectLines(line, next);
                }
                currentX = segment[0];
                currentY = segment[1];
                break;
            }
            pi.next();

        }
        return null;
    }

    // Intersection of the two lines through the given segments; null when both are vertical.
    private float[] intersectLines(Line2D.Float line1, Line2D.Float line2) {
        Point2D.Float start1 = (Point2D.Float) line1.getP2();
        Point2D.Float end1 = (Point2D.Float) line1.getP1();
        Point2D.Float start2 = (Point2D.Float) line2.getP1();
        Point2D.Float end2 = (Point2D.Float) line2.getP2();
        float k1 = 0;
        float k2 = 0;
        // The callers have already checked that the segments cross, so the infinite-line
        // intersection is their crossing point. Example: line1 (0,0)-(10,10) and line2
        // (0,10)-(10,0) give k1=1, b1=0, k2=-1, b2=10, and x=(10-0)/(1+1)=5, so the result is
        // (5,5).
        if (end1.getX() != start1.getX() || end2.getX() != start2.getX()) {
            // A vertical first line fixes x at its own x and takes y from the second line's
            // equation; the next branch mirrors this.
            if (end1.getX() == start1.getX()) {
                k2 = (end2.y - start2.y) / (end2.x - start2.x);
                float b2 = (float) start2.y - k2 * (float) start2.x;
                return new float[] { (float) end1.getX(), k2 * (float) end1.getX() + b2 };
            }
            else if (end2.getX() == start2.getX()) {
                k1 = (end1.y - start1.y) / (end1.x - start1.x);
                float b1 = (float) start1.y - k1 * (float) start1.x;
                return new float[] { (float) end2.getX(), k1 * (float) end2.getX() + b1 };
            }
            else {
                k1 = (end1.y - start1.y) / (end1.x - start1.x);
                k2 = (end2.y - start2.y) / (end2.x - start2.x);
                float b1 = (float) start1.y - k1 * (float) start1.x;
                float b2 = (float) start2.y - k2 * (float) start2.x;
                float currentX = (b2 - b1) / (k1 - k2);
                return new float[] { currentX, k1 * currentX + b1 };
            }
        }
        return null;
    }

    /**
     * Returns a new ArrowHandle with its own listeners, separate from the handle field.
     */
    @Override
    public nova.visual.util.ControllerPanel getToolbar() {
        return new ArrowHandle(this);
    }

    /**
     * The angle points from P2 back toward P1, the end nearer the target anchor, so the painted
     * tip faces the target. Example: segment (10,0)-(20,0) gives atan2(0,-10)=π, pointing left.
     * The vertical branch yields the same ±π/2 atan2 would.
     */
    private void setHeadPosition(Line2D.Float line, float[] point) {
        if (point == null)
            return;
        Point2D.Float end = (Point2D.Float) line.getP2();
        Point2D.Float start = (Point2D.Float) line.getP1();
        Double angle;
        if (end.getX() == start.getX()) {
            angle = (start.y > end.y ? Math.PI : -Math.PI) / 2;
        }
        else {
            angle = Math.atan2(start.y - end.y, start.x - end.x);
        }
        this.angle = angle;
        headPoint = new Point2D.Float(point[0], point[1]);
    }

	/**
	 * Writes one empty Arrow element whose x and y are the handle position. Each present end adds
	 * its id, plus a phantom id only when that end's getMode() is positive.
	 */
	@Override
	public void appendXml(StringBuffer data, int indentChars) {
		nova.xml.XmlWriter.openTag(data, indentChars, "Arrow",
				"x", Integer.toString(getWidth()),
				"y", Integer.toString(getHeight()));
		if (source != null) {
			Integer sourceId = source.getId2();
			Integer phantomId = source.getMode();
	    	nova.xml.XmlWriter.writeAttributes(data, "sourceId", sourceId.toString());
	    	
			if (phantomId > 0) {
		    	nova.xml.XmlWriter.writeAttributes(data, "sourcePhantomId", phantomId.toString());
			}
		}
		if (target != null) {
			Integer targetId = target.getId2();
			Integer phantomId = target.getMode();
	    	nova.xml.XmlWriter.writeAttributes(data, "targetId", targetId.toString());
	    
			if (phantomId > 0) {
		    	nova.xml.XmlWriter.writeAttributes(data, "targetPhantomId", phantomId.toString());
			}
		}
    	nova.xml.XmlWriter.closeEmpty(data);
	}

	/**
	 * vocabulary maps each original document element to its copy; the method returns null when
	 * either end has no copy. A positive mode picks that item of the copied DiagramBase instead of
	 * its main view. The new arrow has no canvas and keeps the same control point.
	 */
	public Arrow copy(HashMap vocabulary) {
		DocElement docSource = (DocElement) vocabulary.get(source.getDocument());
		DocElement docTarget = (DocElement) vocabulary.get(target.getDocument());
		if (docSource == null || docTarget == null)
			return null;
		VisualElement newSource = docSource.getView();
		Integer sourceModeIndex = source.getMode();
		if (sourceModeIndex > 0) {
			newSource = ((DiagramBase) docSource.asElement()).getItem(sourceModeIndex);
		}
		VisualElement newTarget = docTarget.getView();
		Integer targetModeIndex = target.getMode();
		if (targetModeIndex > 0) {
			newTarget = ((DiagramBase) docTarget.asElement()).getItem(targetModeIndex);
		}
		Arrow copy = new Arrow(newSource, newTarget, getWidth(), getHeight());
		return copy;
	}

	@Override
	public nova.visual.doc.DocElement getDocument() {
		return null;
	}

	/**
	 * Reverses attach and removes the arrow from its layer; group membership and canvas wire
	 * registration are not touched.
	 */
	public void detach() {
		source.removeLink(this);
		target.removeLink(this);
		if (layer != null)
			layer.removeView(this);
	}

	public Schematic getLayer() {
		return layer;
	}

	public void setLayer(Schematic layer) {
		this.layer = layer;
	}

	/**
	 * True when every flattened segment's bounding box lies inside the rectangle; the walk stops
	 * at the first segment that does not.
	 */
	public boolean isContainedIn(Rectangle bounds) {
        float currentX = 0.0f;
        float currentY = 0.0f;
        float startX = 0.0f;
        float startY = 0.0f;
        PathIterator pathIterator = this.curve.getPathIterator(null);
        PathIterator pi = new FlatteningPathIterator(pathIterator, FLATNESS);

        while (!pi.isDone()) {
            float[] segment = new float[6];
            switch (pi.currentSegment(segment)) {
            case PathIterator.SEG_MOVETO:
                currentX = startX = segment[0];
                currentY = startY = segment[1];
                break;
            case PathIterator.SEG_CLOSE:
                Line2D.Float closer = new Line2D.Float(currentX, currentY, startX, startY);
                if (!bounds.contains(closer.getBounds())) {
                	return false;
                }
                break;
            case PathIterator.SEG_LINETO:
                Line2D.Float next = new Line2D.Float(currentX, currentY, segment[0], segment[1]);
                if (next != null && bounds != null && !bounds.contains(next.getBounds())) {
                	return false;
                }
                currentX = segment[0];
                currentY = segment[1];
                break;
            }
            pi.next();

        }
        return true;
	}

	/**
	 * True as soon as any flattened segment touches the rectangle's interior; a null rectangle
	 * never intersects.
	 */
	public boolean isIntersectedBy(Rectangle bounds) {
		
		if (bounds == null)
			return false;
		
        float currentX = 0.0f;
        float currentY = 0.0f;
        float startX = 0.0f;
        float startY = 0.0f;
        PathIterator pathIterator = this.curve.getPathIterator(null);
        PathIterator pi = new FlatteningPathIterator(pathIterator, FLATNESS);

        while (!pi.isDone()) {
            float[] segment = new float[6];
            switch (pi.currentSegment(segment)) {
            case PathIterator.SEG_MOVETO:
                currentX = startX = segment[0];
                currentY = startY = segment[1];
                break;
            case PathIterator.SEG_CLOSE:
                Line2D.Float closer = new Line2D.Float(currentX, currentY, startX, startY);
                if (bounds.intersectsLine(closer)) {
                	return true;
                }
                break;
            case PathIterator.SEG_LINETO:
                Line2D.Float next = new Line2D.Float(currentX, currentY, segment[0], segment[1]);
                if (next != null && bounds != null && bounds.intersectsLine(next)) {
                	return true;
                }
                currentX = segment[0];
                currentY = segment[1];
                break;
            }
            
            pi.next();

        }
        return false;
	}

	@Override
	public void repaintView() {
		
	}

	@Override
	public void resetView() {
		
	}

	/**
	 * Averages the two ends' getWidth and getHeight values; for example, widths 40 and 100 give
	 * x=70.
	 */
	public void centerHandle() {
		this.setPosition((source.getWidth() + target.getWidth()) / 2, (source.getHeight() + target.getHeight()) / 2);
		
	}
}
