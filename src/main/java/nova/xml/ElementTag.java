/*
 * Lists the XML element tags of a project document, each constant carrying its tag text in the
 * names array. The constants for visual element kinds take their text from the matching
 * ElementType display name, so changing a display name changes the tag text as well. The others
 * use fixed literals.
 */
package nova.xml;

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
    GRIDPLUGIN("gridplugin"),
    CELLMATRIX("cellmatrix"),
    CELLNETWORK(ElementType.CELLNETWORK.getDisplayName()),
    AGENTVECTOR(ElementType.AGENTVECTOR.getDisplayName()),
    SIMWORLD(ElementType.SIMWORLD.getDisplayName()),
    CODEMODEL(ElementType.CODEMODEL.getDisplayName()),
    CODECHIP(ElementType.CODECHIP.getDisplayName()),
    LABEL(ElementType.LABEL.getDisplayName()),
    GRAPHFUNCTION("graphfunction"),

    /**
     * These tags have no ElementType counterpart. The exact case of each literal matters, since
     * XML element names are case-sensitive, e.g. sourceCloud.
     */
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

    PROPERTIES("properties"),
    PHANTOM("phantom"),

    ENTRY("entry"),
    FONT("font"),
    BGCOL("bgcol"),
    FGCOL("fgcol"),

    CONNECTION("connection"),
    COMMENT("comment"),
    INFO("info"),

    SCRIPT("script"),
    CODEMODELPALLET("codemodelpallet");

    /**
     * Every constant passes exactly one string, so this array always has length one.
     */
    String[] names;

    /**
     * The varargs array is stored as given. A constant could supply several strings, or none,
     * which would leave an empty array.
     */
    ElementTag(String ...names) {
        this.names = names;
    }
}
