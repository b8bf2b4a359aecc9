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
import nova.visual.doc.CellMatrixDoc;
import nova.visual.doc.DocElement;
import nova.visual.nav.dnd.ViewDropHandler;
import nova.visual.util.ConnectionPanel;
import nova.visual.util.ControllerPanel;
import nova.visual.util.Helpers;
import nova.visual.util.UiConstants;

/**
* Represents a 2D array block
*/
public class ArrayBlock extends VisualElement implements UiConstants {

    static final Color activePalette[] = {
        Color.BLACK,
        Color.MAGENTA.darker()
    };
    
    static final Color idlePalette[] = {
        Color.WHITE,
        Color.BLACK,
        Color.RED
    };
    
    // Size of the block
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
    
    // Size of the block's outer boundary
    Rectangle2D outline = new Rectangle2D.Float(cellSpacing, 0, blockWidth - 1, blockHeight -1);
    // Size of the block's inner body
    Rectangle2D innerBounds = new Rectangle2D.Float(cellSpacing + 2, 2, blockWidth - 5, blockHeight - 5);
    
    // Color palettes used to colorize the shape
    private Color colors[] = idlePalette;
    private Color palette[] = activePalette;
    
    // Calculated number of ports on the rectangle
    int inputCount = 0;
    /**
     * Both counts stay zero until updateLayout reads them from the document. Painting, anchors and
     * hover use whatever values were last computed.
     */
    int outputCount = 0;

    // Calculated block height in pixels
    private int height = blockHeight;
    
    // Set when the block is flipped
    private boolean flipped = false;
    
    /**
     * Set in initComponents and used by the panel to centre the size label. Both are null before
     * that.
     */
    Font labelFont;
    FontMetrics labelMetrics;

    /**
     * No args constructor
     */
    public ArrayBlock() {
        // Delegates to the name constructor with a null name, size 0 and no owning frame.
        this(null, 0, null);
    }
    
    /**
     * Create an array block for a document
     * @param doc the CellMatrixDoc that the element is designed for
     */
    public ArrayBlock(CellMatrixDoc doc) {
        this(doc, false);
    }
        
    /**
     * Create an array block for a document
     * @param doc the CellMatrixDoc that the element is designed for
     * @param flipArrows the initial flip flag
     */
    public ArrayBlock(CellMatrixDoc doc, boolean flipArrows) {
        super(doc);
        this.flipped = flipArrows;
        initComponents();
    }
    
    /**
     * Create a 2D array block
     * @param name the name of the block in the schematic
     * @param size the size passed to the base element
     * @param parentFrameReference the frame that owns the document
     */
    public ArrayBlock(String name, Integer size, NVFrame parentFrameReference) {
        super(name, size);
        // The new document is given this block, then initComponents builds the view.
        setModel(new CellMatrixDoc(this, parentFrameReference));
        initComponents();
    }
    
