/*
 * Shows a wrapping, editable text area inside a bevelled panel, placed on the flow canvas or on
 * the canvas's alternate diagram according to the model's canvas kind. Text, font and colours are
 * mirrored into a LabelElement: each setter updates both the widget and the model, Enter or focus
 * loss commits the text, and Escape reloads it. A right click opens a modal properties dialog that
 * copies the current font and colours into static fields, applies whatever those fields hold when
 * OK is pressed, and then re-adds the panel to the diagram that fits its kind. Dragging the
 * bottom-right corner resizes the label down to at least 50 by 50, and other mouse events go to
 * the base view.
 */
package nova.visual.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.DiagramPanel;
import nova.visual.EditMode;
import nova.visual.NVFrame;
import nova.visual.doc.CanvasKind;
import nova.visual.doc.DocElement;
import nova.visual.doc.LabelElement;
import nova.visual.util.ControllerPanel;
import nova.visual.util.Helpers;
import nova.visual.view.util.UndoableTextArea;

/**
 * LabelView is a resizable text label shown either on the model canvas or on
 * the dashboard.
 */
public class LabelView extends VisualElement {
    /**
     * Static preview label shared by every LabelView; its font also supplies LABEL_FONT.
     */
    public static JLabel logo = new JLabel("Nova");

    /**
     * The graphic's default width and height.
     */
    public static final int DEFAULT_WIDTH = 100;
    public static final int DEFAULT_HEIGHT = 100;

    /**
     * Side of the corner area used by getResizeHandle, in pixels.
     */
    public static final int PADDING3 = 11;
    /**
     * Empty inset kept on each side inside the bevel border.
     */
    public static final int BORDER_WIDTH = 8;

    /**
     * Lower bounds on size, used by the loading constructor and by drag-resizing.
     */
    public static final int MIN_WIDTH = 50;
    public static final int MIN_HEIGHT = 50;

    /**
     * The graphic's default font.
     */
    public static final Font LABEL_FONT = logo.getFont();
    static JPanel logoPanel = new JPanel();
    /**
     * Static staging values for the properties dialog, shared by all labels; beginEdit reloads
     * them from this label's model each time.
     */
    static Font savedFont = LABEL_FONT;
    static Color savedBackground;
    static Color savedForeground;
    public static final Color DEFAULT_BACKGROUND = new Color(255, 220, 255);
    public static final Color textColor = Color.black;
    public static final Color borderColor = Color.black;

    /**
     * Index 0 is the text colour and index 1 the default background.
     */
    private static final Color[] colors = new Color[] { textColor,
            DEFAULT_BACKGROUND };
    /**
     * Last colour set through setBackground3; setActive(false) restores it after the active
     * highlight.
     */
    private Color background = DEFAULT_BACKGROUND;
    /**
     * Panel size when a corner drag began; together with dragOffset it gives the new size during
     * the drag.
     */
    private Dimension resizeStart;
    private boolean resizing = false;

    /** The text area for the edit label. */
    private UndoableTextArea textArea = new UndoableTextArea();
    JButton fontButton;
    JButton colorButton;
    JButton backgroundButton;
    /**
     * A single listener serves all three dialog buttons.
     */
    ActionListener buttonListener = new FontColorListener(this);

    public LabelView() {
        this((String) null, 0, (NVFrame) null);
    }

    public LabelView(LabelElement label) {
        super(label);
        initComponents();
    }

    public LabelView(String kind, Integer seqNo, NVFrame app) {
        super(kind, seqNo.intValue());
        setModel(new LabelElement(this, app));
        initComponents();
    }

    /**
     * Properties load before the bounds. The size is then raised to at least 50 by 50, e.g. a
     * stored 40 by 150 becomes 50 by 150.
     */
    public LabelView(Integer id, int x, int y, int width, int height,
            Attributes2 attributes, NVFrame app) {
        super((String) null, 0);
        setModel(new LabelElement(this, app));
        getModel().setId(id);
        getModel().loadProperties(attributes);
        setupBounds(x, y, width, height);
        setSizeXY(Math.max(width, MIN_WIDTH),
                Math.max(height, MIN_HEIGHT));
    }

