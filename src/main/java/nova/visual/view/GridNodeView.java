/*
 * Draws a grid-space element as a box split into an agent band on top and a cell band below, with
 * input pins on the left edge and output pins on the right. refreshSizes pulls the in/out agent
 * and cell counts from the SpaceDoc model and derives the band heights and rectangles; until it
 * runs, getAnchor and onMouseClicked see the initial defaults. A right click opens showProperties
 * for the band under the pointer, and its dialog writes rows, columns, count, clock flag,
 * connections and initializer back to the model. The clocked flag doubles as this view's second
 * selection state.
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
import nova.visual.doc.DocElement;
import nova.visual.doc.ConnectionKind;
import nova.visual.doc.SpaceDoc;
import nova.visual.nav.dnd.ViewDropHandler;
import nova.visual.util.ConnectionPanel;
import nova.visual.util.ControllerPanel;
import nova.visual.util.Helpers;
import nova.visual.util.UiConstants;

public class GridNodeView extends VisualElement implements UiConstants {
	static final Color[] agentColors = { Color.black, Color.magenta.darker() };
	static final Color[] cellColors = { Color.black, Color.green.darker() };
	static final Color[] defaultColors = { Color.white, Color.black, Color.red };
	static final int ROW_SIZE = 10;
	static final int NODE_WIDTH = 60;
	static final int MIN_HEIGHT = 30;
	static final int INDENT = 10;
	static final int GAP = 5;
	/**
	 * Start-up rectangles sized from the constants; refreshSizes replaces all three with ones
	 * fitted to the current panel width and band heights.
	 */
	Rectangle2D topRect = new Rectangle2D.Float(INDENT, 0, NODE_WIDTH / 2, MIN_HEIGHT / 2);
	Rectangle2D bottomRect = new Rectangle2D.Float(INDENT, MIN_HEIGHT / 2, NODE_WIDTH / 2 - 1, (MIN_HEIGHT - 1) / 2);
	Rectangle2D innerRect = new Rectangle2D.Float(INDENT + 2, 2, NODE_WIDTH - 5, MIN_HEIGHT - 5);
	private Color[] colors = defaultColors;
	private Color[] gridColors = cellColors;
	/**
	 * Slot counts cached from the model by refreshSizes; getAnchor and the band heights depend on
	 * them, and they stay 0 until that call.
	 */
	int inCells = 0;
	int outCells = 0;
	int inAgents = 0;
	int outAgents = 0;
	/**
	 * Index of the first output slot, equal to inCells + inAgents, because slots run in-agent,
	 * in-cell, out-agent, out-cell.
	 */
	private int outOffset = 0;
	/**
	 * Heights of the top agent band and the bottom cell band; onMouseClicked uses agentHeight to
	 * decide which band a right click hit.
	 */
	int agentHeight = MIN_HEIGHT / 2;
	int cellHeight = MIN_HEIGHT / 2;
	private int totalHeight = MIN_HEIGHT;
	Font font;
	FontMetrics fontMetrics;

	/**
	 * Clock flag reported through isSelected2 and set by setSelected3; duplicate carries it to the
	 * copy.
	 */
	private boolean clocked = false;

	public GridNodeView() {
		// Delegates to the name/shape constructor with a null name, shape 0 and no frame.
		this((String) null, 0, null);
	}

	public GridNodeView(SpaceDoc doc) {
		this(doc, false);
	}

	public GridNodeView(SpaceDoc doc, boolean clocked) {
		super(doc);
		this.clocked = clocked;
		initComponents();
	}

	public GridNodeView(String baseName, Integer shape, NVFrame frame) {
		super(baseName, shape.intValue());
		// Builds a fresh SpaceDoc tied to this view and frame, then sets up the components.
		setModel(new SpaceDoc(this, frame));
		initComponents();
	}

	/**
	 * Restores a saved element: the new SpaceDoc gets the saved id, name and properties, then the
	 * saved bounds are applied.
	 */
	public GridNodeView(Integer id, String baseName, Integer width, int x, int y, int w, int h, Attributes2 props, NVFrame frame) {
		super(baseName, width.intValue());
		setModel(new SpaceDoc(this, frame));
		getModel().setId(id);
		getModel().setBaseName(baseName);
		getModel().loadProperties(props);
		setupBounds(x, y, w, h);
	}

	@Override
	protected void initComponents() {
		// The superclass sets up the panel first, because the 10-point font's metrics are taken
		// from that panel.
		super.initComponents();
		font = DEFAULT_FONT.deriveFont(10f);
		fontMetrics = panel.getFontMetrics(font);
	}

	@Override
	public int getDefaultHeight() {
		// Sum of the two band heights as last computed by refreshSizes, MIN_HEIGHT before then.
		return totalHeight;
	}

	@Override
	public int getDefaultWidth() {
		return 80;
	}

	@Override
	public Color[] getColors() {
		return gridColors;
	}

	/**
	 * Clones this view onto another SpaceDoc, keeping the clock flag; copyStateFrom then
	 * recomputes the layout from the new model's counts.
	 */
	public GridNodeView duplicate(DocElement doc) {
		GridNodeView v = new GridNodeView((SpaceDoc) doc, clocked);
		v.copyStateFrom(this);
		return v;
	}

	@Override
	public void copyStateFrom(VisualElement view) {
		super.copyStateFrom(view);
		refreshSizes();
	}

	public void refreshSizes() {
		inCells = getModel().getInCellCount();
		outCells = getModel().getOutCellCount();
		inAgents = getModel().getInAgentCount();
		outAgents = getModel().getOutAgentCount();
		outOffset = inCells + inAgents;

		// Each band fits the larger of its input and output row counts at ROW_SIZE per row after
		// the first, never below MIN_HEIGHT; e.g. 5 in-agents and 2 out-agents give 10 + 4*10 =
		// 50, while 0 or 1 rows give 0 or 10, raised to 30.
		agentHeight = Math.max(MIN_HEIGHT, 10 + (Math.max(inAgents, outAgents) - 1) * ROW_SIZE);
		cellHeight = Math.max(MIN_HEIGHT, 10 + (Math.max(inCells, outCells) - 1) * ROW_SIZE);
		totalHeight = agentHeight + cellHeight;

		// Width is fixed at 80 and height at the new total; the rectangles below keep an INDENT
		// margin on each side for the pins.
		panel.setSize(new Dimension(getDefaultWidth(), getDefaultHeight()));

		topRect = new Rectangle2D.Float(INDENT, 0, getPanelWidth() - 2 * INDENT, agentHeight);
		bottomRect = new Rectangle2D.Float(INDENT, agentHeight, getPanelWidth() - 2 * INDENT, cellHeight);
		innerRect = new Rectangle2D.Float(INDENT + 2, 2, getPanelWidth() - 2 * INDENT - 4, getPanelHeight() - 5);
		// Each call installs a new ViewDropHandler on the panel.
		panel.setTransferHandler(new ViewDropHandler());
	}

	public SpaceDoc getModel() {
		return (SpaceDoc) super.getDocument();
	}

	@Override
	public void setSelected3(boolean selected) {
		clocked = selected;
	}

	@Override
	public boolean isSelected2() {
		return clocked;
	}

	@Override
	protected Color[] getExtraColors() {
		return colors;
	}

	public void showProperties(ElementKind elemKind) {
		// Puts the frame back in normal edit mode before the modal dialog opens.
		getModel().getDiagram().getWorkspace().getFrame().setInteractionMode(EditMode.NORMAL);

		// text area
		CodeEditor initial = new CodeEditor();
		CodeEditor count = new CodeEditor();
		JTextArea initArea = initial.textArea;
		JTextArea lenArea = null;
		JPanel lenPanel = null;

		// Only agents get the Count editor, shown as 1 when no length is stored; lenArea stays
		// null for cells, and its later use sits behind the same AGENT test.
		if (elemKind == ElementKind.AGENT) {
			lenArea = count.textArea;
			lenArea.setText(getModel().getLength() == null ? "1" : getModel().getLength());
			lenPanel = count.container;
		}

		JPanel editorPanel = initial.container;
		editorPanel.setPreferredSize(new Dimension(ROW_SIZE, 200));

		// The clicked band chooses which initializer is edited; null shows as empty text.
		String initText = elemKind == ElementKind.AGENT ? getModel().getAgentInitializer() : getModel().getCellInitializer();
		initArea.setText(initText == null ? "" : initText);

		JPanel south = new JPanel();
		south.setLayout(new BorderLayout());
		south.add(editorPanel, BorderLayout.CENTER);
		south.add(new JLabel("Initializer"), BorderLayout.NORTH);

		// Spinners range 1 to 1000; Math.max lifts a stored 0 or negative count to 1 so the
		// starting value meets the model's minimum.
		SpinnerNumberModel rowsModel = new SpinnerNumberModel(Math.max(1, getModel().getRows()), 1, 1000, 1);
		JSpinner rowSpin = new JSpinner(rowsModel);
		SpinnerNumberModel colsModel = new SpinnerNumberModel(Math.max(1, getModel().getCols()), 1, 1000, 1);
		JSpinner colSpin = new JSpinner(colsModel);
		JLabel lblRows = new JLabel("Rows");
		JLabel lblCols = new JLabel("Cols");

		JCheckBox clock = new JCheckBox();
		clock.setSelected(getModel().getClocked());
		JLabel lblClocked = new JLabel("Clocked?");

		JPanel top = new JPanel();
		top.setPreferredSize(new Dimension(120, 90));
		top.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		// With a fixed row count GridLayout derives the columns from the component count, so these
		// six components form three label/control rows of two.
		top.setLayout(new GridLayout(3, 3, GAP, 0));

		top.add(lblClocked);
		top.add(clock);
		top.add(lblRows);
		top.add(rowSpin);
		top.add(lblCols);
		top.add(colSpin);

		JPanel ll = new JPanel();
		ll.setLayout(new BoxLayout(ll, BoxLayout.X_AXIS));
		ll.add(top);
		ll.add(Box.createHorizontalStrut(20));

		JPanel lenContainer = new JPanel();
		lenContainer.setLayout(new BorderLayout());
		lenContainer.setPreferredSize(new Dimension(300, 40));
		if (elemKind == ElementKind.AGENT) {
			lenContainer.add(new JLabel("Count"), BorderLayout.NORTH);
			lenContainer.add(lenPanel);
		}

		ll.add(lenContainer);

		JPanel rhs =  new JPanel();
		rhs.setLayout(new BorderLayout());
		rhs.add(ll, BorderLayout.NORTH);

		ConnectionPanel connector = new ConnectionPanel(getModel(), elemKind);
		rhs.add(connector, BorderLayout.CENTER);
		rhs.add(south, BorderLayout.SOUTH);

		// Cancel or closing the dialog returns here and leaves the model untouched.
		if (JOptionPane.showConfirmDialog(panel, rhs, getName4() + " " + elemKind.toString() + " Properties", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;

		try {
			// Spinner values are Integers because the models were built from ints.
			int rows = (Integer) rowSpin.getValue();
			int cols = (Integer) colSpin.getValue();

			getModel().setRows(rows);
			getModel().setCols(cols);

			if (elemKind == ElementKind.AGENT)
				getModel().setLength(lenArea.getText());

			getModel().setClocked(clock.isSelected());
			connector.apply();
			panel.repaint();

			// Initializer text is stored trimmed into the agent or cell slot matching the clicked
			// band.
			if (elemKind == ElementKind.AGENT)
				getModel().setAgentInitializer(initArea.getText().trim());
			else
				getModel().setCellInitializer(initArea.getText().trim());
		} catch (NumberFormatException nfe) {
			JOptionPane.showInternalMessageDialog(panel, "Number Format Error", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void attachTo(CircuitCanvas desk, Point loc) {
		super.attachTo(desk, loc);
	}

	@Override
	public void setTool(CircuitCanvas desk) {
		super.setTool(desk);
	}

	@Override
	public PathIterator getOutline() {
		return new Rectangle2D.Float(getWidth(), getHeight(), NODE_WIDTH, MIN_HEIGHT).getPathIterator(null);
	}

	public PinPanel3 createPanel() {
		return new PinPanel3(this);
	}

	public void setModels(Model mAgent, Model mCell) {
		getModel().setModels(mAgent, mCell);
	}

	@Override
	public Point getAnchor(int slot) {
		// slot order is: in-agent, in-cell, out-agent, out-cell
		// determine type of attach point
		ConnectionKind kind = getModel().getSlotKind(slot);

		// Each kind's row index is the slot minus the slots of the groups before it, measured from
		// getWidth() and getHeight(); e.g. with 2 in-agents, 1 in-cell and 1 out-agent (outOffset
		// 3), slot 2 is in-cell row 0 at agentHeight + GAP down, and slots 3 and 4 are out-agent
		// and out-cell row 0 on the right edge, NODE_WIDTH across.
		switch (kind) {
			case INAGENT:
			// ASIZE pins share the in-agent rows, and ASTATUS pins share the out-agent rows.
			case ASIZE:
				return new Point(getWidth(), getHeight() + GAP + slot * ROW_SIZE);
			case INCELL:
				return new Point(getWidth(), getHeight() + agentHeight + GAP + (slot - inAgents) * ROW_SIZE);
			case OUTAGENT:
			case ASTATUS:
				return new Point(getWidth() + NODE_WIDTH, getHeight() + GAP + (slot - outOffset) * ROW_SIZE);
			case OUTCELL:
				return new Point(getWidth() + NODE_WIDTH, getHeight() + agentHeight + GAP + (slot - outOffset - outAgents) * ROW_SIZE);
			default:
				// Any other kind anchors at the centre of the agent band.
				return new Point(getWidth() + (int) topRect.getCenterX(), getHeight() + (int) topRect.getCenterY());
		}
	}

	@Override
	protected void onMouseClicked(MouseEvent e) {
		// A right click opens properties for the band under the pointer: above agentHeight is the
		// agent band, otherwise the cell band.
		if (Helpers.isRightButton(e)) {
			getDesk().clearSelection();
			showProperties(e.getY() < agentHeight ? ElementKind.AGENT : ElementKind.CELL);
		}

		// Only left clicks on an element attached to a desk toggle selection; right clicks stop
		// here after the dialog.
		if (!Helpers.isLeftButton(e))
			return;

		if (desk == null)
			return;

		toggleOnClick(e);
	}

	public void setPinNames(String[] pinNames) {
		String pin;
		// Tooltips are built parallel to pinNames and handed to the panel, so the panel must be a
		// PinPanel3.
		String[] tooltips = new String[pinNames.length];
		((PinPanel3) panel).tooltips = tooltips;
		int i = 0;

		for (String pinName : pinNames) {
			// The AData pin gets a tooltip listing its fields.
			if (pinName.equals("AData"))
				pin = "AData: [x,y,theta,births,deaths]";
			else
				pin = pinName;

			tooltips[i] = pin;
			i++;
		}
	}

	@Override
	public DocElement getDocument() {
		return getModel();
	}

	@Override
	public VisualElement createFor(DocElement doc) {
		// Copies for another document go through duplicate.
		return duplicate(doc);
	}

	@Override
	public ControllerPanel getToolbar() {
		return createPanel();
	}
}
