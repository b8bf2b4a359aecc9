package nova.visual.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.PathIterator;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JPanel;

import nova.common.HelpSettings;
import nova.help.HelpViewer;
import nova.script.NSConsole;
import nova.visual.CircuitCanvas;
import nova.visual.DiagramPanel;
import nova.visual.EditMode;
import nova.visual.EditorCanvas;
import nova.visual.NVFrame;
import nova.visual.doc.DiagramBase;
import nova.visual.doc.DocElement;
import nova.visual.doc.util.AbstractDocNode;
import nova.visual.text.NameField;
import nova.visual.util.CanvasController;
import nova.visual.util.ExpressionEditor;
import nova.visual.util.Helpers;

/** Abstract base class for all display nodes.
* This class serves a dual capacity as the controller for the node's action. 
 */
public abstract class VisualElement implements HelpSettings, CanvasController
{
	// Gap between the node panel and its name field
	public static final int PADDING = 5;
	/**
	 * Shared constants, read by this class and by subclasses.
	 */
	public static final Color darkGrayColor = Color.darkGray;
	public static final Color blackColor = Color.black;
	public static final Color redColor = Color.red;
	/** Outline colour of a selected arrow. */
	public static final Color DARK_GRAY_BLUE = new Color(60, 70, 100);

	/**
	 * Shared by every view and mutable; drawValue draws value text with it.
	 */
	public static Font labelFont = new Font("Courier", Font.BOLD, 10); // small font

	// Tag String for this view
	private String label;
	/**
	 * Sequence number passed with the label to setNameAt when the components are built.
	 */
	private int level;
	// Link to the associated object for this view
	protected DocElement model = null;
	// Link to the desktop display area
	protected CircuitCanvas desk;
	// Diagram layer of the desktop this view is on
	protected EditorCanvas layer;
	/** Item view components are delegated to this wrapper Panel object. */
	protected JPanel panel;
	/** Name field shown below the panel of this node. */
	protected NameField editor;
	/** This attribute indicates whether the node is selected for editing. */
	protected boolean selected = false;

	/** The current interaction mode of the control. */
	protected int mode = 0;
	/** Indicates whether this view is highlighted as active. */
	protected boolean active = false;
	/** Indicates whether node is currently being dragged by the mouse. */
	protected boolean dragging = false;
    /** Indicates whether node has focus. (currently under the cursor) */
    protected boolean focused = false;

    /** Coordinate offset where dragging starts within the component */
	protected transient Point dragOffset;
	/** Coordinate position where dragging starts in absolute coordinates */
	protected transient Point origin;
	/** This is a collection of references to the links (Arrow objects) that are attached to this node. */
	protected HashSet links = new HashSet();
	
	/** Creates a new view */
	public VisualElement() {
	    // No label and level 0; the model stays null until setModel is called.
	    this(null, 0);
	}

	public VisualElement(String prompt, int index) {
		setLabel(prompt);
		setLevel(index);
	}

	/** Creates a new view for the given document node */
	public VisualElement(DocElement model) {
		// The model is stored first and then label and level are read from it, so the model must
		// not be null.
		this.setModel(model);
		this.setLabel(model.getBaseName());
		this.setLevel(model.getSeqNo());
	}

	// Builds the components and places the node at the given position
	protected void setupBounds(int x, int y, int width, int height) {
		// Only x and y are applied here; the size comes from getDefaultWidth and getDefaultHeight
		// in initComponents.
		initComponents();
		setPosition(x, y);
	}

	/** This method is called to initialize the components of this node. */
	protected void initComponents() {
	// Create the panel 
	panel = getToolbar();
	// Create a TextField for the Label and connect listeners
	editor = new NameField(this);
	// Set the label
	setNameAt(label, level);
	// Remove any components if present on this panel
	clearChildren();
	// Add adapter listeners to the panel background
	NodeMouseAdapter listener = new NodeMouseAdapter(this);
	// One adapter fills both listener roles, so press, drag and release all reach the same node.
	addMouseListener( (MouseListener)listener );
	addMouseMotionListener( (MouseMotionListener)listener );
	// Sets the background color
	panel.setBackground(getColors()[1]);
	// Determine the initial size in the derived class
	// Specialized classes must implement this
	panel.setPreferredSize(new java.awt.Dimension(getDefaultWidth(), getDefaultHeight()));
	// Setting the size directly makes it take effect even where no layout manager applies the
	// preferred size.
	panel.setSize(new Dimension(getDefaultWidth(), getDefaultHeight()));
	// Keys pressed on this panel are delegated to the node
	panel.addKeyListener(new NodeKeyAdapter(this));
	}

