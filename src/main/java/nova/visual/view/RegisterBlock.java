package nova.visual.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

import nova.common.component.CodeEditor;
import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.EditMode;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.doc.CellNode;
import nova.visual.doc.DocElement;
import nova.visual.nav.dnd.ViewDropHandler;
import nova.visual.util.ConnectionPanel;
import nova.visual.util.ControllerPanel;
import nova.visual.util.Helpers;
import nova.visual.util.UiConstants;

/**
* Represents a register block
*/

public class RegisterBlock extends VisualElement implements UiConstants {

    // Color palettes used to colorize the shape
    static final Color activePalette[] = {
        Color.BLACK,
        Color.CYAN.darker()        
    };
    
    static final Color idlePalette[] = {
        Color.WHITE,
        Color.BLACK,
        Color.RED
    };
    
    // Constants used to draw the shape
    static final int cellSpacing = 10;
    /**
     * The body is 60 px wide with a 10 px stub column on each side, so the default width is 80 px
     * and the default height 30 px.
     */
    static final int blockWidth = 60;
    static final int blockHeight = 30;
    /**
     * Port i is centred at y = portInset + i * portSpacing, giving 5, 15, 25 px. getAnchor uses
     * portSpacing / 2, which equals portInset, so wire ends line up with the drawn stubs.
     */
    static final int portSpacing = 10;
    static final int portInset = 5;
    
    // Outline of the box
    Rectangle2D outline = new Rectangle2D.Float(cellSpacing, 0, blockWidth - 1, blockHeight -1);

    // Inner box size for beveling
    Rectangle2D innerBounds = new Rectangle2D.Float(cellSpacing + 2, 2, blockWidth - 5, blockHeight - 5);
    
    // Color palettes used for the shape
    private Color colors[] = idlePalette;
    private Color palette[] = activePalette;
    
    // Number of input and output rectangles
    int inputCount = 0;
    /**
     * Both counts stay zero until updateLayout reads them from the document. Painting, anchors and
     * hover use whatever values were last computed.
     */
    int outputCount = 0;

    // Total height of the block
    private int height = blockHeight;
    
    // Set when the block is flipped
    private boolean flipped = false;
    
    /**
     * Set in initComponents and used by the panel to centre the count label. Both are null before
     * that.
     */
    Font labelFont;
    FontMetrics labelMetrics;
    

    /**
     * No args constructor
     */
    public RegisterBlock() {
        // Delegates to the name constructor with a null name, size 0 and no owning frame.
        this(null, 0, null);
    }
    
    /**
     * Create a register block for a document
     * @param doc the CellNode that the element is designed for
     */
    public RegisterBlock(CellNode doc) {
        this(doc, false);
    }
        
    /**
     * Create a register block for a document
     * @param doc the CellNode that the element is designed for
     * @param flipArrows the initial flip flag
     */
    public RegisterBlock(CellNode doc, boolean flipArrows) {
        super(doc);
        this.flipped = flipArrows;
        initComponents();
    }
    
    /**
     * Create a register block
     * @param name the name of the block in the schematic
     * @param size the size passed to the base element
     * @param parentFrameReference the frame that owns the document
     */
    public RegisterBlock(String name, Integer size, NVFrame parentFrameReference) {
        super(name, size);
        // The new document is given this block, then initComponents builds the view.
        setModel(new CellNode(this, parentFrameReference));
        initComponents();
    }
    
    /**
     * Create a register block from saved data
     * @param id the object's ID
     * @param name the name of the block in the schematic
     * @param size the size passed to the base element
     * @param x the x-location of the block
     * @param y the y-location of the block
     * @param width width of the object's bounding box
     * @param height height of the object's bounding box
     * @param attrs saved properties
     * @param parentFrameReference the frame that owns the document
     */
    public RegisterBlock(Integer id, String name, Integer size, int x, int y, int width, int height, Attributes2 attrs, NVFrame parentFrameReference) {
        super(name, size);
        setModel(new CellNode(this, parentFrameReference));
        // Id, base name and saved properties go into the document before setupBounds applies the
        // stored position and size.
        getCellNode().setId(id);
        getCellNode().setBaseName(name);
        getCellNode().loadProperties(attrs);
        setupBounds(x,y, width, height);
    }
            
    
    @Override
    protected void initComponents() {
        // Runs before the font setup, which reads its metrics from panel.
        super.initComponents();
        
        // Font used for the label drawn in the box
        labelFont = DEFAULT_FONT.deriveFont(10f);
        labelMetrics = panel.getFontMetrics(labelFont);
    }
        
    @Override
    public int getDefaultHeight() { return height; }

    /**
     * 60 px body plus 10 px of stubs on each side gives 80 px.
     */
    @Override
    public int getDefaultWidth() { return blockWidth + cellSpacing * 2; }
    
    @Override
    public Color[] getColors() {
        return palette;
    }
    
