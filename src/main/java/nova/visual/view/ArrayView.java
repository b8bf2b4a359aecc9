/*
 * Draws a node for an AgentVectorDoc on the circuit canvas and edits that document's settings.
 * Each constructor attaches a document through setModel. updateSize reads the document's primary
 * and secondary counts, resizes the panel to match and recomputes both outline rectangles;
 * copyStateFrom calls it, so copies made by copy or createFor take their size from the document.
 * beginEdit shows a modal dialog and writes the values back only on OK. getAnchor uses the cached
 * counts to place one connection point per row on the left edge and one per column on the right
 * edge.
 */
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
import nova.visual.doc.AgentVectorDoc;
import nova.visual.doc.DocElement;
import nova.visual.nav.dnd.ViewDropHandler;
import nova.visual.util.ConnectionPanel;
import nova.visual.util.ControllerPanel;
import nova.visual.util.Helpers;
import nova.visual.util.UiConstants;

/**
 * A view of a data array or collection
 */

public class ArrayView extends VisualElement implements UiConstants {
	/**
	 * getColors returns the outline colors and getExtraColors returns the fill colors. Both fields
	 * are private and are assigned only at their declarations, so these two arrays are what the
	 * superclass receives.
	 */
	static final Color[] normalColors = { Color.black, Color.green.darker() };
	static final Color[] highlightColors = { Color.white, Color.black, Color.red };
	/**
	 * Vertical spacing between neighbouring anchors, and the step used to grow cellSize for each
	 * extra row or column.
	 */
	static final int gridGap = 10;
	static final int width = 60;
	static final int height = 30;
	/**
	 * Horizontal inset on each side of the box, so the default width is 60 + 2 * 10 = 80.
	 */
	static final int margin = 10;
	/**
	 * Vertical offset of the first anchor below the top of the node.
	 */
	static final int padding = 5;
	/**
	 * Starting outline, 59 by 30 less one; updateSize replaces it with a rectangle sized from the
	 * panel.
	 */
	Rectangle2D bounds = new Rectangle2D.Float(margin, 0, width - 1, height - 1);
	Rectangle2D innerBounds = new Rectangle2D.Float(margin + 2, 2, width - 5,
			height - 5);
	private Color[] fillColors = highlightColors;
	private Color[] outlineColors = normalColors;
	/**
	 * Cached by updateSize. Until updateSize runs, both counts are 0 and every anchor index falls
	 * through to the centre point.
	 */
	int rowCount = 0;
	int colCount = 0;
	/**
	 * Current view height
	 */
	private int cellSize = height;
	Font font;
	FontMetrics fontMetrics;

	/**
	 * This class keeps its own selection flag and exposes it through setSelected3 and isSelected2;
	 * copy hands it to the new view.
	 */
	private boolean selected4 = false;

	public ArrayView() {
		// Passes a null name, index 0 and no frame, so the document is created without a frame.
		this((String) null, 0, null);
	}

	public ArrayView(AgentVectorDoc model) {
		this(model, false);
	}

	/**
	 * Wraps an existing document instead of creating one, taking the base name and sequence number
	 * from it.
	 */
	public ArrayView(AgentVectorDoc model, boolean selected) {
		super(model.getBaseName(), model.getSeqNo());

		setModel(model);
		this.selected4 = selected;

		this.initComponents();
	}

	public ArrayView(String name, Integer index, NVFrame frame) {
		super(name, index);
		setModel(new AgentVectorDoc(this, frame));

		this.initComponents();
	}

	public ArrayView(Integer index, String name, Integer offset, int x, int y, int width,
			int height, Attributes2 attributes, NVFrame frame) {
		super(name, offset);

		setModel(new AgentVectorDoc(this, frame));

		// The index argument becomes the document id, while offset goes to the superclass.
		getAgentVectorDoc().setId(index);
		getAgentVectorDoc().setName(name);
		// Properties load after the id and name are set, and setupBounds then applies the stored
		// geometry.
		getAgentVectorDoc().loadProperties(attributes);
		setupBounds(x, y, width, height);
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		this.font = DEFAULT_FONT.deriveFont(10f);
		// super.initComponents() runs first; the metrics come from panel for a 10-point font
		// derived from DEFAULT_FONT.
		this.fontMetrics = panel.getFontMetrics(font);
	}

	@Override
	public int getDefaultHeight() {
		return cellSize;
	}

	@Override
	public int getDefaultWidth() {
		return width + margin * 2;
	}

	@Override
	public Color[] getColors() {
		return outlineColors;
	}