	/** Return the id of the document node */
	public Integer getId2() {
		// Needs a model; unlike getName4 there is no fallback when none is attached.
		return getDocument().getId();
	}

	public String getName4() {
		// Gives an empty string when no model is attached.
		return (getDocument()==null) ? "" : getDocument().getName();
	}

	public void rename(String name) {
	    // The document node is renamed first
	    String oldName = getDocument().getName();
		// The old name is read first so that renameChip receives both the old and the new name.
		getDocument().setName(name);
		if( editor != null ) editor.setText(DocElement.toDisplayName(getName4()));
		if( desk != null ) desk.renameChip(oldName, getDocument().getName());
	}

	/** Set the name and sequence number of the document node */
	public void setNameAt(String str, int lvl) {
		// Needs a model. The editor shows the name only once initComponents has created it.
		getDocument().setNameAndSeqNo(str, lvl);
		refreshText(getName4());
	}

	/** Display the specified text in the editor field. */
	public void refreshText(String str) {
		if( editor != null ) editor.setText(DocElement.toDisplayName(str));
	}

	/** Return the top-level panel for this component */
	public JPanel getPanel() {
		return panel;
	}

	/** Moves this component to the 0'th position on the Desktop component list so the correct ones are drawn and painted later on top.
	* Does nothing if this component is not already part of the desktop list.
	*/
	public void bringToFront(CircuitCanvas desk) {
		// In Swing, z-order 0 is painted last, so the component appears on top.
		if( desk.containsComponent(panel) == false ) return;
		desk.setComponentZOrder(panel, 0);
		// The editor is reordered after the panel, so it ends at index 0 above the panel.
		desk.setComponentZOrder(editor, 0);
	}

	public void addTo(CircuitCanvas desk) {
		// Reattaches at the current location and moves the name field along.
		attachTo(desk, getCenter());
	}

	public void attachTo(CircuitCanvas desk, Point pnt) {
		if( pnt != null ) {
			setPositionPoint(pnt);
			// The name field sits PADDING below the panel: point (50,20) with height 30 puts it at
			// (50,55).
			editor.setLocation(pnt.x, pnt.y + getPanelHeight() + PADDING);
		}
		// A component has only one parent, so both parts leave any previous container before
		// joining this desk.
		if( getParentContainer() != null ) {
			getParentContainer().remove(editor);
			getParentContainer().remove(panel);
		}
		desk.add(panel);
		desk.add(editor);
		setDesk(desk);
		revalidate();
	}

	/** Removes this component from the specified desktop.
	 * @param desk The desktop area to remove this component from
	 */
	@Override
	public void setTool(CircuitCanvas desk) {
		// Afterwards desk and layer are null, so the mouse press, click and drag handlers return
		// early.
		desk.remove(panel);
		desk.remove(editor);
		setDesk((CircuitCanvas)null);
	}

	public void moveBy(Point delta) {
		// getCenter is the panel's top-left corner, so the node shifts by exactly delta.
		Point pnt = getCenter();
		setPosition(pnt.x + delta.x, pnt.y + delta.y);
	}

	/** Return the associated view for the given document node */
	public abstract VisualElement createFor(DocElement model);

	/** Copies state information from one view to another of the same kind. */
	public void copyStateFrom(VisualElement other) {
		setPositionPoint(other.getCenter());
		setSize(other.getSize());
		// Both views refer to the same drag Point objects afterwards, not copies.
		dragOffset = other.dragOffset;
		origin = other.origin;
	}

