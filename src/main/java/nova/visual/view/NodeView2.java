/*
 * Shows a plugin element as a box with an icon, input pins down the left edge and output pins down
 * the right. The DocPlugin model supplies pin counts, default size, colour and icon; relayout and
 * refresh turn these into the panel height and body rectangles that PinPanel2 paints and
 * PinHoverListener hit-tests. A right click on the element opens the connection and lock dialog in
 * beginEdit. A right click handled by NodeMouseListener instead shows a popup of the model's
 * inputs on the second panel, which MenuItemListener activates by index.
 */
package nova.visual.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.doc.DocElement;
import nova.visual.doc.DocPlugin;
import nova.visual.util.ConnectionPanel;
import nova.visual.util.ControllerPanel;
import nova.visual.util.Helpers;

public class NodeView2 extends ElementView {
	protected static final Color[] COLORS = { Color.white, Color.black, Color.red };
	/**
	 * Pushpin icons for the lock toggle in beginEdit, loaded relative to DataTablePanel's class.
	 */
	protected static final ImageIcon PUSHPIN_ICON = new ImageIcon(DataTablePanel.class.getResource("util/resources/purple-pushpin.png"));
	protected static final ImageIcon PUSHPIN_PUSHED_ICON = new ImageIcon(DataTablePanel.class.getResource("util/resources/purple-pinpushed.png"));
	protected static final int PIN_SPACING = 10;
	protected static final int MIN_HEIGHT2 = 30;
	protected static final int WIDTH = 30;
	protected static final int PIN_SIZE = 10;
	protected static final int PIN_GAP = 5;
	protected static final int PIN_OFFSET = 10;
	/**
	 * Start-up rectangles; relayout and refresh rebuild both from the panel size.
	 */
	Rectangle2D bodyRect = new Rectangle2D.Float(PIN_SIZE, 0, WIDTH - 1, MIN_HEIGHT2 - 1);
	Rectangle2D innerRect = new Rectangle2D.Float(PIN_SIZE + 2, PIN_GAP - 3, WIDTH - 5, MIN_HEIGHT2 - 5);
	private Color[] colors = COLORS;
	/**
	 * Pin counts read by getAnchor, the height formula, PinPanel2 painting and PinHoverListener;
	 * refresh reloads them from the model's size and depth.
	 */
	int pinCountIn = 0;
	int pinCountOut = 0;
	/**
	 * Panel height from the last layout, returned by getDefaultHeight.
	 */
	private int height = 30;
	private boolean selected5 = false;
	private JPopupMenu popupMenu;
	ActionListener menuListener = new MenuItemListener(this);
	ImageIcon icon;

	public NodeView2() {
		this((String) null, 0);
	}

	public NodeView2(DocPlugin doc) {
		this(doc, false);
	}

	public NodeView2(DocPlugin doc, boolean selected) {
		super(doc);
		// Registers this view with the plugin before initComponents runs.
		doc.setView(this);
		selected5 = selected;
		initComponents();
	}

	public NodeView2(String baseName, Integer id) {
		super(baseName, id);
		initComponents();
	}

