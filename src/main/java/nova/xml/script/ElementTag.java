/*
 * Maps the XML element names of a saved project to constants that the SAX handler switches on.
 * Each constant carries the names it answers to. Some come from ElementType display names, so
 * those tags follow whatever ElementType reports. The others are fixed strings for nested and
 * structural elements.
 */
package nova.xml.script;

import nova.visual.ElementType;

public enum ElementTag {
	PROJECT("project"),
	MODEL("model"),
	STOCK(ElementType.STOCK.getDisplayName()),
	TERM(ElementType.TERM.getDisplayName()),
	COMMAND(ElementType.COMMAND.getDisplayName()),
	CHIP(ElementType.CHIP.getDisplayName()),
	DINPUT(ElementType.DINPUT.getDisplayName()),
	DOUTPUT(ElementType.DOUTPUT.getDisplayName()),
	FLOW(ElementType.FLOW.getDisplayName()),
	SLIDER(ElementType.SLIDER.getDisplayName()),
	SPINNER(ElementType.SPINNER.getDisplayName()),
	ARROW(ElementType.ARROW.getDisplayName()),
	TABLE(ElementType.TABLE.getDisplayName()),
	GRAPH(ElementType.GRAPH.getDisplayName()),
	PLUGIN(ElementType.PLUGIN.getDisplayName()),
	CELLMATRIX(ElementType.CELLMATRIX.getDisplayName()),
	CELLNETWORK(ElementType.CELLNETWORK.getDisplayName()),
	AGENTVECTOR(ElementType.AGENTVECTOR.getDisplayName()),
	SIMWORLD(ElementType.SIMWORLD.getDisplayName()),
	CODEMODEL(ElementType.CODEMODEL.getDisplayName()),
	CODECHIP(ElementType.CODECHIP.getDisplayName()),
	LABEL(ElementType.LABEL.getDisplayName()),
	GRAPHFUNCTION("graphfunction"),
	DATAPOINT("datapoint"),
	SOURCECLOUD("sourceCloud"),
	TARGETCLOUD("targetCloud"),
	DISPLAYS("displays"),
	DISPLAYINFO("displayInfo"),
	GRAPHINFO("graphInfo"),
	GRAPHDISPLAY("graphDisplay"),
	REPEATERMAP("repeatermap"),
	ADHOCREPEATERINFO("adhocrepeaterinfo"),
	DISTRIBREPEATERINFO("distribrepeaterinfo"),
	INCREMENTALREPEATERINFO("incrementalrepeaterinfo"),
	REPEATERVALUE("repeatervalue"),
	INDEXEDOBJ("indexedobj"),
	TABLEDISPLAY("tabledisplay"),
	PROPERTIES ("properties"),
	PHANTOM("phantom"),
	ENTRY ("entry"),
	FONT("font"),
	BGCOL("bgcol"),
	FGCOL("fgcol"),
	CONNECTION("connection"),
	COMMENT("comment"),
	INITIALIZER("initializer"),
	INFO("info"),
        CODEMODELPALLET("codemodelpallet");
	/**
	 * Names matched case-insensitively against an element's qName by ProjectSaxHandler.tagFor,
	 * which returns the first constant in declaration order whose alias matches.
	 */
	String aliases[];
	/**
	 * Takes a variable number of names, though every constant here passes exactly one.
	 */
	private ElementTag(String ... aliases) {
		this.aliases = aliases; } }
