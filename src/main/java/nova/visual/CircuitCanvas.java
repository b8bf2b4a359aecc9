/*
 * Edits one circuit model drawn on a Swing panel, keeping the model's Arrow wires in a vector
 * beside the child components. The mode field state routes mouse input: CanvasMouseAdapter and
 * CanvasMotionHandler feed the on* handlers, which build a rubber-band selection in IDLE, draw
 * arrows through awaitArrowSource, startArrowTarget and finishArrowTo, or draw flow connections
 * through startConnection, then finishConnection or cancelConnection, with savedState holding the
 * mode to return to. Adds, deletions, connections and pastes post undoable edits through
 * undoSupport to the frame's undo listener. The undo callbacks (undoMoves, redoMoves, removeItems,
 * restoreItems) call back into the canvas and reset state to IDLE. A circuit must be set, by
 * setCircuit or setCircuitQuietly, before most operations, because they dereference it.
 */
package nova.visual;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import nova.exception.CircularDefinitionException;
import nova.exception.ModelException;
import nova.util.NameRegistry;
import nova.util.NameUtil;
import nova.visual.doc.CodeChip;
import nova.visual.doc.CodeModel;
import nova.visual.doc.DiagramBase;
import nova.visual.doc.DiagramRoot;
import nova.visual.doc.DocElement;
import nova.visual.doc.InputPin;
import nova.visual.doc.LabelElement;
import nova.visual.doc.OutputPin;
import nova.visual.doc.Pin;
import nova.visual.doc.TermDoc;
import nova.visual.doc.util.AbstractDocNode;
import nova.visual.undo.ClipboardEdit;
import nova.visual.undo.ConnectionEdit;
import nova.visual.undo.EditKind;
import nova.visual.undo.MoveRecord;
import nova.visual.undo.ObjectEdit;
import nova.visual.undo.ObjectsEdit;
import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;
import nova.visual.view.ArrowOverlay;
import nova.visual.view.ArrowView;
import nova.visual.view.Arrow;
import nova.visual.view.ElementView;
import nova.visual.view.HistoryGraphView;
import nova.visual.view.PinView;
import nova.visual.view.VisualElement;
import nova.visual.view.util.CloudNode;

/**
 * The CircuitCanvas class is the main panel for drawing circuit
 * components.
 */

public class CircuitCanvas extends DiagramPanel
{
	// the default grid size
	final public static int DEFAULT_SIZE = 10;

	/**
	 * Applied once in the constructor.
	 */
	public final static Color BACKGROUND_COLOR = Color.white;

	/**
	 * Colour passed to the registry parameters when paintOverlays draws them below or above the
	 * rest.
	 */
	public final static Color HILITE_COLOR = Color.LIGHT_GRAY.darker();

	// the parent diagram canvas of this circuit canvas
	private EditorCanvas diagram;

	/**
	 * Starts as IDLE and is package-visible so the mouse handlers can read it. Every on* handler
	 * switches on it. Its color field also tints the dashed line drawn while an arrow or
	 * connection is in progress.
	 */
	CanvasState state = CanvasState.IDLE;

	// The state to return to when a connection is cancelled
	private CanvasState savedState;

	// The circuit attached to this canvas
	private Model circuit;

	// The current cell size
	private int gridSize = DEFAULT_SIZE;

	/**
	 * Element the pending arrow starts from in ARROW_TARGET. convertToPins also sets it directly
	 * before each finishArrowTo call.
	 */
	private transient VisualElement connectSource;

	/**
	 * Node the dashed line starts from in CONNECTING_FLOW. startConnection sets it to the same
	 * node as sourcePin, and cancelConnection copies sourcePin back into it.
	 */
	private transient CloudNode connectPin = null;

	/**
	 * Node where the current connection started.
	 */
	private transient CloudNode sourcePin;

	// The list of wires for this canvas
	private Vector wires = new Vector();

	// Wires collected for removal while deleting items
	private Vector removedWires = new Vector();

	/**
	 * Stays null until setupLayout runs. Every edit this canvas posts goes through it.
	 */
	UndoableEditSupport undoSupport;

	/**
	 * Creates the canvas for the given frame.
	 */
	public CircuitCanvas(NVFrame frame)
	{
		super(frame);
		setBackground(BACKGROUND_COLOR);
		// Builds the undo support and the mouse listeners that every later edit and event relies
		// on.
		setupLayout();
	}

	/**
	 * Each call creates a fresh UndoableEditSupport and registers one more adapter and motion
	 * handler with the canvas.
	 */
	@Override
	protected void setupLayout()
	{
		super.setupLayout();
		// The size passed here is the grid size at that moment, DEFAULT_SIZE (10) for a new
		// canvas.
		resizeBuffer(gridSize);
		undoSupport = new UndoableEditSupport(this);
		// The frame's undo listener receives every edit posted through undoSupport, including
		// those sent through postEdit.
		undoSupport.addUndoableEditListener(frame.getUndoListener());
		addMouseListener(new CanvasMouseAdapter(this));
		addMouseMotionListener(new CanvasMotionHandler(this));
	}

	/**
	 * After the children are removed, the wire list is replaced with an empty vector so that it
	 * matches the now empty panel.
	 */
	@Override
	public void removeAll()
	{
		super.removeAll();
		wires = new Vector();
	}

	/**
	 * The arrow must be listed in wires for hit tests, rubber-band selection and painting. Its
	 * handle component is added as a child of the canvas.
	 */
	public void addWire(Arrow w)
	{
		wires.add(w);
		add(w.getHandle());
	}