    public RegisterBlock duplicate(DocElement model) {        
        // The copy keeps this block's flip flag but binds to the given document. A document that
        // is not a CellNode fails the cast with ClassCastException.
        RegisterBlock duplicate = new RegisterBlock((CellNode)model, flipped);        
        // copyStateFrom ends in updateLayout, so port counts and size come from the new document.
        duplicate.copyStateFrom(this);
        return duplicate;
    }
    
    @Override
    public void copyStateFrom(VisualElement other) {
        super.copyStateFrom(other);
        // Geometry is recomputed after the inherited state is copied, so it matches the document's
        // port counts.
        updateLayout();
    }
    
    public void updateLayout() {
        inputCount = getCellNode().getPrimaryCount();
        outputCount = getCellNode().getSecondaryCount();
        // Height fits the longer port column at 10 px per port and is at least 30 px. For example,
        // 5 ports give 10 + 4 * 10 = 50 px, 2 ports give 20 px (raised to 30), and 0 ports give 0
        // px (raised to 30).
        height = Math.max(blockHeight, cellSpacing + (Math.max(inputCount, outputCount) - 1) * cellSpacing);
        
        // Resize first; the rectangles below are sized from getViewWidth and getViewHeight.
        panel.setSize(new Dimension(getDefaultWidth(), getDefaultHeight()));
        // The outline spans the body between the stub columns. An 80 px view gives x 10 and width
        // 60. Its height is one less than the view so the bottom edge is drawn inside.
        outline = new Rectangle2D.Float(cellSpacing, 0, getPanelWidth() - cellSpacing * 2, getPanelHeight() - 1);
        // The bevel box is inset 2 px from the outline on the left and top.
        innerBounds = new Rectangle2D.Float(cellSpacing + 2, 2, getPanelWidth() - cellSpacing * 2 - 4, getPanelHeight() - 5);

        panel.setTransferHandler(new ViewDropHandler());
        updateEditorPosition();
    }
    
    
    /**
     * Returns the document object containing view properties
     * @return a reference to the block's view properties
     */
    public CellNode getCellNode() {
        // Throws ClassCastException if the document is not a CellNode.
        return (CellNode)super.getDocument();
    }
    
    /**
     * Set the drawing mode flag
     * @param flipped the new flip flag
     */
    @Override
    public void setSelected3(boolean flipped) {
        this.flipped = flipped;
    }
    
    @Override
    public boolean isSelected2() {
        return this.flipped;
    }
    
    @Override
    protected Color[] getExtraColors() {
        return colors;
    }
    
    @Override
    public void beginEdit() {
        // Puts the frame back into NORMAL mode before the modal dialog opens.
        getFrame().setInteractionMode(EditMode.NORMAL);
        
        CodeEditor editor = new CodeEditor();
        final JTextArea textArea = editor.textArea;
        JPanel textPanel = editor.container;
        // Only the 100 px height has effect; the vertical box stretches the width.
        textPanel.setPreferredSize(new Dimension(10, 100));
        String text = ((CellNode)model).getInitializer();
        // A missing initializer is shown as an empty editor.
        textArea.setText(text == null ? "" : text);
        final JPanel initializerPanel = new JPanel();
        initializerPanel.setLayout(new BorderLayout());
        initializerPanel.add(textPanel, BorderLayout.CENTER);
        initializerPanel.add(new JLabel("Initializer"), BorderLayout.NORTH);

        CodeEditor connectorEditor = new CodeEditor();
        final JTextArea connectorArea = connectorEditor.textArea;
        JPanel connectorPanel = connectorEditor.container;
        connectorPanel.setPreferredSize(new Dimension(10, 100));
        String connector = ((CellNode)model).getConnector();
        // A missing connector is shown as an empty editor as well.
        connectorArea.setText(connector == null ? "" : connector);
        final JPanel connectorSourcePanel = new JPanel();
        connectorSourcePanel.setLayout(new BorderLayout());
        connectorSourcePanel.add(connectorPanel, BorderLayout.CENTER);
        connectorSourcePanel.add(new JLabel("Connector"), BorderLayout.NORTH);
        
        // SpinnerNumberModel rejects a start value outside 1..1000, so a stored count of 0 or less
        // is shown as 1.
        SpinnerNumberModel rowsModel = new SpinnerNumberModel(Math.max(1, getCellNode().getCount2()),
            1, 1000, 1);
        final JSpinner rowSpinner = new JSpinner(rowsModel);

        final JCheckBox clockCheckbox = new JCheckBox();
        clockCheckbox.setSelected(getCellNode().getClocked());
        
        JLabel rowsLabel = new JLabel("Count");
        JLabel clockLabel = new JLabel("Clocked?");
        
        JPanel optionsPane = new JPanel();
        optionsPane.setPreferredSize(new Dimension(120, 90));
        optionsPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        optionsPane.setLayout(new GridLayout(3, 3, 5, 0));

        optionsPane.add(clockLabel);
        optionsPane.add(clockCheckbox);

        optionsPane.add(rowsLabel);
        optionsPane.add(rowSpinner);
        
        JPanel spacerPane = new JPanel();
        spacerPane.setLayout(new BorderLayout());
        spacerPane.setPreferredSize(new Dimension(300,40));

        JPanel headerPane = new JPanel();
        headerPane.setLayout(new BoxLayout(headerPane, BoxLayout.X_AXIS));
        headerPane.add(optionsPane);
        headerPane.add(Box.createHorizontalStrut(20));
        headerPane.add(spacerPane);
    
        JPanel bodyPane = new JPanel();
        bodyPane.setLayout(new BorderLayout());
        bodyPane.add(headerPane, BorderLayout.NORTH);
        ConnectionPanel connectionPanel = new ConnectionPanel(getCellNode());
        bodyPane.add(connectionPanel, BorderLayout.CENTER);
        // Stacks the initializer and connector editors, about 100 px each, below the connection
        // panel.
        Box optionBox = Box.createVerticalBox();
        optionBox.add(initializerPanel);
        optionBox.add(connectorSourcePanel);
        bodyPane.add(optionBox, BorderLayout.SOUTH);
    
        // This dialog is modal and the method blocks until it is closed.
        int resultOption = JOptionPane.showConfirmDialog(panel, bodyPane, DocElement.toDisplayName(getName4()) + " Properties", JOptionPane.OK_CANCEL_OPTION); // NOI18N

        // Cancel leaves the document unchanged.
        if (resultOption != JOptionPane.OK_OPTION) {
            return;
        }
        
        try {
            int newRows = (Integer)rowSpinner.getValue();
            // The count is stored before connectionPanel.apply. The repaint afterwards redraws the
            // count label with the new value.
            getCellNode().setCount2(newRows);

            getCellNode().setClocked(clockCheckbox.isSelected());
            
            connectionPanel.apply();
            
            panel.repaint();
        
            // set/clear initializer and connector
            getCellNode().setInitializer(textArea.getText().trim());
            // Both texts are trimmed, so whitespace-only input is stored as an empty string.
            getCellNode().setConnector(connectorArea.getText().trim());
        }
        catch (NumberFormatException ex) {
           JOptionPane.showInternalMessageDialog(panel, "Number Format Error", "Error", JOptionPane.ERROR_MESSAGE);
        }
        
    }
    