	/** Overridden by derived classes that have special colors in addition to the default color. */
	protected Color[] getExtraColors() {
		return null;
	}

	/** Does nothing by default. */
	@Override
	public void repaintView() {
	}

	public void repaintPanel() {
		if( panel != null ) panel.repaint();
	}

	public void setDesk(CircuitCanvas desk) {
		this.desk = desk;
		// The layer follows the desk; without a desk both are null.
		if (desk == null)
			layer = null;
		else
			this.layer = desk.getDiagram();
	}

	public void setModel(DocElement model) {
		this.model = model;
	}

	@Override
	public DocElement getDocument() {
		return model;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** Accessor method for desktop reference */
	public DiagramPanel getDesk() {
	    return desk;
	}

	/** Accessor method for active layer reference */
	public EditorCanvas getLayer() {
	    return layer;
	}

	/** Default center point */
	public Point getCenter2() {
		// Here getWidth and getHeight are the panel's x and y, and getPanelWidth and
		// getPanelHeight are its size. A panel at (100,40) sized 60x30 gives (130,55).
		return new Point(getWidth() + getPanelWidth() / 2, getHeight() + getPanelHeight() / 2);
	}

	/** Get the point in the middle of the top edge of this node */
	public Point getTopCenter() {
	    return new Point(getWidth() + getPanelWidth() / 2, getHeight());
	}

	/** Get the point in the middle of the bottom edge of this node */
	public Point getBottomCenter() {
	    return new Point(getWidth() + getPanelWidth() / 2, getHeight() + getPanelHeight());
	}

	/** Get the point in the middle of the left edge of this node */
	public Point getLeftCenter() {
	    return new Point(getWidth(), getHeight() + getPanelHeight() / 2);
	}

	/** Get the point in the middle of the right edge of this node */
	public Point getRightCenter() {
	    return new Point(getWidth() + getPanelWidth(), getHeight() + getPanelHeight() / 2);
	}

	/** Generate the anchor point for linking. */
	public Point getAnchor(int anchorId) {
		// Every anchor id maps to the midpoint unless a subclass overrides this.
		return getCenter2();
	}

	/** Returns true if this item is currently selected.
	 * @return True if the item is selection. */
	public boolean isSelected2() {
	    return selected;
	}

	/** Set if this item is currently selected */
	public void setSelected3(boolean sel) {
	    this.selected = sel;
	}

	public int getMode() {
	    return mode;
	}

	public void setMode(int mode) {
	    this.mode = mode;
	}

	/** Add or remove the specified node in the desktop's selection list. */
	public void selectIn(boolean isOn) {
	    desk.setItemSelected(this, isOn);
	}

	/** Change inclusion state of this node in the active display selection.
	 * All previous selections of the parent canvas are cleared first.
	 * @param isOn Set if this node is turned on
	 * @param diagram The handle of the enclosing diagram.
	 */
	@Override
	public void setMode(boolean isOn, DiagramPanel diagram) {
		// Selection on the parent canvas is cleared before the new state is set.
		diagram.getParentCanvas().clearSelection();
		setActive(isOn);
	}

	/** Set the interaction state of this element and update its drawing color accordingly */
	public void setActive(boolean state) {
		active = state;
		setBackground (active ? getColors()[0] : getColors()[1]);
	}

	/** Indicate if this view is active; this decides whether the active drawing color is used. */
	@Override
	public boolean isRunning() {
		return active;
	}

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setEditable2(boolean isDrag) {
        dragging = isDrag;
    }

	@Override
	public Point getOffset() {
	    return dragOffset;
	}

	@Override
	public void setOrigin(Point start) {
	    this.dragOffset = start;
	}

	@Override
	public Point getAnchor() {
	    return origin;
	}

	/** Save the drag initial position */
	@Override
	public void setAnchor(Point pos) {
		this.origin = pos;
	}

	/** Keep this node within the display region of its parent diagram. */
	@Override
	public void setDocumentView(DiagramPanel diagram) {
		// Ensure that this node remains within the parents boundary
		if ( getWidth() < 0 )
			setPositionPoint(new Point(0, getHeight()));
		if ( getHeight() < 0 )
			setPositionPoint(new Point(getWidth(), 0));
		// Left and top are clamped even without a diagram; the far edges need the diagram's size.
		if (diagram == null) return;
		// A move happens only when the left edge passes the diagram width. The node is then placed
		// so its right edge meets that width: width 400 and a node 60 wide give x 340.
		if ( getWidth() > diagram.getWidth() )
			setPositionPoint(new Point(diagram.getWidth() - getPanelWidth(), getHeight()));
		if ( getHeight() > diagram.getHeight() )
			setPositionPoint(new Point(getWidth(), diagram.getHeight() - getPanelHeight()));
	}

    /** Set the label text color for the given state */
    public void setHighlight(boolean state) {
        editor.setTextColor( state ? blackColor : redColor );
            editor.repaint();
    }

	/** Set the position of this node to the position where it is dropped on the target diagram. */
	@Override
	public void setSize(int x, int y) {
		// Moves the node to (x, y); the panel size stays unchanged.
		setPosition(x, y);
		// Keep the name field below the node
		editor.setLocation(x, y + getPanelHeight() + PADDING);
		// Each attached arrow recomputes its curve so it follows the moved node.
		for (Iterator jterator = links.iterator(); jterator.hasNext(); ) {
			Arrow arrow = (Arrow) jterator.next();
			arrow.updateCurve();
		}
	}

	/** Move label to the right location if the node is rezized */
	public void updateEditorPosition() {
		// Keeps the panel's left edge and places the name field PADDING below the panel.
		editor.setLocation(getWidth(), getHeight() + getPanelHeight() + PADDING);
	}

	public static boolean canEdit(CircuitCanvas desk) {
		// True only while a desk exists and is in the arrow source or arrow target step.
		return desk != null && (desk.isArrowSource() || desk.isArrowTarget());
	}

    protected void drawValue(Graphics graphics, Object result) {
        NVFrame frame = getFrame();
        // Nothing is drawn unless the frame is dirty.
        if ( !frame.isDirty() )
         return;
        // Color and font are saved here so they can be restored after the value is drawn.
        Color color = graphics.getColor(); // save current color
        Font f = graphics.getFont();
        graphics.setColor(Color.red);
        graphics.setFont(labelFont);
        if( result == null ) { graphics.setColor( color ); graphics.setFont( f ); return; }
        String string = Helpers.formatValue(result);
        graphics.drawString(string, 0, 7 );
        setToolTip(string);
        graphics.setColor( color );
        graphics.setFont( f );
    }

	protected void onMouseMoved(MouseEvent mouseEvent) {
		return;
	}

	protected void onMouseDragged(MouseEvent mouseEvent) {
		// Drag events are ignored unless a left-button press on a desk started a drag.
		if (!dragging)
			return;
		if (getDocument() != null && getDocument().getDiagram() != null)
			getDocument().getDiagram().markDirty();
		// Event coordinates are relative to the panel. Moving by the distance from the press point
		// keeps that point under the cursor: pressed at (10,5) and now at (14,8), the node moves
		// by (4,3).
		final int dx = mouseEvent.getX() - dragOffset.x;
		final int dy = mouseEvent.getY() - dragOffset.y;
		// setSize(int,int) moves the node together with its name field and arrows.
		setSize(getWidth() + dx, getHeight() + dy);
		if (desk == null)
			return;
		desk.dragSelection(this, mouseEvent.getX(), mouseEvent.getY());
		desk.repaint();
	}

	protected void onMouseReleased(MouseEvent mouseEvent) {
		if (!dragging)
			return;
		dragging = false;
		// The move is recorded for undo only if the position differs from where the press began; a
		// click without motion records nothing.
		if (desk != null && !origin.equals(getCenter())) {
		    desk.recordMove(this, false);
		}
		if (desk == null)
			return;
		// The node is clamped to the diagram after the drop, not during the drag.
		setDocumentView((DiagramPanel) desk);
		if (isRunning())
			desk.cancelDrag();
		desk.repaint();
	}

	protected void onMousePressed(MouseEvent mouseEvent) {
		if (mouseEvent.getButton() != MouseEvent.BUTTON1)
			return;
		if (desk == null)
			return;
		editor.commitIfEditing();
		// origin and dragOffset are recorded before the help check. Help mode leaves dragging
		// false, so the release that follows is ignored.
		origin = getCenter();
		dragOffset = mouseEvent.getPoint();
		bringToFront(desk);
		if (desk.getEditMode().equals(EditMode.HELP)) {
		    String type = getDocument().getKindLabel();
		    HelpViewer.showHelp(type);
		    desk.repaint();
		    return;
		}
		desk.startMove(mouseEvent.getPoint());
		dragging = true;
		desk.repaint();
	}

	/** Take the action corresponding to a mouse click. */
	protected void onMouseClicked(MouseEvent mouseEvent) {
		// A right click opens the expression editor and then returns at the left-button check
		// below.
		if (Helpers.isRightButton(mouseEvent)) {
		    // invoke the editor
		    getDesk().clearSelection();
		    beginEdit();
		}
		if (!Helpers.isLeftButton(mouseEvent))
		    return;
		if (desk == null)
			return;
		// In source mode a click starts an arrow from this node. In target mode a click ends it on
		// this node. Either way the click does not toggle selection.
		if (desk.isArrowSource()) {
			desk.startArrowTarget(this, mouseEvent.getPoint());
			return;
		}
		if (desk.isArrowTarget()) {
		    desk.finishArrowTo(this);
		    return;
		}
		toggleOnClick(mouseEvent);
	}

	/** Handles what happens if MouseClicked is fired with (plain) key button 1 */
	protected void toggleOnClick(MouseEvent mouseEvent) {
		if (mouseEvent.getButton() != MouseEvent.BUTTON1)
		    return;
		// The new state is the opposite of the current active flag.
		boolean on = !active;
		// Shift keeps the current selection, so several nodes can be selected.
		if (!mouseEvent.isShiftDown())
			desk.clearSelection();
		selectIn(on);
		if (on) bringToFront(desk);
		desk.repaint();
	}

	/** This method handles the event that the mouse has entered this component. */
	public void onMouseEntered(MouseEvent mouseEvent) {
	    // For a diagram node, the diagram's own view and every item it contains are flagged, not
	    // only this view.
	    if (getDocument() instanceof DiagramBase) {
	        // Mark all items in the frame as focused
	        getDocument().getView().focused = true;
	        DiagramBase frame = (DiagramBase) getDocument();
	        for (Iterator jt = frame.getItems().iterator(); jt.hasNext();) {
	            VisualElement child = (VisualElement) jt.next();
				child.focused = true;
	        }
	    } else {
	        focused = true;
	    }
		// Get the focus to listen keypress
		panel.requestFocus();
		// Set the status panel to display the kind of this node
		if (getDocument() != null)
		    getFrame().setStatus(getDocument().getKindLabel());
		getFrame().repaint();
	}

	/** This method handles the event that the mouse has exited this component. */
	public void onMouseExited(MouseEvent mouseEvent) {
	    if (getDocument() instanceof DiagramBase) {
	        // Mark all items in the frame as not focused
	        getDocument().getView().focused = false;
	        DiagramBase frame = (DiagramBase) getDocument();
	        for (Iterator jt = frame.getItems().iterator(); jt.hasNext();) {
	            VisualElement child = (VisualElement) jt.next();
				child.focused = false;
	        }
	    } else {
	        focused = false;
	    }
	    // repaint the status panel
	    getFrame().setStatus("");
	    getFrame().repaint();
	}

	public void onKeyPressed(KeyEvent ke) {
		// Only F1 is handled, and only while the node is focused and has a model.
		switch( ke.getKeyCode() ){
			case KeyEvent.VK_F1:
				// Help for the focused expression
				if (focused && this.getDocument() != null) {
					String type = getDocument().getKindLabel();
					HelpViewer.showHelp(type);
				}
				break;
			default: break; // do nothing if none
		}
	}

	public int getPanelHeight() {return panel.getHeight();}

	public Dimension getSize() {return panel.getSize();}

	public int getPanelWidth() {
		return panel.getWidth();
	}

	/**
	 * Returns the panel's x coordinate, not its width; getPanelWidth gives the width.
	 */
	@Override
	public int getWidth() {
		return panel.getX();
	}

	/**
	 * Returns the panel's y coordinate, not its height; getPanelHeight gives the height.
	 */
	@Override
	public int getHeight() {
		return panel.getY();
	}

	@Override
	public void setPosition(int x, int y) {
		panel.setLocation(x, y);
	}

	public void setPositionPoint(Point point) {
		panel.setLocation(point);
	}

	public void setMaximumSize(Dimension size) {
		panel.setMaximumSize(size);
	}

	public void setMinimumSize(Dimension size) {
		panel.setMinimumSize(size);
	}

	public void setPreferredSize(Dimension size) {
		panel.setPreferredSize(size);
	}

	public void setSize(Dimension size) {
		panel.setSize(size);
	}

	public void setSizeXY(int width, int height) {
		panel.setSize(width, height);
	}

	public void setBackground(Color color) {
		panel.setBackground(color);
	}

	public void addMouseListener(MouseListener listener) {
		panel.addMouseListener(listener);
	}

	public void addMouseMotionListener(MouseMotionListener listener) {
		panel.addMouseMotionListener(listener);
	}

	public void removeComponent(Component comp) {
		panel.remove(comp);
	}

	public void clearChildren() {
		panel.removeAll();
	}

	/** Accessor method for the panel position on the desktop area */
	@Override
	public Point getCenter() {
		// Returns the panel's top-left location, not its midpoint; getCenter2 computes the
		// midpoint.
		return panel.getLocation();
	}

	/** Accessor method for parent container */
	public Container getParentContainer() {
	    return panel.getParent();
	}

	/** Accessor for the associated frame window where this expression may appear */
	public NVFrame getFrame() {
	    DocElement n = getDocument();
		return n.getFrame();
	}

	public NSConsole getConsole() {
		DocElement n = getDocument();
		return n.getConsole();
	}

	/** Left edge of this node. */
	@Override
	public int getZoom() {
		return getWidth();
	}

	/** Top edge of this node. */
	@Override
	public int getGridSize() {
		return getHeight();
	}

	/** Right edge of this node. */
	@Override
	public int getRotation() {
		return getWidth() + getPanelWidth();
	}

	/** Bottom edge of this node. */
	@Override
	public int getScale() {
		return getHeight() + getPanelHeight();
	}

	/** Initial panel width size */
	public abstract int getDefaultWidth();
	/** Initial panel height size */
	public abstract int getDefaultHeight();
	/** Get a two element array defining the active and normal color for the node */
	public abstract Color[] getColors();
	/** Get the outline of this node. */
	public abstract PathIterator getOutline();

	@Override
	public void resetView() {
		return;
	}

	public boolean isFocused() {
	    return focused;
	}

	public void addLink(Arrow link) {
	   	// The set holds each arrow at most once. If this node is the arrow's source, the target is
	   	// recorded as an output; otherwise the source is recorded as an input.
	   	this.links.add(link);
	   	// Add the node information to the corresponding document node in the AST.
	   	if (link.getSource().equals(this))
	   		getDocument().addOutput(link.getTarget().getDocument());
	   	else
	   		getDocument().addInput(link.getSource().getDocument());
	}

	/** Remove all links attached to this node. */
	public void detachLinks() {
		// Arrows are unlinked in the model and marked on the desk inside the loop. The set is
		// cleared only afterwards so the iterator is not disturbed. Needs a desk.
		for (Iterator it = this.links.iterator(); it.hasNext(); ) {
			Arrow arrow = (Arrow) it.next();
			if (arrow.getSource().equals(this)) {
				getDocument().removeOutput(arrow.getTarget().getDocument());
			} else {
				getDocument().removeInput(arrow.getSource().getDocument());
			}
			((CircuitCanvas) getDesk()).markForRemoval(arrow);
		}
		// Next clear the links collection
		this.links.clear();
	}

	public void removeLink(Arrow link) {
		// Mirrors addLink: the arrow's source decides whether an output or an input is removed.
		this.links.remove(link);
		// Remove the node information from the corresponding document node in the AST.
		if (link.getSource().equals(this))
			getDocument().removeOutput(link.getTarget().getDocument());
		else
			getDocument().removeInput(link.getSource().getDocument());
	}

	/** Returns the top item of a diagram, or this node otherwise */
	public VisualElement getRoot() {
	    // A diagram node answers with the diagram's top item.
	    if (getDocument() instanceof DiagramBase)
			return ((DiagramBase) getDocument()).getTopItem();
	    else
	        return this;
	}

	/** Returns true for an item of a diagram other than the diagram's top view. */
	public boolean isSubElement() {
		return (getDocument() instanceof DiagramBase) && getRoot() != this;
	}

	/** Redraws this node; views whose content follows their document override this. */
	public void refresh() {
		repaintPanel();
	}

	/** Delete the links contained in the specified collection. */
	public boolean removeAllLinks(Collection links) {
		// Returns true if any given link was attached. Unlike removeLink, this leaves the model's
		// inputs and outputs untouched.
		return this.links.removeAll(links);
	}


	/** Edit with the internal dialog version */
	public void beginEdit() {
		// Switch the frame to normal interaction mode
		getFrame().setInteractionMode(EditMode.NORMAL);
		// First create the editor
		ExpressionEditor dialog = new ExpressionEditor( (AbstractDocNode)getDocument() );
		// Pop up the editor dialog
		String name = getDocument().getName();
		dialog.showEditor(name + " =");
		// Deactivate this expression
		setActive(false);
		panel.repaint();
	}

	protected void endEdit() {
		// Switch the frame to normal interaction mode
		desk.getFrame().setInteractionMode(EditMode.NORMAL);
	}

	public void beginEditing(Component owner) {
		// Switch the frame to normal interaction mode
		getFrame().setInteractionMode(EditMode.NORMAL);
		// First create the editor
		ExpressionEditor dialog = new ExpressionEditor( (AbstractDocNode)getDocument(), owner );
		// Pop up the editor dialog
		String name = getDocument().getName();
		dialog.showEditor(name + " =");
		panel.repaint();
	}

	/** Accessor method to set the tooltip for this component. */
	public void setToolTip(String string) {
		this.panel.setToolTipText(string);
	}

	/** Accessor method to revalidate the panel if need be. */
	public void revalidate() {
		this.panel.validate();
	}

	/** Reset the name and the level (SeqNo) for this node. */
	public void updateName(String name, int seq) {
		setNameAt(name, seq);
	}

	public Collection getLinks() {
	    return links;
	}

	/** Return the anchors of a diagram, or the links of this node otherwise. */
	public Collection getLinkTargets() {
		// For a diagram node, the diagram's anchors replace this node's own links.
		if (getDocument() instanceof DiagramBase)
			return ((DiagramBase) getDocument()).collectAnchors();
		else
			return getLinks();
	}

	public void snapToGrid() {
	    // Rounds the left and top edges to the nearest multiple of the desk's getZoom value: step
	    // 10 maps 14 to 10 and 15 to 20. A step of 0 throws ArithmeticException.
	    int step = getDesk().getZoom();
	    int x = ((getWidth() + step/2) / step)*step;
	    int y = ((getHeight() + step/2) / step)*step;
	    setPosition(x, y);
	}

	/** Returns if the specified node is either the receiver or if it is contained in the receiver if the
	 * receiver child component is of Diagram type.
	 * @param node A value of visual node type
	 * @return True if the node is this or is contained in this.
	 */
	public boolean containsNode(VisualElement node) {
		// A diagram node contains every item of its diagram; any other node contains only itself.
		if (this.getDocument() instanceof DiagramBase) {
			DiagramBase frame = ((DiagramBase) this.getDocument());
			return frame.containsItem(node);
		} else
			return node == this;
	}

	@Override
	public String toString() {
		return (model != null) ? model.toString() : label + "<" + level + ">";
	}
}