	/**
	 * Reverses addWire by dropping the arrow from wires and removing its handle component from the
	 * canvas.
	 */
	public void removeWire(Arrow w)
	{
		wires.remove(w);
		remove(w.getHandle());
	}

	/**
	 * Clears the selection and waits for the next element to be chosen as an arrow source.
	 */
	public void awaitArrowSource()
	{
		clearSelection();
		state = CanvasState.ARROW_SOURCE;
	}

	/**
	 * The caller's Point is changed in place: it is shifted by the source's width and height. For
	 * example, (5,5) on a 40x20 source gives a dragEnd of (45,25).
	 */
	public void startArrowTarget(VisualElement source, Point p)
	{
		clearSelection();
		connectSource = source;
		p.translate(source.getWidth(), source.getHeight());
		dragEnd = p;
		state = CanvasState.ARROW_TARGET;
	}

	/**
	 * Picking the source itself as the target creates nothing and returns to waiting for a source.
	 * Otherwise the arrow is added to the circuit, an ADD edit is posted, and the state goes back
	 * to ARROW_SOURCE so another arrow can be drawn at once.
	 */
	public void finishArrowTo(VisualElement t)
	{
		if (connectSource.equals(t))
		{
			awaitArrowSource();
			return;
		}
		Arrow a = new Arrow(connectSource, t, this);
		circuit.addView(a);
		a.setDiagram(this);
		state = CanvasState.ARROW_SOURCE;
		undoSupport.postEdit(new ObjectEdit(EditKind.ADD, a, this));
		validate();
		repaint();
	}

	public boolean isArrowSource()
	{
		return state.equals(CanvasState.ARROW_SOURCE);
	}

	public boolean isArrowTarget()
	{
		return state.equals(CanvasState.ARROW_TARGET);
	}

	/**
	 * Leaves arrow mode through setIdleCursor, which sets state to IDLE, clears the selection and
	 * restores the default cursor.
	 */
	public void cancelArrowMode()
	{
		setIdleCursor(defaultCursor);
	}

	public void setIdleCursor(Cursor t)
	{
		clearSelection();
		state = CanvasState.IDLE;
		setCursor(t);
	}

	/**
	 * After the base selection is made, every wire whose geometry meets dragRect is also selected.
	 * Editing is enabled only when at least one item ends up selected.
	 */
	@Override
	protected void finishRectSelection()
	{
		super.finishRectSelection();
		Enumeration e = wires.elements();
		while (e.hasMoreElements())
		{
			Arrow a = (Arrow) e.nextElement();
			if (a.isIntersectedBy(dragRect))
			{
				a.setSelected(true);
				selection.add(a);
			}
		}
		frame.setEditingEnabled(selection.size() > 0);
	}

	/**
	 * The drag end follows the mouse while a rubber band, an arrow or a connection is being drawn.
	 */
	protected void onDrag(MouseEvent e)
	{
		// In ARROW_SOURCE, dragEnd is left unchanged, but the panel is still repainted.
		switch (state)
		{
		case IDLE:
		case CONNECTING_FLOW:
		case ARROW_TARGET:
			dragEnd = e.getPoint();
			break;
		default:
			break;
		}
		repaint();
	}

	/**
	 * Moves dragEnd the same way onDrag does, so the dashed line follows the pointer with no
	 * button held. In IDLE, dragEnd is updated too, but a band is only painted while dragging is
	 * true.
	 */
	protected void onMouseMove(MouseEvent e)
	{
		switch (state)
		{
		case IDLE:
		case CONNECTING_FLOW:
		case ARROW_TARGET:
			dragEnd = e.getPoint();
			break;
		default:
			break;
		}
		repaint();
	}

	/**
	 * Only IDLE finishes a rubber band. A release that did not follow an IDLE press is ignored.
	 */
	protected void onRelease(MouseEvent e)
	{
		switch (state)
		{
		case IDLE:
			if (!dragging)
				return;
			dragging = false;
			dragEnd = e.getPoint();
			// finishRectSelection uses dragRect as paintComponent last built it. Since dragging is
			// already false here, the dragEnd set just above does not rebuild it.
			finishRectSelection();
			break;
		default:
			break;
		}
	}

	/**
	 * In IDLE, a press starts a rubber band with both corners at the press point, so the band
	 * starts at zero size. Shift keeps the existing selection so the band adds to it. dragRect is
	 * cleared so a rectangle from an earlier band is not reused.
	 */
	protected void onPress(MouseEvent e)
	{
		switch (state)
		{
		case IDLE:
			dragStart = e.getPoint();
			dragEnd = dragStart;
			if (!e.isShiftDown())
				clearSelection();
			dragging = true;
			dragRect = null;
			break;
		default:
			break;

		}
	}

	/**
	 * Ignored outside IDLE. Uses the frame's selected tool and class, together with the given code
	 * model.
	 */
	public void insertChipAt(CodeModel code, Point pt)
	{
		if (state != CanvasState.IDLE)
			return;
		PasteMode tool = frame.getSelectedTool();
		createComponent(frame.getSelectedClass(), pt, tool, this, code);
	}