	public ArrayView copy(DocElement model) {

		ArrayView copy = new ArrayView((AgentVectorDoc) model, this.selected4);
		copy.copyStateFrom(this);

		return copy;
	}

	@Override
	public void copyStateFrom(VisualElement source) {
		super.copyStateFrom(source);
		this.updateSize();
	}

	public void updateSize() {
		this.rowCount = getAgentVectorDoc().getPrimaryCount();
		this.colCount = getAgentVectorDoc().getSecondaryCount();
		// Height grows by gridGap for each item beyond the first, with a floor of 30. For 5 rows
		// and 3 columns: 10 + 4 * 10 = 50. For 3 it is 30, and for 0 it is max(30, 0) = 30.
		this.cellSize = Math.max(height, gridGap + (Math.max(rowCount, colCount) - 1) * gridGap);
		panel.setSize(new Dimension(getDefaultWidth(), getDefaultHeight()));

		// The rectangles are rebuilt from the panel's current size. A panel 80 wide gives x = 10
		// and width 60; the height is one pixel less than the panel's.
		bounds = new Rectangle2D.Float(margin, 0, getPanelWidth() - margin * 2, getPanelHeight() - 1);

		// Inset by 2 pixels on each side of the outer rectangle.
		innerBounds = new Rectangle2D.Float(margin + 2, 2, getPanelWidth() - margin * 2 - 4,
				getPanelHeight() - 5);

		// Every call installs a new drop handler on the panel.
		panel.setTransferHandler(new ViewDropHandler());
	}

	public AgentVectorDoc getAgentVectorDoc() {
		return (AgentVectorDoc) super.getDocument();
	}

	@Override
	public void setSelected3(boolean selected) {
		this.selected4 = selected;
	}

	@Override
	public boolean isSelected2() {
		return selected4;
	}

	@Override
	protected Color[] getExtraColors() {
		return this.fillColors;
	}

