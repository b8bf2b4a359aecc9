/*
 * Shows a graph element's pages as tabs in a Swing panel, one DisplayPanel per page, built from
 * that page's GraphInfo. The displays array is the shared link: slot i holds the panel for model
 * page i and, when shown, tab i. setModified and updateItems keep that array and the tabs in step
 * with the model's page count and plot kinds. addPoint and addPointAt feed run data into the
 * panels by page index. The settings dialog in setSelection writes its edits into the GraphElement
 * and then asks it to rebuild. loadFromFile picks a file name, and saveCsv writes the selected
 * tab's buffered series to a CSV file.
 */
package nova.visual.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;

import nova.Nova;
import nova.visual.NVFrame;
import nova.visual.Attributes2;
import nova.visual.doc.DocElement;
import nova.visual.doc.GraphElement;
import nova.visual.doc.MultiDisplay;
import nova.visual.doc.PlotKind;
import nova.visual.doc.display.DisplayInfo;
import nova.visual.doc.display.GraphInfo;
import nova.visual.util.ContentSelectionPanel;
import nova.visual.util.Helpers;
import nova.visual.util.IndexedObj;
import nova.visual.view.display.DisplayPanel;
import nova.visual.view.display.GraphDisplay;
import nova.visual.view.display.ParameterPanel;
import nova.visual.view.display.Plot3DView;
import nova.visual.view.display.XYDisplayPanel;

import org.jfree.data.xy.XYSeriesCollection;