	/**
	 * In CONNECTING_FLOW, a click that reaches the canvas cancels the connection. In ARROW_TARGET,
	 * it drops the pending arrow and waits for a new source. In ARROW_SOURCE, it leaves arrow
	 * mode.
	 */
	protected void onClick(MouseEvent e)
	{
		switch (state)
		{
		case CONNECTING_FLOW:
			cancelConnection();
			break;
		case ARROW_TARGET:
			awaitArrowSource();
			break;
		case IDLE:
			// The right button resets the frame to NORMAL mode, and any button other than the left
			// does nothing. These early returns skip the final repaint.
			if (e.getButton() == MouseEvent.BUTTON3)
			{
				frame.setInteractionMode(EditMode.NORMAL);
				return;
			}
			if (e.getButton() != MouseEvent.BUTTON1)
				return;
			Enumeration enm = wires.elements();
			boolean arrselected = false;
			// Every wire under the point is toggled, so overlapping wires all change. If no wire
			// is hit, the selection is cleared.
			while (enm.hasMoreElements())
			{
				Arrow arrow = (Arrow) enm.nextElement();
				if (arrow.hitTest(e.getPoint()))
				{
					arrow.toggleOnClick(e);
					arrselected = true;
				}
			}
			if (!arrselected)
				clearSelection();
			// A component is created at the click point only in INSERT mode.
			if (!frame.getInteractionMode().equals(EditMode.INSERT))
				return;
			PasteMode curTool = frame.getSelectedTool();
			CodeModel code = frame.getSelectedChip();
			createComponent(frame.getSelectedClass(), e.getPoint(), curTool, this, code);
			break;
		case ARROW_SOURCE:
			frame.setInteractionMode(EditMode.NORMAL);
			state = CanvasState.IDLE;
			break;
		default:
			break;
		}
		repaint();
	}

	/**
	 * Queued wires are removed after the selection loop of deleteSelectionItems or convertToPins,
	 * and are included in the DEL edit those methods post.
	 */
	public void markForRemoval(Arrow a)
	{
		removedWires.add(a);
	}

	public void removeItem(CanvasController item)
	{
		removeItemOpt(item, false);
	}

