package nova.visual.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.NVFrame;
import nova.visual.doc.DocElement;
import nova.visual.doc.FlowElement;
import nova.visual.undo.EditKind;
import nova.visual.undo.FlowEdit;
import nova.visual.util.ControllerPanel;
import nova.visual.util.ExpressionEditor;
import nova.visual.util.Helpers;
import nova.visual.util.UiConstants;
import nova.visual.view.util.Connector;

/**
 * ArrowView represents a flow or association in a flow diagram. A flow or
 * association is represented by an arrow of fixed dimensions and an optional
 * value label. Arrows are disconnected by shift-double-clicking them.
 */
public class ArrowView extends VisualElement implements UiConstants {
    /**
     * Index 0 is used while the arrow is active and index 1 otherwise; ArrowOverlay picks the fill
     * colour by that flag.
     */
    private static final Color[] colors = new Color[] { Color.black,
            Color.yellow };

    /** The width of the linkage point graphic. */
    private static final int nodeWidth = 22;

    /** The height of the linkage point graphic. */
    private static final int nodeHeight = 19;

    /** The label font for an arrow graphic. */
    static final Font labelFont3 = DEFAULT_FONT.deriveFont(10f);

    /** Default shape for a flow or association arrow. */
    static final Polygon arrowShape = new Polygon(//
            new int[] { 0, nodeWidth, 13, nodeWidth, 0, 9 },
            new int[] { 0, 0, 9, 18, 18, 9 }, 6);

    /** The standard arrow pen. */
    static final Stroke arrowStroke = new BasicStroke(3);

    /** Default lines used to draw a flow or association arrow. */
    static final Line2D[] arrowLines = new Line2D[] {
            // 0
            new Line2D.Double(nodeWidth, 0.0, 13.0, 9.0),
            // 1
            new Line2D.Double(13.0, 9.0, nodeWidth, 18.0),
            // 2
            new Line2D.Double(nodeWidth, 18.0, 0.0, 18.0) };

    /** Highlight colour for arrows. */
    public static final Color highlightColor = Color.blue;

    /** The connector at the start of the arrow. */
    Connector startHandle = null;

    /** The connector at the end of the arrow. */
    Connector endHandle = null;

    /**
     * Indicates whether or not the graphic has just been added to the canvas.
     * If true, node positions are recalculated.
     */
    private boolean needsLayout = true;

    /** Value drawn above the arrow. */
    Object value;

    /**
     * Creates a new arrow.
     */
    public ArrowView() {
        // Passes a null kind, sequence 0 and no frame; the model is still created by the
        // three-argument constructor.
        this((String) null, 0, (NVFrame) null);
    }
    
    public ArrowView(FlowElement element) {
        this(element, false);
    }

    public ArrowView(FlowElement model, boolean flag) {
        super(model.getBaseName(), model.getSeqNo());
        // Must be set before initComponents, which creates no connectors while selected is true.
        selected = flag;
        setModel(model);
        initComponents();
        
        // A selected copy shows its editor text in italics. When its model has a source, that
        // source becomes the tool tip.
        if (flag) {
            editor.setFont(editor.getFont().deriveFont(Font.ITALIC));
            
            if (getModel() != null && getModel().getSource() != null)
              setToolTip(getModel().getSource().toString());
            
            repaintPanel();
        } 
    }

    /**
     * Constructs a flow/assoc arrow graphic for the given element using the
     * given connectors.
     */
    public ArrowView(FlowElement doc, Connector start, Connector end) {
        super(doc);
        startHandle = start;
        endHandle = end;
        // Supplied connectors are kept, because initComponents only creates handles that are still
        // null. It then binds both handles to this view.
        initComponents();
    }

    /**
     * Constructs a new flow/assoc arrow graphic of the given kind and
     * sequence number.
     */
    public ArrowView(String kind, Integer seqNo, NVFrame app) {
        super(kind, seqNo);
        setModel(new FlowElement(this, app));
        initComponents();
    }

    /**
     * Creates an arrow from stored attributes.
     */
    public ArrowView(Integer id, String kind, int seqNo, int x, int y,
            int width, int height, Attributes2 attrs, NVFrame app) {
        super(kind, seqNo);

        // Cleared so attachTo keeps the handle positions stored with the arrow instead of placing
        // them around the drop point.
        needsLayout = false;
        setModel(new FlowElement(this, id, app));
        getModel().loadProperties(attrs);
        setupBounds(x, y, width, height);
    }

    /**
     * Initialize the control's visual components.
     */
    @Override
    protected void initComponents() {
        super.initComponents();

        // Connectors are created only for a view that is not selected. A selected view may
        // therefore have null handles, which is why several methods check for null.
        if (startHandle == null && !selected) {
            startHandle = new Connector(this, false);
        }

        if (endHandle == null && !selected) {
            endHandle = new Connector(this, true);
        }

        // Rebinds supplied connectors as well as new ones, so copied connectors refer to this
        // view.
        if (startHandle != null)
            startHandle.setView(this);

        if (endHandle != null)
            endHandle.setView(this);
    }

