package nova.visual;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

import nova.Nova;
import nova.common.AbstractSlot;
import nova.common.HelpSettings;
import nova.common.component.UndoRedoAction;
import nova.exception.CircularDefinitionException;
import nova.help.HelpSupport;
import nova.info.InfoDialog;
import nova.io.FileDialogs;
import nova.io.FileManager;
import nova.mac.MacAboutHandler;
import nova.mac.MacAppHandler;
import nova.mac.MacDocumentHandler;
import nova.mac.MacFallbackHandler;
import nova.modelbrowser.ModelBrowser;
import nova.pref.PreferencesDialog;
import nova.script.LocalScript;
import nova.script.NSConsole;
import nova.script.host.Clock;
import nova.util.FileUtil;
import nova.util.ProjectUndoManager;
import nova.visual.doc.ClockChip;
import nova.visual.doc.CodeModel;
import nova.visual.doc.DocPlugin;
import nova.visual.doc.StubNode;
import nova.visual.nav.dnd.DocDropHandler;
import nova.visual.util.CodeChipPanel;
import nova.visual.util.EquationEditorPanel;
import nova.visual.util.SimControlPanel;
import nova.visual.util.SimSettings;
import nova.visual.util.ToolAction;
import nova.visual.util.ToolDialog;
import nova.visual.view.display.DisplayItem;

/**
 * The frame in which the editor appears. It holds the panels for the
 * different subfeatures such as the canvas, the navigator, the console and
 * the toolbar, as well as state shared across the application such as the
 * interaction mode and the model controller.
 */
public class NVFrame extends JFrame implements HelpSettings {

	/** Image resource path */
	public static final String resourcePath = "resources/";

	/** Default size for new frames */
	public static final int defaultWidth = 1275, defaultHeight = 840;

	/** The maximum dimensions of the various canvases */
	public static final int canvasWidth = 3000, canvasHeight = 3000;

	/** Divider location settings */
	public static final int[] dividerLocations = { 600, 450 };
	public static final int[] mainDividerLocations = { 0, 350 };

	/** Menu shortcut mask */
	public static final int menuShortcutMask = Toolkit.getDefaultToolkit()
			.getMenuShortcutKeyMask();

	/** File extensions used by jfilechooser */
	public static final String modelFileExtension = ".nva";
	public static final String imageFileExtension = ".jpg";
	public static final String textFileExtension = ".txt";

	/** The default name for untitled projects */
	public static final String untitledName = "Untitled";

	/** Property and Preferences file name (stored in user's home directory) */
	public static final String propertiesFileName = "_Nova.properties";
	public static final String preferencesFileName = "_Nova.preferences";

	/** Default folder where library models are stored */
	public static final String modelLibraryName = "model library";

	/** Plugin string holding default folders */
	public static final String pluginFolders[] = { "plugins" };

	/** Current class for plugin documents */
	public static final Class documentClass = DocPlugin.class;

	/** For a applet */
	public static boolean appletMode = false;

	/** The application is restricting what the user can do */
	public static boolean standaloneMode = false;

	/** Combinations of menu items used for different menus, see below */
	private static final PasteMode fileMenuItems[] = {
			PasteMode.NEW,
			PasteMode.OPEN,
			PasteMode.OPENRECENT,
			PasteMode.RELOAD,
			PasteMode.MODELBROWSER,
			PasteMode.LAUNCH,
			PasteMode.SPACER,
			PasteMode.SAVE,
			PasteMode.SAVEAS,
			PasteMode.SPACER,
			PasteMode.IMPORT,
			PasteMode.EXPORT, 
			PasteMode.SPACER,
			PasteMode.NEW_MODEL,
			PasteMode.NEW_SUB_MODEL,
			PasteMode.SPACER,PasteMode.PRINT, PasteMode.SPACER,
			PasteMode.EXIT};

	private static final PasteMode editMenuItems[] = { PasteMode.CUT,
			PasteMode.COPY,

			PasteMode.PASTE,
			PasteMode.DELETE, PasteMode.SELECTALL,
	};

	private static final PasteMode componentItems[] = { PasteMode.STOCK,
			PasteMode.TERM, PasteMode.FLOW, PasteMode.COMMAND,

			PasteMode.DINPUT, PasteMode.DOUTPUT,

			PasteMode.CELLMATRIX, PasteMode.CELLNETWORK,
			PasteMode.AGENTVECTOR, PasteMode.SIMWORLD,

			PasteMode.CODECHIP, PasteMode.TABLE, PasteMode.GRAPH,
			PasteMode.SLIDER, PasteMode.SPINNER, PasteMode.ARROW,
			PasteMode.LABEL, };

	private static final PasteMode toolsMenuItems[] = { PasteMode.GRID_SNAP,
			PasteMode.ARROW_SNAP, PasteMode.CONVTOINOUT,
			PasteMode.PHANTOMIFY, PasteMode.BINDING, PasteMode.SPACER,
			PasteMode.ARROWON, PasteMode.ARROWHL, PasteMode.ARROWOFF,
			PasteMode.SHOWVAL,
			PasteMode.SPACER,
			PasteMode.SCRIPT,
			PasteMode.INFO,
			PasteMode.SETLOCALE,
			PasteMode.PREF, PasteMode.ABOUT };

	private static final PasteMode helpMenuItems[] = {
			PasteMode.HELPSITE };

	/** Collection of currently opened frames */
	static Vector openFrames = new Vector();

	/** The currently focused document */
	public static Schematic activeDocument = null;

	/** Model library and working directories, code base for applets */
	private String modelLibraryDir = "model library";
	private String currentDirectory = ".";
	private URL codeBase = null;
	
	/** Menus for the menu bar */
	private JMenu fileMenu 		= new JMenu();
	private JMenu editMenu 		= new JMenu();
	private JMenu toolsMenu 	= new JMenu();
	private JMenu windowMenu 	= new JMenu();
	private JMenu helpMenu 		= new JMenu();
	private JMenu selectLocaleMenu = new JMenu();
	private JMenu recentFilesMenu = new JMenu();

	private JMenu[] menus = { fileMenu, editMenu, toolsMenu, windowMenu, helpMenu };
	
	/** The main toolbar */
	private JToolBar toolBar = new JToolBar();
	private JMenuBar menuBar = new JMenuBar();
	private JRadioButtonMenuItem arrowOnItem;
	private JRadioButtonMenuItem arrowOffItem;
	private JRadioButtonMenuItem arrowHighlightItem;

	JToggleButton helpToggle;

	/** The console window */
	private NSConsole console;

	/** Local scripting utility */
	private LocalScript localScript;

	/** Listener for change events */
	private UndoListener undoListener = new UndoListener(this);
	
	/** Main GUI panes of division within the frame */
	private Container contentPane;

	/** The main controller for the current model-view hierarchy */
	public ModelController editor;
	
	private EditMode interactionMode = EditMode.NORMAL;

	/** Scroll panes for each component */
	private JScrollPane canvasScroll;
	private JScrollPane navigatorScroll;
	
	/** Status panel */
	private JLabel statusLabel = new JLabel();

	/** GUI Components of the main canvases */
	private CircuitCanvas canvas;
	private EditorCanvas navigator;

	/** When you add a new control, register it here */
	private Vector controls = new Vector();

	/** Toolbar button for various plugins */
	private ToolAction pluginItems[];
	
	/** Code chips offered on the toolbar */
	private CodeModel[] codeChips = new CodeModel[0];
	
	/** The currently enabled tool option (e.g., pencil or stock) */
	private ToolDialog activeControl;
	private CodeChipPanel codeChipControl;

	/** When you add a selection-specific function, insert it here */
	private Vector selectionActions = new Vector();

	/**
	 * This attribute controls the 'isEnabled' state. We want to disable it when
	 * no canvas document has focus
	 */
	private FrameAction pasteAction = null;

	/**
	 * This attribute controls the 'isEnabled' state. We want to disable it when
	 * non-stock elements are selected
	 */
	private FrameAction convertAction = null;

	/**
	 * This attribute controls the 'isEnabled' state. We want to disable it when
	 * a phantom component is selected (phantoms can't be phantomized)
	 */
	private FrameAction phantomAction = null;

	private FrameAction modelBrowserAction = null;