public class GraphView extends ItemView implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Index 0 is the background while the view is active and index 1 while it is inactive, as
	 * chosen in setActive. initComponents starts with index 1, and getColors hands out this same
	 * array.
	 */
	static final Color[] seriesColors = new Color[]{Color.black, new Color(255, 150, 150)};
	static final Color[] invertedColors = new Color[]{Color.white, Color.black};

	/**
	 * The relative resource paths resolve against the package of DataTablePanel, not GraphView.
	 * The same holds for the two pushpin icons below.
	 */
	static final ImageIcon graphIcon = new ImageIcon(DataTablePanel.class.getResource("util/resources/graph.gif"));

	static final ImageIcon pushpinIcon = new ImageIcon(DataTablePanel.class.getResource("util/resources/purple-pushpin.png"));

	static final ImageIcon pushpinPressedIcon = new ImageIcon(DataTablePanel.class.getResource("util/resources/purple-pinpushed.png"));

	static final Font labelFont4 = new Font("SanSerif", Font.PLAIN, 10);

	public static final Font courierFont = new Font("Courier", Font.PLAIN, 10);

	/**
	 * minWidth and minHeight are what getDefaultWidth and getDefaultHeight report. The restoring
	 * constructor also passes minWidth to setSizeXY.
	 */
	static final int minWidth = 30;

	static final int minHeight = 30;

	/**
	 * preferredWidth and preferredHeight are the size initComponents gives a new view.
	 * getPreferredWidth and getPreferredHeight return the same values.
	 */
	static final int preferredWidth = 330;

	static final int preferredHeight = 370;
	static final int defaultSpacing = 40;
	static final int defaultGap = 9;

	static final int defaultMargin = 20;

	static final int defaultPadding = 20;

	public static final String defaultTitle = "Untitled";

	public static final String csvExtension = ".csv";
	/**
	 * The filter is built from the extension without its leading dot, so it matches "csv". It is
	 * set on the save dialog in loadFromFile.
	 */
	public static final ExtensionFileFilter csvFilter = new ExtensionFileFilter(csvExtension.substring(1));

	/**
	 * Slot i holds the panel for model page i. setModified reallocates or resizes the array, and
	 * updateItems compares its length with the model's display count to decide whether to rebuild.
	 */
	private DisplayPanel[] displays = new DisplayPanel[1];

	/**
	 * Color choosers are cached by tab index, so returning to a tab shows the same chooser with
	 * the color picked there earlier.
	 */
	private HashMap<Integer, ColorChooserPanel> southPanels = new HashMap<>();

	/**
	 * This is the chooser currently docked below the tabs, or null when none is shown;
	 * getPanelColor then returns null.
	 */
	private ColorChooserPanel southPanel = null;

	JTabbedPane tabbedPane;

	// Save Data starts in the working folder
	String lastDirectory = System.getProperty("user.dir");

	/**
	 * The best width for a control panel
	 */
	private int defaultWidth = 200;

	/**
	 * Sets the preferred width of the scroll pane that wraps each page's parameter controls in
	 * setModified.
	 */
	private int scrollWidth = 200;

	int tabSpacing = 10;
	int maxTabs = 30;
	int tabInset = 5;
	int tabCount;
	int tabLimit = 25;

	private static final String[] scaleModes = {"Auto", "Self"};

	private JRadioButton normalRadio;

	JRadioButton compareRadio;

	// Constructors

	/**
	 * This constructor creates an instance of <code>GraphView</code> without a name.
	 */
	public GraphView()
	{
		// Passes no name, id 0 and no frame, so the GraphElement is created with a null frame.
		this((String) null, 0, null);
	}

	public GraphView(MultiDisplay multi)
	{
		// Unlike the other constructors, this one wraps an existing model instead of creating a
		// GraphElement. fromDocument uses it.
		super(multi);
		this.initComponents();
	}

	/**
	 * This constructor creates an instance of <code>GraphView</code> with the given name.
	 * 
	 * @param name
	 * @param docId
	 * @param parent
	 */
	public GraphView(String name, Integer docId, NVFrame parent)
	{
		super(name, docId);
		// The model is set before initComponents runs, because initComponents reads the graph
		// element's fixed-step flag.
		this.setModel(new GraphElement(this, parent));
		this.initComponents();
	}

	/**
	 * This constructor creates an instance of <code>GraphView</code> with the given name, bounds and stored attributes. The name, key and bounds are passed to the super
	 * constructor
	 * 
	 * @param docId
	 */
	public GraphView(Integer docId, String name, Integer key, int x, int y, int width, int height, Attributes2 attrs, NVFrame frame)
	{
		super(name, key, x, y, width, height);
		this.setModel(new GraphElement(this, frame));
		this.getGraphElement().setId(docId);
		this.getGraphElement().setBaseName(name);
		this.setupBounds(x, y, width, height);
		// The stored attributes must be loaded before the mode checks below, since hasSingleValues
		// and isFixedStep read the loaded state.
		this.getGraphElement().loadProperties(attrs);
		this.setSize(new Dimension(width, height));
		// The second position comes from the "altX" and "altY" attributes, falling back to the
		// plain x and y when they are absent.
		this.setPosition2((Integer) DocElement.getPropertyOr(attrs, "altX", x), (Integer) DocElement.getPropertyOr(attrs, "altY", y));
		this.setSizeXY(GraphView.minWidth, GraphView.minWidth);
		// setModeEnabled leaves Normal selected. The click below then picks the mode that matches
		// the model.
		this.setModeEnabled(this.getGraphElement().hasSingleValues());
		// doClick fires CheckListener just as a user click would, so the listener applies the mode
		// rather than only moving the selection.
		if (this.getGraphElement().isFixedStep()) {
			this.compareRadio.doClick();
		}
		else
		// By default enable 'Normal'
		{
			this.normalRadio.doClick();
		}
	}

	@Override
	public void initComponents()
	{
		super.initComponents();
		this.setLayout(new BorderLayout());
		this.setBorder2(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		this.setBackground2(GraphView.seriesColors[1]);

		// Set panel elements

		final JButton selectButton = new JButton("Save Data");

		this.normalRadio = new JRadioButton("Normal");
		this.compareRadio = new JRadioButton("Compare");

		// One listener serves both radios. The ButtonGroup below makes them mutually exclusive.
		final CheckListener cl = new CheckListener(this);

		this.normalRadio.addActionListener(cl);

		this.compareRadio.addActionListener(cl);

		ButtonGroup plotTypeGroup = new ButtonGroup();

		plotTypeGroup.add(this.normalRadio);
		plotTypeGroup.add(this.compareRadio);

		// setSelected fires no action events, so the flag is written back directly here to keep
		// model and radio in agreement.
		if (this.getGraphElement().isFixedStep()) {
			this.compareRadio.setSelected(true);
			this.getGraphElement().setFixedStep(true);
		}
		else {
			this.normalRadio.setSelected(true);
			this.getGraphElement().setFixedStep(false);
		}

		Box labelBox = Box.createHorizontalBox();

		JPanel labelContainer = new ImagePanel(this);

		// The image panel on the east side keeps a fixed 32 by 32 preferred size.
		labelContainer.setPreferredSize(new Dimension(32, 32));

		labelBox.add(selectButton);
		labelBox.add(Box.createHorizontalStrut(10));
		labelBox.add(this.normalRadio);
		labelBox.add(this.compareRadio);

		// The box sits in a transparent panel so that it takes the view's background.
		JPanel borderPanel = new JPanel();

		borderPanel.setOpaque(false);
		borderPanel.setLayout(new BorderLayout());
		borderPanel.add(labelBox, BorderLayout.CENTER);
		borderPanel.add(labelContainer, BorderLayout.EAST);

		this.addComponent(borderPanel, BorderLayout.NORTH);

		// This local defaultWidth hides the field of the same name.
		int defaultWidth = GraphView.preferredWidth, defaultHeight = GraphView.preferredHeight;

		this.setSize2(defaultWidth, defaultHeight);

		// true forces a full build: a new tab pane plus a display panel for every model page.
		this.setModified(true);

		// The listener is not stored here. The Save Data button is handed to its constructor.
		new SelectActionListener(this, selectButton);
	}

	public Color getPanelColor()
	{
		return this.southPanel != null ? this.southPanel.getSelectedColor() : null;
	}

	/**
	 * The chooser shown is the one cached for the selected tab, created the first time that tab
	 * needs one. When turned off, a 10-pixel strut takes the south slot instead. The layer is
	 * revalidated only if one exists.
	 */
	public void setSouthPanel(boolean on)
	{
		int index = this.tabbedPane.getSelectedIndex();
		if (this.southPanel != null) {
			this.panel2.remove(this.southPanel); // We remove old south panel before adding a new one.
			this.southPanel = null;
		}
		if (on) {
			ColorChooserPanel sp = this.southPanels.get(index);
			if (sp == null) {
				sp = new ColorChooserPanel();
				this.southPanels.put(index, sp);
			}
			this.southPanel = sp;
			this.addComponent(sp, BorderLayout.SOUTH);
		}
		else {
			this.addComponent(Box.createVerticalStrut(10), BorderLayout.SOUTH); // Fills the space below the tabs.
		}
		if (this.layer != null) {
			this.layer.validate();
			this.layer.repaint();
		}
	}

	private void setModeEnabled(boolean enabled)
	{
		// When the mode cannot be used, fixed-step is cleared first so the model never stays in
		// Compare. In every case Normal ends up selected, and callers that want Compare select it
		// afterwards.
		if (!enabled) this.getGraphElement().setFixedStep(false);
		this.normalRadio.setEnabled(enabled);
		this.compareRadio.setEnabled(enabled);
		this.normalRadio.setSelected(true);
	}

	@Override
	public void refresh()
	{
		// In one-shot mode a 1-based page number is appended, so page 0 titled "Speed" shows as
		// "Speed(1)".
		for (int i = 0; i < this.tabbedPane.getTabCount(); ++i) {
			DisplayInfo di = this.getGraphElement().getDisplay(i);
			this.tabbedPane.setTitleAt(i, di.getTitle() + (this.getGraphElement().isOneShot() ? "(" + (i + 1) + ")" : ""));
		}
	}

	/**
	 * This is intended to be used when the number of tabs has changed.
	 */
	@Override
	public void setModified(boolean value)
	{
		// With true, the tab pane and all panels are rebuilt from scratch. With false, existing
		// panels and tabs are kept, extra tabs are removed, old titles are refreshed, and panels
		// are built only for new pages.
		int size = this.getCount();
		// oldSize is 0 before any tab pane exists, so a first call has no old tabs to update.
		final int oldSize = this.tabbedPane == null ? 0 : this.tabbedPane.getTabCount();
		if (value) {
			if (this.tabbedPane != null) this.panel2.remove(this.tabbedPane);
			this.displays = new DisplayPanel[size];
			this.tabbedPane = new JTabbedPane();
			this.tabbedPane.addChangeListener(new TabSelectionListener(this));
		}
		else {
			// copyOf keeps existing panels and truncates or pads with nulls. For example, growing
			// from 3 to 5 keeps slots 0 to 2 and leaves slots 3 and 4 null to be built below.
			this.displays = Arrays.copyOf(this.displays, size);
		}

		final int displayStart = value ? 0 : oldSize;
		if (!value) {
			if (size < oldSize) {
				// Tabs are removed from the end so the remaining indices still match their pages.
				while (this.tabbedPane.getTabCount() > size) {
					this.tabbedPane.remove(this.tabbedPane.getTabCount() - 1);
				}
			}
			// Update old tabs.
			for (int i = 0; i < Math.min(size, oldSize); ++i) {
				GraphInfo info = this.getGraphElement().getPageAt(i);
				this.tabbedPane.setTitleAt(i, info.getTitle() + (this.getGraphElement().isOneShot() ? "(" + (i + 1) + ")" : ""));
			}
		}

		// On a full rebuild in one-shot mode only page 0 gets a tab, though every page still gets
		// a panel. With 4 one-shot pages that means 4 panels and 1 tab. Incremental updates give
		// every page a tab.
		int visible = value && (this.getGraphElement().isOneShot()) ? 1 : this.getCount();

		for (int i = displayStart; i < this.getCount(); ++i) {
			// Only empty slots are built, so the panels kept by copyOf survive an incremental
			// update.
			if (this.displays[i] == null) {
				GraphInfo info = this.getGraphElement().getPageAt(i);
				this.displays[i] = DisplayPanel.create(this.getGraphElement(), info);
				if (i < visible) {
					JPanel panel = new JPanel();
					panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					panel.setLayout(new BorderLayout());
					panel.add(this.displays[i].getPanel(), BorderLayout.CENTER);
					// Controls are optional. When present, they sit in a scroll pane at the top,
					// scrollWidth by 40 pixels, and their input field sits in a padded panel at
					// the bottom.
					ParameterPanel inputPanel = this.displays[i].getControls();
					if (inputPanel != null) {
						inputPanel.setBackground(DisplayPanel.BACKGROUND);
						JScrollPane scrollPane = new JScrollPane(inputPanel);
						scrollPane.setPreferredSize(new Dimension(this.scrollWidth, 40));
						scrollPane.setBorder(BorderFactory.createEmptyBorder());
						panel.add(scrollPane, BorderLayout.NORTH);
						JPanel padding = new JPanel();
						padding.setBackground(DisplayPanel.BACKGROUND);
						padding.add(inputPanel.getInputField());
						panel.add(padding, BorderLayout.SOUTH);
					}
					this.tabbedPane.addTab(info.getTitle() + (this.getGraphElement().isOneShot() ? "(" + (i + 1) + ")" : ""), panel);
					// Each newly tabbed panel is refreshed as enabled as soon as it is added.
					this.setDisplayEnabled(true, i);
				}
			}
		}
		// Only a full rebuild has to install the new tab pane in the layout. Incremental changes
		// edit the pane that is already installed.
		if (value) {
			this.addComponent(this.tabbedPane, BorderLayout.CENTER);
			this.revalidate();
		}
	}

	public int getScrollWidth()
	{
		return this.scrollWidth;
	}

	public int getDefaultWidth2()
	{
		return this.defaultWidth;
	}

	public GraphElement getGraphElement()
	{
		// Reads back the model given at construction as a GraphElement.
		return (GraphElement) super.getMultiDisplay();
	}

	public ItemView copyView()
	{
		// The copy gets a fresh default model from the no-argument constructor. Only the panel
		// bounds are carried over.
		ItemView copy = new GraphView();

		copy.panel.setBounds(this.panel.getBounds());

		return copy;
	}

	public GraphView fromDocument(DocElement doc)
	{
		// The document is cast to MultiDisplay and becomes the new view's model, then this view's
		// state is copied onto it.
		GraphView newView = new GraphView((MultiDisplay) doc);
		newView.copyStateFrom(this);
		return newView;
	}

	@Override
	public void setActive(boolean b)
	{
		super.setActive(b);
		this.setBackground(GraphView.seriesColors[b ? 0 : 1]);
	}

	protected int getPreferredWidth()
	{
		return preferredWidth;
	}

	protected int getPreferredHeight()
	{
		return preferredHeight;
	}

	@Override
	public ImageIcon getIcon()
	{
		return graphIcon;
	}

	@Override
	public int getSelectedTab()
	{
		// Returns 0 until the tab pane exists.
		return this.tabbedPane == null ? 0 : this.tabbedPane.getSelectedIndex();
	}

	public String getTypeName()
	{
		return "Graph";
	}

	@Override
	public void setSelection(int selectIndex)
	{
		// Each pass builds the whole dialog anew for selectIndex and re-reads the page count, so a
		// page or size change made in the last pass shows up.
		while (true) {
			final int count = this.getCount();
			PlotKind fromType = this.getGraphElement().getPlotKind(selectIndex);

			JPanel conFigBox = new JPanel();
			conFigBox.setLayout(new BoxLayout(conFigBox, BoxLayout.Y_AXIS));

			// 1. Top panel, and first row
			SpinnerNumberModel indexModel = new SpinnerNumberModel(selectIndex, 0, count - 1, 1);

			JSpinner indexPanel = new JSpinner(indexModel);

			// Page count can be set from 1 to 100. The spinner starts at the current count.
			SpinnerNumberModel sizeModel = new SpinnerNumberModel(1, 1, 100, 1);
			JSpinner sizePanel = new JSpinner(sizeModel);
			sizePanel.setValue(this.getCount());

			JToggleButton pinButton = new JToggleButton(pushpinIcon);
			pinButton.setSelectedIcon(pushpinPressedIcon);
			pinButton.setSelected(this.getLocked());

			// Second row
			final JCheckBox showSeparateRuns = new JCheckBox("Comparison?");
			// The Collection box is disabled and only reports whether the element is one-shot.
			final JCheckBox showCollectionRuns = new JCheckBox("Collection?");
			showCollectionRuns.setSelected(false);
			showCollectionRuns.setEnabled(false);

			// A one-shot element shows a single tab, so page navigation and resizing are switched
			// off.
			if (this.getGraphElement().isOneShot()) {
				indexPanel.setEnabled(false);
				sizePanel.setEnabled(false);
			}

			ExclusiveCheckListener exlListener = new ExclusiveCheckListener(showSeparateRuns, showCollectionRuns);
			showSeparateRuns.addActionListener(exlListener);
			showCollectionRuns.addActionListener(exlListener);

			showSeparateRuns.setSelected(this.getGraphElement().isFixedStep());
			showCollectionRuns.setSelected(this.getGraphElement().isOneShot());

			// 2. Text box panels
			JTextField textPanel1 = new JTextField(10);
			JTextField rateTextField = new JTextField(5);
			JTextField textPanel3 = new JTextField(8);
			JTextField textPanel4 = new JTextField(8);
			JCheckBox xBox = new JCheckBox();
			JCheckBox manualColorsBox = new JCheckBox();
			JCheckBox connectBox;

			textPanel1.setText(this.getGraphElement().getDisplayName(selectIndex));

			connectBox = new JCheckBox("Connect Dots?");

			// Title, page size and page row
			Box pageConfig = Box.createHorizontalBox();

			JPanel p2 = new JPanel();
			p2.add(new JLabel("Graph Title"));
			pageConfig.add(p2);
			pageConfig.add(Box.createHorizontalStrut(15));
			JPanel p3 = new JPanel();
			p3.add(textPanel1);
			pageConfig.add(p3);
			pageConfig.add(Box.createHorizontalStrut(30));

			JPanel p4 = new JPanel();
			p4.add(new JLabel("Page Size"));
			pageConfig.add(p4);
			pageConfig.add(Box.createHorizontalStrut(15));
			JPanel p5 = new JPanel();
			p5.add(sizePanel);
			pageConfig.add(p5);
			pageConfig.add(Box.createHorizontalStrut(25));
			JPanel p6 = new JPanel();
			p6.add(new JLabel("Page"));
			pageConfig.add(p6);
			pageConfig.add(Box.createHorizontalStrut(15));
			JPanel p7 = new JPanel();
			p7.add(indexPanel);
			pageConfig.add(p7);

			pageConfig.add(Box.createHorizontalStrut(25));
			pageConfig.add(pinButton);

			pageConfig.add(Box.createHorizontalStrut(25));

			Box bBox = Box.createVerticalBox();

			pageConfig.add(Box.createHorizontalStrut(25));
			pageConfig.add(bBox);

			JPanel pageConfigPanel = new JPanel();

			pageConfigPanel.setLayout(new BoxLayout(pageConfigPanel, BoxLayout.Y_AXIS));

			pageConfigPanel.add(pageConfig);

			JPanel timeConfig = new JPanel();

			JLabel freqText = new JLabel("Refresh Rate");
			timeConfig.add(freqText);
			timeConfig.add(Box.createHorizontalStrut(15));
			timeConfig.add(rateTextField);
			// Only time-series pages get the display range, full-interval and manual-color fields.
			// The range values show three decimals in Nova.locale, so 2.5 appears as "2.500" with
			// that locale's decimal mark.
			if (fromType == PlotKind.TIMESERIES) {
				timeConfig.add(Box.createHorizontalStrut(20));
				timeConfig.add(new JLabel("Display"));
				timeConfig.add(Box.createHorizontalStrut(10));
				timeConfig.add(textPanel3);
				timeConfig.add(Box.createHorizontalStrut(10));
				timeConfig.add(textPanel4);

				timeConfig.add(Box.createHorizontalStrut(20));
				timeConfig.add(new JLabel("Full Time Interval?"));
				timeConfig.add(Box.createHorizontalStrut(10));
				timeConfig.add(xBox);

				timeConfig.add(Box.createHorizontalStrut(20));
				timeConfig.add(new JLabel("Manual Color Selection?"));
				timeConfig.add(Box.createHorizontalStrut(10));
				timeConfig.add(manualColorsBox);

				timeConfig.add(Box.createHorizontalStrut(20));

				double displayLoData = this.getGraphElement().getMinAt(selectIndex);

				double textRefValue = this.getGraphElement().getMaxAt(selectIndex);

				boolean xBoxValue = this.getGraphElement().isPinnedAt(selectIndex);

				boolean connectBoxValue = this.getGraphElement().isCompDisplayAt(selectIndex);

				textPanel3.setText(String.format(Nova.locale, "%1.3f", displayLoData));

				textPanel4.setText(String.format(Nova.locale, "%1.3f", textRefValue));

				xBox.setSelected(xBoxValue);

				manualColorsBox.setSelected(connectBoxValue);
			}
			else
				timeConfig.add(Box.createHorizontalStrut(365));

			// A 3D scatter page has no refresh rate, so the field stays empty and disabled and is
			// not read on OK.
			if (fromType == PlotKind.THREE_D_SCATTER) {

				freqText.setEnabled(false);
				rateTextField.setEnabled(false);
			}
			else {
				// The Refresh Rate field holds the page's display-precision value. On OK it is
				// written back with a floor of 1.
				rateTextField.setText(Integer.toString(this.getGraphElement().getDisplayPrecision(selectIndex)));
			}

			pageConfigPanel.add(timeConfig);

			conFigBox.add(pageConfigPanel);

			EnumMap<PlotKind, JRadioButton> typeButtons = new EnumMap<>(PlotKind.class);

			typeButtons.put(PlotKind.TIMESERIES, new JRadioButton("Time Series"));
			typeButtons.put(PlotKind.BAR, new JRadioButton("Bar"));
			typeButtons.put(PlotKind.SCATTER, new JRadioButton("Scatter"));
			typeButtons.put(PlotKind.THREE_D_SCATTER, new JRadioButton("3D Scatter"));

			// Graph type buttons
			Box graphType = Box.createHorizontalBox();
			graphType.add(new JLabel("Graph Type"));
			graphType.add(Box.createHorizontalStrut(10));

			ButtonGroup lineGroup = new ButtonGroup();

			// One listener watches the page spinner, the size spinner and the type buttons.
			// handleDialog below gives it the dialog so it can close it and set the value and
			// closed fields read after the dialog returns.
			final DialogSpinnerListener indexListener = new DialogSpinnerListener(this, selectIndex, indexPanel);

			indexPanel.addChangeListener(indexListener);

			sizePanel.addChangeListener(indexListener);

			PlotKind[] graphTypes = PlotKind.values();

			// Every PlotKind value needs an entry in typeButtons, or the get returns null and the
			// next line throws.
			for (PlotKind gt : graphTypes) {
				JRadioButton typeButton = typeButtons.get(gt);

				typeButton.addActionListener(indexListener);

				lineGroup.add(typeButton);

				graphType.add(typeButton);
			}

			graphType.add(Box.createHorizontalStrut(10));
			graphType.add(connectBox);
			// Connect Dots is only offered for the two scatter kinds.
			connectBox.setEnabled(this.getGraphElement().getPlotKind(selectIndex).equals(PlotKind.SCATTER) || this.getGraphElement().getPlotKind(selectIndex).equals(PlotKind.THREE_D_SCATTER));
			connectBox.setSelected(this.getGraphElement().getPinnedAt(selectIndex));

			typeButtons.get(this.getGraphElement().getPlotKind(selectIndex)).setSelected(true);

			JComboBox scaleCombo = new JComboBox<>(scaleModes);
			JTextField loField = new JTextField(8);
			JTextField hiField = new JTextField(8);
			scaleCombo.addActionListener(new EditableToggleListener(this, loField, hiField));

			JTextField aliasField = new JTextField(15);

			JPanel colorSelectPanel = new JPanel();
			colorSelectPanel.setPreferredSize(new Dimension(20, 20));
			colorSelectPanel.setMinimumSize(new Dimension(20, 20));
			colorSelectPanel.setMaximumSize(new Dimension(20, 20));
			colorSelectPanel.addMouseListener(new ClickListener(this, colorSelectPanel));
			colorSelectPanel.setBackground(Color.gray);
			JTextField precisionField = new JTextField(3);
			JButton setButton = new JButton("Set");
			// Set starts disabled. PropertyEditor below receives it together with the line-format
			// fields and the color swatch.
			setButton.setEnabled(false);

			// 3. Line format box
			JPanel lineBox = new JPanel();

			lineBox.setLayout(new BoxLayout(lineBox, BoxLayout.X_AXIS));

			lineBox.add(colorSelectPanel);
			lineBox.add(Box.createHorizontalStrut(4));
			lineBox.add(new JLabel("Scale"));
			lineBox.add(scaleCombo);
			lineBox.add(new JLabel("Low"));
			lineBox.add(Box.createHorizontalStrut(4));
			lineBox.add(loField);
			lineBox.add(Box.createHorizontalStrut(20));
			lineBox.add(new JLabel("High"));
			lineBox.add(Box.createHorizontalStrut(4));
			lineBox.add(hiField);
			lineBox.add(Box.createHorizontalStrut(10));
			lineBox.add(new JLabel("Precision"));
			lineBox.add(Box.createHorizontalStrut(4));
			lineBox.add(precisionField);
			lineBox.add(Box.createHorizontalStrut(6));
			lineBox.add(new JLabel("Alias"));
			lineBox.add(Box.createHorizontalStrut(4));
			lineBox.add(aliasField);
			lineBox.add(Box.createHorizontalStrut(4));
			lineBox.add(setButton);
			// The selection panel is given the Comparison box, along with the element, plot kind
			// and page.
			final ContentSelectionPanel selectionPanel = new ContentSelectionPanel(this.getGraphElement(), fromType, selectIndex, showSeparateRuns);
			new PropertyEditor(this, selectionPanel, setButton, loField, hiField, precisionField, aliasField, scaleCombo, colorSelectPanel);

			conFigBox.add(graphType);
			conFigBox.add(selectionPanel);

			JPanel p = new JPanel();
			p.add(lineBox);
			conFigBox.add(p);

			JOptionPane dialog = new JOptionPane(conFigBox, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
			// createDialog returns a modal dialog, so setVisible blocks and the code after it runs
			// only once the dialog is closed.
			JDialog graphDialog = dialog.createDialog(this.panel, "Set Graph Properties");
			indexListener.handleDialog(dialog, graphDialog);
			graphDialog.setVisible(true);

			// OK is option value 0. Cancel gives 2, and closing the window leaves the value null
			// or not an Integer, so nothing is applied.
			if (dialog.getValue() != null && dialog.getValue() instanceof Integer && ((Integer) dialog.getValue()).intValue() == 0) {
				try {
					selectIndex = Math.min(selectIndex, this.getCount() - 1); // Clamp the index in case the page count was reduced.
					PlotKind oldType = this.getGraphType(selectIndex); // Kept to see whether the display panels must be rebuilt.
					PlotKind newType = null;
					// Items are applied before the type. The first selected type button wins, and
					// newType stays null if none is selected.
					this.setItems(selectIndex, selectionPanel);
					for (PlotKind gt : PlotKind.values()) {
						if (typeButtons.get(gt).isSelected()) {
							newType = gt;
							this.setGraphType(selectIndex, gt);
							break;
						}
					}
					this.setConnectDots(selectIndex, connectBox.isSelected());
					this.setName(selectIndex, textPanel1.getText());
					this.setLocked(pinButton.isSelected());
					if (fromType.equals(PlotKind.TIMESERIES)) {
						// A parse failure throws ParseException into the outer catch, which shows
						// "Number Format Error". Settings applied before the failing line stay
						// applied.
						this.getGraphElement().setMinAt(selectIndex, Nova.numberFormat.parse(textPanel3.getText()).doubleValue());
						this.getGraphElement().setMaxAt(selectIndex, Nova.numberFormat.parse(textPanel4.getText()).doubleValue());
						this.getGraphElement().setXRangeAt(selectIndex, xBox.isSelected());

						this.getGraphElement().setManualColorsAt(selectIndex, manualColorsBox.isSelected());
					}
					if (!fromType.equals(PlotKind.THREE_D_SCATTER)) {
						try {
							// Bad input here is caught on its own, so the rest of OK processing
							// still runs. "0" and "-5" are both stored as 1.
							this.getGraphElement().setDisplayPrecision(selectIndex, Math.max(Integer.parseInt(rateTextField.getText()), 1));
						}
						catch (Exception e) {
							JOptionPane.showMessageDialog(this.panel, "\"Refresh Rate\" must be an integer", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
					// The display panels are rebuilt only when the change needs a different panel
					// class.
					this.applyPlotKindChange(oldType, newType);
					this.setDisplayEnabled(true, selectIndex);
					// The mode radios are rechecked because the new items may change
					// hasSingleValues. Compare is reselected afterwards because setModeEnabled
					// always picks Normal.
					this.setModeEnabled(this.getGraphElement().hasSingleValues());
					if (this.getGraphElement().isFixedStep()) this.compareRadio.setSelected(true);
					this.getGraphElement().rebuild(true);
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(this.panel, "Number Format Error", "Error", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
			}
			// The listener's page is used after every pass, including Cancel, so the tab follows
			// the page shown in the dialog.
			selectIndex = indexListener.value; // Show the page chosen in the dialog.
			this.tabbedPane.setSelectedIndex(selectIndex);
			if (!indexListener.closed) break; // Reopen the dialog only while the listener asks for it.
		}
		this.revalidate();
	}

	private void applyPlotKindChange(PlotKind oldType, PlotKind newType)
	{
		// The tabs are rebuilt only when moving into or out of THREE_D_SCATTER, because a 3D page
		// uses a Plot3DView panel. For example, TIMESERIES to BAR keeps the panels, while BAR to
		// THREE_D_SCATTER rebuilds them.
		if ((oldType == null || newType == null) || (oldType == newType)) return;
		if (oldType == PlotKind.THREE_D_SCATTER || newType == PlotKind.THREE_D_SCATTER) this.setModified(true);
	}

	@Override
	public void setItems(int index, ContentSelectionPanel selectionPanel)
	{
		// Items are replaced rather than merged, so the page ends up holding exactly the selected
		// elements in enumeration order. The same array is then passed to the model's connect for
		// this page.
		final DisplayInfo di = this.getGraphElement().getDisplay(index);
		di.clearItems();
		Enumeration<?> selected = selectionPanel.getSelectedElements();
		Vector<GraphDisplay> vec = new Vector<GraphDisplay>();
		while (selected.hasMoreElements()) {
			GraphDisplay display = (GraphDisplay) selected.nextElement();
			di.addItem(display);
			vec.add(display);
		}
		this.getGraphElement().connect(vec.toArray(new IndexedObj[0]), index);
	}

	@Override
	public void setName(int index, String newName)
	{
		// The tab is retitled with the bare name, without the one-shot "(n)" suffix that refresh
		// adds.
		super.setName(index, newName);
		this.tabbedPane.setTitleAt(index, newName);
	}

	public void chooseBackground(final JPanel colorSelectPanel)
	{
		// showDialog returns null on cancel, which leaves the swatch color unchanged.
		Color newColor = JColorChooser.showDialog(this.panel, "Select Background Color", colorSelectPanel.getBackground());
		if (newColor != null) colorSelectPanel.setBackground(newColor);
	}

	public void setGraphType(int index, PlotKind type)
	{
		this.getGraphElement().setPlotKind(index, type);
	}

	public PlotKind getGraphType(int index)
	{
		return this.getGraphElement().getPlotKind(index);
	}

	public void setConnectDots(int index, boolean value)
	{
		this.getGraphElement().setConnectAt(index, value);
	}

	/**
	 * Adds a time-stamped point to the relevant <code>DisplayPanel</code>.
	 * 
	 * @param row
	 * @param timeCount
	 * @param x
	 * @param y
	 * @param shift
	 */
	public synchronized void addPoint(int row, int timeCount, Double x, Double y, boolean shift)
	{
		// row indexes displays directly, so it must name an existing page slot. synchronized stops
		// two feeders from adding to this view at once.
		this.displays[row].addPoint(timeCount, x, y, shift);
	}

	public synchronized void addPointAt(int row, int timeCount, Double x, Double y, int seriesCount, boolean shift)
	{
		// Only XY panels take the series index. Other panels ignore seriesCount and take the plain
		// point.
		if (this.displays[row] instanceof XYDisplayPanel) {
			((XYDisplayPanel) this.displays[row]).addPoint(timeCount, x, y, seriesCount, shift);
		}
		else {
			this.displays[row].addPoint(timeCount, x, y, shift);
		}
	}

	@Override
	public void onToggle(boolean on)
	{
		// Every slot is refreshed, including pages that have a panel but no tab in one-shot mode.
		for (int i = 0; i < this.displays.length; ++i) {
			this.setDisplayEnabled(on, i);
		}
	}

	public void setDisplayEnabled(boolean value, int index)
	{
		this.displays[index].refresh(value);
	}

	@Override
	public int getDefault()
	{
		// JTabbedPane returns -1 when no tab is selected, which is clamped to 0 here.
		return Math.max(this.tabbedPane.getSelectedIndex(), 0);
	}

	@Override
	public void updateItems()
	{
		// Tabs are rebuilt only when the page count changed or a page's kind (3D or not) differs
		// from its panel's. Otherwise only the new pages are added.
		boolean kindChanged = false;
		// Checks whether each page's kind still matches its panel. A page changed to
		// THREE_D_SCATTER whose slot still holds a non-3D panel sets kindChanged and forces a full
		// rebuild.
		for (int i = 0; i < Math.min(this.displays.length, this.getGraphElement().getDisplayCount()); ++i)
			kindChanged |= (this.getGraphElement().getPlotKind(i) == PlotKind.THREE_D_SCATTER) != (this.displays[i] instanceof Plot3DView);
		this.setModified(this.getGraphElement().getDisplayCount() != this.displays.length || kindChanged);
		// After any rebuild, each page's GraphInfo is pushed into its panel, and tabs that exist
		// get the plain page title.
		for (int i = 0; i < this.displays.length; ++i) {
			if (i < this.getGraphElement().getDisplayCount()) {
				DisplayInfo info = this.getGraphElement().getDisplay(i);
				if (i < this.tabbedPane.getTabCount()) this.tabbedPane.setTitleAt(i, info.getTitle());
				this.displays[i].setModel((GraphInfo) info);
			}
		}
		this.getGraphElement().rebuild(true);
	}

	/**
	 * Returns the <code>DisplayPanel</code> with the given index
	 * 
	 * @param i
	 * @return the panel, or null if there is none at that index
	 */
	public DisplayPanel getDisplay(int i)
	{
		// Only the upper bound is checked. A negative index still throws.
		return i < this.displays.length ? this.displays[i] : null;
	}

	/**
	 * Asks for the csv file to save the given page to and returns its name without extension.
	 * 
	 * @param index
	 *            - of the page
	 */
	protected String loadFromFile(int index)
	{
		// The page title suggests the file name, so a page titled "Speed" proposes "Speed.csv" in
		// the last folder used.
		String basis = this.getGraphElement().getDisplay(index).getTitle();
		String defaultName = basis;
		String extension = csvExtension;
		FileDialog dialog = new FileDialog(this.getFrame());
		dialog.setFilenameFilter(csvFilter);
		dialog.setDirectory(this.lastDirectory);
		dialog.setFile(defaultName + extension);
		dialog.setMode(FileDialog.SAVE);
		dialog.setVisible(true);
		String name = dialog.getFile();
		// A cancelled dialog returns null, which saveCsv passes straight through without writing.
		if (name == null) return name;
		File f = new File(dialog.getDirectory() + File.separator + name);
		String filename = Helpers.getBaseName(f); // Strip off the extension.
		// The chosen folder is kept both for the next dialog and for saveCsv, which builds its
		// path from lastDirectory.
		this.lastDirectory = f.getParent();
		return filename;
	}

	/**
	 * Scatter kinds drop the leading "time," column. Without fixed-step, the labels are joined by
	 * commas. With fixed-step and a non-scatter page, the first label repeats once per series, so
	 * 3 series labelled "v" give "time,v run 1,v run 2,v run 3".
	 */
	private String buildHeader(int key, GraphInfo di)
	{
		String output = "";
		String startLabel = "time,";
		String divider = ",";
		if (di.getType() == PlotKind.SCATTER || di.getType() == PlotKind.THREE_D_SCATTER) startLabel = "";

		output += startLabel;
		String[] labels = this.getGraphElement().getDisplay(key).getNames();
		// One buffered series per run (two for a scatter), as many as writeSeries writes columns.
		int samples = this.displays[key].getSeriesMaps().size();
		if (this.getGraphElement().isFixedStep()) {
			if (di.getType() == PlotKind.SCATTER) {

				// A fixed-step scatter counts two series per run, so runs = samples / 2.
				// For count 4 and labels [x, y] this gives "x run 1,y run 1,x run 2,y run 2", with
				// no trailing comma.
				for (int r = 0; r < samples / 2; r++) {
					for (int i = 0; i < labels.length; i++) {
						output += labels[i] + " run " + (r + 1);
						if (r == (samples / 2 - 1) && i == (labels.length - 1)) {
							continue;
						}
						output += divider;
					}
				}
			}
			else {
				for (int r = 0; r < samples; r++) {
					output += labels[0] + " run " + (r + 1);
					if (r == (samples - 1)) {
						continue;
					}
					output += divider;
				}
			}
		}
		else {
			for (int i = 0; i < labels.length; i++) {
				output += labels[i];
				if (i == labels.length - 1) {
					continue;
				}
				output += divider;
			}
		}
		return output + "\n";

	}

	/**
	 * Writes the header and then the rows for page key. The row layout depends on the page's plot
	 * kind, and every number is formatted with df0.
	 */
	private void writeSeries(PrintWriter writer, int key)
	{
		final GraphInfo di = this.displays[key].getModel();
		writer.print(this.buildHeader(key, di));

		// Two decimals always, e.g. 3.14159 becomes "3.14" and 0.5 becomes "0.50". The decimal
		// mark is always a dot.
		DecimalFormat df0 = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));

		if (di.getType() == PlotKind.SCATTER) {
			XYDisplayPanel xydisplayPanel = (XYDisplayPanel) this.displays[key];

			XYSeriesCollection dataSet = (XYSeriesCollection) xydisplayPanel.getPlot().getDataset(0);
			String littleSeparator;
			// With no dataset at index 0, only the header is written.
			if (dataSet == null) {
				return;
			}
			if (this.getGraphElement().isFixedStep()) {
				// Rows are counted from the first dataset. XYSeries.toArray gives x values in [0]
				// and y values in [1], so with two datasets row f reads "x1,y1,x2,y2" and ends the
				// line after the last dataset's y.
				int seriesEntries = dataSet.getSeries(0).toArray()[0].length;
				for (int f = 0; f < seriesEntries; f++) {
					for (int n = 0; n < (xydisplayPanel.getPlot().getDatasetCount()); n++) {
						double[][] xyValues = ((XYSeriesCollection) xydisplayPanel.getPlot().getDataset(n)).getSeries(0).toArray();
						for (int i = 0; i < xyValues.length; i++) {
							littleSeparator = ((i == (xyValues.length) - 1) && (n == (xydisplayPanel.getPlot().getDatasetCount() - 1))) ? "\n" : ",";
							writer.print(df0.format(xyValues[i][f]) + littleSeparator);
						}
					}

				}
			}
			else {
				// Without fixed-step, the single series gives one "x,y" row per item.
				double[][] xyValues = dataSet.getSeries(0).toArray();

				for (int f = 0; f < xyValues[0].length; f++) {
					for (int n = 0; n < xyValues.length; n++) {
						littleSeparator = (n == (xyValues.length) - 1) ? "\n" : ",";
						writer.print(df0.format(xyValues[n][f]) + littleSeparator);
					}
				}
			}

		}
		else if (di.getType() == PlotKind.THREE_D_SCATTER) {
			Plot3DView plt = (Plot3DView) this.displays[key];
			// The first coordinate array is read as consecutive x, y, z values, and each triple is
			// written as one row.
			float[] points = plt.getCoordinates()[0];

			for (int f = 0; f < points.length - 3; f++) {
				writer.print(df0.format(points[f++]) + ",");
				writer.print(df0.format(points[f++]) + ",");
				writer.print(df0.format(points[f++]) + "\n");

				if (di.isConnect() && f > 3) f = f + 2;
			}
		}
		else {
			Vector<HashMap<Double, Double>> series = this.displays[key].getSeriesMaps();
			// Row keys come only from the first series, sorted ascending. A series with no value
			// at that x prints an empty field for it.
			Set<Double> xValues = series.get(0).keySet();
			Vector<Double> _xValues = new Vector<Double>(xValues);
			Collections.sort(_xValues);
			for (Double xd : _xValues) {
				writer.print(df0.format(xd) + ",");
				for (int i = 0; i < series.size(); i++) {
					Double value = series.get(i).get(xd);
					String littleSeparator = (i == series.size() - 1) ? "\n" : ",";
					writer.print(((value != null ? df0.format(value) : "") + littleSeparator));
				}
			}
		}
	}

	/**
	 * The base name from loadFromFile gets ".csv" added back inside lastDirectory, so choosing
	 * "run.csv" writes "run.csv". A null name writes nothing.
	 */
	String saveCsv(String dataFileName)
	{
		if (dataFileName == null) return dataFileName;
		File dataFile = new File(this.lastDirectory, dataFileName);
		try {
			PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(dataFile.getPath() + csvExtension)));
			try {
				// The page written is the one on the selected tab, not necessarily the page whose
				// title suggested the name.
				this.writeSeries(writer, this.tabbedPane.getSelectedIndex());
			}
			finally {
				// The writer is closed even if writeSeries throws. PrintWriter does not throw on
				// write errors, so only failures to open the file reach the catch below.
				writer.close();
			}
			return dataFileName;
		}
		catch (IOException e) {
			JOptionPane.showMessageDialog(this.panel, "I/O Error:  " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	@Override
	public int getDefaultWidth()
	{
		// The default size reported is the minimum size, not the preferred size used at creation.
		return minWidth;
	}

	@Override
	public int getDefaultHeight()
	{
		return minHeight;
	}

	@Override
	public Color[] getColors()
	{
		return GraphView.seriesColors;
	}

	@Override
	public MultiDisplay getMultiDisplay()
	{
		return this.getGraphElement();
	}

	@Override
	public DocElement getDocument()
	{
		return this.getGraphElement();
	}

	@Override
	public VisualElement createFor(DocElement doc)
	{
		return this.fromDocument(doc);
	}

	@Override
	public Object clone()
	{
		// Cloning goes through copyView, so the clone gets a new default model and this view's
		// bounds rather than a field-by-field copy.
		return this.copyView();
	}

}
