package nova.visual;

/**
 * The commands of the main window's menus, tool bar and palettes. Menus are built from arrays of
 * these (NVFrame), and handleAction runs them. CUT through DELETE must stay together: they are
 * the commands that need a selection.
 */
public enum PasteMode {
	NEW("New", Flag.TOOLBAR),
	OPEN("Open...", Flag.TOOLBAR),
	OPENRECENT("Open Recent"),
	RELOAD("Reload"),
	MODELBROWSER("Model Library..."),
	LAUNCH("Launch"),
	SPACER(null),
	SAVE("Save", Flag.TOOLBAR),
	SAVEAS("Save As..."),
	IMPORT("Import..."),
	EXPORT("Export..."),
	NEW_MODEL("New Model"),
	NEW_SUB_MODEL("New Sub Model"),
	PRINT("Save Canvas Image..."),
	EXIT("Exit"),
	CUT("Cut"),
	COPY("Copy"),
	PASTE("Paste"),
	DELETE("Delete"),
	SELECTALL("Select All"),
	STOCK(ElementType.STOCK, "A stock accumulates its flows"),
	TERM(ElementType.TERM, "A term computes a value from an expression"),
	FLOW(ElementType.FLOW, "A flow moves a quantity into or out of stocks"),
	COMMAND(ElementType.COMMAND, "A command runs its code at each step"),
	DINPUT(ElementType.DINPUT, "An input pin of the model"),
	DOUTPUT(ElementType.DOUTPUT, "An output pin of the model"),
	CELLMATRIX(ElementType.CELLMATRIX, "A matrix of cells, each an instance of a model"),
	CELLNETWORK(ElementType.CELLNETWORK, "A network of nodes, each an instance of a model"),
	AGENTVECTOR(ElementType.AGENTVECTOR, "A vector of agents, each an instance of a model"),
	SIMWORLD(ElementType.SIMWORLD, "A world of cells and agents on one grid"),
	CODECHIP(ElementType.CODECHIP, "A chip running a code model"),
	TABLE(ElementType.TABLE, "A table of values"),
	GRAPH(ElementType.GRAPH, "A graph of values"),
	SLIDER(ElementType.SLIDER, "A slider that sets a value"),
	SPINNER(ElementType.SPINNER, "A spinner that sets a value"),
	ARROW(ElementType.ARROW, "An arrow from one element to another"),
	LABEL(ElementType.LABEL, "A text label"),
	PLUGIN(ElementType.PLUGIN, "A plugin element"),
	GRID_SNAP("Snap to Grid"),
	ARROW_SNAP("Snap Arrows"),
	CONVTOINOUT("Convert to Input/Output"),
	PHANTOMIFY("Make Phantom"),
	BINDING("Edit Bindings..."),
	ARROWON("Show Connectors", Flag.RADIO, Flag.RESTRICTED),
	ARROWHL("Highlight Connectors", Flag.RADIO, Flag.RESTRICTED),
	ARROWOFF("Hide Connectors", Flag.RADIO, Flag.RESTRICTED),
	SCRIPT("Script Console", Flag.RESTRICTED),
	INFO("Model Info...", Flag.RESTRICTED),
	PREF("Preferences...", Flag.RESTRICTED),
	ABOUT("About Nova", Flag.RESTRICTED),
	HELPSITE("Help Site", Flag.RESTRICTED),
	HELP("Help", "help", "Help mode: click an element for its help page"),
	SETLOCALE("Select Locale", Flag.RESTRICTED),
	SHOWVAL("Show Values", Flag.CHECKBOX, Flag.RESTRICTED);

	private enum Flag { CHECKBOX, RADIO, RESTRICTED, TOOLBAR }

	/** Menu text, palette name and name prompt */
	public final String label;
	/** A check box menu item */
	public final boolean checkBox;
	/** One of a group of radio menu items */
	public final boolean radio;
	/** Enabled in the applet and in standalone mode */
	public final boolean allowedWhenRestricted;
	/** Also on the tool bar */
	public final boolean toolbar;
	/** The element kind whose icon a palette button shows */
	public final ElementType iconSource;
	/** Else the name of an icon in the frame's resources folder (without .gif) */
	public final String iconName;
	/** Tool tip */
	public final String description;

	PasteMode(String label, Flag... flags) {
		this(label, null, null, label, flags);
	}

	PasteMode(ElementType kind, String description) {
		this(kind.getDisplayName(), kind, null, description);
	}

	PasteMode(String label, String iconName, String description) {
		this(label, null, iconName, description, Flag.RESTRICTED);
	}

	PasteMode(String label, ElementType iconSource, String iconName, String description, Flag... flags) {
		java.util.List<Flag> set = java.util.Arrays.asList(flags);
		this.label = label;
		this.iconSource = iconSource;
		this.iconName = iconName;
		this.description = description;
		this.checkBox = set.contains(Flag.CHECKBOX);
		this.radio = set.contains(Flag.RADIO);
		this.allowedWhenRestricted = set.contains(Flag.RESTRICTED);
		this.toolbar = set.contains(Flag.TOOLBAR);
	}
}