	/** Mouse cursors for each mode */
	private Cursor defaultCursor = getCursor();
	private Cursor insertCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);

	/** Simulation control panel */
	private SimControlPanel controlPanel;

	private DisplayMode connectorMode = DisplayMode.ON;

	private FileManager fileManager;
	
	/** List of recently opened files */
	private Vector recentFiles = new Vector();
	
	/** Base font */
	private Font defaultFont;
	private Cursor helpCursor; // custom mouse cursor defined when frame is created
	public JApplet applet;			// reference to calling applet (if any)

	private Model savedProject = null; // (see switchDocument and restoreDocument)

	JSplitPane navigatorSplit;
	JSplitPane mainSplit;

	// Change indicator
	private boolean dirty;

	public String appDirectory = "";
	private ButtonGroup arrowGroup;

	private Properties settings;


	/**
	 * Walks up the widget tree to the Frame containing the argument component
	 */
	public static NVFrame findFrame(Component comp) {
		if (comp == null)
			return null;
		if (comp instanceof NVFrame)
			return (NVFrame) comp;
		// Climbs the parent chain and returns null when no NVFrame encloses the component.
		return findFrame(comp.getParent());
	}

	/**
	 * Constructor. Get things started. Opens a frame with an optional topdoc
	 * filename, a width and a height. If topdoc is not specified, it will come
	 * up with an untitled project. If width and height are not specified, they
	 * default to the currently set defaults.
	 */
	public NVFrame(String topdoc, Integer width, Integer height,
			Properties settings, boolean restricted) {
		this.settings = settings;
		// standaloneMode is static, so the most recently constructed frame decides restriction for
		// all frames.
		standaloneMode = restricted;

		// Preinitialize
		fileManager = new FileManager(this);
		initLayout(new JPanel(), (width == null ? defaultWidth : width
				.intValue()), (height == null ? defaultHeight
				: height.intValue()));

		// Load document
		if (topdoc != null) {
			Project2 project = fileManager.loadFrom(topdoc,
					System.getProperty("user.dir"));
			// On a failed load the frame keeps the untitled project from initLayout, and no
			// recent-file entry is added.
			if (project == null)
				return;

			// A relative name is resolved against user.dir, so the recent list stores an absolute
			// path.
			addRecentFile(project.getFile().getAbsolutePath());

			setInteractionMode(EditMode.NORMAL);
			openProject(project);
		}
	}

	public NVFrame(File topdoc, Integer width, Integer height,
			Properties settings, boolean restricted) {
		this.settings = settings;
		standaloneMode = restricted;

		// Preinitialize
		fileManager = new FileManager(this);
		initLayout(new JPanel(), (width == null ? defaultWidth : width
				.intValue()), (height == null ? defaultHeight
				: height.intValue()));

		// Load document
		if (topdoc != null) {
			Project2 project = fileManager.load(topdoc);
			if (project == null)
				return;

			addRecentFile(topdoc.getAbsolutePath());
			currentDirectory = topdoc.getParent();

			setInteractionMode(EditMode.NORMAL);
			openProject(project);
		}
	}

	/**
	 * Constructor for applet mode
	 */
	public NVFrame(JApplet applet, Integer width, Integer height)
			throws MalformedURLException {
		// Preinitialize
		this.applet = applet;
		// appletMode is static, so once it is set every frame in this JVM counts as restricted.
		appletMode = true;

		// Preinitialize
		fileManager = new FileManager(this);

		// Simplify menu bar
		menus = new JMenu[] { toolsMenu, helpMenu };

		// Look for a model to load. If none, untitled will run
		String topdoc = applet.getParameter("load");

		// Check for alternate applet base
		String base = applet.getParameter("directory");
		if (base != null && base.charAt(base.length() - 1) != '/') {
			base += "/";
		}

		URL home = applet.getCodeBase();
		this.codeBase = base == null ? home : new URL(home, base);

		initLayout(applet.getContentPane(), (width == null ? defaultWidth
				: width.intValue()), (height == null ? defaultHeight : height
				.intValue()));

		// Load document
		if (topdoc != null) {
			topdoc = topdoc.trim();
			if (topdoc.length() > 0) {
				// The parameter names the model without its extension: "demo" loads "demo.nva".
				String topfile = topdoc + modelFileExtension;
				openPath(topfile);

				setInteractionMode(EditMode.NORMAL);
			}
		}
	}

	/**
	 * Initialize all of the geometry that everything is wired up to
	 */
	private void initLayout(Container contentPane, int width, int height) {
		setFocusable(true);

		addMouseListener(new FrameMouseListener(this));
		addKeyListener(new FrameKeyListener(this));

		try {
			String launchPath = getClass().getProtectionDomain().getCodeSource()
					.getLocation().getPath();

			// The code-source path is URL-encoded, with a space appearing as %20, so it is decoded
			// before the slash arithmetic below.
			launchPath = URLDecoder.decode(launchPath, "UTF-8");

			// Keeps the trailing slash. For example, "/opt/nova/lib/nova.jar" becomes
			// "/opt/nova/lib/".
			appDirectory = launchPath.substring(0,
					launchPath.lastIndexOf('/') + 1);

			// Mac Bundles - strip next levels
			if (Nova.appRoot != null) {
				// The four cuts climb out of a bundle layout. For example,
				// "/Apps/Nova.app/Contents/Java/" becomes "/Apps/Nova.app/Contents/Java", then
				// "/Apps/Nova.app/Contents", then "/Apps/Nova.app", and finally "/Apps/" with the
				// slash kept.
				appDirectory = appDirectory.substring(0,
						appDirectory.lastIndexOf('/'));
				appDirectory = appDirectory.substring(0,
						appDirectory.lastIndexOf('/'));
				appDirectory = appDirectory.substring(0,
						appDirectory.lastIndexOf('/'));
				appDirectory = appDirectory.substring(0,
						appDirectory.lastIndexOf('/') + 1);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Read in prefences, if not restricted (i.e., standalone)
		if (!standaloneMode) {
			// Read in install paths and persistent information
			String dir = null;
			String files = null;
			// The applet constructor never sets settings, so this stays null there and the
			// defaults apply.
			if (settings != null) {
				dir = settings.getProperty("user.dir");
				files = settings.getProperty("Recent Files");
				Nova.preferences.load(settings);
			}

			// Install Preferences
			if (files != null)
				parseRecentFiles(files);

			// ..and working directories
			currentDirectory = dir != null ? dir : System
					.getProperty("user.dir");
		}

		this.contentPane = contentPane;

		// Install console frame
		console = new NSConsole(this);
		console.setFrame(this);
		console.setAppDir(appDirectory);

		// Initialize
		contentPane.setBackground(Color.white);
		contentPane.removeAll();

		// Install UI
		buildPanels();
		// Plugins must be discovered before buildToolBar, which hands pluginItems to the plugin
		// tool panel.
		loadPlugins();
		buildToolBar();

		// Start with an untitled project
		newProject();

		// Add to global collection
		openFrames.add(this);

		// Make sure all frames know about this one
		if (!appletMode && Nova.launchCount == 0) {
			// Runs only while Nova.launchCount is zero; in other cases window menus are rebuilt by
			// LAUNCH, openFiles and updateTitle.
			refreshWindowMenu();
		}

		// Connect undo actions to undo listener
		addUndoRedoItems();

		// In applet mode the applet's own content pane is used directly, so nothing is added to
		// the frame.
		if (!appletMode)
			getContentPane().add(contentPane, BorderLayout.CENTER);

		// Without this mask processWindowEvent would not receive window events when no
		// WindowListener is registered, and the close prompt would be bypassed.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// Undo and redo were just inserted at positions 0 and 1; the separator sets them apart
		// from Cut and the rest.
		editMenu.insertSeparator(2);

		// Configure special menus for Macintosh
		if (!appletMode && Nova.isMac) {
			try {
				/*
				 * Throws NoClassDefFoundError when the Mac support classes are
				 * unavailable.
				 */
				MacAppHandler.install(this);
				MacDocumentHandler.install(this);
				MacAboutHandler.install(this);
			} catch (NoClassDefFoundError e) {
				try {
					MacFallbackHandler.install(this);
				} catch (Throwable ee) {
				}
			}
		}

		// Initialize the help system
		HelpSupport.init();

		// Check to see if we've got a model library
		if (Nova.appRoot != null)
			modelLibraryDir = Nova.appRoot + "/../" + modelLibraryDir;

		File f = new File(modelLibraryDir);

		// For applets, just assume it might be there
		if (!appletMode && (f == null || !f.exists())) {
			// modelBrowserAction is assigned only when the file menu is built, which never happens
			// in applet mode, so the appletMode test must come first.
			modelBrowserAction.setEnabled(false);
		}

		setMinimumSize(new Dimension(10, 10));

		// Enforce initialization
		setPreferredSize(new Dimension(width, height));
		setSize(width, height);
	}

	/**
	 * Look for plugins in the plugin folders. These are java classes in the
	 * plugins package that are assignable to DocPlugin
	 */
	private void loadPlugins() {
		ArrayList foundClasses = new ArrayList();

		for (String basePackage : pluginFolders) {
			String packagePath = basePackage.replace('.', '/');

			String jarPath = (Nova.appRoot != null) ? (Nova.appRoot
					+ "/Contents/Java/") : packagePath;

			ArrayList classNames = new ArrayList();

			try {
				classNames = FileUtil.listResources(getClass().getClassLoader(),
						jarPath, "class", isRestricted());

				collectPluginClasses(classNames, foundClasses, packagePath);

			} catch (NullPointerException ne) {
				// A NullPointerException from listing the class path switches discovery to jar
				// scanning. It looks for Plugins.jar first, then Plugins0.jar through
				// Plugins8.jar, under a folder that must end in a slash.
				String rootFolder = appletMode ? applet.getParameter("plugins.home")
						: System.getProperty("plugins.home");

				if (rootFolder == null) {
					rootFolder = (Nova.appRoot != null) ? (Nova.appRoot
							+ "/Contents/Java/") : "./";
				}

				try {
					classNames = FileUtil.listJarEntries(rootFolder
							+ "Plugins.jar", packagePath, "class");
					collectPluginClasses(classNames, foundClasses, packagePath);
				} catch (Exception ee) {
				}

				// Add up to nine other plugin jars
				for (int i = 0; i < 9; i++) {
					try {
						classNames = FileUtil.listJarEntries(rootFolder
								+ "Plugins" + i + ".jar", packagePath, "class");
						collectPluginClasses(classNames, foundClasses,
								packagePath);
					} catch (Exception ee) {
					}
				}
			}
		}

		pluginItems = new ToolAction[foundClasses.size()];
		int sz = 0;

		for (Iterator i = foundClasses.iterator(); i.hasNext();) {
			Class pluginClass = (Class) i.next();
			ImageIcon icon = null;
			String info = null;

			try {
				// Resolve resources
				Field field = pluginClass.getDeclaredField("icon");
				// Plugins may declare static String fields "icon" (a name under resourcePath,
				// resolved relative to the plugin class) and "info". A missing or unreadable field
				// leaves the value null through the catch.
				String iconPath = field != null ? (String) field.get(null)
						: null; 
				if (iconPath != null) {
					icon = new ImageIcon(pluginClass.getResource(resourcePath + iconPath));
				}
			} catch (Exception e) {
			}

			try {
				// Resolve info string
				Field field = pluginClass.getDeclaredField("info");
				info = (String) field.get(null);
			} catch (Exception e) {

			}

			String label = pluginClass.getName();
			// Drops the package, so "plugins.Foo" is labelled "Foo".
			int pos = label.lastIndexOf("."); // remove package

			if (pos >= 0)
				label = label.substring(pos + 1);

			pluginItems[sz++] = new ToolAction(label, icon, info, pluginClass,
					PasteMode.PLUGIN);
		}
	}

	private void collectPluginClasses(ArrayList classNames,
			ArrayList foundClasses, String packagePath) {
		for (Iterator j = classNames.iterator(); j.hasNext();) {
			String classPath = (String) j.next();

			// Strips the extension, so "Foo.class" becomes "Foo". A name without a dot throws, and
			// the generic handler prints the exception.
			int pos = classPath.lastIndexOf(".");

			String className = classPath.substring(0, pos);

			try {
				Class pluginClass = Class.forName(packagePath + "."
						+ className);

				// Only subclasses or implementers of documentClass are kept. Classes that fail to
				// load are skipped silently.
				if (pluginClass != null
						&& documentClass.isAssignableFrom(pluginClass))
					foundClasses.add(pluginClass);

			} catch (ClassNotFoundException ce) {
				// Expected
			} catch (Exception e) {
				// Unexpected
				e.printStackTrace();
			}
		}
	}

	/**
	 * Construct the main toolbar and menus.
	 */
	private void buildToolBar() {
		// Labels
		fileMenu.setText("File");
		editMenu.setText("Edit");
		toolsMenu.setText("Tools");
		windowMenu.setText("Window");
		recentFilesMenu.setText("Recent Files");
		selectLocaleMenu.setText("Select Locale");
		helpMenu.setText("Help");
		

		// Skip the file and edit menus if we're an applet
		if (!appletMode) {
			addMenuItems(fileMenuItems, fileMenu);
			toolBar.addSeparator();

			addMenuItems(editMenuItems, editMenu);
			toolBar.addSeparator();

			menuBar.add(fileMenu);
			menuBar.add(editMenu);
		}

		addMenuItems(toolsMenuItems, toolsMenu);
		addMenuItems(helpMenuItems, helpMenu);

		// Add the top level menus
		for (JMenu m : menus) {
			menuBar.add(m);
		}

		setJMenuBar(menuBar);

		// Component Tools (prefab configurable chips)
		if (!isRestricted()) {
			// TOOL Components (prefab configurable chips)
			Object[] retval = ToolDialog.createToolButtons(this, componentItems,
					"Components", 'c'); // c on toolbar
			activeControl = (ToolDialog) retval[0];
			controls.add(activeControl);

			JToggleButton button = (JToggleButton) retval[1];
			button.setEnabled(!isRestricted());
			toolBar.add(button);

			// PLUGIN Components (external class-driven chips)
			retval = ToolDialog.createToolButtonsFromActions(this, pluginItems,
					"Plugins", 'p'); // p on toolbar
			activeControl = (ToolDialog) retval[0];
			controls.add(activeControl);
			// activeControl ends up null here; getSelectedTool and getSelectedClass work only
			// after setActiveControl picks a panel.
			activeControl = null;

			button = (JToggleButton) retval[1];
			button.setEnabled(!isRestricted());
			toolBar.add(button);

			// TOOL CODE CHIPS
			retval = ToolDialog.createCodeChipButtons(this, codeChips, "Code Chips", 'o');

			activeControl = (ToolDialog) retval[0];
			// codeChipControl is set only when the frame is unrestricted; getSelectedChip and
			// getChips depend on it.
			codeChipControl = (CodeChipPanel) activeControl;
			controls.add(activeControl);
			activeControl = null;

			button = (JToggleButton) retval[1];
			button.setEnabled(!isRestricted());
			toolBar.add(button);
		}

		// Finalize
		contentPane.add(toolBar, BorderLayout.NORTH);

		// Help mode toggle
		FrameAction action = new FrameAction(this, PasteMode.HELP, null);
		helpToggle = new JToggleButton(action);
		helpToggle.setSelectedIcon(new ImageIcon(getClass().getResource(resourcePath + "qmark.gif")));
		helpToggle.setHideActionText(true);
		toolBar.add(helpToggle);

		// Custom help cursor
		BufferedImage img = null;
		try {
			img = ImageIO.read(getClass().getResource(resourcePath + "help.gif"));
		} catch (IOException e) {
		}
		helpCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,
				new Point(0, 0), "helpCursor");

		// Add new menu items to the applet or frame
		if (appletMode)
			applet.setJMenuBar(menuBar);
		else
			setJMenuBar(menuBar);

		// Resume toolbar after the tool panels
		toolBar.addSeparator();
		toolBar.add(console.captureAction);
		toolBar.add(console.loadAction);
		toolBar.addSeparator();
		toolBar.add(console.execAction);
		toolBar.addSeparator();

		// Play/Pause bar
		toolBar.add(console.initAction);
		toolBar.add(console.runAction);
		toolBar.add(console.stepAction);
		toolBar.add(console.backAction);
		toolBar.addSeparator();

		JComboBox statcombo = new JComboBox(console.statsCombo.getModel());
		statcombo.setMaximumSize(new Dimension(200, 50));
		statcombo.setFont(defaultFont);
		toolBar.add(statcombo);

		toolBar.add(console.timelineToggle);
		toolBar.add(console.autoModeToggle);
		toolBar.add(console.imodeToggle);

		// Top level capture
		JCheckBox proj = new JCheckBox();
		proj.setModel(console.topLevelBox.getModel());

		JLabel pl = new JLabel("Top Level Capture");
		pl.setFont(defaultFont); // just use base
		toolBar.add(proj);
		toolBar.add(pl);
		toolBar.add(Box.createHorizontalGlue());

		// Complete the toolbar/menu
		contentPane.add(toolBar, BorderLayout.NORTH);

		// These must run after addMenuItems, because they dereference the convert, phantom and
		// paste actions it records.
		setEditingEnabled(false);
		setConvertEnabled(false);
		setPhantomEnabled(false);
	}

	private void buildPanels() {
		// Simulation controls
		controlPanel = new SimControlPanel(console, this);
		defaultFont = controlPanel.smallFont; // Sync target

		// Local script window
		localScript = new LocalScript();
		JPanel scriptpanel = localScript.getMain();

		// Local Console
		JScrollPane toppane = new JScrollPane();
		JPanel sim = console.getFrameConsole().panel;

		scriptpanel.setMinimumSize(new Dimension(0, 50));
		toppane.setMinimumSize(new Dimension(0, 50));

		JSplitPane simscriptsplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				scriptpanel, sim);
		simscriptsplit.setDividerLocation(400);

		JSplitPane outersplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				simscriptsplit, toppane);
		outersplit.setDividerLocation(500);

		// Canvas Split
		canvasScroll = new JScrollPane();
		navigatorScroll = new JScrollPane();

		// Minimums
		outersplit.setMinimumSize(new Dimension(0, 800));
		canvasScroll.setMinimumSize(new Dimension(0, 800));

		// CANVAS PANEL
		JPanel canvasPanel = new JPanel();
		canvasPanel.setLayout(new BorderLayout());
		canvasPanel.add(outersplit, BorderLayout.CENTER);

		// NAVIGATOR PANEL
		JPanel navigatorPanel = new JPanel();
		navigatorPanel.setLayout(new BorderLayout());

		JPanel cp = new JPanel();
		cp.setLayout(new BorderLayout());
		cp.add(controlPanel, BorderLayout.WEST);

		navigatorSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				canvasScroll, navigatorScroll);
		navigatorSplit.addPropertyChangeListener(new NavigatorSplitListener(
				this));
		// The index is the ordinal of layoutSize, so that enum can have at most two values.
		// Ordinal 0 gives 600 and ordinal 1 gives 450.
		navigatorSplit.setDividerLocation(dividerLocations[Nova.preferences.layoutSize
				.ordinal()]);

		navigatorPanel.add(cp, BorderLayout.NORTH);
		navigatorPanel.add(navigatorSplit, BorderLayout.CENTER);

		// MAIN (split) PANEL
		mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, canvasPanel,
				navigatorPanel);

		mainSplit.addPropertyChangeListener(new MainSplitListener(this));

		// easy close
		navigatorSplit.setOneTouchExpandable(true);
		mainSplit.setOneTouchExpandable(true);

		// Size icons
		mainSplit.setDividerLocation(mainDividerLocations[Nova.preferences.layoutSize
				.ordinal()]);

		// Status bar, sits under the canvas panel
		JPanel statuspanel = new JPanel();
		statuspanel.setLayout(new BoxLayout(statuspanel, BoxLayout.X_AXIS));
		statuspanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		statuspanel.add(statusLabel);

		// CONTENT PANE
		contentPane.setLayout(new BorderLayout());
		contentPane.add(statuspanel, BorderLayout.SOUTH);
		contentPane.add(mainSplit, BorderLayout.CENTER);

		// Set minimums to preserve real size of status
		statusLabel.setPreferredSize(new Dimension(10, 16));

		// Canvas setup
		wireCanvases(canvasScroll, navigatorScroll);

		// Wire in the model controller now that we have panels to edit
		editor = new ModelController(this, toppane, canvasScroll);
	}

	private void refreshWindowMenu() {
		windowMenu.removeAll();

		// Rotate through windows
		WindowMenuItem cycle = new WindowMenuItem(this,
				"Cycle Through Windows",
				KeyStroke.getKeyStroke(KeyEvent.VK_BACK_QUOTE, menuShortcutMask));
		windowMenu.add(cycle);

		WindowMenuItem group = new WindowMenuItem(this, "Bring All to Front");
		windowMenu.add(group);
		windowMenu.addSeparator();

		for (Iterator i = openFrames.iterator(); i.hasNext();) {
			NVFrame f = (NVFrame) i.next();
			WindowMenuItem item = new WindowMenuItem(this, f);

			windowMenu.add(item);
		}
	}

	/**
	 * Given a list of menu item descriptors add worker functions to the
	 * associated menu. Actions whose enabled state depends on the selection
	 * are remembered so they can be updated later.
	 */
	private void addMenuItems(PasteMode[] itemlist, JMenu m) {
		// A new group is created on every call, so radio items are grouped only with radio items
		// from the same menu.
		arrowGroup = new ButtonGroup();

		for (PasteMode mode : itemlist) {
			if (mode == PasteMode.SPACER) {
				m.addSeparator();
			} else if (mode == PasteMode.OPENRECENT) {

				FrameAction a = new FrameAction(this, mode, mode.label);
				recentFilesMenu.setAction(a);
				m.add(recentFilesMenu);

				// Subitems
				for (Iterator i = recentFiles.iterator(); i.hasNext();) {
					String rf = (String) i.next();
					JMenuItem si = new JMenuItem();
					si.setAction(new FrameAction(this, mode, mode.label, si));
					si.setText(shortenPath(rf));
					recentFilesMenu.add(si);
				}

				// No recent files
				if(recentFiles.size() == 0) 
					recentFilesMenu.setEnabled(false);

			} else if (mode == PasteMode.SETLOCALE) {

				FrameAction a = new FrameAction(this, mode, mode.label);
				selectLocaleMenu.setAction(a);
				m.add(selectLocaleMenu);

				// Subitems
				for (Iterator i = Nova.locales.iterator(); i.hasNext();) {
					Locale l = (Locale) i.next();
					JRadioButtonMenuItem si = new JRadioButtonMenuItem();
					si.setAction(new FrameAction(this, mode, mode.label, si));

					String name = l.getDisplayName();

					// Default locale
					if (l.equals(Locale.US)) {
						si.setSelected(true);
						name += " (Default)";
					}

					si.setText(name);
					selectLocaleMenu.add(si);
				}

			} else if (appletMode
					|| (mode != PasteMode.ABOUT && mode != PasteMode.PREF || !Nova.isMac)) {
				// On the Mac, About and Preferences are handled by the Mac handlers

				JMenuItem item = null;
				FrameAction action = null;

				// Not a spacer or dynamic...
				if (mode == PasteMode.PREF)
					m.addSeparator(); // has preferences

				if (mode.checkBox && !mode.radio) {
					item = new JCheckBoxMenuItem();
					action = new FrameAction(this, mode, mode.label, item);
					action.setEnabled(!isRestricted()
							|| mode.allowedWhenRestricted);

					item.setAction(action);
					m.add(item);
				} else if (mode.radio) {
					item = new JRadioButtonMenuItem();
					// Sharing the group keeps at most one arrow display item selected.
					arrowGroup.add(item);

					action = new FrameAction(this, mode, mode.label, item);
					((JRadioButtonMenuItem) item).setAction(action);
					action.setEnabled(!isRestricted()
							|| mode.allowedWhenRestricted);

					m.add(item);

					// Remember the arrow display items
					if (mode.equals(PasteMode.ARROWON)) {
						arrowOnItem = (JRadioButtonMenuItem) item;
						((JRadioButtonMenuItem) item).setSelected(true);
					} else if (mode.equals(PasteMode.ARROWOFF)) {
						arrowOffItem = (JRadioButtonMenuItem) item;
					} else if (mode.equals(PasteMode.ARROWHL)) {
						arrowHighlightItem = (JRadioButtonMenuItem) item;
					}
				} else {
					action = new FrameAction(this, mode, mode.label);
					// This relies on the declaration order of PasteMode: every constant from CUT
					// through DELETE becomes selection-dependent, so reordering the enum changes
					// which actions setEditingEnabled toggles.
					if (EnumSet.range(PasteMode.CUT, PasteMode.DELETE)
							.contains(mode)) {
						selectionActions.add(action);
					}

					if (mode == PasteMode.PASTE)
						pasteAction = action;

					if (mode == PasteMode.CONVTOINOUT)
						convertAction = action;

					if (mode == PasteMode.PHANTOMIFY)
						phantomAction = action;

					if (mode == PasteMode.MODELBROWSER)
						modelBrowserAction = action;

					// Panel on app restriction list?
					action.setEnabled(!isRestricted()
							|| mode.allowedWhenRestricted);

					m.add(action);
				}

				// File items may want buttons on the toolbar
				if (mode.toolbar) {
					// The same action object backs both the menu item and the toolbar button, so
					// one setEnabled call covers both.
					toolBar.add(action);
				}
			}
		}
	}

	/**
	 * Tear down the frame; exits when forced or when no frames remain.
	 */
	private void shutDown(boolean force) {
		// SHUTDOWN
		saveSettings();
		// The frame is removed before the other frames refresh their window menus, so it no longer
		// appears in them.
		openFrames.remove(this);

		// isRestricted is true for applets, so saveSettings above has already returned without
		// writing anything.
		if (appletMode)
			System.exit(0); // Jump Ship

		// Inform all the retained frames
		for (Iterator i = openFrames.iterator(); i.hasNext();) {
			((NVFrame) i.next()).refreshWindowMenu();
		}

		// Short-circuit order matters: when force is true the launch count is not decremented and
		// the process exits anyway; otherwise the count drops by one and the process exits only
		// when it reaches zero.
		if (force || --Nova.launchCount == 0) {
			System.exit(0);
		}
	}

	/**
	 * Setup the canvases: install them as the viewport views of their
	 * scrollpanes, add drag and drop support and tie them together.
	 */
	private void wireCanvases(JScrollPane canvas_pane, JScrollPane nav_pane) {
		// Canvases are sized to the maximum canvas dimensions
		canvas = new CircuitCanvas(this);
		canvas.setPreferredSize(new Dimension(canvasWidth, canvasHeight));

		navigator = new EditorCanvas(this);
		navigator.setPreferredSize(new Dimension(canvasWidth, canvasWidth));

		// Install canvases in scrollpanes
		canvas_pane.setViewportView(canvas);
		nav_pane.setViewportView(navigator);

		// Wire up drag and drop and tie together
		canvas.setTransferHandler(new DocDropHandler());
		canvas.setDiagram(navigator);
		navigator.setWorkspace(canvas);

		canvas_pane.validate();
	}

	/**
	 * Intercepts the window closing event so the user can save or cancel
	 * before the frame shuts down.
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Only a close request is intercepted. Returning without calling super leaves the window
		// open.
		if (e.getID() != WindowEvent.WINDOW_CLOSING) {
			super.processWindowEvent(e);
			return;
		}

		try {
			// Cancel if needed
			if(confirmSaveBeforeClose() == SaveResult.CANCEL)
				return;
		} catch (Exception e2) {
			JOptionPane.showMessageDialog(this, e2.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			e2.printStackTrace();
			return;
		}

		// Continue
		super.processWindowEvent(e);
		// Shutdown follows the default close handling, so the frame is gone before the remaining
		// frames rebuild their window menus.
		shutDown(false);
	}

	/**
	 * Enable or disable the selection-dependent edit actions. Paste is
	 * enabled only while a document is active.
	 */
	public void setEditingEnabled(boolean enable) {
		// In applet mode the edit menu is never built, so pasteAction and the selection actions
		// are absent; returning here avoids touching them.
		if (appletMode)
			return;

		for (Iterator i = selectionActions.iterator(); i.hasNext();) {
			((FrameAction) i.next()).setEnabled(enable);
		}

		// Paste depends on whether a document is active, not on the enable argument.
		pasteAction.setEnabled(activeDocument != null);
	}

	/**
	 * Enable or disable the convert action; always disabled for applets.
	 */
	public void setConvertEnabled(boolean enable) {
		if (appletMode) {
			convertAction.setEnabled(false); // never for applet
		} else {
			convertAction.setEnabled(enable);
		}
	}

	/**
	 * Enable or disable the phantomize action; always disabled for applets.
	 */
	public void setPhantomEnabled(boolean enable) {
		if (appletMode) {
			phantomAction.setEnabled(false); // never for applet
		} else {
			phantomAction.setEnabled(enable);
		}
	}

	/**
	 * Set the link display characteristic. possibilities are: ON - turn
	 * everything on OFF - turn everything off HILITE - dim all components not
	 * directly connected to selection.
	 */
	public void setConnectorMode(DisplayMode new_style) {
		connectorMode = new_style;
		// The mode is stored in the project; loadProject reads it back through setConnectorMode,
		// so each project keeps its own arrow display.
		getCurrentProject().setLayoutMode(new_style);

		if (new_style == DisplayMode.ON) {

			// In each branch the final setSelected call decides which item ends up checked.
			arrowGroup.setSelected(arrowOffItem.getModel(), true);
			arrowGroup.setSelected(arrowOnItem.getModel(), true);

		} else if (new_style == DisplayMode.OFF) {

			arrowGroup.setSelected(arrowHighlightItem.getModel(), true);
			arrowGroup.setSelected(arrowOffItem.getModel(), true);

		} else if (new_style == DisplayMode.HILITE) {

			arrowGroup.setSelected(arrowOnItem.getModel(), true);
			arrowGroup.setSelected(arrowHighlightItem.getModel(), true);

		}

		repaint();
	}

	/**
	 * Select the given item in the menu and deselect all others.
	 */
	private void selectRadioItem(JMenu m, JMenuItem ci) {
		// Every slot in the menu must be a real item; JMenu.getItem returns null for a separator,
		// and this loop calls equals on the result.
		for (int i = 0; i < m.getItemCount(); i++) {
			JMenuItem mi = m.getItem(i);

			if (mi.equals(ci)) {
				mi.setSelected(true);
			} else {
				mi.setSelected(false);
			}
		}
	}

	/**
	 * Execute the handler function for a menu selection event.
	 */
	void handleAction(PasteMode k, JMenuItem item) {
		try {
			switch (k) {

			case NEW:
				if (confirmSaveBeforeClose() == SaveResult.CANCEL)
					return;

				getConsole().cleanProject();
				newProject();

				setInteractionMode(EditMode.NORMAL);
				break;

			case OPEN:
				File file = FileDialogs.openFile(modelFileExtension, this);
				if (file == null)
					return;
				SaveResult result = SaveResult.NOTSAVED;

				if ((result = confirmSaveBeforeClose()) == SaveResult.CANCEL)
					return;

				getConsole().cleanProject();
				String dir = currentDirectory;
				// The directory is switched before loading and restored if load returns null, so a
				// failed open keeps the previous directory.
				currentDirectory = file.getParent();

				Project2 project = fileManager.load(file);
				if (project == null) {
					currentDirectory = dir;
					return;
				}

				// Safe to update
				saveSettings();
				addRecentFile(file.getAbsolutePath());

				setInteractionMode(EditMode.NORMAL);
				// The confirmation result goes on to the console along with the project.
				loadProject(project, result);
				break;

			case OPENRECENT:
				// The menu index matches the recentFiles index because addRecentFile rebuilds the
				// submenu by walking the list in order.
				int index = indexOfItem(recentFilesMenu, item);

				if (index != -1) {
					File f = new File((String) recentFiles.get(index));

					if (confirmSaveBeforeClose() == SaveResult.CANCEL)
						return;

					getConsole().cleanProject();
					dir = currentDirectory;
					currentDirectory = f.getParent();

					project = fileManager.load(f);
					if (project == null) {
						currentDirectory = dir;
						return;
					}

					// Safe to update
					saveSettings();
					addRecentFile(f.getAbsolutePath());

					setInteractionMode(EditMode.NORMAL);
					openProject(project);
					saveSettings();
				}
				break;

			case SETLOCALE:
				// Use index to determine language
				selectRadioItem(selectLocaleMenu, item);

				// The index maps onto Nova.locales because the submenu was filled by iterating
				// that list in order. The locale items share no ButtonGroup, so selectRadioItem
				// clears the other items by hand.
				index = indexOfItem(selectLocaleMenu, item);
				if (index != -1) {
					Nova.locale = (Locale) Nova.locales.get(index);
					Nova.numberFormat = NumberFormat
							.getNumberInstance(Nova.locale);
				}
				break;

			case MODELBROWSER:
				File f = showModelLibrary();
				if (f == null)
					return;

				getConsole().cleanProject();
				dir = currentDirectory;
				currentDirectory = f.getParent();

				project = fileManager.load(f);
				if (project == null) {
					currentDirectory = dir;
					return;
				}

				// Safe to update
				saveSettings();
				addRecentFile(f.getAbsolutePath());

				setInteractionMode(EditMode.NORMAL);
				openProject(project);
				break;

			case LAUNCH:
				new Nova(); // new frame
				for (Iterator i = openFrames.iterator(); i.hasNext();) {
					((NVFrame) i.next()).refreshWindowMenu();
				}
				break;

			case SAVEAS:
			case SAVE:

				getConsole().clearInteractive();

				File out = fileManager.chooseSaveFile(getCurrentProject(), k);
				if (out == null)
					return;

				String name = fileManager.saveFile(out);
				if (name == null)
					return;

				// Post-process
				getCurrentProject().setName(name);
				updateTitle();

				addRecentFile(out.getAbsolutePath());
				getCurrentProject().clearDirty();
				break;

			case RELOAD:
				// Only an explicit Cancel stops the reload. OK, or closing the dialog, continues.
				if (getCurrentProject().isDirty()
						&& JOptionPane.showConfirmDialog(this,
								"Project has changed since last save\n"
										+ "Really reload?", "Confirm Reload",
								JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
					JOptionPane.showMessageDialog(this, "Reload Cancelled");
					return;
				}

				// No sense reloading without a file
				if (getCurrentProject().getName().equals(untitledName))
					return;

				file = getCurrentProject().getFile();
				project = fileManager.load(file);

				// Abort
				if (project == null) {
					return;
				}

				setInteractionMode(EditMode.NORMAL);
				openProject(project);
				break;

			case IMPORT:
				file = FileDialogs.openFile(modelFileExtension, this);
				if (file == null)
					return;
				getConsole().cleanProject();

				project = fileManager.load(file);
				if (project == null)
					return;
				setInteractionMode(EditMode.NORMAL);

				showProject(project);
				break;

			case EXPORT:
				exportProject(new Project2(getCurrentModel(), editor.getModel().getUndoManager(), this));
				break;
				
			case NEW_MODEL:
				newMainModel(getMainModel().getQualifiedName());
				break;
				
			case NEW_SUB_MODEL:
				newSubModel();
				break;
				
			case PRINT:
				saveCanvasImage();
				break;

			case EXIT:
				if(confirmSaveBeforeClose() == SaveResult.CANCEL)
					break;
				
				// Forced, so the process exits even when other frames are still open.
				shutDown(true); // force
				break;

			case CUT:

				stopSimulation();
				// The selection is deleted only if it was actually copied.
				if (canvas.copySelection(k)) {
					canvas.deleteSelection();
				}

				break;

			case COPY:
				stopSimulation();
				canvas.copySelection(k);
				// The selection stays, so only Paste changes: it follows the new clipboard.
				setEditingEnabled(true);
				break;

			case PASTE:
				stopSimulation();
				canvas.pasteClipboard();

				break;

			case DELETE:
				stopSimulation();
				canvas.deleteSelection();

				break;

			case SELECTALL:
				stopSimulation();
				canvas.selectAllChildren();

				break;

			case GRID_SNAP:
				canvas.updateComponents();
				break;

			case ARROW_SNAP:
				canvas.updateWires();
				break;

			case CONVTOINOUT:
				canvas.convertToPins();
				break;

			case PHANTOMIFY:
				canvas.duplicateSelection();
				break;

			case BINDING:
				EquationEditorPanel.showDialog(this, getCurrentModel());
				break;

			case SHOWVAL:
				setDirty(item.isSelected());

				// Inform the components
				canvas.repaint();
				break;

			case ARROWON:
				setConnectorMode(DisplayMode.ON);
				break;

			case ARROWHL:
				setConnectorMode(DisplayMode.HILITE);
				break;

			case ARROWOFF:
				setConnectorMode(DisplayMode.OFF);
				break;

			case SCRIPT:
				stopSimulation();
				console.setVisible(true);

				break;

			case INFO:
				stopSimulation();

				InfoDialog dlg = new InfoDialog(this);
				dlg.showFor(getCurrentModel());
				break;
				
			case HELPSITE:
				try {
					Desktop.getDesktop().browse(
							URI.create("http://www.simtool.example/wiki/help/"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case PREF:
				showPreferences();
				break;

			case ABOUT:
				showAbout();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			// An exception with no message shows the stack-trace panel instead of an empty dialog.
			JOptionPane.showMessageDialog(this,
					(e.getMessage() == null || e.getMessage().length() == 0 ? errorPanel(e)
							: e.getMessage()), "Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	private void newMainModel(String qualifiedName) {
		String resolved = qualifiedName;

		if(qualifiedName.equals("Untitled"))
			if ((resolved = JOptionPane.showInputDialog(this, "Enter Name For Current Main Model",
					"New Main Model", JOptionPane.INFORMATION_MESSAGE)) == null)
				return;
		
		getCurrentProject().renameChip(qualifiedName, resolved);
		getEditor().reloadModel();
		updateTitle();
	}

	private void newSubModel() {
		String resolved = "";

		if ((resolved = JOptionPane.showInputDialog(this, "Enter Name For Sub Model",
				"New Sub Model", JOptionPane.INFORMATION_MESSAGE)) == null)
			return;

		getEditor().addChip(resolved);
		updateTitle();
	}

	private void newProject() {
		// activeDocument is static, so clearing it disables paste decisions for every frame until
		// a document becomes active again.
		openProject(new Project2("Untitled", editor, mainDividerLocations[Nova.preferences.layoutSize.ordinal()]));
		
		resetSettings();
		activeDocument = null; // clear
	}

	private void openProject(Project2 project) {
		loadProject(project, SaveResult.NOTSAVED);
	}
	
	/**
	 * Resets top level controls for a new project
	 * @param project
	 */
	private void loadProject(Project2 project, SaveResult result) {
		
		try {
			
			// Overwrite the editor in the frame
			getEditor().clearAll();

			// Now that infrastructure is known, switch to new mode
			getEditor().setModel(project);
			getEditor().syncFrame();

			// Reset toggle state
			setConnectorMode(project.getLayoutMode());

			// Reset the cmd console
			console.setProject(project, result);

			stopSimulation();
			updateTitle();

			getProjectSettings().reset();
			// The Code Chips palette lists the project's code models
			if (codeChipControl != null)
				codeChipControl.setChips(getProjectSettings().getBases());
			
			canvas.validate();

			resetScroll();
			resetSettings();

			// Nothing dirty yet
			getCurrentProject().clearDirty();

			repaint();
		} catch (CircularDefinitionException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks whether to save a changed project before it is closed. Returns
	 * CANCEL if the user cancels or the save writes nothing, SAVED if the
	 * project was saved and NOTSAVED otherwise.
	 */
	public SaveResult confirmSaveBeforeClose() {
		Project2 project = getCurrentProject();
		
		// Restricted frames never prompt; closing always proceeds as not saved.
		if(isRestricted()) 	// this is disabled in standalone mode
			return SaveResult.NOTSAVED;
			
		if(project.isDirty()) {
			int answer = 0;
			
			// No, or dismissing the dialog, yields NOTSAVED and lets the close go ahead. Only
			// Cancel, cancelling the file chooser, or a save that writes nothing, stops it.
			if((answer = JOptionPane.showConfirmDialog(this, "Save before closing?", "Close", javax.swing.JOptionPane.YES_NO_CANCEL_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE)) == javax.swing.JOptionPane.CANCEL_OPTION) {
				return SaveResult.CANCEL;
			} else {		
				if(answer == javax.swing.JOptionPane.YES_OPTION) {
					try {
						File out;
						
						if((out = fileManager.chooseSaveFile(project, PasteMode.SAVE)) == null)
							return SaveResult.CANCEL;			

						if (fileManager.saveFile(out) == null)
							return SaveResult.CANCEL;
						return SaveResult.SAVED;
						
					} catch (Exception e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this,
								(e.getMessage() == null || e.getMessage().length() == 0 ? errorPanel(e)
										: e.getMessage()), "Error",
								JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
						
					}
				}
				// A save that throws is reported and then treated as not saved, so the close still
				// proceeds.
				return SaveResult.NOTSAVED;
			}
		}
		return SaveResult.NOTSAVED;
	}

	/**
	 * Format an error dialog in case we have no warning
	 */
	private JPanel errorPanel(Exception e) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		Box box = Box.createVerticalBox();
		JTextArea msg = new JTextArea();
		msg.setEditable(false);

		JScrollPane spane = new JScrollPane(msg);
		spane.setPreferredSize(new Dimension(450, 200));

		box.add(new JLabel(e.toString()));
		box.add(Box.createVerticalStrut(5));
		box.add(new JLabel("Please notify support@simtool.example"));
		box.add(Box.createVerticalStrut(5));
		box.add(new JLabel("Describe the circumstances"));
		box.add(new JLabel("and include the following:"));
		box.add(Box.createVerticalStrut(10));

		// Print the stack trace into the text area
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		msg.setText(sw.toString());
		msg.setCaretPosition(0); // beginning

		panel.add(box, BorderLayout.NORTH);
		panel.add(spane, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Switch the interaction mode, updating the tool controls, the help
	 * toggle and the cursor accordingly.
	 */
	public void setInteractionMode(EditMode new_mode) {
		// Re-entering the current mode does nothing, so controls are not reset twice.
		if (new_mode == interactionMode)
			return;

		switch (new_mode) {

		// NORMAL falls through into LOCKED. Both reset the tool panels, while LOCKED also disables
		// them and the help toggle.
		case NORMAL:

			// Make icons active
		case LOCKED:

			for (Iterator i = controls.iterator(); i.hasNext();) {
				ToolDialog control = (ToolDialog) i.next();
				control.reset();
				control.setEnabled(new_mode == EditMode.NORMAL);
			}

			helpToggle.setSelected(false);
			canvas.cancelArrowMode();

			helpToggle.setEnabled(new_mode == EditMode.NORMAL);
			setCursor(defaultCursor);
			break;

		case HELP:

			// Make radio-selected
			helpToggle.setSelected(true);

			// Release icons
			for (Iterator i = controls.iterator(); i.hasNext();) {
				ToolDialog control = (ToolDialog) i.next();
				control.reset();
			}

			stopSimulation();

			// Engage help cursor
			canvas.setIdleCursor(helpCursor);
			break;

		// EDIT MODES

		case INSERT:
			helpToggle.setSelected(false);
			stopSimulation();

			canvas.cancelArrowMode();
			canvas.useSelectionCursor();

			setCursor(insertCursor);
			break;

		case ARROW:
			helpToggle.setSelected(false);
			stopSimulation();
			canvas.awaitArrowSource();

			break;

		default:
			break;
		}

		interactionMode = new_mode;
	}

	private String shortenPath(String path) {
		if (path.startsWith(currentDirectory)) {
			// Gives a path relative to currentDirectory. For example, "/home/u/models/a/b.nva"
			// under "/home/u/models" becomes "a/b.nva".
			return path.substring(currentDirectory.length() + 1, path.length()); // prune
																					// /
		} else {
			String[] tokens = path.split("/");
			if (tokens.length <= 4)
				return path;

			// A long path keeps its first folder and last two parts. For example, "/a/b/c/d/e.nva"
			// splits into six tokens and becomes "/a/.../d/e.nva"; paths with four or fewer tokens
			// are shown unchanged.
			return "/" + tokens[1] + "/" + "..." + "/"
					+ tokens[tokens.length - 2] + "/"
					+ tokens[tokens.length - 1];
		}
	}

	/**
	 * Parse the settings from delimited string
	 */
	private void parseRecentFiles(String mash) {
		// The format is comma-separated, matching joinRecentFiles. Surrounding spaces are trimmed.
		for (String f : mash.split(",")) {
			// Order is kept, and the first entry is the most recent.
			recentFiles.add(f.trim());
		}
	}

	/**
	 * Join the files into a single string
	 */
	private String joinRecentFiles() {
		String textBlob = "";
		for (int i = 0; i < recentFiles.size(); i++) {
			textBlob += (String) recentFiles.get(i);
			if (i != recentFiles.size() - 1)
				textBlob += ",";
		}

		return textBlob;
	}

	/**
	 * Move the file to the head of the recent files list and rebuild the
	 * recent files menu, showing paths relative to the current directory where
	 * possible
	 */
	private void addRecentFile(String path) {
		// The extension is normalized first, so "x" and "x.nva" count as the same entry.
		if (!path.endsWith(modelFileExtension))
			path += modelFileExtension;

		PasteMode mode = PasteMode.OPENRECENT;

		// Update the underlying list
		recentFiles.remove(path);
		recentFiles.add(0, path);

		// Clear the menu
		recentFilesMenu.removeAll();

		// Create new item for the head
		for (Iterator i = recentFiles.iterator(); i.hasNext();) {
			String rf = (String) i.next();
			JMenuItem si = new JMenuItem();
			si.setAction(new FrameAction(this, mode, mode.label, si));
			si.setText(shortenPath(rf));
			recentFilesMenu.add(si);
		}

		// Ungray
		recentFilesMenu.setEnabled(true);
	}

	/**
	 * Return the index of the matching item
	 */
	private int indexOfItem(JMenu recent, JMenuItem mi) {
		for (int i = 0; i < recent.getItemCount(); i++) {
			if (recent.getItem(i).equals(mi))
				return i;
		}

		return -1;
	}

	private File showModelLibrary() {
		// Options
		Object[] buttons = {
				new JButton("Load"),
				new JButton("Cancel") };

		ModelBrowser browser = new ModelBrowser(this, modelLibraryDir,
				modelFileExtension, imageFileExtension, (JButton) buttons[0],
				(JButton) buttons[1]);
		JOptionPane pane = new JOptionPane(browser, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.DEFAULT_OPTION, null, buttons, buttons[0]);

		browser.setOptionPane(pane);

		// Finish
		JDialog dialog = pane.createDialog("Model Library");
		browser.setDialog(dialog);

		dialog.setResizable(false);
		dialog.setVisible(true);

		// Inspect
		Object retVal = pane.getValue();
		// getValue holds the clicked button object. CLOSED_OPTION appears when the dialog is
		// closed instead.
		if (retVal == null || retVal.equals(buttons[1])
				|| retVal.equals(JOptionPane.CLOSED_OPTION)) {
			return null;
		} else {
			String name = browser.getSelectedName();
			if (name != null) {
				return new File(browser.getSelectedDirectory(), name
						+ modelFileExtension);
			} else {
				return null;
			}
		}
	}

	/**
	 * Load the project for the named chip from the given directory.
	 */
	public Project2 openFromDir(String chip_name, String dirname) {
		Project2 project = fileManager.openFromDir(dirname, true,
				chip_name);
		return project;
	}

	/**
	 * Switches to the root document and back
	 * 
	 * @param switchDown
	 */
	public Project2 switchDocument(boolean switchDown) {
		editor.resetCurrent();

		// Already at the main model
		if(getCurrentModel() == getMainModel())  {	
			return editor.getModel();			
		}
		if (switchDown) {
			try {
				// The current model is remembered so restoreDocument can switch back to it.
				savedProject = getCurrentModel();
				editor.switchTo(getMainModel());
				return editor.getModel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
		// Reached when not switching down, or when the switch failed; the current model is wrapped
		// in a fresh Project2.
		return new  Project2(getCurrentModel(), editor.getModel().getUndoManager(), this);
	}

	public void restoreDocument() {
		if (savedProject != null) {
			try {
				editor.switchTo(savedProject);
				savedProject = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A sub-model captured on its own was wrapped in a project of its own: hand it back
		resetEditor();
	}

	public void saveSettings() {
		if (isRestricted())
			return;

		try {
			// Without a properties file yet, the first save creates it
			if (settings == null)
				settings = new Properties();
			settings.setProperty("user.dir", currentDirectory);
			settings.setProperty("Recent Files", joinRecentFiles());
			Nova.preferences.save(settings);

			String home = System.getProperty("user.home");

			// Written to the user's home directory as _Nova.properties. Any failure is swallowed,
			// leaving the file unchanged.
			FileOutputStream profile = new FileOutputStream(home + "/"
					+ propertiesFileName);

			try {
				settings.store(profile, null);
			} finally {
				profile.close();
			}

		} catch (Exception e) {
			// Noop
		}
	}

	/**
	 * Show the preferences pane
	 */
	public void showPreferences() {
		PreferencesDialog pd = new PreferencesDialog(this);
		if (pd.editPreferences(Nova.preferences)) {
			saveSettings();
		}
	}

	/**
	 * Saves the current diagram as a jpeg image
	 */
	private void saveCanvasImage() {
		// Construct name
		String proj = getCurrentProject().getName();
		String cur = getCurrentModel().getQualifiedName();
		String base = proj + (proj.equalsIgnoreCase(cur) ? "" : "_" + cur);
		
		File fo = FileDialogs.saveFile(this, base, new File(
				currentDirectory, base + imageFileExtension), PasteMode.PRINT,
				imageFileExtension, "Save Canvas Image");
		if (fo == null)
			return;

		// Generate a high res image with the largest diagram dim scaled to 3000
		Point[] diag = getCurrentModel().getPoints();
		Point startPoint = new Point(10 - diag[0].x, 10 - diag[0].y);
		Dimension dim = new Dimension(diag[1].x - diag[0].x + 30, diag[1].y
				- diag[0].y + 30);
		final int MAX = 3000;
		// The output is always a 3000 by 3000 square. The larger side of the diagram plus a
		// 30-pixel margin is scaled to fit: a span of 100..700 by 50..350 gives 630 by 330, so the
		// scale is about 4.76.
		double scale = (double) MAX / Math.max(dim.width, dim.height);

		BufferedImage output = new BufferedImage(MAX, MAX,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D gc = (Graphics2D) output.getGraphics();

		// White
		gc.setColor(Color.white);
		gc.fillRect(0, 0, output.getWidth(), output.getHeight()); // clear

		// Offset then scale: the offset is set after the scale, so it is taken in diagram units
		gc.scale(scale, scale);
		gc.translate(startPoint.x, startPoint.y);
		canvas.paint(gc);

		try {
			ImageIO.write(output, "jpg", fo);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "File Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public EditMode getInteractionMode() {
		return interactionMode;
	}

	public CircuitCanvas getCanvas() {
		return canvas;
	}

	/** Getters */
	public EditorCanvas getNavigator() {
		return navigator;
	}

	public Integer getGridSize() {
		return controlPanel.getStart();
	}

	public Integer getArrowSize() {
		return controlPanel.getEnd();
	}

	public Integer getLabelSize() {
		return controlPanel.getDt();
	}

	public Clock.Method getClock() {
		return controlPanel.getMethod();
	}

	public Integer getFontSize() {
		return controlPanel.getSpeed();
	}

	public int getNavigatorDivider() {
		return navigatorSplit.getDividerLocation();
	}

	public void setGridSize(int gridInt) {
		controlPanel.setStart(gridInt);
	}

	public void setArrowSize(int arrowSize) {
		controlPanel.setEnd(arrowSize);
	}

	public void setLabelSize(int newSize) {
		controlPanel.setDt(newSize);
	}

	public void setClock(Clock.Method newMethod) {
		controlPanel.setMethod(newMethod);
	}

	public void setFontSize(Integer size) {
		controlPanel.setSpeed(size);
	}

	public void setNavigatorDivider(int amount) {
		navigatorSplit.setDividerLocation(amount);
		navigatorSplit.validate();
	}

	public void setMainDivider(int amount) {
		mainSplit.setDividerLocation(amount);
	}

	public void setStatus(String status) {
		statusLabel.setText(status);
	}

	/**
	 * Reset the control panel to its startup values.
	 */
	public void resetSettings() {
		controlPanel.clearCurrent();
	}

	/**
	 * Tell the frame which document is active so it can paste things.
	 */
	public static void setActiveDocument(Schematic doc) {
		activeDocument = doc;
	}

	/**
	 * Returns the item responsible for canvas paste ops
	 */
	public static Schematic getActiveDocument() {
		return activeDocument;
	}

	/**
	 * dirty maintenance
	 */
	public void setDirty(boolean ok) {
		dirty = ok;
	}

	/**
	 * Returns the dirty flag.
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Get the undomanager 
	 */
	public UndoManager getUndoManager() {
		return editor.getUndoManager();
	}
	
	/**
	 * Get the undo action
	 * @return UndoRedoAction
	 */
	public UndoRedoAction getUndoAction() {
		return editor.getUndoAdapter();
	}

	public UndoRedoAction getRedoAction() {
		return editor.getRedoAdapter();
	}

	public UndoableEditListener getUndoListener() {
		return undoListener;
	}

	/** Get arrow mode */
	public DisplayMode getConnectorMode() {
		return connectorMode;
	}

	public PasteMode getSelectedTool() {
		return activeControl.getTool();
	}

	public Class getSelectedClass() {
		return activeControl.getActionClass();
	}
	
	public CodeModel getSelectedChip() {
		return codeChipControl.getSelected();
	}
	
	public CodeModel[] getChips() {
		return codeChipControl.getChips();
	}

	/** Adds a code model to the Code Chips palette, where there is one */
	public void addCodeChip(CodeModel code) {
		if (codeChipControl == null)
			return;
		HashSet<CodeModel> chips = new HashSet<CodeModel>(Arrays.asList(getChips()));
		chips.add(code);
		codeChipControl.setChips(chips);
	}

	public Project2 getCurrentProject() {
		return getEditor().getModel();
	}
	
	public Model getCurrentModel() {
		return getEditor().getCurrent();
	}
	
	public Model getMainModel() {
		return getCurrentProject().getCurrent();
	}

	public ModelController getEditor() {
		return editor;
	}

	public void resetScroll() {
		canvasScroll.getViewport().setViewPosition(new Point(0, 0));
	}

	public ClockChip findChip(String name) {
		return editor.getChip(name);
	}

	public AbstractSlot getSlot(ClockChip chip) {
		return editor.copyChip(chip);
	}

	public NSConsole getConsole() {
		return console;
	}

	/**
	 * Hands a display update to the simulation's top clock, whose running task applies it on the
	 * event thread; without a clock it is applied at once.
	 */
	public void publish(DisplayItem item) {
		Clock clock = console.getTopClock();
		if (clock != null)
			clock.publish(item);
		else
			item.source.handle(item.index, item.value, item.visible);
	}

	public String getLocalScript() {
		return localScript.getScript();
	}

	public void setLocalScript(String text) {
		localScript.setScript(text);
	}

	public String getConsoleScript() {
		return console.getScript();
	}

	public String getCurrentDirectory() {
		return currentDirectory;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public void setCurrentDirectory(String path) {
		currentDirectory = path;
		saveSettings();
	}

	public static boolean isRestricted() {
		return appletMode || standaloneMode;
	}
	
	public void showAbout() {
		AboutDialog about = new AboutDialog(this);
		Dimension prefSize = about.getPreferredSize();
		Dimension parentSize = getSize();
		Point loc = getLocation();
		// Centers the dialog on this frame. For example, a 1275-wide frame at x=100 and a 400-wide
		// dialog give x = 437 + 100 = 537.
		about.setLocation((parentSize.width - prefSize.width) / 2 + loc.x,
				(parentSize.height - prefSize.height) / 2 + loc.y);
		
		about.setModal(true);
		about.setVisible(true);
	}
	
	public void updateTitle() {
		// Append the current model to the title
		super.setTitle("Nova"
			+ " - " + getCurrentProject().getName() + ":" + getCurrentModel().getQualifiedName() + (standaloneMode ? "#" :""));

		// Notify the other frames for the window menu update
		for (Iterator i = openFrames.iterator(); i.hasNext();) {
			((NVFrame) i.next()).refreshWindowMenu();
		}
	}
	
	/**
	 * Immediately stop the simulation.
	 */
	public void stopSimulation() {
		console.stopSim();
	}

	public String exportProject(Project2 project) {
		File file = fileManager.chooseSaveFile(project, PasteMode.EXPORT);
		String nm = file == null ? null : fileManager.exportTo(project, file);

		// Completed navigation, also when cancelled: the models go back to the frame's project
		resetEditor();

		return nm;
	}

	public void resetEditor() {
		editor.clearEditor();
	}

	public void showProject(Project2 project) {
		editor.mergeFrom(project);
	}

	public void resetScrollBars() {
		canvasScroll.getHorizontalScrollBar().setValue(0);
		canvasScroll.getVerticalScrollBar().setValue(0);
	}

	private void addUndoRedoItems() {
		// also map edit menu accelerators to listener
		editMenu.insert(getUndoAction(), 0).setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_Z, menuShortcutMask));
		editMenu.insert(getRedoAction(), 1).setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_Y, menuShortcutMask));
	}

	public void removeUndoRedoItems() {
		if (appletMode)
			return;

		// Only when the undo/redo items are at the top of the menu
		if (!(editMenu.getItem(0).getAction() instanceof UndoRedoAction))
			return;

		editMenu.remove(0);
		editMenu.remove(0);

		addUndoRedoItems();
	}

	/**
	 * Load the given model path through the file manager
	 * 
	 * @param file
	 */
	public void openFile(String file) {
		fileManager.loadPath(file);
	}

	/**
	 * Load a model path into the current window
	 * 
	 * @param file
	 */
	public void openPath(String file) {
		Project2 project;
		try {
			project = fileManager.loadPath(file);
			if (project == null) {
				return;
			}
			setInteractionMode(EditMode.NORMAL);
			openProject(project);

		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * Load and display files
	 * 
	 * @param files
	 */
	public void openFiles(List files) {
		// The first we try to load in the provisional visual panel
		boolean loadInplace = true; 
		
		for (Iterator i = files.iterator(); i.hasNext();) {
			File f = (File) i.next();

			// Untitled and in-place
			if (loadInplace && getCurrentProject().isUntitled()) {
				try {
					Project2 project = fileManager.load(f);
					if (project == null)
						continue;

					currentDirectory = f.getParent();
					setInteractionMode(EditMode.NORMAL);
					openProject(project);

					loadInplace = false;
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, e.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
			} else {
				new Nova(f);
				for (Iterator j = openFrames.iterator(); j.hasNext();) {
					((NVFrame) j.next()).refreshWindowMenu();
				}
			}
		}

		// Save dir settings
		saveSettings();
	}

	public void setTimingValues(Double t0, Double tf, Double dt,
			Clock.Method method) {
		controlPanel.setValues(t0, tf, dt, method);
	}

	public void setActiveControl(ToolDialog ctrl) {
		activeControl = ctrl;
	}

	/**
	 * Get simulation settings
	 */
	public SimSettings getViewOptions() {
		return controlPanel.createSettings();
	}

	/**
	 * Restore transient simulation settings
	 */
	public void setViewOptions(SimSettings settings) {
		controlPanel.applySettings(settings);
	}

	/**
	 * Switch to the given model and apply the settings, if any
	 */
	public void setModelAndOptions(Model sub, SimSettings settings) {
		// The outgoing model's clock settings are updated before the switch.
		getCurrentModel().updateClockSettings();
		editor.switchTo(sub);

		if (settings != null)
			controlPanel.applySettings(settings);
	}
	
	public CodeChipPanel getCodeChipControl() {
		return codeChipControl;
	}

	public SimControlPanel getToolbarPanel() {
		return controlPanel;
	}

	public ProjectUndoManager getProjectSettings() {
		return getCurrentProject().getUndoManager();
	}

	/** Helper functions for the model to enforce grid alignment */
	public void onKeysChanged(StubNode stub, Integer low, Integer high) {
		getCurrentProject().getAttributes().putBinding(stub, high, low);
	}
	public void addShape(StubNode stub) {
		getCurrentProject().getAttributes().removeBinding(stub);	
	}
}
