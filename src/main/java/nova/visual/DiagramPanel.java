/*
 * Abstract base for editor panels that place child components by absolute bounds and keep a shared
 * selection of CanvasController objects. Selection methods set each controller's mode, add it to
 * or remove it from the selection set, and then refresh the frame's editing, convert and phantom
 * toggles through updateButtons. Subclasses build dragRect during a rubber-band drag and call
 * finishRectSelection on release. recordMove turns the selection's positions into one MoveEdit
 * posted on the workspace's undo support. repaint also repaints the parent canvas, so a nested
 * panel and its workspace are redrawn together.
 */
package nova.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JPanel;

import nova.visual.doc.DiagramBase;
import nova.visual.doc.DocElement;
import nova.visual.undo.EditKind;
import nova.visual.undo.MoveEdit;
import nova.visual.undo.MoveRecord;
import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;
import nova.visual.view.CircleView;
import nova.visual.view.ElementView;
import nova.visual.view.VisualElement;

public abstract class DiagramPanel extends JPanel
{
	/**
	 * Light grey used for the cell mark drawn into the grid background buffer.
	 */
	public static final Color BORDER_COLOR = new Color(200, 200, 200);
	/** The stroke for a dashed line */
	public static final Stroke DASH_STROKE = new BasicStroke(0, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[]{5, 3, 8, 3}, 0);

	/**
	 * Owning frame; its editing, convert and phantom toggles are updated after selection changes,
	 * and FocusOnPressListener reads it to request focus.
	 */
	protected NVFrame frame;
	/** The set of selected itemGroups */
	protected transient HashSet selection = new HashSet();
	/** The default cursor */
	protected Cursor defaultCursor = getCursor();
	/**
	 * Cross-hair cursor installed by useSelectionCursor; defaultCursor keeps whatever cursor the
	 * panel had at construction.
	 */
	protected Cursor moveCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
	
	/** The press and release points */
	protected transient Point dragStart, dragEnd;
	/** The rubber band rectangle */
	protected transient Rectangle dragRect;
	
	/**
	 * True between a press and its release; subclasses use it to decide whether to draw and finish
	 * the rubber band.
	 */
	protected transient boolean dragging = false;

	/** Buffer for the grid background */
	private transient BufferedImage buffer;

	
	public DiagramPanel(NVFrame frame)
	{
		this.frame = frame;
		// The panel never takes keyboard focus itself; a press moves focus to the frame through
		// the listener added below.
		setFocusable(false);
		addMouseListener(new FocusOnPressListener(this));
	}

	public NVFrame getFrame()
	{
		return frame;
	}

	/** Called by subclasses at end of constructor */
	protected void setupLayout()
	{
		// With no layout manager, children keep the bounds set on them, and finishRectSelection
		// compares those bounds against dragRect.
		setLayout(null);
	}
	

	/** Sets the selection cursor */
	public void useSelectionCursor()
	{
		setCursor(moveCursor);
	}
	
	
	public boolean containsComponent(Component c)
	{
		return Arrays.asList(getComponents()).contains(c);
	}

	// Functions for item selection

	/**
	 * Selects the items lying inside the rubber band rectangle
	 */
	protected void finishRectSelection()
	{
		// dragRect is only built while a drag is painted, so a release before any such paint
		// selects nothing.
		if (dragRect == null)
			return;
		Component[] comps = getComponents();
		// Only children whose bounds lie fully inside the rectangle are selected, and a partly
		// covered child is skipped. The existing selection is kept, so a shift-press drag adds to
		// it.
		for (Component c : comps)
			if (c instanceof ControllerPanel &&
			    dragRect.contains(c.getBounds()))
			{
				((ControllerPanel) c).getController().setMode(true, this);
				selection.add(((ControllerPanel) c).getController());
			}

		// Editing stays enabled only while at least one item is selected.
		frame.setEditingEnabled(selection.size() > 0);
		updateButtons();
	}

	/**
	 * Selects all item groups in this panel
	 */
	public void selectAllChildren()
	{
		Component[] comps = getComponents();
		for (Component c : comps)
			if (c instanceof ControllerPanel)
			{
				((ControllerPanel) c).getController().setMode(true, this);
				selection.add(((ControllerPanel) c).getController());
			}
		frame.setEditingEnabled(selection.size() > 0);
		updateButtons();
	}

	/**
	 * Collects the documents of all contained visual elements
	 */
	public Collection collectDocuments()
	{
		// Skips children that are not ControllerPanels, controllers that are not VisualElements,
		// and null documents; the result follows child order.
		Vector collection = new Vector();
		Component[] comps = getComponents();
		for (Component c : comps)
		{
			if (c instanceof ControllerPanel)
			{
				CanvasController ce = ((ControllerPanel) c).getController();
				if (ce instanceof VisualElement)
				{
					DocElement d = ((VisualElement) ce).getDocument();
					if (d != null)
					{
						collection.add(d);
					}
				}
			}
		}
		return collection;
	}