	/**
	 * Arrows are detached and dropped from the wire list. Items of any other type only cause both
	 * canvases to repaint.
	 */
	public void removeItemOpt(CanvasController item, boolean move)
	{
		// Without move, a sub-element is only taken out of its parent document. Otherwise the
		// whole root is taken off the circuit's sheet, with its links, and out of its model.
		if ((item instanceof VisualElement)
		        && ((VisualElement) item).isSubElement() && !move)
		{
			((DiagramBase) item.getDocument()).removeItem((VisualElement) item);
			((VisualElement) item).setTool(this);
			return;
		}
		else if (item instanceof VisualElement)
		{
			VisualElement root = ((VisualElement) item).getRoot();
			try
			{
				// An element whose root has no document is ignored. This return also skips the
				// repaints at the end.
				if (root.getDocument() == null)
					return;
				root.getDocument().removeFromSheet(circuit.getRegistry());
				root.setTool(this);
				frame.getCurrentModel().removeModel(root.getDocument());
			}
			catch (ModelException b1)
			{
				// After the error dialog is shown, execution continues to the repaints.
				JOptionPane.showMessageDialog(frame, "Model Error",
				        "Delete Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (item instanceof Arrow)
		{
			Arrow a = (Arrow) item;
			a.detach();
			removeWire(a);
		}
		repaint();
		getDiagram().repaint();
	}



	public EditMode getEditMode()
	{
		return frame.getInteractionMode();
	}

	/**
	 * getDiagram must not be null. Because the result is a set, an item selected on both canvases
	 * appears in it only once.
	 */
	private HashSet collectSelection()
	{
		// Create a set containing the currently selected objects:
		HashSet selection = new HashSet();
		selection.addAll(this.selection);
		selection.addAll(this.getDiagram().selection);
		return selection;
	}

	/**
	 * Returns false and leaves the clipboard unchanged when the selection is empty or holds only
	 * arrows. For example, an arrow plus one element gives true.
	 */
	public boolean copySelection(PasteMode tool)
	{
		// Contains at least one non-flow item
		boolean nonFlow = false;
		HashSet set = collectSelection();
		Iterator enm = set.iterator();
		while (enm.hasNext())
		{
			CanvasController obj = (CanvasController) enm.next();
			if (!(obj instanceof Arrow))
			{
				nonFlow = true;
				break;
			}
		}
		if (!nonFlow)
		{
			return false;
		}
		// The schematic is built from the selected set and the circuit, with no owner. In COPY
		// mode it is shifted 10 px right and down. It is then stored as the frame's shared active
		// document, which pasteClipboard reads.
		Schematic b2 = new Schematic(set, circuit);
		b2.setOwner(null);
		if (tool == PasteMode.COPY)
			b2.move(new Point(10, 10));
		NVFrame.setActiveDocument(b2);
		return true;
	}

	public void deleteSelection()
	{
		deleteSelectionItems(false);
	}

	/**
	 * A fresh removedWires vector is used on each call. Selected arrows are queued, and elements
	 * are removed at once. The queued arrows are removed afterwards, and a single DEL edit covers
	 * the selection plus the queued wires. That set is a separate copy, so clearing removedWires
	 * afterwards leaves the edit intact.
	 */
	public void deleteSelectionItems(boolean move)
	{
		removedWires = new Vector();
		HashSet c = collectSelection();
		Iterator enm = c.iterator();
		while (enm.hasNext())
		{
			CanvasController obj = (CanvasController) enm.next();
			if (obj instanceof Arrow)
			{
				Arrow a = (Arrow) obj;
				markForRemoval(a);
			}
			else
			{
				removeItemOpt((VisualElement) obj, move);
			}
		}
		Iterator enm2 = removedWires.iterator();
		while (enm2.hasNext())
		{
			CanvasController a = (CanvasController) enm2.next();
			removeItem(a);
		}
		HashSet copyset = new HashSet();
		copyset.addAll(c);
		copyset.addAll(removedWires);

		undoSupport.postEdit(new ObjectsEdit(EditKind.DEL, copyset, this));
		clearSelection();
		removedWires.clear();
		repaint();
	}

	/**
	 * Does nothing when no schematic has been copied.
	 */
	public void pasteClipboard()
	{
		if (NVFrame.activeDocument == null)
			return;
		Schematic b1 = NVFrame.activeDocument;
		Schematic newcopy;
		try
		{
			// The copy is made before b1 is bound to the current model and this canvas. b1 is then
			// placed here, and the copy, shifted 10 px right and down, becomes the next clipboard,
			// so repeated pastes step down and to the right.
			newcopy = b1.copy();
			b1.clearSelections();
			b1.refreshEmbeds(frame);
			b1.bindTo(frame.getCurrentModel());
			b1.rebind(this);
			NVFrame.activeDocument = newcopy;
			NVFrame.activeDocument.move(new Point(10, 10));
			clearSelection();
			b1.setEnabled(true);
			repaint();
		}
		catch (ModelException b2)
		{
			// When the model rejects the paste, the error is shown and no edit is posted.
			JOptionPane.showMessageDialog(frame, "Registry Error", "Paste Error",
			        JOptionPane.ERROR_MESSAGE);
			return;
		}
		undoSupport.postEdit(new ClipboardEdit(EditKind.ADD, b1, this));
	}

	/**
	 * Prompts for a name and creates a component of the given class (or a
	 * code chip) at the given location, adding it to the circuit. The prompt
	 * is repeated after an invalid name or a failure while adding.
	 */
	public void createComponent(Class clazz, Point location,
	        PasteMode tool, DiagramPanel canvas, CodeModel code)
	{
		// The inner loop prompts until the user cancels, which returns a null name, or until one
		// element is added. Any exception that escapes to the outer catches is printed and the
		// prompt is shown again.
		String sname = null;
		while (true)
		{
			try
			{
				// When code is given, the prompt is prefilled with its name.
				while ((sname = NameRegistry.promptName(tool.label,
				        frame, code == null ? null : code.getName())) != null)
				{
					DocElement obj;
					if (tool != PasteMode.CODECHIP)
					{
						if (!NameRegistry.isValidName(sname))
						{
							JOptionPane.showMessageDialog(frame,
							        "Illegal Component Name: " + sname,
							        "Component Error", JOptionPane.ERROR_MESSAGE);
							// An invalid name shows an error and prompts again.
							continue;
						}
						boolean newcomponent = false;
						// The number of existing matches for the name is passed to the constructor
						// as its Integer argument.
						int count = circuit.countMatches(sname, sname);
						try
						{
							// The class must have a public constructor taking (String, Integer,
							// NVFrame). If creation fails, the error is reported and the method
							// ends without prompting again.
							obj = (DocElement) clazz.getConstructor(
							        new Class[]
							        { String.class, Integer.class, NVFrame.class }).
							        newInstance(
							                new Object[]
							                { sname, new Integer(count), frame });
							if (newcomponent)
							{
								String oldname = obj.getBaseName();
								sname = NameUtil.toBaseName(oldname);
								count = circuit.countMatchesIn(sname, sname, oldname);
								obj.getView().updateName(sname, count);
							}
						}
						catch (Exception e)
						{
							// For a failure inside the constructor, reflection wraps the
							// exception, so the cause's message is the one shown.
							Throwable cause = e.getCause();
							JOptionPane.showMessageDialog(frame,
							        cause == null ? e.getMessage() : cause.getMessage(),
							        "Component Error", JOptionPane.ERROR_MESSAGE);
							e.printStackTrace();
							return;
						}
					}
					else
					{
						// An empty code chip name ends the method without prompting again.
						if (sname.isEmpty())
						{
							JOptionPane.showMessageDialog(frame,
							        "Illegal Code Chip Name",
							        "Component Error",
							        JOptionPane.ERROR_MESSAGE);
							return;
						}
						// The code model is built from the name and registered with the frame
						// before the chip that uses it is created.
						code = CodeModel.fromSource(sname, frame.getCurrentProject());
						frame.addCodeChip(code);
						obj = new CodeChip(sname, code, frame.getProjectSettings(), frame);
					}

					if (obj instanceof LabelElement)
					{
						((LabelElement) obj).updateCanvasKind(canvas);
					}

					// The undo edit is posted once the element is positioned and added to the
					// circuit.
					obj.setLocation(location);
					if (obj.getView() instanceof ElementView)
					{
						((ElementView) obj.getView()).setPosition(location);
					}
					obj.moveToDiagram(circuit);
					// The ADD edit is posted only after moveToDiagram succeeds. An exception there
					// reaches the outer catch, so no edit is recorded. onAdded and onStart run
					// after the edit is posted.
					undoSupport.postEdit(new ObjectEdit(EditKind.ADD, obj.getView(), this));
					obj.onAdded();
					obj.onStart();
					return;
				}
				return;
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				circuit.updateCount(sname, sname);
			}
		}
	}

	/**
	 * Before a drag, every selected item records its current center as its anchor and p as its
	 * origin, and is flagged with setEditable2(true). cancelDrag clears that flag.
	 */
	@Override
	public void startMove(Point p)
	{
		for (Iterator t = selection.iterator(); t.hasNext();)
		{
			CanvasController s = (CanvasController) t.next();
			s.setAnchor(s.getCenter());
			s.setOrigin(p);
			s.setEditable2(true);
		}
	}

	/**
	 * Resizes every selected item except the anchor: the new width is width + x - offset.x. For
	 * example, width 40, offset.x 5 and x 12 give 47. Height is computed the same way from y.
	 */
	@Override
	public void dragSelection(VisualElement anchor, int x, int y)
	{
		for (Iterator t = selection.iterator(); t.hasNext();)
		{
			CanvasController e = (CanvasController) t.next();
			if (!e.equals(anchor))
				e.setSize(e.getWidth() + x - e.getOffset().x, e.getHeight() + y
				        - e.getOffset().y);
		}
	}

	/**
	 * Every selected item gets its document view reset to this canvas, and its setEditable2 flag
	 * is cleared.
	 */
	@Override
	public void cancelDrag()
	{
		for (Iterator t = selection.iterator(); t.hasNext();)
		{
			CanvasController e = (CanvasController) t.next();
			e.setDocumentView(this);
			e.setEditable2(false);
		}

	}

	public boolean hasSingleSelection()
	{
		return selection.size() == 1;
	}

	/**
	 * Inserting the circuit into itself is refused by a case-insensitive name check, and an
	 * unknown name does nothing. checkSubmodel runs before moveToDiagram, so a circular definition
	 * stops the insertion before the chip is added. validate runs in every case.
	 */
	public void insertChipByName(String name, Point pt)
	{
		DiagramRoot dm;
		try
		{
			if (name.equalsIgnoreCase(circuit.getQualifiedName()))
				return;
			dm = frame.findChip(name);
			if (dm == null)
				return;
			dm.getChipView().setPositionPoint(pt);
			frame.getEditor().checkSubmodel(dm.getModel());
			dm.moveToDiagram(circuit);
			frame.getEditor().refresh();
		}
		catch (CircularDefinitionException cde)
		{
			JOptionPane.showMessageDialog(frame,
			        "Circular Definition Error: " + cde.getMessage(),
			        "Circuit Error", JOptionPane.ERROR_MESSAGE);
		}
		catch (Exception b)
		{
			b.printStackTrace();
		}
		validate();
	}

	/**
	 * A case-insensitive match on the model name is a no-op. The new chip is placed at the old
	 * chip's location, and an incompatible shape keeps the old chip. The order is: add the new
	 * chip, copy values, remove the old one, then rename the chip name and each label (primary
	 * plus secondary count, for example 2 + 1 gives indexes 0 to 2) in every document.
	 */
	public void replaceCodeChip(CodeChip chip, String newmodel)
	{
		if (newmodel.equalsIgnoreCase(chip.getCodeModel().getName()))
			return;
		CodeModel code = getFrame().getProjectSettings().findCode(newmodel);
		CodeChip newchip = null;
		try
		{
			newchip = new CodeChip(code.getName(), code, frame.getProjectSettings(), frame);

			newchip.getView().setPositionPoint(chip.getLocation());
			if (!chip.isSameShape(newchip))
			{
				JOptionPane.showMessageDialog(frame,
				        "Compatibility Error: New code chip is not compatible with old",
				        "Chip Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			newchip.moveToDiagram(circuit);
			chip.copyValuesTo(newchip);
			removeItem((CanvasController) chip.getView());
			renameChip(chip.getName(), newchip.getName());
			for (int i = 0; i < newchip.getPrimaryCount() + newchip.getSecondaryCount(); i++)
			{
				renameChip(chip.getLabel(i), newchip.getLabel(i));
			}
		}
		catch (ModelException b4)
		{
			JOptionPane.showMessageDialog(frame, "Registry Error: New chip model error", "Codechip Error",
			        JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Works like replaceCodeChip for diagram chips. checkSubmodel runs before the compatibility
	 * check, so a circular reference is reported before any change is made.
	 */
	public void replaceChipDefinition(DiagramRoot chip, String newmodel)
	{
		try
		{
			if (newmodel.equalsIgnoreCase(chip.getModel().getQualifiedName()))
				return;
			DiagramRoot newchip = frame.findChip(newmodel);
			if (newchip == null)
				return;
			newchip.getChipView().setPositionPoint(chip.getLocation());
			frame.getEditor().checkSubmodel(newchip.getModel());

			if (!chip.isCompatibleWith(newchip))
			{
				JOptionPane.showMessageDialog(frame,
				        "Compatibility Error: New chip model is not compatible with old",
				        "Chip Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			newchip.moveToDiagram(circuit);
			chip.removeFrom(newchip);
			removeItem((CanvasController) chip.getChipView());
			renameChip(chip.getName(), newchip.getName());
			for (int i = 0; i < newchip.getPrimaryCount() + newchip.getSecondaryCount(); i++)
			{
				renameChip(chip.getLabel(i), newchip.getLabel(i));
			}
		}
		catch (CircularDefinitionException cde)
		{
			JOptionPane.showMessageDialog(frame,
			        "Circular Definition Error: " + cde.getMessage(),
			        "Circuit Error", JOptionPane.ERROR_MESSAGE);
		}
		catch (Exception b)
		{
			b.printStackTrace();
		}
		validate();
	}

	/**
	 * While dragging, dragRect is rebuilt on every paint from the normalized corners. For example,
	 * a start of (50,40) and an end of (20,70) give the rectangle (20,40,30,30). The stroke is
	 * saved and restored so that the other drawing is not dashed.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D gg2 = (Graphics2D) g;
		if (dragging)
		{
			int leftX = Math.min(dragStart.x, dragEnd.x);
			int topY = Math.min(dragStart.y, dragEnd.y);
			dragRect = new Rectangle(leftX, topY, Math.abs(dragEnd.x
			        - dragStart.x), Math.abs(dragEnd.y - dragStart.y));
			Stroke dstroke = gg2.getStroke();
			gg2.setStroke(DASH_STROKE);
			gg2.draw(dragRect);
			gg2.setStroke(dstroke);
		}
		// In connector mode ON, only arrow heads are painted. In HILITE, whole arrows are painted.
		// In other modes, no wires are painted here.
		if (frame.getConnectorMode() == DisplayMode.ON)
		{
			Enumeration e = wires.elements();
			while (e.hasMoreElements())
			{
				Arrow a = (Arrow) e.nextElement();
				a.paintHead(gg2);
			}
		}
		else if (frame.getConnectorMode() == DisplayMode.HILITE)
			for (Enumeration e = wires.elements(); e.hasMoreElements();)
			{
				Arrow a = (Arrow) e.nextElement();
				a.paint(gg2);
			}
		// The connecting line and the overlays are drawn last so they appear above the wires.
		paintConnectingWire(gg2);
		paintOverlays(g);
	}

	/**
	 * Set 'start' of connecting arrow
	 */
	public void startConnection(CloudNode c, Point p)
	{
		// state is saved in savedState so that cancelling or finishing returns to it. The caller's
		// Point is shifted in place by the node's width and height.
		clearSelection();
		sourcePin = c;
		savedState = state;
		connectPin = c;
		state = CanvasState.CONNECTING_FLOW;
		p.translate(c.getWidth(), c.getHeight());
		dragEnd = p;
	}

	/**
	 * Cancel 'start' of connecting arrow : return to previous state
	 */
	public void cancelConnection()
	{
		// startConnection set both fields to the same node.
		connectPin = sourcePin;
		state = savedState;
	}

	/**
	 * The target node's panel is removed from the canvas. The state is restored only if it is
	 * still CONNECTING_FLOW. The CONNECT edit records both the graph view and the target's wire
	 * view.
	 */
	public void finishConnection(CloudNode t,
	        HistoryGraphView c)
	{
		remove(t.getPanel());
		ArrowView wire = t.getView();
		if (isConnecting())
			state = savedState;
		undoSupport.postEdit(new ConnectionEdit(EditKind.CONNECT, c, wire, this));
		repaint();
	}

	public boolean isConnecting()
	{
		return state.equals(CanvasState.CONNECTING_FLOW);
	}

	/**
	 * Draws from anchor 0 of connectPin in CONNECTING_FLOW, or of connectSource in ARROW_TARGET,
	 * to dragEnd. This requires the node or element that startConnection or startArrowTarget set.
	 */
	public void paintConnectingWire(Graphics2D g)
	{
		if (state.equals(CanvasState.CONNECTING_FLOW) || state.equals(CanvasState.ARROW_TARGET))
		{
			Point p = state.equals(CanvasState.CONNECTING_FLOW) ? connectPin.getAnchor(0)
			        : connectSource.getAnchor(0);
			Color oldcolor = g.getColor();
			g.setColor(state.color);
			Stroke oldstroke = g.getStroke();
			g.setStroke(DASH_STROKE);
			g.drawLine(p.x, p.y, dragEnd.x, dragEnd.y);
			g.setStroke(oldstroke);
			g.setColor(oldcolor);
		}
	}

	/**
	 * Each ArrowOverlay child paints its endpoints. The registry parameters are painted below in
	 * ON mode, above in HILITE mode, and not at all in other modes.
	 */
	public void paintOverlays(Graphics g)
	{
		Component[] comps = this.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof ArrowOverlay)
				((ArrowOverlay) comps[i]).paintEndpoints(g);
		}
		if (frame.getConnectorMode() == DisplayMode.ON)
			circuit.getRegistry().getParams().paintBelow(g, HILITE_COLOR);
		else if (frame.getConnectorMode() == DisplayMode.HILITE)
			circuit.getRegistry().getParams().paintAbove(g, HILITE_COLOR);
	}

	/**
	 * Empties the canvas before another project is shown: no selection, no arrow or connection in
	 * progress, no elements and no wires.
	 */
	public void clearContents()
	{
		clearSelection();
		state = CanvasState.IDLE;
		removeAll();
	}

	@Override
	public Model getCurrentElement()
	{
		return circuit;
	}

	/**
	 * Registers this canvas with the model through insertChip and resets the frame's scroll bars.
	 * setCircuitQuietly only swaps the reference.
	 */
	public void setCircuit(Model model)
	{
		circuit = model;
		circuit.insertChip(this);
		frame.resetScrollBars();
	}

	/**
	 * Safe to call before any circuit is set.
	 */
	public void refreshCircuit()
	{
		if (circuit != null)
		{
			circuit.refresh();
		}
	}

	public void setCircuitQuietly(Model currentElement)
	{
		circuit = currentElement;
	}

	public void setDiagram(EditorCanvas diagram)
	{
		this.diagram = diagram;
	}

	public EditorCanvas getDiagram()
	{
		return diagram;
	}

	@Override
	public DiagramPanel getParentCanvas()
	{
		return getDiagram();
	}

	public UndoableEditSupport getUndoSupport()
	{
		return undoSupport;
	}

	/**
	 * Snaps every element hosted in a ControllerPanel child to the grid.
	 */
	public void updateComponents()
	{
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof ControllerPanel)
			{
				ControllerPanel p = (ControllerPanel) comps[i];
				CanvasController o = p.getController();

				if (o instanceof VisualElement)
				{
					VisualElement e = (VisualElement) o;

					e.snapToGrid();
				}
			}
		}
		repaint();
	}

	/**
	 * Recenters the handle of each link of every hosted element. An arrow whose two ends are both
	 * on the canvas is centered once per end.
	 */
	public void updateWires()
	{
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof ControllerPanel)
			{
				ControllerPanel p = (ControllerPanel) comps[i];
				CanvasController o = p.getController();
				if (o instanceof VisualElement)
				{
					Iterator wires = ((VisualElement) o).getLinks()
					        .iterator();
					while (wires.hasNext())
					{
						Arrow a = (Arrow) wires.next();
						a.centerHandle();
					}
				}
			}
		}
		repaint();
	}

	/**
	 * The choice defaults to Input. Each selected element must have a TermDoc document. It is
	 * replaced by a pin with the same base name, sequence number, text and center, and an InputPin
	 * also gets the document's index as its precision. The method posts an ADD edit per pin, one
	 * per redrawn link, and finally a single DEL edit.
	 */
	public void convertToPins()
	{
		JRadioButton a = new JRadioButton("Input");
		JRadioButton b = new JRadioButton("Output");
		Box bb = Box.createVerticalBox();
		bb.add(a);
		bb.add(b);
		ButtonGroup bg = new ButtonGroup();
		bg.add(a);
		bg.add(b);
		a.setSelected(true);
		int res = JOptionPane.showConfirmDialog(frame, bb, "Convert to Pins",
		        JOptionPane.OK_CANCEL_OPTION);
		// Anything other than OK aborts.
		if (res != JOptionPane.OK_OPTION)
			return;
		removedWires.clear();
		boolean isinput = a.isSelected();
		for (Iterator enm = selection.iterator(); enm.hasNext();)
		{
			CanvasController s = (CanvasController) enm.next();
			if (!(s instanceof VisualElement))
				continue;
			VisualElement k = (VisualElement) s;
			Collection links = k.getLinkTargets();
			TermDoc dm = (TermDoc) k.getDocument();
			String name = dm.getBaseName();
			int bw = dm.getSeqNo();
			Point pt = k.getCenter();
			PinView newk = null;
			Pin r = null;
			if (isinput)
			{
				r = new InputPin(name, new Integer(bw), frame);

			}
			else
			{
				r = new OutputPin(name, new Integer(bw), frame);

			}
			newk = (PinView) r.getView();
			undoSupport.postEdit(new ObjectEdit(EditKind.ADD, r.getView(), this));
			r.setLocation(pt);
			r.setText(dm.getText());
			if (r instanceof InputPin)
			{
				((InputPin) r).setPrecision(((TermDoc) dm).getIndex());
			}
			// Each link is redrawn with any end inside k moved to the new pin. If both ends lie
			// inside k, source equals target, so finishArrowTo creates nothing.
			for (Iterator t2 = links.iterator(); t2.hasNext();)
			{
				Arrow a1 = (Arrow) t2.next();
				VisualElement e1 = a1.getSource();
				VisualElement e2 = a1.getTarget();
				e1 = k.containsNode(e1) ? (VisualElement) newk : e1;
				e2 = k.containsNode(e2) ? (VisualElement) newk : e2;
				connectSource = e1;
				finishArrowTo(e2);
			}
			// finishArrowTo leaves the state at ARROW_SOURCE, so it is reset here. The old element
			// is then removed as a whole root, because move is true.
			state = CanvasState.IDLE;
			removeItemOpt((VisualElement) k, true);
			try
			{
				r.moveToDiagram(circuit);
			}
			catch (ModelException b1)
			{
				b1.printStackTrace();
			}
		}
		Iterator items = removedWires.iterator();
		while (items.hasNext())
		{
			CanvasController a1 = (CanvasController) items.next();
			removeItem(a1);
		}
		HashSet copyset = new HashSet();
		copyset.addAll(selection);
		copyset.addAll(removedWires);
		removedWires.clear();
		CanvasController[] arr = new CanvasController[copyset.size()];
		arr = (CanvasController[]) copyset.toArray(arr);
		undoSupport.postEdit(new ObjectsEdit(EditKind.DEL, Arrays.asList(arr), this));
		clearSelection();
		frame.setInteractionMode(EditMode.NORMAL);
		repaint();
	}

	/**
	 * The grid size doubles as the zoom value.
	 */
	@Override
	public int getZoom()
	{
		return gridSize;
	}

	/**
	 * Only stores the size. The buffer is sized with it only in setupLayout.
	 */
	@Override
	public void setGridSize(int sz)
	{
		gridSize = sz;
	}

	/**
	 * For each selected element, the root item of its document is placed 5 px right of and below
	 * the element's center, added here and brought to the front. The selection is then replaced by
	 * these items. No undo edit is posted.
	 */
	public void duplicateSelection()
	{
		Vector v = new Vector();
		for (Iterator t = selection.iterator(); t.hasNext();)
		{
			CanvasController s = (CanvasController) t.next();
			VisualElement k1 = null;
			if (!(s instanceof VisualElement))
				continue;
			VisualElement k = (VisualElement) s;
			k1 = ((DiagramBase) k.getDocument()).getRootItem();
			Point pt = k.getCenter();
			k1.setPosition(pt.x + 5, pt.y + 5);
			k1.addTo(this);
			k1.bringToFront(this);
			v.add(k1);
		}
		clearSelection();
		for (Iterator t = v.iterator(); t.hasNext();)
		{
			VisualElement item = (VisualElement) t.next();
			this.setItemSelected(item, true);
		}
	}

	/**
	 * Records each selected item's current center as its anchor, the same first step as startMove.
	 */
	public void recordPositions()
	{
		for (Iterator t = selection.iterator(); t.hasNext();)
		{
			CanvasController e = (CanvasController) t.next();
			e.setAnchor(e.getCenter());
		}
	}

	public void postEdit(UndoableEdit edit)
	{
		undoSupport.postEdit(edit);
	}

	/**
	 * Undo applies each record's end point, and redoMoves applies its start point. Copy records
	 * move an ElementView, and the others call setSize with the point's x and y.
	 */
	public void undoMoves(Collection aMvstack)
	{
		for (Iterator t = aMvstack.iterator(); t.hasNext();)
		{
			MoveRecord r = (MoveRecord) t.next();
			if (r.isCopy())
				((ElementView) r.getItem()).moveTo(r.getEndPoint().x,
				        r.getEndPoint().y);
			else
				r.getItem()
				        .setSize(r.getEndPoint().x, r.getEndPoint().y);
		}
		state = CanvasState.IDLE;
		validate();
		repaint();
	}

	public void redoMoves(Collection redo)
	{
		for (Iterator t = redo.iterator(); t.hasNext();)
		{
			MoveRecord r = (MoveRecord) t.next();
			if (r.isCopy())
				((ElementView) r.getItem()).moveTo(r.getStartPoint().x,
				        r.getStartPoint().y);
			else
				r.getItem().setSize(r.getStartPoint().x,
				        r.getStartPoint().y);
		}
		state = CanvasState.IDLE;
		validate();
		repaint();
	}

	/**
	 * Detaches each item in turn and leaves the canvas in IDLE.
	 */
	public void removeItems(Collection redo)
	{
		for (Iterator t = redo.iterator(); t.hasNext();)
		{
			CanvasController item = (CanvasController) t.next();
			detachItem(item);

		}
		state = CanvasState.IDLE;
	}

	public void detachItem(CanvasController item)
	{
		// The item is deselected first, so it does not remain in the selection after removal.
		setItemSelected(item, false);
		try
		{
			// Arrows are unlinked and dropped from the wire list. Other items are taken off the
			// circuit's sheet, with their links, and out of the current model.
			if (item instanceof Arrow)
			{
				Arrow a = (Arrow) item;
				a.detach();
				removeWire(a);
				repaint();
				return;
			}
			// A non-arrow item without a document is ignored. This return skips the repaint.
			if (item.getDocument() == null)
				return;
			item.getDocument().removeFromSheet(circuit.getRegistry());
			item.setTool(this);
			frame.getCurrentModel().removeModel(item.getDocument());
		}
		catch (ModelException b1)
		{
			b1.printStackTrace();
		}
		repaint();
	}

	/**
	 * Reattaches each item in turn and leaves the canvas in IDLE.
	 */
	public void restoreItems(Collection redo)
	{
		for (Iterator t = redo.iterator(); t.hasNext();)
		{
			CanvasController item = (CanvasController) t.next();
			reattachItem(item);

		}
		state = CanvasState.IDLE;
	}

	public void reattachItem(CanvasController item)
	{
		// The same arrow is linked to its ends and put back on the circuit and the canvas, so no
		// new edit is posted; the state is then reset to IDLE.
		if (item instanceof Arrow)
		{
			Arrow a = (Arrow) item;
			VisualElement src = a.getSource();
			VisualElement tgt = a.getTarget();
			src.addLink(a);
			tgt.addLink(a);
			circuit.addView(a);
			a.setDiagram(this);
			state = CanvasState.IDLE;
			return;
		}
		// CloudNode items are only repainted. Other items have their document re-added to the
		// circuit and their view reset. The arrow branch above returns without repainting.
		if (!(item instanceof CloudNode))
		{
			item.getDocument().addToDiagram(circuit);
			item.resetView();
		}
		repaint();
	}

	public void restoreToCircuit(Schematic b2)
	{
		// Removes the schematic's items from the circuit, deselected with their flows' clouds.
		b2.setEnabled(false);
		// The schematic is disabled before its items leave the circuit, reversing the
		// setEnabled(true) done in pasteClipboard.
		removeItems(b2.getItems());
	}

	public void detachFromCircuit(Schematic schematic)
	{
		// Puts the schematic's items back through reattachItem. The schematic's enabled flag is
		// not changed.
		restoreItems(schematic.getItems());
	}

	public void restoreItem(CanvasController t)
	{
		reattachItem(t);
	}

	@Override
	public CircuitCanvas getWorkspace()
	{
		return this;
	}

	/**
	 * Every collected document that is an AbstractDocNode gets setAttribute(oldmodel, newmodel).
	 * Other documents are skipped.
	 */
	public void renameChip(String oldmodel, String newmodel)
	{
		for (Iterator t = collectDocuments().iterator(); t.hasNext();)
		{
			DocElement obj = (DocElement) t.next();
			if (obj instanceof AbstractDocNode)
				((AbstractDocNode) obj).setAttribute(oldmodel, newmodel);

		}
	}
}