	public NodeView2(Integer seqNo, String baseName, Integer width, int x, int y, int w, int h, Attributes2 props) {
		super(baseName, width, x, y, w, h);
		getModel().setId(seqNo);
		getModel().setBaseName(baseName);
		getModel().loadProperties(props);
		setupBounds(x, y, w, h);

		// The alternate position comes from the altX/altY properties, falling back to the saved x
		// and y.
		setPosition2(((Integer) DocElement.getPropertyOr(props, "altX", x)).intValue(),
				((Integer) DocElement.getPropertyOr(props, "altY", y)).intValue());
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		String iconName = "";
		try {
			// The icon file name is read from a public static field named icon on the model's
			// class; if that fails the trace is printed and the name stays empty.
			iconName = (String) getModel().getClass().getField("icon").get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The icon is resolved under resources/ relative to the model's class.
		icon = new ImageIcon(getModel().getClass().getResource("resources/" + iconName));
	}

	@Override
	public int getDefaultHeight() {
		return height;
	}

	@Override
	public int getDefaultWidth() {
		return 50;
	}

	@Override
	public Color[] getColors() {
		// Black plus the model's default colour, fetched afresh on each call.
		return new Color[] { Color.black, getModel().getDefaultColor() };
	}

	public NodeView2 duplicate(DocElement doc) {
		// Copies onto another plugin document, which also builds the copy's panel; copyStateFrom
		// then triggers updateLayout.
		NodeView2 v = new NodeView2((DocPlugin) doc, selected5);
		v.setPanel(((DocPlugin) doc).createPanel(v));
		v.copyStateFrom(this);
		return v;
	}

	@Override
	public void copyStateFrom(VisualElement view) {
		super.copyStateFrom(view);
		updateLayout();
	}

	public void updateLayout() {
		relayout(false);
	}

	public void relayout(boolean horizontal) {
		// Handles are switched off whenever the layout is rebuilt.
		handlesEnabled = false;

		// Height fits the longer pin column at PIN_SPACING per pin after the first, at least
		// MIN_HEIGHT2; e.g. 4 inputs and 2 outputs give 10 + 3*10 = 40, while 1 pin gives 10,
		// raised to 30.
		height = Math.max(MIN_HEIGHT2, PIN_OFFSET + (Math.max(pinCountIn, pinCountOut) - 1) * PIN_SPACING);

		panel.setSize(new Dimension(getDefaultWidth(), getDefaultHeight()));

		bodyRect = new Rectangle2D.Float(PIN_SIZE, 0, getPanelWidth() - 2 * PIN_SIZE, getPanelHeight() - 1);
		innerRect = new Rectangle2D.Float(PIN_SIZE + 2, 2, getPanelWidth() - 2 * PIN_SIZE - 4, getPanelHeight() - 5);

		setEditorSize(getModel().getDefaultSize());
		setBackground2(getModel().getDefaultColor());

		// Keeps the second label 5 pixels below the second panel after a resize.
		label2.setLocation(panel2.getX(), panel2.getY() + panel2.getHeight() + 5);
	}

	public DocPlugin getModel() {
		return (DocPlugin) super.getDocument();
	}

	@Override
	public void setSelected3(boolean selected) {
		selected5 = selected;
	}

	@Override
	public boolean isSelected2() {
		return selected5;
	}

	@Override
	protected Color[] getExtraColors() {
		return colors;
	}

	@Override
	public void beginEdit() {
		// The toggle starts from the current lock state, and its selection becomes the new lock on
		// OK.
		JToggleButton pushpin = new JToggleButton(PUSHPIN_ICON);
		pushpin.setSelectedIcon(PUSHPIN_PUSHED_ICON);
		pushpin.setSelected(getLocked());

		JPanel container = new JPanel();
		container.setLayout(new BorderLayout());
		container.add(Box.createVerticalStrut(165), BorderLayout.CENTER);
		container.add(pushpin, BorderLayout.NORTH);

		JPanel outside = new JPanel();

		ConnectionPanel connector = new ConnectionPanel(getModel());
		outside.add(connector);
		outside.add(container);

		if (JOptionPane.showConfirmDialog(panel, outside, "Properties", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;

		// The simulation is stopped before the connection changes are applied.
		getConsole().stopSim();
		connector.apply();

		setLocked(pushpin.isSelected());

		desk.repaint();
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
		return new Rectangle2D.Float(getWidth(), getHeight(), WIDTH, MIN_HEIGHT2).getPathIterator(null);
	}

	public PinPanel2 createPanel() {
		return new PinPanel2(getModel());
	}

	@Override
	public Point getAnchor(int slot) {
		// Slots 0 to pinCountIn-1 anchor on the left edge, the next pinCountOut on the right edge
		// WIDTH across, and any others at the body centre; e.g. with 2 inputs and 3 outputs, slot
		// 3 is output row 1 at getHeight() + 5 + 10.
		if (slot < pinCountIn) {
			return new Point(getWidth(), getHeight() + PIN_GAP + slot * PIN_SPACING);
		} else if (slot < pinCountIn + pinCountOut) {
			return new Point(getWidth() + WIDTH, getHeight() + PIN_GAP + (slot - pinCountIn) * PIN_SPACING);
		} else {
			return new Point(getWidth() + (int) bodyRect.getCenterX(), getHeight() + (int) bodyRect.getCenterY());
		}
	}

	public void setPinCountIn(int n) {
		pinCountIn = n;
	}

	public void setPinCountOut(int n) {
		pinCountOut = n;
	}

	@Override
	protected void onMouseClicked(MouseEvent e) {
		if (Helpers.isRightButton(e)) {
			getDesk().clearSelection();
			beginEdit();
		}

		if (!Helpers.isLeftButton(e))
			return;

		if (desk == null)
			return;

		toggleOnClick(e);
	}

	public void setPinNames(String[] pinNames) {
		PinPanel2 pnl = (PinPanel2) panel;
		pnl.pinNames = pinNames;
	}

	public void refresh() {
		// Counts come from the model's size for inputs and depth for outputs; the casts below need
		// panel to be a PinPanel2 and panel2 a BeveledPanel.
		pinCountIn = getModel().getSize();
		pinCountOut = getModel().getDepth();

		((PinPanel2) panel).clearLayout();
		((BeveledPanel) panel2).clearLayout();

		height = Math.max(MIN_HEIGHT2, PIN_OFFSET + (Math.max(pinCountIn, pinCountOut) - 1) * PIN_SPACING);

		panel.setSize(new Dimension(getDefaultWidth(), getDefaultHeight()));
		// Moves the editor 5 pixels below the resized panel.
		editor.setLocation(panel.getX(), panel.getY() + panel.getHeight() + 5);

		bodyRect = new Rectangle2D.Float(PIN_SIZE, 0, getPanelWidth() - 2 * PIN_SIZE, getPanelHeight() - 1);
		innerRect = new Rectangle2D.Float(PIN_SIZE + 2, 2, getPanelWidth() - 2 * PIN_SIZE - 4, getPanelHeight() - 5);

		setEditorSize(getModel().getDefaultSize());
		setBackground2(getModel().getDefaultColor());

		label2.setLocation(panel2.getX(), panel2.getY() + panel2.getHeight() + 5);

		// Validates, then repaints, both panels so the new size and pins show.
		panel2.validate();
		panel.validate();
		panel.repaint();
		panel2.repaint();
	}

	protected void showMenu(MouseEvent e) {
		// Models without inputs get no menu.
		if (getModel().getInputNames().size() == 0)
			return;

		// Rebuilt on every show, so each item's enabled state matches the model at that moment.
		buildMenu();

		desk.clearSelection();

		popupMenu.show(panel2, e.getX(), e.getY());
	}

	private void buildMenu() {
		popupMenu = new JPopupMenu();
		int i = 0;

		// Item order follows getInputNames, which MenuItemListener relies on to turn a chosen name
		// back into the index for activate; with duplicate names it takes the first.
		for (String inBase : getModel().getInputNames()) {
			JMenuItem menuItem = new JMenuItem(inBase);
			menuItem.setActionCommand(inBase);
			menuItem.addActionListener(menuListener);
			menuItem.setEnabled(getModel().isInputEnabled(i));
			popupMenu.add(menuItem);
			i++;
		}
	}

	@Override
	public DocElement getDocument() {
		return getModel();
	}

	@Override
	public VisualElement createFor(DocElement doc) {
		return duplicate(doc);
	}

	@Override
	public ControllerPanel getToolbar() {
		return createPanel();
	}
}