	public void setItemSelected(CanvasController i, boolean sel)
	{
		// The controller's mode changes before the set does, and selecting anything also returns
		// the frame to normal mode, ending an insert.
		i.setMode(sel, this);
		if (sel)
			selection.add(i);
		else
			selection.remove(i);
		if (sel)
			frame.setInteractionMode(EditMode.NORMAL);

		frame.setEditingEnabled(selection.size() > 0);
		updateButtons();
	}

	public void clearSelection()
	{
		// Every selected controller is switched off before the set is emptied; the convert and
		// phantom toggles are disabled directly here.
		for (CanvasController i : (HashSet<CanvasController>) selection)
		{
			i.setMode(false, this);
		}
		selection.clear();

		frame.setEditingEnabled(false);
		frame.setConvertEnabled(false);
		frame.setPhantomEnabled(false);

		repaint();
	}

	/** Removes a visual element from the selection */
	public void deselect(VisualElement i)
	{
		// Deactivates the element, drops it from the set and recomputes the toggles for whatever
		// remains selected.
		i.setActive(false);
		selection.remove(i);
		updateButtons();
		
		frame.setEditingEnabled(selection.size() > 0);
	}

	/** Clears the selection and adds only the passed slot to it */
	public void selectOnly(CanvasController ph)
	{
		// Clearing first makes ph the only member afterwards, even if it was already selected.
		clearSelection();
		setItemSelected(ph, true);
	}
	
	public boolean isSelected(CanvasController ph)
	{
		return selection.contains(ph);
	}
	
	public void updateButtons()
	{
		// Convert is enabled only for a non-empty selection made entirely of CircleView items, and
		// phantom only when every selected item's document is a DiagramBase. For example, two
		// CircleViews plus one other view disable convert.
		boolean s = selection.size() != 0;
		for (CanvasController c : (HashSet<CanvasController>) selection)
			if (!(c instanceof CircleView))
			{
				s = false;
				break;
			}
		frame.setConvertEnabled(s);

		s = selection.size() != 0;
		for (CanvasController c : (HashSet<CanvasController>) selection)
			if (!(c.getDocument() instanceof DiagramBase))
			{
				s = false;
				break;
			}
		frame.setPhantomEnabled(s);
	}

	public void resizeBuffer(int gridSize)
	{
		setGridSize(gridSize);
		// Builds a square white tile of gridSize pixels after updating the zoom through
		// setGridSize; drawRect(0, 0, 1, 1) marks a 2x2-pixel square at its top-left corner.
		buffer = new BufferedImage(gridSize, gridSize, BufferedImage.TYPE_INT_RGB);
		Graphics g = buffer.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		g.setColor(BORDER_COLOR);
		g.drawRect(0, 0, 1, 1);
		g.dispose();
	}
	
	public void recordMove(CanvasController c, boolean done)
	{
		Vector moves = new Vector();
		// With done, each record runs from the view's initial location, which startMove sets, to
		// its current position; otherwise it runs from anchor to center. The passed controller is
		// recorded first and is not repeated. The done branch casts every selected item to
		// ElementView, so any other type throws ClassCastException.
		if (done)
		{
			ElementView e = (ElementView) c;
			moves.add(new MoveRecord(c, e.getInitialLocation(), e.getPosition(), done));
			for (CanvasController e2 : (HashSet<CanvasController>) selection)
			{
				if (e2 == c)
					continue;
				else
				{
					ElementView e3 = (ElementView) e2;
					moves.add(new MoveRecord(e2, e3.getInitialLocation(), e3.getPosition(), done));
				}
			}
		}
		else
		{
			moves.add(new MoveRecord(c, c.getAnchor(), c.getCenter(), done));
			for (CanvasController e : (HashSet<CanvasController>) selection)
			{
				if (e == c)
					continue;
				moves.add(new MoveRecord(e, e.getAnchor(), e.getCenter(), done));
			}
		}
		// All records for the group are posted together as one MoveEdit.
		getWorkspace().undoSupport.postEdit(new MoveEdit(EditKind.MOVE, moves, getWorkspace()));
	}
	

	public abstract void startMove(Point pressPoint);
	
	public abstract void cancelDrag();

	public abstract void dragSelection(VisualElement locationItem, int x, int y);

	public abstract int getZoom();
	
	public abstract DiagramPanel getParentCanvas();
	
	public abstract void setGridSize(int size);

	public abstract Model getCurrentElement();

	/** Returns the base canvas */
	public abstract CircuitCanvas getWorkspace();
	
	public void repaint()
	{
		super.repaint();
		// Repaints the parent through repaintSelf, which does not go further up; getParentCanvas
		// returns null at the top.
		if (getParentCanvas() != null)
			getParentCanvas().repaintSelf();
	}
	
	public void repaintSelf()
	{
		super.repaint();
	}
}