    /**
     * Create a 2D array block from saved data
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
    public ArrayBlock(Integer id, String name, Integer size, int x, int y, int width, int height, Attributes2 attrs, NVFrame parentFrameReference) {
        super(name, size);
        setModel(new CellMatrixDoc(this, parentFrameReference));
        // Id, base name and saved properties go into the document before setupBounds applies the
        // stored position and size.
        getMatrixDoc().setId(id);
        getMatrixDoc().setBaseName(name);
        getMatrixDoc().loadProperties(attrs);
        setupBounds(x,y, width, height);
    }

    @Override
    protected void initComponents() {
        // Runs before the font setup, which reads its metrics from panel.
        super.initComponents();
        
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
    
    public ArrayBlock duplicate(DocElement model) {        
        // The copy keeps this block's flip flag but binds to the given document. A document that
        // is not a CellMatrixDoc fails the cast with ClassCastException.
        ArrayBlock duplicate = new ArrayBlock((CellMatrixDoc)model, flipped);        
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
        inputCount = getMatrixDoc().getPrimaryCount();
        outputCount = getMatrixDoc().getSecondaryCount();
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
    public CellMatrixDoc getMatrixDoc() {
        // Throws ClassCastException if the document is not a CellMatrixDoc.
        return (CellMatrixDoc)super.getDocument();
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
        // Only the 200 px height has effect here; the SOUTH region stretches the width to the
        // dialog.
        textPanel.setPreferredSize(new Dimension(10, 200));
        String text = ((CellMatrixDoc)model).getInitializer();
        // A missing initializer is shown as an empty editor.
        textArea.setText(text == null ? "" : text);
        
        final JPanel initializerPanel = new JPanel();
        initializerPanel.setLayout(new BorderLayout());
        initializerPanel.add(textPanel, BorderLayout.CENTER);
        initializerPanel.add(new JLabel("Initializer"), BorderLayout.NORTH);
        
        // SpinnerNumberModel rejects a start value outside 1..1000, so a stored count of 0 or less
        // is shown as 1.
        SpinnerNumberModel rowsModel = new SpinnerNumberModel(Math.max(1, getMatrixDoc().getRows()),
            1, 1000, 1);
        final JSpinner rowSpinner = new JSpinner(rowsModel);

        SpinnerNumberModel colsModel = new SpinnerNumberModel(Math.max(1, getMatrixDoc().getCols()),
            1, 1000, 1);
        final JSpinner colSpinner = new JSpinner(colsModel);

        final JCheckBox clockCheckbox = new JCheckBox();
        clockCheckbox.setSelected(getMatrixDoc().isClocked());
        
        JLabel rowsLabel = new JLabel("Rows");
        JLabel colsLabel = new JLabel("Cols");
        JLabel clockLabel = new JLabel("Clocked?");
        
        JPanel optionsPane = new JPanel();
        optionsPane.setPreferredSize(new Dimension(120, 90));
        optionsPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        optionsPane.setLayout(new GridLayout(3, 3, 5, 0));

        optionsPane.add(clockLabel);
        optionsPane.add(clockCheckbox);

        optionsPane.add(rowsLabel);
        optionsPane.add(rowSpinner);

        optionsPane.add(colsLabel);
        optionsPane.add(colSpinner);
        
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

        ConnectionPanel connectionPanel = new ConnectionPanel(getMatrixDoc());
        bodyPane.add(connectionPanel, BorderLayout.CENTER);
        bodyPane.add(initializerPanel, BorderLayout.SOUTH);
    
        // This dialog is modal and the method blocks until it is closed.
        int resultOption = JOptionPane.showConfirmDialog(panel, bodyPane, DocElement.toDisplayName(getName4()) +
            " Properties", JOptionPane.OK_CANCEL_OPTION); // NOI18N

        // Cancel or closing the window leaves the document unchanged.
        if (resultOption != JOptionPane.OK_OPTION) {
            return;
        }
        
        try {
            int newRows = (Integer)rowSpinner.getValue();
            int newCols = (Integer)colSpinner.getValue();
            // Rows and columns are stored before connectionPanel.apply. The repaint afterwards
            // redraws the "rows x cols" label with the new size.
            getMatrixDoc().setRows(newRows);
            getMatrixDoc().setCols(newCols);
            getMatrixDoc().setClocked(clockCheckbox.isSelected());
            
            connectionPanel.apply();
            
            panel.repaint();
        
            // set/clear initializer
            getMatrixDoc().setInitializer(textArea.getText().trim());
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
     * Create the panel that draws the 2D array block
     * @return a new panel for this block
     */
    public ArrayBlockPanel createPanel() {
        return new ArrayBlockPanel(this);
    }

    /**
     * Bind a model to this block's document
     * @param other the model to bind
     */
    public void connectWire(Model other) {
        getMatrixDoc().bindModel(other);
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
            return new Point(getWidth() + blockWidth, getHeight() + portSpacing / 2 + (index - inputCount) * portSpacing);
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
        ((ArrayBlockPanel)panel).labels = labels;
    }

    @Override
    public DocElement getDocument() {
        return getMatrixDoc();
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