    /**
     * Associates an initial connector with the arrow's start Connector.
     */
    public void attachStart(HistoryGraphView node) {
        startHandle.connect(node);
    }

    /**
     * Associates an initial connector with the arrow's end Connector.
     */
    public void attachEnd(HistoryGraphView node) {
        endHandle.connect(node);
    }

    public ArrowOverlay createOverlay() {
        return new ArrowOverlay(this);
    }

    @Override
    public PathIterator getOutline() {
        // The fixed arrow shape shifted to the panel's location; e.g. a panel at (100, 40) moves
        // the (22, 0) corner to (122, 40).
        return new Path2D.Float(arrowShape, AffineTransform.getTranslateInstance(
                panel.getX(), panel.getY())).getPathIterator(null);
    }

    public FlowElement getModel() {
        return (FlowElement) super.getDocument();
    }

    /**
     * The standard node width.
     */
    @Override
    public int getDefaultWidth() {
        return nodeWidth;
    }

    /**
     * The standard node height.
     */
    @Override
    public int getDefaultHeight() {
        return nodeHeight;
    }

    @Override
    public Color[] getColors() {
        return colors;
    }

    /**
     * Returns the icon's center point.
     */
    @Override
    public Point getCenter2() {
        // With getWidth() 100, getHeight() 40, getPanelWidth() 22 and getPanelHeight() 19 this gives (100
        // + 1 + 11, 40 + 9) = (112, 49); the extra 1 applies to x only.
        return new Point(this.getWidth() + 1 + getPanelWidth() / 2, this.getHeight()
                + getPanelHeight() / 2);
    }

    /**
     * Attaches the arrow to the given canvas.
     */
    @Override
    public void attachTo(CircuitCanvas canvas, Point point) {
        super.attachTo(canvas, point);

        // On first attachment, place the handles 60 pixels to either
        // side of the given point.
        if (needsLayout) {
            // Cleared first, so later attachments leave the handles where they are.
            needsLayout = false;

            if (startHandle != null) {
                // Clamped at 0 so the start handle stays on the canvas; e.g. a drop at x 30 puts
                // it at 0, not -30.
                startHandle.setPosition(new Point(Math.max(point.x - 60, 0), point.y));
            }

            if (endHandle != null) {
                // Likewise clamped to the canvas width on the right.
                endHandle.setPosition(new Point(Math.min(point.x + 60, canvas.getWidth()),
                        point.y));
            }
        }

        // Handles are attached on every call, not only the first.
        if (startHandle != null) {
            startHandle.attachTo(canvas);
        }

        if (endHandle != null) {
            endHandle.attachTo(canvas);
        }
    }

    public ArrowView copy(DocElement doc) {
        // The copy is built as selected, so it gets no new connectors; copyStateFrom then takes
        // over this view's state.
        ArrowView node = new ArrowView((FlowElement) doc, true);

        node.copyStateFrom(this);
        return node;
    }

    /**
     * Creates a copy of the arrow for the given element, with copies of both
     * connectors remapped through the given items.
     */
    public ArrowView copyWith(FlowElement doc, HashMap items) {
        // Connector copies are passed in so the clone does not share handles with this arrow;
        // remap then points them at the copied items.
        ArrowView clone = new ArrowView(doc, startHandle.copy(), endHandle.copy());

        clone.copyStateFrom(this);
        clone.remap(items);
        return clone;
    }

    protected void remap(HashMap items) {
        // Each handle is replaced by whatever restore returns for the items map.
        startHandle = startHandle.restore(items, this);
        endHandle = endHandle.restore(items, this);
    }

    @Override
    protected void onMouseClicked(MouseEvent ev) {
        // A right click edits and a shift double click disconnects; every other click goes to the
        // base handling.
        if (Helpers.isRightButton(ev)) {
            beginEdit();
            return;
        }

        if (!ev.isShiftDown() || ev.getClickCount() != 2) {
            super.onMouseClicked(ev);
            return;
        }

        disconnect();
    }

    /**
     * Removes an attached link as the result of it being reconnected to another
     * object.
     */
    public void reconnect(HistoryGraphView node) {
        // The model drops the link first. The handle whose current node is this link then gets a
        // free handle again. A link matching neither handle changes only the model.
        getModel().onLinkRemoved(node.getDoc());

        if (node == startHandle.getCurrentNode())
            startHandle.ensureHandle(desk);
        else if (node == endHandle.getCurrentNode())
            endHandle.ensureHandle(desk);

        (desk).repaint();
    }

    /**
     * Disconnects both ends of the arrow and records an undoable edit.
     */
    public void disconnect() {
        // Clears the connections first, then posts a DISCONNECT edit to the canvas undo support.
        clearConnections();
        desk.getUndoSupport().postEdit(
                new FlowEdit(EditKind.DISCONNECT, this, desk));
    }

