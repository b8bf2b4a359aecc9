/*
 * Concrete editing panel that turns mouse input into rubber-band selection and click-to-insert,
 * and moves selected ElementViews as a group. A press records dragStart and clears the selection
 * unless shift is held. Drags and moves update dragEnd and repaint, paintComponent rebuilds
 * dragRect from the two points, and release passes it to finishRectSelection. setWorkspace must be
 * called before clicks, because onClick, getCurrentElement and the parent repaint all read the
 * workspace.
 */
package nova.visual;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import nova.visual.util.CanvasController;
import nova.visual.view.ElementPanel;
import nova.visual.view.ElementView;
import nova.visual.view.VisualElement;

/**
 * The visual representation of a Model
 */
public class EditorCanvas extends DiagramPanel
{
	/**
	 * Starting zoom, replaced through setGridSize.
	 */
	public static final int DEFAULT_SIZE = 10;

	/**
	 * Tools that a left click may insert; a click with any other tool selected does nothing.
	 */
	public static final PasteMode[] INSERTABLE_TYPES =
		new PasteMode[] {PasteMode.TABLE, PasteMode.GRAPH, PasteMode.SPINNER, 
			PasteMode.SLIDER, PasteMode.LABEL, PasteMode.PLUGIN};
	public static final Color BACKGROUND = Color.WHITE;
	// Stroke for the selection rectangle, consisting of a dashed line
	public static final Stroke RUBBER_BAND_STROKE = DiagramPanel.DASH_STROKE;

	/** The zoom factor for the canvas */
	public int zoom = DEFAULT_SIZE;

	private CircuitCanvas workspace;
	
	public EditorCanvas(NVFrame frame)
	{
		super(frame);
		setBackground(BACKGROUND);
		setupLayout();
	}

	protected void setupLayout()
	{
		super.setupLayout();
		addMouseListener(new CanvasMouseListener(this));
		addMouseMotionListener(new CanvasMotionListener(this));
	}

	protected void onClick(MouseEvent e)
	{
		// Check for popUps
		if (e.getButton() == MouseEvent.BUTTON3)
		{
			// A right click leaves insert mode instead of placing anything.
			frame.setInteractionMode(EditMode.NORMAL);
			return;
		}

		// Clicks are ignored unless the workspace is idle.
		if (workspace.state != CanvasState.IDLE)
			return;

		if (!frame.getInteractionMode().equals(EditMode.INSERT))
			return;

		PasteMode chipType = frame.getSelectedTool();
		// The click point is passed on in this panel's coordinates.
		if (Arrays.asList(INSERTABLE_TYPES).contains(chipType))
			workspace.createComponent(frame.getSelectedClass(), e.getPoint(), chipType, this, null);
	}

	protected void onPress(MouseEvent e)
	{
		dragStart = e.getPoint();
		dragEnd = dragStart;

		// A shift-press keeps the current selection, so the coming rectangle adds to it.
		if (!e.isShiftDown())
			clearSelection();
		
		dragging = true;
		// Cleared so that a release with no painted drag selects nothing.
		dragRect = null;
		this.repaint();
	}
	
	protected void onRelease(MouseEvent e)
	{
		if (dragging)
		{
			dragging = false;
			dragEnd = e.getPoint();
			finishRectSelection();
		}
	}
	
	protected void onDrag(MouseEvent e)
	{
		dragEnd = e.getPoint();
		this.repaint();
	}
	
	protected void onMouseMove(MouseEvent e)
	{
		// Tracks the pointer even with no button held; paintComponent reads dragEnd only while
		// dragging.
		dragEnd = e.getPoint();
		this.repaint();
	}
	

	/**
	 * Sets cursor to the cross-hair in the visual editor
	 */
	public void useSelectionCursor()
	{
		setCursor(moveCursor);
	}
	

	public void setWorkspace(CircuitCanvas canvas)
	{
		this.workspace = canvas;
	}
	
	public void paintComponent(Graphics g)
	{
		// Paint during rubber band selection
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g;

		if (dragging)
		{
			// Takes the smaller corner so the rectangle is valid in any drag direction; for
			// example, start (50,40) and end (20,90) give x 20, y 40, width 30 and height 50.
			int x = Math.min(dragStart.x, dragEnd.x);
			int y = Math.min(dragStart.y, dragEnd.y);

			dragRect = new Rectangle(x, y,
				Math.abs(dragEnd.x - dragStart.x),
				Math.abs(dragEnd.y - dragStart.y));

			// The old stroke is restored so later painting is not dashed.
			Stroke oldStroke = g2.getStroke();
			g2.setStroke(RUBBER_BAND_STROKE);
			g2.draw(dragRect);
			g2.setStroke(oldStroke);
		}
	}

	public void startMove(Point p)
	{
		for (CanvasController ph : (HashSet<CanvasController>) selection)
		{
			if (!(ph instanceof ElementView))
					continue;
			
			ElementView a = (ElementView) ph;
			// Snapshot that recordMove(…, true) uses as the start point of each move.
			a.setInitialLocation(a.getPosition());
			a.setPressPoint(p);
			a.setMoving(true);
		}
	}
	
	public void cancelDrag()
	{
		for (CanvasController h : (HashSet<CanvasController>) selection)
		{
			if (!(h instanceof ElementView))
					continue;
			
			ElementView a = (ElementView) h;
			a.keepWithin(this);
			a.setMoving(false);
		}
	}
	
	public void dragSelection(VisualElement locationItem, int x, int y)
	{
		for (CanvasController h : (HashSet<CanvasController>) selection)
		{
			// The item under the mouse is skipped; every other view shifts by x,y minus its own
			// press point. For example, a view at (100,60) pressed at (5,5) moves to (103,58) when
			// x,y is (8,3).
			if (h.equals(locationItem))
				continue;
			if (!(h instanceof ElementView))
					continue;
			
			ElementView a = (ElementView) h;
			a.moveTo(a.getX() + x - a.getPressPoint().x, 
					 a.getY() + y - a.getPressPoint().y);
		}
	}
	
	public void addElement(ElementView e)
	{
		// Each view has two children, its panel and its label, which are added and removed
		// together.
		add(e.panel2);
		add(e.label2);
	}

	public void removeElement(ElementView e)
	{
		remove(e.panel2);
		remove(e.label2);
	}

	public void recordSelection(CanvasController element)
	{
		// Records the finished group move with the given element first.
		recordMove(element, true);
	}
	
	public int getZoom()
	{
		return zoom;
	}

	public void setGridSize(int zoom)
	{
		this.zoom = zoom;
	}
	
	public void relayoutElements()
	{
		// Removes every child, then re-adds only ElementPanels whose view is locked and
		// snap-enabled, each with its label; all other children are dropped.
		Vector slots = new Vector();
		
		for (Component c : getComponents())
			if (c instanceof ElementPanel)
				slots.add((ElementPanel) c);
		removeAll();
		for (ElementPanel p : (Vector<ElementPanel>) slots)
		{
			ElementView view = (ElementView) p.getController();
			if (view.getLocked() && view.isSnapEnabled())
			{
				add(p);
				add(view.label2);
			}
		}		
	}

	public DiagramPanel getParentCanvas()
	{
		// The workspace also serves as the parent canvas, so repaint here redraws it too.
		return workspace;
	}

	public CircuitCanvas getWorkspace()
	{
		return workspace;
	}
	
	public Model getCurrentElement()
	{
		return workspace.getCurrentElement();
	}

}