    /**
     * Attach this element to a canvas at a point
     * @param tool the canvas
     * @param point the location
     */
    @Override
    public void attachTo(CircuitCanvas tool, Point point) {
        super.attachTo(tool, point);        
    }

    
    /**
     * Rebind to a new canvas
     */
    @Override
     public void setTool(CircuitCanvas tool) {
        super.setTool(tool);
    }
    
    /**
     * Get a hit detection box
     * @return a path around the block's box
     */
    @Override
    public PathIterator getOutline() {
        return new Rectangle2D.Float(getWidth(), getHeight(), blockWidth, blockHeight).getPathIterator(null);
    }
    
    /**
     * Create the panel that draws the register block
     * @return a new panel for this block
     */
    public RegisterBlockPanel createPanel() {
        return new RegisterBlockPanel(this);
    }

    /**
     * Bind a model to this block's document
     * @param other the model to bind
     */
    public void connectWire(Model other) {
        getCellNode().setModelOnly(other);
    }
    
    @Override
    public Point getAnchor (int index) {
        // Anchor indices list the inputs first, then the outputs. Any higher index falls back to
        // the centre of the outline.
        if (index < inputCount) {
            return new Point(getWidth(), getHeight() +  portSpacing / 2 + index * portSpacing);
            
        }
        else if (index < inputCount + outputCount) {
            // Output k is addressed as index inputCount + k.
            return new Point(getWidth() + blockWidth + cellSpacing * 2, getHeight() + portSpacing / 2 + (index - inputCount) * portSpacing);
        }
        else {
            // return generic anchor
            return new Point(getWidth() + (int)outline.getCenterX(), getHeight() + (int)outline.getCenterY());
        }
    }

    @Override
    protected void onMouseClicked(MouseEvent e) {
        // A right click clears the selection and opens the properties dialog, then falls through
        // to the left-button check below.
        if(Helpers.isRightButton(e)) {
            getDesk().clearSelection();
            beginEdit();
        }
        if (!Helpers.isLeftButton(e)) {
            return;
        }
        // A left click only toggles the selection once the block is on a desk.
        if (desk == null) {
            return;
        }
        toggleOnClick(e);

    }
    
    /**
     * Set the current array of pin labels
     * @param labels tooltip labels, inputs first, then outputs
     */
    public void setLabels(String labels[]) {
        ((RegisterBlockPanel)panel).labels = labels;
    }

    @Override
    public DocElement getDocument() {
        return getCellNode();
    }

    @Override
    public VisualElement createFor(DocElement document) {
        // Builds a new view for the given document through duplicate, carrying over this block's
        // state.
        return duplicate(document);
    }

    @Override
    public ControllerPanel getToolbar() {
        // Each call creates a new panel.
        return createPanel();
    }
}