    public void removeStart() {
        startHandle.ensureHandle(desk);
    }

    public void removeEnd() {
        endHandle.ensureHandle(desk);
    }

    public void clearConnections() {
        // Unlike attachTo and setTool, this assumes both handles exist.
        getModel().clearLinks();
        startHandle.ensureHandle(desk);
        endHandle.ensureHandle(desk);
        (desk).repaint();
    }

    /**
     * Overridden to deal with the associated link graphics on detach.
     */
    @Override
    public void setTool(CircuitCanvas canvas) {
        // Base detach runs first, then both handles leave the canvas; null handles are skipped.
        super.setTool(canvas);

        if (startHandle != null)
            startHandle.detachFrom(canvas);

        if (endHandle != null)
            endHandle.detachFrom(canvas);
    }

    /**
     * Overridden to deal with the associated handles on reset.
     */
    @Override
    public void resetView() {
        // Requires both handles to exist.
        startHandle.complete();
        endHandle.complete();
    }

    /**
     * Removes an attached link from the node.
     */
    public void detach(HistoryGraphView link) {
        // Matches against each handle's previous node, whereas reconnect matches the current one.
        getModel().onLinkReattach(link.getDoc());

        if (link == startHandle.getPreviousNode())
            startHandle.complete();
        else if (link == endHandle.getPreviousNode())
            endHandle.complete();

        (desk).repaint();
    }

    /**
     * Saves the model's links and completes both connectors.
     */
    public void resetConnections() {
        // The model's links are saved before the handles are completed.
        getModel().saveLinks();
        startHandle.complete();
        endHandle.complete();
        (desk).repaint();
    }

    public boolean accepts(HistoryGraphView link, VisualElement node) {
        // The start handle gets the first chance; the end handle is tried only if the start handle
        // refuses.
        if (startHandle.replaceNode(link, node)) {
            return true;
        }

        return endHandle.replaceNode(link, node);
    }

    /**
     * Displays an editor for the arrow, with a choice of uniflow or biflow.
     */
    @Override
    public void beginEdit() {
        // Ends any edit in progress before building the dialog.
        endEdit();

        final JRadioButton uniflowButton = new JRadioButton("Uniflow");
        final JRadioButton biflowButton = new JRadioButton("Biflow");
        final ButtonGroup group = new ButtonGroup();
        group.add(uniflowButton);
        group.add(biflowButton);

        // Preselects the button matching the current mode; the group keeps exactly one selected.
        if (getModel().isBiflow()) {
            biflowButton.setSelected(true);
        } else
            uniflowButton.setSelected(true);

        JPanel hpanel = new JPanel();
        hpanel.add(uniflowButton);
        hpanel.add(biflowButton);

        // Display an expression editor for the selected cell.
        ExpressionEditor editor = new ExpressionEditor(getModel());

        // The biflow choice is stored only when showEditor returns true; otherwise the mode is
        // unchanged.
        if (editor.showEditor(hpanel, getModel().getName() + " =", null) == true) {
                getModel().setBiflow(biflowButton.isSelected());
        }

        // The arrow is deactivated and the canvas repainted whether or not the edit was accepted.
        setActive(false);
        (desk).repaint();
    }

    /**
     * Sets the selected status of the edit node.
     */
    @Override
    public void setSelected3(boolean flag) {
        // Changing this after construction neither creates nor removes connectors.
        selected = flag;
    }

    /**
     * Returns the selected status of the edit node.
     */
    @Override
    public boolean isSelected2() {
        return selected;
    }

    /**
     * Returns the current location of the edit node's start handle.
     */
    public Point getStartPoint() {
        // Requires the start handle to exist.
        return startHandle.getCurrentPosition();
    }

    /**
     * Returns the current location of the edit node's end handle.
     */
    public Point getEndPoint() {
        return endHandle.getCurrentPosition();
    }

    /**
     * Assigns a new location to the start handle.
     */
    public void setStartPoint(int x, int y) {
        startHandle.setPosition(new Point(x, y));
    }

    /**
     * Assigns a new location to the end handle.
     */
    public void setEndPoint(int x, int y) {
        endHandle.setPosition(new Point(x, y));
    }

    /**
     * Updates the selected state of the start and end handles.
     */
    public void setHandlesVisible(boolean visible) {
        // Null checks are needed because a selected view may have no handles.
        if (startHandle != null)
            startHandle.setSelected(visible);

        if (endHandle != null)
            endHandle.setSelected(visible);
    }

    public void setValue(Object value) {
        this.value = value;
        // Repaints the parent because the value is drawn above the arrow, outside its own bounds.
        panel.getParent().repaint();
    }

    @Override
    public DocElement getDocument() {
        return getModel();
    }

    @Override
    public VisualElement createFor(DocElement doc) {
        return copy(doc);
    }

    @Override
    public ControllerPanel getToolbar() {
        // Each call builds a new overlay.
        return createOverlay();
    }
}