	@Override
	public void beginEdit() {

		getFrame().setInteractionMode(EditMode.NORMAL);

		CodeEditor initializerMaker = new CodeEditor();
		CodeEditor lengthMaker = new CodeEditor();
		JTextArea initializer = initializerMaker.textArea;
		JTextArea length = lengthMaker.textArea;

		// An unset length shows as "1" in the Count editor.
		String text = getAgentVectorDoc().getLength() == null ? "1" : getAgentVectorDoc().getLength();
		length.setText(text);

		JPanel countPanel = lengthMaker.container;
		JPanel initializerPanel = initializerMaker.container;

		// The 200-pixel height leaves room for the initializer code. The width is stretched
		// anyway, because the box sits in the SOUTH region of mainPanel.
		initializerPanel.setPreferredSize(new Dimension(10, 200));

		String init = ((AgentVectorDoc) model).getInitializer();
		initializer.setText(init == null ? "" : init);

		JPanel initializerBox = new JPanel();
		initializerBox.setLayout(new BorderLayout());
		initializerBox.add(initializerPanel, BorderLayout.CENTER);
		initializerBox.add(new JLabel("Initializer"), BorderLayout.NORTH);

		// The spinner starts at the document's row count raised to at least 1 and accepts 1 to
		// 1000 in steps of 1. The column spinner below follows the same rule.
		SpinnerNumberModel rowsModel = new SpinnerNumberModel(
				Math.max(1, getAgentVectorDoc().getRows()), 1, 1000, 1);
		JSpinner rows = new JSpinner(rowsModel);

		SpinnerNumberModel colsModel = new SpinnerNumberModel(Math.max(1, getAgentVectorDoc().getCols()),
				1, 1000, 1);
		JSpinner columns = new JSpinner(colsModel);

		JCheckBox clocked = new JCheckBox();
		clocked.setSelected(getAgentVectorDoc().isClocked());

		JLabel rowsLabel = new JLabel("Rows");
		JLabel colsLabel = new JLabel("Cols");
		JLabel clockedLabel = new JLabel("Clocked?");

		JPanel config = new JPanel();
		config.setPreferredSize(new Dimension(120, 90));
		config.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

		// With three rows fixed and six components, GridLayout works out two columns, so each
		// label sits to the left of its control.
		config.setLayout(new GridLayout(3, 3, 5, 0));
		config.add(clockedLabel);
		config.add(clocked);
		config.add(rowsLabel);
		config.add(rows);
		config.add(colsLabel);
		config.add(columns);

		JPanel cellContainer = new JPanel();
		cellContainer.setLayout(new BorderLayout());
		cellContainer.setPreferredSize(new Dimension(300, 40));

		cellContainer.add(new JLabel("Count"), BorderLayout.NORTH);
		cellContainer.add(countPanel);

		JPanel props = new JPanel();
		props.setLayout(new BoxLayout(props, BoxLayout.X_AXIS));
		props.add(config);
		props.add(Box.createHorizontalStrut(20));
		props.add(cellContainer);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(props, BorderLayout.NORTH);

		// The connection panel edits the document's links directly, but its changes take effect
		// only through apply() after OK.
		ConnectionPanel connections = new ConnectionPanel(getAgentVectorDoc());
		mainPanel.add(connections, BorderLayout.CENTER);

		mainPanel.add(initializerBox, BorderLayout.SOUTH);

		// Only OK saves. Cancel or closing the window (CLOSED_OPTION) returns without applying
		// the values.
		if (JOptionPane.showConfirmDialog(panel, mainPanel, this.getName4() + " Properties",
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}

		// The values are written in order. If a NumberFormatException is thrown partway, the
		// settings already written stay applied and an error message is shown.
		try {
			int rowsVal = ((Integer) rows.getValue()).intValue();
			int colsVal = ((Integer) columns.getValue()).intValue();

			getAgentVectorDoc().setRows(rowsVal);
			getAgentVectorDoc().setCols(colsVal);
			getAgentVectorDoc().setLength(length.getText());

			getAgentVectorDoc().setClocked(clocked.isSelected());

			connections.apply();
			panel.repaint();

			// The initializer is trimmed and stored last, after the repaint.
			getAgentVectorDoc().setInitializer(initializer.getText().trim());

		} catch (NumberFormatException e) {
			JOptionPane.showInternalMessageDialog(panel, "Number Format Error", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void attachTo(CircuitCanvas circuit, Point point) {
		super.attachTo(circuit, point);
	}

	@Override
	public void setTool(CircuitCanvas canvas) {
		super.setTool(canvas);
	}

	@Override
	public PathIterator getOutline() {
		// getWidth() and getHeight() act as the origin, as they do in getAnchor. The rectangle
		// keeps the fixed 60 by 30 size and ignores cellSize.
		Rectangle2D bounds = new Rectangle2D.Float(getWidth(), getHeight(), width, height);
		return bounds.getPathIterator(null);
	}

	public RulerPanel createController() {
		return new RulerPanel(this);
	}

	public void applyStyle(Model style) {
		getAgentVectorDoc().bindModel(style);
	}

	@Override
	public Point getAnchor(int index) {

		// Example with 3 rows and 2 columns: indices 0 to 2 sit on the left edge at y offsets 5,
		// 15 and 25; indices 3 and 4 sit on the right edge at x + 60 with y offsets 5 and 15;
		// index 5 and above go to the centre of bounds.
		if (index < rowCount) {
			return new Point(getWidth(), getHeight() + padding + index * gridGap);
		} else if (index < rowCount + colCount) {
			return new Point(getWidth() + width, getHeight() + padding + (index - rowCount)
					* gridGap);
		} else {
			return new Point(getWidth() + (int) bounds.getCenterX(), getHeight()
					+ (int) bounds.getCenterY());
		}
	}

	@Override
	protected void onMouseClicked(MouseEvent evt) {

		// A right click clears the selection and opens the editor. After that, the left-button
		// check below returns, so no toggle follows.
		if (Helpers.isRightButton(evt)) {
			getDesk().clearSelection();
			beginEdit();
		}

		if (!Helpers.isLeftButton(evt)) {
			return;
		}

		if (this.desk == null) {
			return;
		}

		// A left click toggles selection only when the view is on a desk.
		this.toggleOnClick(evt);
	}

	public void setLabels(String[] labels) {

		// The array is given to the RulerPanel before it is filled; the panel holds the same
		// array, so the entries written below are what it shows. A null label throws a
		// NullPointerException at equals.
		String[] capLabels = new String[labels.length];
		((RulerPanel) panel).labels = capLabels;
		int jj = 0;
		for (String label : labels) {
			if (label.equals("AData")) {
				capLabels[jj] = "AData: [x,y,theta,births,deaths]";
			} else {
				capLabels[jj] = label;
			}

			jj++;
		}
	}

	@Override
	public DocElement getDocument() {
		return this.getAgentVectorDoc();
	}

	@Override
	public VisualElement createFor(DocElement model) {
		// copy casts the model to AgentVectorDoc, so any other document type throws a
		// ClassCastException here.
		ArrayView copy = this.copy(model);
		return copy;
	}

	@Override
	public ControllerPanel getToolbar() {
		// Each call builds a new RulerPanel for this view.
		return this.createController();
	}
}