    /**
     * Assigns a new name to the view's item.
     */
    @Override
    public void setNameAt(String name, int index) {
        getModel().setNameAndSeqNo(name, index);
    }

    /**
     * Initialize the control's visual components.
     */
    @Override
    protected void initComponents() {
        super.initComponents();

        // Mouse events inside the text area are routed through a NodeMouseAdapter for this view as
        // well.
        NodeMouseAdapter mouseAdapter = new NodeMouseAdapter(this);
        textArea.addMouseListener(mouseAdapter);

        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setText(getModel().getText());

        textArea.addKeyListener(new LabelKeyListener(this));
        textArea.addFocusListener(new LabelFocusListener(this));

        // When the view has a name, its display form replaces the model text and the area is
        // reloaded, overriding the text set just above.
        if (this.getModel() != null && this.getName4() != null) {
            (getModel()).setText(DocElement.toDisplayName(getName4()));
            textArea.setText(getModel().getText());
        }

        panel.setLayout(new BorderLayout());
        
        setSizeXY(DEFAULT_WIDTH, DEFAULT_HEIGHT);

        // The model's stored colours and font are pushed through the setters, which write them
        // back to the model as well.
        setBackground3(getModel().getBackground());
        setForeground(getModel().getForeground());
        setFont(getModel().getFont());

        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createBevelBorder(BevelBorder.RAISED), BorderFactory
                .createEmptyBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH,
                        BORDER_WIDTH)));

        // With horizontal scrolling off, long lines wrap at word boundaries and only vertical
        // scrolling is possible.
        JScrollPane pane = new JScrollPane(textArea);
        pane.setBorder(BorderFactory.createEmptyBorder());
        pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        panel.add(pane, BorderLayout.CENTER);
    }

    /**
     * The standard node height.
     */
    @Override
    public int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * The standard node width
     */
    @Override
    public int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    public LabelView copy(DocElement doc) {
        LabelView node = new LabelView((LabelElement) doc);

        node.copyStateFrom(this);
        return node;
    }

    @Override
    public void setActive(boolean flag) {
        // While active the panel background becomes textColor; deactivating restores the saved
        // background.
        super.setActive(flag);
        setBackground(flag ? textColor : background);
    }

    public void setFont(Font font) {
        textArea.setFont(font);
        getModel().setFont(font);
    }

    /**
     * Updates the field, the panel, the text area and the model together, so that later
     * deactivation restores this colour.
     */
    public void setBackground3(Color color) {
        background = color;
        setBackground(color);
        textArea.setBackground(color);
        getModel().setBackground(color);
    }

    public void setForeground(Color color) {
        textArea.setForeground(color);
        getModel().setForeground(color);
    }

    private Font loadFont() {
        return getModel().getFont();
    }

    private Color loadBackground() {
        return getModel().getBackground();
    }

    private Color loadForeground() {
        return getModel().getForeground();
    }

    public LabelElement getModel() {
        return (LabelElement) super.getDocument();
    }

    @Override
    protected void onMouseClicked(MouseEvent ev) {
        // A right click opens the properties dialog.
        if (Helpers.isRightButton(ev)) {
            // Any selection on the diagram is cleared before the dialog opens.
            getDesk().clearSelection();
            beginEdit();
            return;
        }

        // When the canvas does not allow editing, a left click toggles the label instead.
        if (canEdit(desk) == false) {
            toggleOnClick(ev);
        }
    }

    /**
     * Stores the text area's contents in the label element.
     */
    public synchronized void commitText(FocusEvent ev) {
        (getModel()).setText(textArea.getText().trim());
    }

    /**
     * Responds to a key press: Enter stores the text, Escape reverts to the
     * stored value.
     */
    public void handleKey(KeyEvent ke) {
        switch (ke.getKeyCode()) {

        case KeyEvent.VK_ENTER:
            // The text is trimmed before it is stored, so "  hi  " is saved as "hi".
            getModel().setText(textArea.getText().trim());
            break;
        case KeyEvent.VK_ESCAPE:
            // Unsaved edits are dropped by reloading the model's text.
            textArea.setText(getModel().getText());
            break;
        }
    }

    /**
     * Displays a dialog for the label's properties.
     */
    @Override
    public void beginEdit() {
        // The frame is put into normal interaction mode before the dialog appears.
        getDesk().getFrame().setInteractionMode(EditMode.NORMAL);

        // Display property box with stored values
        savedFont = loadFont();
        // The values copied here are applied below only if the dialog returns OK.
        savedBackground = loadBackground();
        savedForeground = loadForeground();

        Box fontBox = Box.createVerticalBox();
        fontButton = new JButton("Select Font");
        colorButton = new JButton("Select Font Color");
        backgroundButton = new JButton("Select Background Color");

        fontButton.addActionListener(buttonListener);
        colorButton.addActionListener(buttonListener);
        backgroundButton.addActionListener(buttonListener);

        JRadioButton[] buttons = { new JRadioButton("Model Canvas"),
                new JRadioButton("Dashboard") };

        final ButtonGroup group = new ButtonGroup();
        group.add(buttons[0]);
        group.add(buttons[1]);

        // FLOW preselects "Model Canvas"; any other kind preselects "Dashboard".
        if (getModel().getCanvasKind() == CanvasKind.FLOW)
            buttons[0].setSelected(true);
        else
            buttons[1].setSelected(true);

        fontBox.add(fontButton);
        fontBox.add(colorButton);
        fontBox.add(backgroundButton);

        // A fresh preview panel is built on every edit and replaces the static one.
        logoPanel = new JPanel();
        logoPanel.setPreferredSize(new Dimension(100, 75));
        logoPanel.add(logo);

        fontBox.add(Box.createVerticalStrut(20));
        fontBox.add(logoPanel);
        fontBox.add(Box.createVerticalStrut(20));

        fontBox.add(new JLabel("Location"));
        fontBox.add(buttons[0]);
        fontBox.add(buttons[1]);

        // The preview shows the staged values before the dialog opens.
        logo.setFont(savedFont);
        logo.setBackground(savedBackground);
        logoPanel.setBackground(savedBackground);
        logo.setForeground(savedForeground);
        fontBox.repaint();

        // Use JOptionPane to display dialogs
        final String message = "Label Properties";
        
        // Only OK_OPTION applies the values. Cancelling, closing the window or any other result
        // returns early.
        if (JOptionPane.showOptionDialog(panel, fontBox, message,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
                null, null) != JOptionPane.OK_OPTION)
            return;

        // Apply the new values
        setFont(savedFont);

        // Applied through the setters so that the panel, the text area and the model all take the
        // staged values.
        setBackground3(savedBackground);
        setForeground(savedForeground);
        // "Model Canvas" stores FLOW and "Dashboard" stores ALT; this decides which diagram
        // attachTo and getDesk use from now on.
        this.getModel().setCanvasKind(
                buttons[0].isSelected() ? CanvasKind.FLOW : CanvasKind.ALT);

        // The canvas is captured first because setTool clears desk; the panel is then removed and
        // added again, which moves it if its location changed.
        final CircuitCanvas canvas = desk;

        setTool(desk);
        addTo(canvas);
        (desk).repaint();
        panel.repaint();
    }

    public OutlinePanel createPainter() {
        return new OutlinePanel(this);
    }

    @Override
    public Color[] getColors() {
        return colors;
    }

    @Override
    public PathIterator getOutline() {
        // The rectangle starts at (getWidth(), getHeight()) and takes the panel's size; for
        // example, 40 and 60 with a 100 by 100 panel spans x 40..140 and y 60..160.
        return new Rectangle2D.Float(getWidth(), getHeight(), getPanelWidth(),
                getPanelHeight()).getPathIterator(null);
    }
    
    @Override
    public void bringToFront(CircuitCanvas canvas) {
        DiagramPanel diagram = getDesk();
        
        // Reorders only a panel already in this diagram; in Swing, z-order 0 is the frontmost.
        if (!diagram.containsComponent(panel)) return;
                
        diagram.setComponentZOrder(panel, 0);
    }

    /**
     * The polygon to be used when dragging the view's bottom-right corner from
     * the current DiagramPanel location.
     */
    protected Polygon getResizeHandle() {
        // Corner square from panel size - 11 to panel size - 1 on each axis; a 100 by 100 panel
        // gives x and y from 89 to 99.
        return new Polygon(new int[] { getPanelWidth() - PADDING3,
                getPanelWidth() - PADDING3, getPanelWidth() - 1, getPanelWidth() - 1 },
                new int[] { getPanelHeight() - 1, getPanelHeight() - PADDING3,
                        getPanelHeight() - PADDING3, getPanelHeight() - 1 }, 4);
    }

    /**
     * Adds the label to the given canvas at the given point.
     */
    @Override
    public void attachTo(CircuitCanvas canvas, Point p) {
        // ALT labels go on the canvas's alternate diagram and all others on the canvas itself.
        DiagramPanel diagram = (getModel().getCanvasKind() == CanvasKind.ALT) ? canvas
                .getDiagram()
                : canvas;

        // A null point keeps the current position.
        if (p != null)
            setPositionPoint(p);
        
        // The panel is removed from any earlier container first, so it is never held by two.
        if (getParentContainer() != null) {
            getParentContainer().remove(panel);
        }

        if (diagram != null)
            diagram.add(panel);

        revalidate();
        // desk is set last, so getDesk then resolves to the same diagram used above.
        setDesk(canvas);
    }

    /**
     * Removes the node from the canvas.
     */
    @Override
    public void setTool(CircuitCanvas canvas) {
        // Removes the panel from whichever diagram getDesk picks for the current canvas kind, then
        // clears desk so getDesk returns null.
        DiagramPanel diagram = getDesk();

        if (diagram != null)
            diagram.remove(panel);

        setDesk((CircuitCanvas) null);
    }

    @Override
    public DiagramPanel getDesk() {
        // Null before attachment or after setTool.
        if (desk == null) return null;

        return (getModel().getCanvasKind() == CanvasKind.ALT) ? desk
                .getDiagram() : desk;
    }

    /**
     * Check for resize when clicked, otherwise drag.
     */
    @Override
    public void onMousePressed(MouseEvent ev) {
        // A resize starts only inside the corner square and only while the label is not active;
        // any other press takes the base behaviour.
        if (getResizeHandle().contains(ev.getPoint()) && !active) {
            resizeStart = getSize();
            dragOffset = ev.getPoint();
            resizing = true;
        } else
            super.onMousePressed(ev);
    }
    
    @Override
    public void onMouseReleased(MouseEvent ev) {
        // A release that ends a resize is not passed on to the base handler.
        if (resizing) { 
            resizing = false;
            panel.repaint();
        } else {
            super.onMouseReleased(ev);
        }
    }
    
    @Override
    public void onMouseDragged(MouseEvent ev) {
        // The new size is the start size plus the pointer's movement, floored at 50 on each axis:
        // a 100 by 100 label dragged 30 left and 70 up becomes 70 by 50.
        if (resizing) { 
            (panel).setSize(Math.max(
                   resizeStart.width + ev.getX() - dragOffset.x, MIN_WIDTH),
                   Math.max(resizeStart.height + ev.getY() - dragOffset.y, MIN_HEIGHT));
            // The editor is placed at x = getWidth() and y = getHeight() plus the panel height
            // plus 5.
            editor.setLocation(getWidth(), getHeight() + getPanelHeight() + 5);
            // The diagram is marked dirty after each resize step.
            getModel().getDiagram().markDirty();
            
            revalidate();
            panel.repaint();
        } else {
            super.onMouseDragged(ev);
        }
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
        return createPainter();
    }
}
