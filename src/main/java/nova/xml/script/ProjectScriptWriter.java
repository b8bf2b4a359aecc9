/*
 * Turns a model tree of ModelNode items into the text of a script that builds a Project, defines
 * one schema per item and runs it. getText writes the root item first and then every other item
 * through writeItem, which picks writeSimpleItem or, for items with batched terms, writeBatched;
 * writeBatched emits a chain of capsule schemas through buildBatchSchema and then writes the item
 * itself with writeSimpleItem. Three buffers travel through these calls: item schemas, display and
 * control schemas, and layout (aux) blocks, joined in that order. Writing the root sets the timing
 * fields that getText puts into the beginProject call it prepends, and setItems and setItemsByName
 * must both be called before getText.
 */
package nova.xml.script;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import nova.script.SimGen;
import nova.script.host.Clock;
import nova.script.host.Simulator$SimType;
import nova.visual.NVFrame;
import nova.visual.util.SimSettings;
import nova.xml.XmlWriter;

/**
 * Converts a project model at the indicated root into a set of schemas that describe the
 * model and control how it will execute in a script module.
 */

public class ProjectScriptWriter {

    /**
     * The set of identifiers for high-level model components that specify simulation
     * settings rather than merely dynamics.
     */

    static EnumSet settingKinds = EnumSet.of(
        ComponentType.codechip, ComponentType.chip,
        ComponentType.cellmatrix, ComponentType.cellnetwork, ComponentType.agentvector,
        ComponentType.simworld, ComponentType.plugin,
        ComponentType.slider, ComponentType.spinner,
        ComponentType.table, ComponentType.graph
    );

    /**
     * Holds every ComponentType not in settingKinds, so each kind lands in exactly one of the two
     * sets: writeSettings walks settingKinds and writeDynamics walks this one, both through
     * writeSettingKind. EnumSet iterates in the enum's declaration order, so that order fixes the
     * order of lines inside the settings and dynamics blocks.
     */
    static EnumSet dynamicKinds = EnumSet.complementOf( settingKinds );

    /** The items to be written as script text. */

    Vector items;

    /** The items keyed by their unique names. */

    Hashtable itemsByName;

    /**
     * Qualified name of the frame's current model. getText looks it up in itemsByName as given and
     * then lowercased, and every comparison against an item's uniqueName ignores case; the
     * matching item is written first and its timing becomes the project's.
     */
    String rootName;

    /**
     * This is set once any item has batches and is never cleared, so it stays true for later calls
     * of getText on the same writer.
     */
    private boolean hasBatches = false;

    /** Creates a script writer for the named project and the current model of the frame. */

    public ProjectScriptWriter( String name, NVFrame view ) {
        // rootName is the qualified name of the frame's current model and is later matched against items
        // case-insensitively. projectName has its spaces replaced, so "My Project" becomes the
        // script variable My_Project.
        rootName = view.getCurrentModel().getQualifiedName();
        projectName = toIdentifier( name );
    }

    /**
     * getText reads both items and itemsByName, so both setters must be called first.
     */
    public void setItems( Vector i ) {
        // The vector is kept by reference and walked in its own order by getText, so that order
        // decides the order of the non-root schemas in the script.
        items = i;
    }

    public void setItemsByName( Hashtable i ) {
        // getText fetches the root from this map with rootName as given and, failing that,
        // lowercased, so keys stored in either form are found.
        itemsByName = i;
    }

    /** Builds a whitespace string to represent an indentation of the given number of spaces. */

    public static String indent( int spaces ) {
        // Every indentation in the output goes through here; nesting depth is built from multiples
        // of indentStep, which is 4.
        return XmlWriter.indent( spaces );
    }

    /** Generates a runnable script as text from the assets collected in this writer. */

    public String getText() {
        // buffer collects the item schemas in writing order; aux and win are shared by every
        // writeItem call and collect the defineAux layout blocks and the display, control and
        // plugin schemas, which getText appends after all items.
        StringBuffer buffer = new StringBuffer();
        StringBuffer aux = new StringBuffer();
        StringBuffer win = new StringBuffer();

        // project name is a variable bound to an object within the script

        String call2;

        // collects the root item to be written
        // if there's no root item, there's poorly formatted items, but at least we can export something

        ModelNode item = (ModelNode) itemsByName.get( rootName );
        // Second try with the lowercased name. If both lookups fail no item is written as main,
        // and the loop below still skips any item matching rootName, so the root then does not
        // appear at all and the timing fields keep their default values.
        if ( item == null ) item = (ModelNode) itemsByName.get( rootName.toLowerCase() );
        // The root is written before all others so the timing fields it sets are in place before
        // beginProject is formatted; a simple root gets the schema name main, while a batched root
        // puts main on its outermost capsule instead.
        if ( item != null ) writeItem( "main", item, buffer, 0, aux, win );

        // writes the other items under their own names

        Iterator iter = items.iterator();
        while( iter.hasNext() ) {
            ModelNode node = (ModelNode) iter.next();
            // Case-insensitive, matching the lookups above, so the root is not written a second
            // time.
            if ( node.uniqueName().equalsIgnoreCase( rootName ) ) continue;
            writeItem( node.uniqueName(), node, buffer, 0, aux, win );
        }

        // Section order is fixed: item schemas, then the display and control schemas from win,
        // then the defineAux blocks from aux, then endProject.
        buffer.append( "\n// Displays & Controls\n\n" );
        buffer.append( win  );

        buffer.append( "\n// Aux\n\n" );
        buffer.append( aux );

        buffer.append( "endProject();" );
        // Formatted only now because writing the root set startTime, endTime, timeStep and
        // solverMethod. Locale.US keeps '.' as the decimal mark; with 0, 10, 0.25 and 'euler' on a
        // project named My_Project the line reads beginProject(My_Project, 0.000, 10.000, 0.250,
        // 'euler');.
        call2 = String.format( Locale.US, "beginProject(%s, %1.3f, %1.3f, %1.3f, '%s');\n\n",
                               projectName, startTime, endTime, timeStep, solverMethod );
        // A sixth argument, true, is added once any item has been written as a batch chain.
        if ( hasBatches )
        call2 = String.format( Locale.US, "beginProject(%s, %1.3f, %1.3f, %1.3f, '%s', true);\n\n",
                               projectName, startTime, endTime, timeStep, solverMethod );
        // The Project variable must come first, then beginProject, then the body ending in
        // endProject, so these two calls are prepended to the buffer rather than appended.
        String call0 = String.format( Locale.US, "var %s = new Project('%s');\n", projectName, projectName );
        return call0 + call2 + buffer.toString();
    }

    /** Writes one item, either as a simple schema or as a chain of batch schemas. */

    private void writeItem( String uname, ModelNode item, StringBuffer buffer, int indentSpaces, StringBuffer aux, StringBuffer win ) {

        // batching turns a single schema into several schemas, because it steps through number ranges of each variable
        // so it's either a simple schema or a batch schema

        if ( item.sortedVariables.size() == 0 ) {
            writeSimpleItem( uname, item, buffer, indentSpaces, aux, win );
        }

        else {
            // Set before writing so getText adds the batch flag to beginProject.
            hasBatches = true;
            writeBatched( uname, item, buffer, indentSpaces, aux, win );
        }
    }

    /** Performs work for one simple item of the model, i.e. one that does not have batches. */

    private void writeSimpleItem( String uname, ModelNode item, StringBuffer buffer, int indentSpaces, StringBuffer aux, StringBuffer win ) {
        String text;

        // Only the root item feeds the project timing; for a batched root writeBatched overwrites
        // these values again once this method returns.
        if ( item.uniqueName().equalsIgnoreCase( rootName ) ) {

            // need to do this to initialize global settings before project item

            startTime = item.startTime;
            endTime = item.endTime;
            timeStep = item.stepSize;
            // The notes are lowercased here to form the solver name in beginProject, while
            // writeBatched passes the same notes unchanged to Clock.Method.valueOf, which needs an
            // exact constant name.
            solverMethod = item.notes.toLowerCase();
        }

        // the item's notes are split into description, methods and properties

        DocSections docs = parseDocs( (item.rootName == null) ? "" : item.rootName.trim(), indentSpaces + indentStep * 2 );
        // The documentation comes from item.rootName, trimmed, with null treated as empty;
        // parseDocs indents the method and property lines two steps deeper than the schema. A
        // non-empty description is written above the defineSchema call at the schema's own
        // indentation, followed by a blank line.
        String desc = docs.description;
        if ( !desc.isEmpty() ) buffer.append( indent( indentSpaces ) ).append( desc + "\n\n" );

        // The schema name is uname with spaces turned into underscores, so the root usually
        // becomes main and an item named Cell A becomes Cell_A.
        text = String.format( Locale.US, "%s.defineSchema('%s', {\n", projectName, toIdentifier( uname ) );
        buffer.append( indent( indentSpaces ) ).append( text );

        // Every item schema is declared a capsule; the specifies line is formatted from this
        // constant's string form but appended only after the method text is generated.
        Simulator$SimType type = Simulator$SimType.CAPSULE;
        text = String.format( Locale.US, "specifies: \"%s\",\n", type );

        // ScriptWriter builds method text from item.tables at two indent steps; the methods
        // section of the notes follows it on a new line at the same depth.
        String methBody = new ScriptWriter( this, item.tables ).generate( indentSpaces + indentStep * 2 );
        String methDecl = methBody + "\n" + indent( indentSpaces + indentStep * 2 ) + docs.methods;
        buffer.append( indent( indentSpaces + indentStep ) ).append( text );

        // The methods block is written only if generated or documented methods exist. methDecl is
        // trimmed, so its first line takes its indentation from the format; with indentSpaces 0
        // and only a documented method f, the block reads methods: { at 4 spaces, f at 8 and }, at
        // 4.
        if ( !methBody.isEmpty() || !docs.methods.isEmpty() ) {
            text = String.format( Locale.US, "methods: {\n%s%s\n%s},\n",
                                  indent( indentSpaces + indentStep * 2 ), methDecl.trim(), indent( indentSpaces + indentStep )
                                );
            buffer.append( indent( indentSpaces + indentStep ) ).append( text );
        }

        // counts the terms that are exported as properties

        int count = 0;
        // Only enabled terms count, and only they become properties below, each with the value
        // null.
        Iterator iter = item.cellNetworks.iterator();
        while( iter.hasNext() ) {
            TermItem item2 = (TermItem) iter.next();
            if ( item2.enabled ) count++;
        }

        // The properties block opens if there are enabled terms or documented properties; the
        // documented text comes first and keeps the indentation parseDocs gave its later lines.
        if ( count > 0 || !docs.properties.isEmpty() ) {
            buffer.append( indent( indentSpaces + indentStep ) ).append( "properties: {\n" );

            if ( !docs.properties.isEmpty() ) {
                text = String.format( Locale.US, "%s\n", docs.properties );
                buffer.append( indent( indentSpaces + indentStep * 2 ) ).append( text );
            }

            iter = item.cellNetworks.iterator();
            while( iter.hasNext() ) {
                TermItem item2 = (TermItem) iter.next();
                if ( item2.enabled ) {
                    // The property key is the raw uniqueName, without toIdentifier, so a term name
                    // with spaces is written as is.
                    text = String.format( Locale.US, "%s: null,\n", item2.uniqueName() );
                    buffer.append( indent( indentSpaces + indentStep * 2 ) ).append( text );
                }
            }

            buffer.append( indent( indentSpaces + indentStep ) ).append( "},\n" );
        }

        // stocks fed by a single uniflow step and without outflows are written as variables

        variables = new Vector();
        // collectVariables removes the matching stocks from item.agentVectors in place. The
        // "stocks" list below therefore excludes them, and they are put back once the item has
        // been written.
        collectVariables( item, variables );

        // flows that feed a sequence and have no connections are flagged so that they are not exported on their own

        iter = item.chips.iterator();
        // Runs after collectVariables, which may already have flagged flows that feed variables;
        // this adds flows feeding a sequence (StockItem2) that have no connections. Flagged flows
        // drop out of the flows list and lose their own settings lines, but writeSettingKind still
        // writes their expression as the target's next or prime value.
        while( iter.hasNext() ) {
            FlowNode item2 = (FlowNode) iter.next();
            if ( item2.trueBranch instanceof StockItem2 && item2.connections.isEmpty() ) {
                item2.flagged = true;
            }
        }

        // output the named lists of components, but skip those flagged

        writeNamedList( "stocks", item.agentVectors, buffer, indentSpaces + indentStep );
        // Each list key draws on a field of another name: stocks on agentVectors, sequences on
        // cellMatrices, commands on codeChips, flows on chips, terms on cellNetworks and codechips
        // on tables. The stocks list lacks the stocks now in variables, because collectVariables
        // already took them out of agentVectors.
        writeNamedList( "variables", variables, buffer, indentSpaces + indentStep );
        writeNamedList( "sequences", item.cellMatrices, buffer, indentSpaces + indentStep );
        writeNamedList( "commands", item.codeChips, buffer, indentSpaces + indentStep );
        writeNamedList( "flows", item.chips, buffer, indentSpaces + indentStep );
        writeNamedList( "terms", item.cellNetworks, buffer, indentSpaces + indentStep );
        writeNamedList( "codechips", item.tables, buffer, indentSpaces + indentStep );

        // schemas of cell matrices, cell networks, agent vectors and sim worlds are collected here
        // and appended after the item

        StringBuffer pieces = new StringBuffer( );

        // term pins collected from iteration through independent term list

        writePins( item.cellNetworks, buffer, indentSpaces + indentStep );

        // write a ledger of listable components for the node, collect referenced printables for main item

        Collection printables = writeChips( item, buffer, indentSpaces + indentStep );

        // write definitions for sublisted content of the item & its collected references

        writeCellMatrices( item, printables, buffer, pieces, indentSpaces );
        // Cell network schemas, like the cell matrix ones before and the agent vector and sim
        // world ones after, go to pieces, which is appended after this item's closing brackets, so
        // each container schema directly follows the item that names it in its chips entry.
        writeCellNetworks( item, printables, buffer, pieces, indentSpaces );
        writeAgentVectors( item, printables, buffer, pieces, indentSpaces );
        // Each of these four writers names its schema uname_component, the same name writeChips
        // put in the chips entry.
        writeSimWorlds( item, printables, buffer, pieces, indentSpaces );

        // plugins are listed in the item, their schemas go to the displays & controls section

        writePlugins( item, buffer, win, indentSpaces + indentStep );

        // controls are listed in the item, their schemas go to the displays & controls section

        writeControls( item.commands, item.sequences, uname, buffer, win, printables, indentSpaces + indentStep );

        // displays are listed in the item, their schemas go to the displays & controls section

        writeDisplays( item, uname, buffer, win, indentSpaces + indentStep );

        // write the settings of the setting kinds

        writeSettings( item, buffer, indentSpaces + indentStep );

        // add dynamics list for the remaining kinds

        writeDynamics( item, buffer, indentSpaces + indentStep );

        // write the aux object with the layout of the item's components

        writeAux( item, uname, aux, indentSpaces );

        // the stocks written as variables return to the model's list

        item.agentVectors.addAll( variables );

        // The item schema closes with }) and its container schemas follow. By now the variables
        // are back in agentVectors, at its end rather than in their old places, so the next write
        // of this item moves them out again before listing the stocks.
        text = indent( indentSpaces ) + "})\n\n" + pieces.toString() + "\n";
        buffer.append( text );
    }

    /**
     * Stocks taken out of agentVectors for the item being written. writeSimpleItem gives it a new
     * Vector for each item, and the variable cases of writeSettingKind and writeDynamicKind read
     * it, so those cases depend on running inside writeSimpleItem after collectVariables.
     */
    private Vector variables;

    /**
     * Moves each stock fed by a single uniflow step without a false branch and with no outflows
     * from the stocks into the given variables list.
     */

    private void collectVariables( ModelNode item, Vector variables ) {
        // Iterator.remove lets the stock leave agentVectors during the walk without a
        // ConcurrentModificationException. writeSimpleItem adds the moved stocks back after the
        // item is written, so the model lacks them only for that span.
        Iterator iter = item.agentVectors.iterator();
        while( iter.hasNext() ) {
            StockItem item2 = (StockItem) iter.next();
            // A stock qualifies when it has exactly one entry in inputs2 and no outputs, and that
            // flow has invert set and no falseBranch; the size test comes first, so elementAt(0)
            // is only reached when the entry exists. The flow case of writeSettingKind applies the
            // same test to write the flow's expression as the stock's prime value.
            if ( item2.inputs2.size() == 1 && item2.outputs.size() == 0
                 && ((FlowNode) item2.inputs2.elementAt( 0 )).invert
                 && ((FlowNode) item2.inputs2.elementAt( 0 )).falseBranch == null
            ) {
                variables.add( item2 );
                // The feeding flow is hidden from the flows list only when it has no connections;
                // a connected flow stays listed.
                if ( ((FlowNode) item2.inputs2.elementAt( 0 )).connections.isEmpty() ) ((FlowNode) item2.inputs2.elementAt( 0 )).flagged = true;
                iter.remove();
            }
        }
    }

    /** Performs work for pin lists that remain independent in translation. */

    private void writePins( Vector connecters, StringBuffer buffer, int indentSpaces ) {
        // Terms are split by role: InData ones become inpins and OutData ones outpins, while Plain
        // terms appear in neither list.
        Vector v1 = new Vector(), v2 = new Vector();

        // group the terms by role

        Iterator iter = connecters.iterator();
        while( iter.hasNext() ) {
            TermItem item = (TermItem) iter.next();
            if ( item.role == TermRole.InData ) v1.add( item );
            else if ( item.role == TermRole.OutData ) v2.add( item );
        }

        // sort the inpins & export

        if ( v1.size() > 0 ) {
            TermItem[] items = (TermItem[]) v1.toArray( new TermItem[0] );
            // Arrays.sort uses the terms' natural ordering, so TermItem must be Comparable. The
            // sorted order replaces the local vector's contents before writing, and the model's
            // own term order is left untouched.
            Arrays.sort( items );
            v1.removeAllElements();
            v1.addAll( Arrays.asList( items ) );
            writeNamedList( "inpins", v1, buffer, indentSpaces );
        }

        // sort the outpins & export

        if ( v2.size() > 0 ) {
            TermItem[] items = (TermItem[]) v2.toArray( new TermItem[0] );
            Arrays.sort( items );
            v2.removeAllElements();
            v2.addAll( Arrays.asList( items ) );
            writeNamedList( "outpins", v2, buffer, indentSpaces );
        }
    }

    /** Writes a named list of items skipping those flagged and not performing extra work. */

    private void writeNamedList( String name, Vector items, StringBuffer buffer, int indentSpaces ) {
        // Only unflagged entries are written and an empty result writes no key at all. Names are
        // quoted raw, without toIdentifier, and a single entry is written bare: stocks: 'S1', for
        // one stock, stocks: ['S1', 'S2'], for two.
        StringBuffer b;

        // first paints a list with only the non-flagged components

        Vector v = new Vector();
        Iterator iter = items.iterator();
        while( iter.hasNext() ) {
            ScriptNode item2 = (ScriptNode) iter.next();
            if ( item2.flagged ) continue;
            v.add( item2 );
        }

        if ( v.size() == 0 ) return;

        // builds and exports the bracketed list in a single line with new terminal comma

        b = new StringBuffer( name + ": " );
        writeNameArray( v, b );
        buffer.append( indent( indentSpaces ) ).append( b ).append( ",\n" );
    }

    /** Performs write duties for control panel components whose configurations are written during export. */

    private void writeControls( Vector commands, Vector sequences, String uname, StringBuffer buffer, StringBuffer schemas, Collection printables, int indentSpaces ) {
        // commands are cast to SliderItem and sequences to SpinnerItem. Each control adds a line
        // to this item's controls block and a separate defineSchema call to schemas, which getText
        // puts in the displays and controls section; for item main and slider Rate 1 the block
        // gets Rate_1: "main_Rate_1" and schemas gets Proj.defineSchema('main_Rate_1', {...});.
        String callName, text, proxy;
        StringBuffer b;

        // each slider and spinner is listed in the item and gets its own schema

        if ( commands.size() + sequences.size() == 0 ) return;
        buffer.append( indent( indentSpaces ) ).append( "controls : {\n" );

        Object item;
        Iterator iter = commands.iterator();
        while( iter.hasNext() ) {
            item = iter.next();
            proxy = ( (SliderItem) item ).uniqueName();
            callName = String.format( Locale.US, "%s_%s", uname, proxy );
            text = String.format( Locale.US, "%s: \"%s\",\n", toIdentifier( proxy ), toIdentifier( callName ) );
            buffer.append( indent( indentSpaces + indentStep ) ).append( text );

            b = new StringBuffer();
            b.append( "{\n" );

            // Keys, formats and values are parallel lists read in step. The slider's decimals go
            // through %d and need an integer type, the other numbers through %1.3f; stepSize is
            // written under the key value.
            writeKeyValues( b, Arrays.asList( new String[] { "specifies", "proxy", "lo", "hi", "dec", "value" } ),
                    Arrays.asList( new String[] { "\"%s\"", "\"%s\"", "%1.3f", "%1.3f", "%d", "%1.3f" } ),
                    Arrays.asList( new Object[] { "Slider", proxy, ( (SliderItem) item ).minimum, ( (SliderItem) item ).maximum,
                        ( (SliderItem) item ).decimals, ( (SliderItem) item ).stepSize } ), 0 );

            b.append( "}" );
            schemas.append( String.format( Locale.US, "%s.defineSchema('%s', ", projectName, toIdentifier( callName ) ) );
            schemas.append( b ).append( ");\n" );
        }

        iter = sequences.iterator();
        while( iter.hasNext() ) {
            item = iter.next();
            proxy = ( (SpinnerItem) item ).uniqueName();
            callName = String.format( Locale.US, "%s_%s", uname, proxy );
            text = String.format( Locale.US, "%s: \"%s\",\n", toIdentifier( proxy ), toIdentifier( callName ) );
            buffer.append( indent( indentSpaces + indentStep ) ).append( text );

            b = new StringBuffer();
            b.append( "{\n" );

            // A spinner whose initialValue is exactly 1.0 gets only the six m-keys; any other
            // initialValue adds five e-keys, starting with ebase, which carries that initialValue,
            // so initialValue 10 gives ebase: 10.000 followed by elo, ehi, edec and evalue.
            if ( ( (SpinnerItem) item ).initialValue.doubleValue() == 1. ) writeKeyValues( b,
                    Arrays.asList( new String[] { "specifies", "proxy", "mlo", "mhi", "mdec", "mvalue" } ),
                    Arrays.asList( new String[] { "\"%s\"", "\"%s\"", "%1.3f", "%1.3f", "%d", "%1.3f" } ),
                    Arrays.asList( new Object[] { "Spinner", proxy, ( (SpinnerItem) item ).minimum, ( (SpinnerItem) item ).maximum,
                        ( (SpinnerItem) item ).precision, ( (SpinnerItem) item ).stepSize } ), 0 );

            else writeKeyValues( b,
                  Arrays.asList( new String[] { "specifies", "proxy", "mlo", "mhi", "mdec", "mvalue", "ebase", "elo", "ehi", "edec", "evalue" } ),
                  Arrays.asList( new String[] { "\"%s\"", "\"%s\"", "%1.3f", "%1.3f", "%d", "%1.3f", "%1.3f", "%1.3f", "%1.3f", "%d", "%1.3f" } ),
                  Arrays.asList( new Object[] { "Spinner", proxy, ( (SpinnerItem) item ).minimum, ( (SpinnerItem) item ).maximum,
                        ( (SpinnerItem) item ).precision, ( (SpinnerItem) item ).stepSize,
                        ( (SpinnerItem) item ).initialValue, ( (SpinnerItem) item ).lowerBound, ( (SpinnerItem) item ).upperBound,
                        ( (SpinnerItem) item ).digits, ( (SpinnerItem) item ).wrapStep } ), 0 );

            b.append( "}" );
            schemas.append( String.format( Locale.US, "%s.defineSchema('%s', ", projectName, toIdentifier( callName ) ) );
            schemas.append( b ).append( ");\n" );
        }

        buffer.append( indent( indentSpaces ) ).append( "},\n" );
    }

    /**
     * flows holds this item's tables and terms its graphs, as the casts in the display writers
     * show; with neither there is no displays key.
     */
    private void writeDisplays( ModelNode item, String uname, StringBuffer buffer, StringBuffer schemas, int indentSpaces ) {

        if ( item.flows.size() + item.terms.size() == 0 ) return;
        buffer.append( indent( indentSpaces ) ).append( "displays: {\n" );

        // tables and graphs are listed in the item and each gets its own schema

        writeDisplayList( "Table", item.flows, uname, buffer, schemas, indentSpaces );
        // Graph entries follow the table entries in the same displays block, each a proxy:
        // "callName" line one step deeper.
        writeDisplayList( "Graph", item.terms, uname, buffer, schemas, indentSpaces );
        buffer.append( indent( indentSpaces ) ).append( "},\n" );
    }

    /**
     * Both names pass through toIdentifier; for item Main Model and table Table 1 the entry is
     * Table_1: "Main_Model_Table_1" and the schema is defined under Main_Model_Table_1.
     */
    private void writeDisplayList( String format, Vector items, String uname, StringBuffer buffer, StringBuffer schemas, int indentSpaces ) {
        String callName, proxy, text;
        ScriptNode item;
        StringBuffer b;
        Object[] data;

        Iterator iter = items.iterator();
        while( iter.hasNext() ) {
            item = (ScriptNode) iter.next();
            proxy = toIdentifier( item.uniqueName() );
            callName = toIdentifier( String.format( Locale.US, "%s_%s", toIdentifier( uname ), proxy ) );
            text = String.format( Locale.US, "%s: \"%s\",\n", proxy, callName );
            buffer.append( indent( indentSpaces + indentStep ) ).append( text );

            b = new StringBuffer();
            b.append( "{\n" );

            // format is compared ignoring case, so only Table takes this branch and every other
            // value is handled as a graph, which needs a GraphNode.
            if ( format.equalsIgnoreCase( "table" ) ) writeKeyValues( b,
                    Arrays.asList( new String[] { "specifies", "proxy", "display" } ),
                    Arrays.asList( new String[] { "\"%s\"", "\"%s\"", "\"%s\"" } ),
                    Arrays.asList( new Object[] { format, proxy, describeDisplay( item ) } ), 0 );

            else {
                // seriesConnectDots returns the per-entry flags as array text in slot 0 and
                // whether any flag is true in slot 1; the connectDots key is written only when at
                // least one entry has showTitle true.
                data = seriesConnectDots( (GraphNode) item );
                if ( (Boolean) data[ 1 ] ) writeKeyValues( b, Arrays.asList( new String[] {  "specifies", "proxy", "type", "connectDots", "display" } ),
                                                           Arrays.asList( new String[] { "\"%s\"", "\"%s\"", "\"%s\"", "\"%s\"", "\"%s\"" } ),
                                                           Arrays.asList( format, proxy, toIdentifier( seriesTypes( (GraphNode) item ) ), data[0], describeDisplay( item ) ), 0 );

                else writeKeyValues( b, Arrays.asList( new String[] { "specifies", "proxy", "type", "display" } ),
                                     Arrays.asList( new String[] { "\"%s\"", "\"%s\"", "\"%s\"", "\"%s\"" } ),
                                     Arrays.asList( new Object[] { format, proxy, toIdentifier( seriesTypes( (GraphNode) item ) ), describeDisplay( item ) } ), 0 );

            }

            b.append( "}" );
            schemas.append( String.format( Locale.US, "%s.defineSchema('%s', ", projectName, callName ) );
            schemas.append( b ).append( ");\n" );
        }
    }

    /**
     * item.variables holds this item's plugins as LabelSets. Each plugin adds a line to the
     * plugins block and a VPlugin schema to schemas, with vclass set to the full labelsClass and
     * inputs and outputs taken from start and end.
     */
    private void writePlugins( ModelNode item, StringBuffer buffer, StringBuffer schemas, int indentSpaces ) {
        String callName, text, name, proxy;
        StringBuffer b, args;

        // each plugin is listed in the item and gets its own schema, with its labels if it has any

        Vector items = item.variables;
        if ( items.size() == 0 ) return;
        buffer.append( indent( indentSpaces ) ).append( "plugins: {\n" );

        Object item2;
        Iterator iter = items.iterator();
        while( iter.hasNext() ) {
            item2 = iter.next();
            proxy = toIdentifier( ( (LabelSet) item2 ).uniqueName() );
            name = ( (LabelSet) item2 ).labelsClass;
            int xpos = name.lastIndexOf( '.' );
            if ( xpos >= 0 ) name = name.substring( xpos+1 );
            callName = toIdentifier( String.format( Locale.US, "%s_%s", toIdentifier( item.uniqueName() ), proxy ) );
            args = new StringBuffer();
            // Labels are quoted and bracketed only when there are two or more: one label x gives
            // 'x', two give ['x', 'y']; a null or empty labels array leaves args empty and picks
            // the branch without a labels key.
            if ( ( (LabelSet) item2 ).labels != null ) writeArray( Arrays.asList( ( (LabelSet) item2 ).labels ), args, false, true );
            text = String.format( Locale.US, "%s: \"%s\",\n", proxy, callName );
            buffer.append( indent( indentSpaces + indentStep ) ).append( text );

            b = new StringBuffer();
            b.append( "{\n" );

            if ( args.toString().length() > 0 ) writeKeyValues( b, Arrays.asList( new String[] { "specifies", "vclass", "proxy", "inputs", "outputs", "labels" } ),
                                                                Arrays.asList( new String[] { "\"%s\"", "\"%s\"", "\"%s\"", "%d", "%d", "%s" } ),
                                                                Arrays.asList( new Object[] { "VPlugin", ( (LabelSet) item2 ).labelsClass, proxy, ( (LabelSet) item2 ).start, ( (LabelSet) item2 ).end, args.toString() } ), 0 );

            else writeKeyValues( b, Arrays.asList( new String[] { "specifies", "vclass", "proxy", "inputs", "outputs" } ),
                                 Arrays.asList( new String[] { "\"%s\"", "\"%s\"", "\"%s\"", "%d", "%d," } ),
                                 Arrays.asList( new Object[] { "VPlugin", ( (LabelSet) item2 ).labelsClass, proxy, ( (LabelSet) item2 ).start, ( (LabelSet) item2 ).end } ), 0 );

            b.append( "}" );
            schemas.append( String.format( Locale.US, "%s.defineSchema('%s', ", projectName, callName ) );
            schemas.append( b ).append( ");\n" );
        }

        buffer.append( indent( indentSpaces ) ).append( "},\n" );
    }

    /**
     * item.spinners holds the cell matrices. The cell is the node's query text when non-empty,
     * otherwise its model's uniqueName in single quotes; rows come from kind and cols from level.
     */
    private void writeCellMatrices( ModelNode item, Collection printables, StringBuffer buffer, StringBuffer schemas, int indentSpaces ) {
        String name;

        String uname = toIdentifier( item.uniqueName() );
        Iterator iter = item.spinners.iterator();
        while( iter.hasNext() ) {
            CellMatrixNode item2 = (CellMatrixNode) iter.next();
            name = item2.getQuery();
            if ( name == null || name.isEmpty() ) name = "'" + ( item2 ).model.uniqueName() + "'";

            schemas.append( String.format( Locale.US, "%s.defineSchema(\"%s_%s\", {\n", projectName, toIdentifier( uname ), toIdentifier( item2.uniqueName() ) ) );
            schemas.append( indent( indentStep ) ).append( "specifies: 'CELLMATRIX',\n" );
            schemas.append( indent( indentStep ) ).append( String.format( Locale.US, "dimension: {rows: %d, cols: %d},\n", item2.kind, item2.level ) );
            schemas.append( indent( indentStep ) ).append( String.format( Locale.US, "cell: %s,\n", name ) );
            schemas.append( "});\n" );
        }
    }

    /**
     * item.sliders holds the cell networks; count comes from level and connector is the fallback
     * value written unquoted, while cell follows the same query-or-model rule as the cell
     * matrices.
     */
    private void writeCellNetworks( ModelNode item, Collection printables, StringBuffer buffer, StringBuffer schemas, int indentSpaces ) {
        String name, uname;

        uname = toIdentifier( item.uniqueName() );
        Iterator iter = item.sliders.iterator();
        while( iter.hasNext() ) {
            CellNetworkNode item2 = (CellNetworkNode) iter.next();
            name = item2.getQuery();
            if ( name == null || name.isEmpty() ) name = "'" + ( item2 ).model.uniqueName() + "'";

            schemas.append( String.format( Locale.US, "%s.defineSchema(\"%s_%s\", {\n", projectName, toIdentifier( uname ), toIdentifier( item2.uniqueName() ) ) );
            schemas.append( indent( indentStep ) ).append( "specifies: 'CELLNETWORK',\n" );
            schemas.append( indent( indentStep ) ).append( String.format( Locale.US, "count: %d,\n", item2.level ) );
            schemas.append( indent( indentStep ) ).append( String.format( Locale.US, "connector: %s,\n", item2.fallback ) );
            schemas.append( indent( indentStep ) ).append( String.format( Locale.US, "cell: %s,\n", name ) );
            schemas.append( "});\n" );
        }
    }

    /**
     * item.plugins holds the agent vectors; count comes from span, rows from kind and cols from
     * level, and agent follows the query-or-model rule.
     */
    private void writeAgentVectors( ModelNode item, Collection printables, StringBuffer buffer, StringBuffer schemas, int indentSpaces ) {
        String name, uname;

        uname = toIdentifier( item.uniqueName() );
        Iterator iter = item.plugins.iterator();
        while( iter.hasNext() ) {
            AgentVectorNode item2 = (AgentVectorNode) iter.next();
            name = item2.getQuery();
            if ( name == null || name.isEmpty() ) name = "'" + ( item2 ).model.uniqueName() + "'";

            schemas.append( indent( indentSpaces ) ).append( String.format( Locale.US, "%s.defineSchema(\"%s_%s\", {\n", projectName, toIdentifier( uname ), toIdentifier( item2.uniqueName() ) ) );
            schemas.append( indent( indentSpaces + indentStep ) ).append( "specifies: 'AGENTVECTOR',\n" );
            schemas.append( indent( indentSpaces + indentStep ) ).append( String.format( Locale.US, "count: %d,\n", item2.span ) );
            schemas.append( indent( indentSpaces + indentStep ) ).append( String.format( Locale.US, "dimension: {rows: %d, cols: %d},\n", item2.kind, item2.level ) );
            schemas.append( indent( indentSpaces + indentStep ) ).append( String.format( Locale.US, "agent: %s,\n", name ) );
            schemas.append( indent( indentSpaces ) ).append( "});\n" );
        }
    }

    /**
     * item.graphs holds the sim worlds. cell is the query or, if empty, the inputSpec's name in
     * quotes, and agent is the description or, if empty, the outputSpec's name in quotes; count
     * comes from row, rows from rank and cols from column.
     */
    private void writeSimWorlds( ModelNode item, Collection printables, StringBuffer buffer, StringBuffer schemas, int indentSpaces ) {
        String callName, name, uname;

        uname = toIdentifier( item.uniqueName() );
        Iterator iter = item.graphs.iterator();
        while( iter.hasNext() ) {
            SimWorldItem item2 = (SimWorldItem) iter.next();
            name = item2.getQuery();
            callName = item2.getDescription();
            if ( name == null || name.isEmpty() ) name = "'" + ( item2 ).inputSpec.uniqueName() + "'";
            if ( callName == null || callName.isEmpty() ) callName = "'" + ( item2 ).outputSpec.uniqueName() + "'";

            schemas.append( indent( indentSpaces ) ).append( String.format( Locale.US, "%s.defineSchema(\"%s_%s\", {\n", projectName, toIdentifier( uname ), toIdentifier( item2.uniqueName() ) ) );
            schemas.append( indent( indentSpaces + indentStep ) ).append( "specifies: 'SIMWORLD',\n" );
            schemas.append( indent( indentSpaces + indentStep ) ).append( String.format( Locale.US, "count: %d,\n", item2.row ) );
            schemas.append( indent( indentSpaces + indentStep ) ).append( String.format( Locale.US, "dimension: {rows: %d, cols: %d},\n", item2.rank, item2.column ) );
            schemas.append( indent( indentSpaces + indentStep ) ).append( String.format( Locale.US, "cell: %s,\n", name ) );
            schemas.append( indent( indentSpaces + indentStep ) ).append( String.format( Locale.US, "agent: %s,\n", callName ) );
            schemas.append( indent( indentSpaces ) ).append( "});\n" );
        }
    }

    /** Writes the chips entry of the item and returns the containers that get their own schemas. */

    private Collection writeChips( ModelNode item, StringBuffer buffer, int indentSpaces ) {

        // collects the containers that are written as separate schemas

        Vector printables = new Vector();

        // lists the chips and the containers of the item

        Vector stocks = item.stocks, spinners = item.spinners, sliders = item.sliders;
        Vector plugins = item.plugins, simworlds = item.graphs;
        // The chips entry lists five groups in a fixed order on one line with no separator after
        // the very last entry. rest0 to rest3 count the entries in the groups after stocks,
        // spinners, sliders and plugins, so an entry gets ', ' when a later group is non-empty or
        // it is not last in its own group; with stocks A and B, no spinners and slider C, rest0 is
        // 1 and the line reads A, B, C.
        int rest0 = spinners.size() + sliders.size() + plugins.size() + simworlds.size();
        int rest1 = sliders.size() + plugins.size() + simworlds.size();
        int rest2 = plugins.size() + simworlds.size();
        int rest3 = simworlds.size();
        int count = stocks.size() + spinners.size() + sliders.size() + plugins.size() + simworlds.size();
        // With no chips or containers there is no chips key and an empty collection is returned;
        // the chips themselves never enter printables, only the four container groups do.
        if ( count == 0 ) return printables;

        String uname = toIdentifier( item.uniqueName() );
        if ( count > 0 ) buffer.append( indent( indentSpaces ) ).append( "chips: {" );

        Object o;
        Iterator iter = stocks.iterator();
        while( iter.hasNext() ) {
            o = iter.next();
            // An enabled chip carries its own clock: chip Pump 1 on model Pump with times 0, 5,
            // 0.1 and label RK4 gives Pump_1: {schema: 'Pump', clocked: true, bot: 0.000, top:
            // 5.000, delta: 0.100, method: 'rk4'}. A disabled chip is written as its schema name
            // alone, and writeSettingKind marks it clocked = false.
            if ( ( (ChipNode) o ).enabled ) buffer.append( String.format( Locale.US, "%s: {schema: '%s', clocked: true, bot: %.3f, top: %.3f, delta: %.3f, method: '%s'}",
                                                                           toIdentifier( ( (ChipNode) o ).uniqueName() ), toIdentifier( ( (ChipNode) o ).model.uniqueName() ),
                                                                           ( (ChipNode) o ).startTime, ( (ChipNode) o ).endTime, ( (ChipNode) o ).stepTime, ( (ChipNode) o ).label.toLowerCase()
                                                                         ) );

            else buffer.append( String.format( Locale.US, "%s: '%s'", toIdentifier( ( (ChipNode) o ).uniqueName() ), toIdentifier( ( (ChipNode) o ).model.uniqueName() ) ) );

            if ( rest0 > 0 || stocks.indexOf( o ) < stocks.size() - 1 ) {
                buffer.append( ", " );
            }
        }

        iter = spinners.iterator();
        while( iter.hasNext() ) {
            o = iter.next();
            printables.add( o );

            // Container entries point at the schema named uname_name, which the writer for that
            // group defines after the item.
            buffer.append( String.format( Locale.US, "%s: '%s_%s'", toIdentifier( ( (CellMatrixNode) o ).uniqueName() ), uname, toIdentifier( ( (CellMatrixNode) o ).uniqueName() ) ) );
            if ( rest1 > 0 || spinners.indexOf( o ) < spinners.size() - 1 ) buffer.append( ", " );
        }

        iter = sliders.iterator();
        while( iter.hasNext() ) {
            o = iter.next();
            printables.add( o );

            buffer.append( String.format( Locale.US, "%s: '%s_%s'", toIdentifier( ( (CellNetworkNode) o ).uniqueName() ), uname, toIdentifier( ( (CellNetworkNode) o ).uniqueName() ) ) );
            if ( rest2 > 0 || sliders.indexOf( o ) < sliders.size() - 1 ) buffer.append( ", " );
        }

        iter = plugins.iterator();
        while( iter.hasNext() ) {
            o = iter.next();
            printables.add( o );

            buffer.append( String.format( Locale.US, "%s: '%s_%s'", toIdentifier( ( (AgentVectorNode) o ).uniqueName() ), uname, toIdentifier( ( (AgentVectorNode) o ).uniqueName() ) ) );
            if ( rest3 > 0 || plugins.indexOf( o ) < plugins.size() - 1 ) buffer.append( ", " );
        }

        iter = simworlds.iterator();
        while( iter.hasNext() ) {
            o = iter.next();
            printables.add( o );

            buffer.append( String.format( Locale.US, "%s: '%s_%s'", toIdentifier( ( (SimWorldItem) o ).uniqueName() ), uname, toIdentifier( ( (SimWorldItem) o ).uniqueName() ) ) );
            // Sim worlds are the last group, so only their own position decides the separator.
            if ( simworlds.indexOf( o ) < simworlds.size() - 1 ) buffer.append( ", " );
        }

        if ( count > 0 ) buffer.append( "},\n" );
        return printables;
    }

    /** Writes the dynamics list with the settings of the dynamic kinds. */

    private void writeDynamics( ModelNode item, StringBuffer buffer, int indentSpaces ) {
        // Lines from writeSettingKind for every dynamic kind are collected after the opening text;
        // if nothing was added the buffer still equals that text and no dynamics key is written.
        // The lines keep their quoted 'name.key = value', form as array entries.
        String text = "dynamics: [\n";
        StringBuffer b = new StringBuffer( text );

        Iterator iter = dynamicKinds.iterator();
        while( iter.hasNext() ) {
            ComponentType kind = (ComponentType) iter.next();
            writeSettingKind( kind, item, b, indentSpaces + indentStep );
        }

        if ( b.toString().equals( text ) ) return;
        b.append( indent( indentSpaces ) ).append( "],\n" );
        buffer.append( indent( indentSpaces )).append( b );
    }

    /**
     * Setting kinds write into an empty buffer; if none wrote anything there is no settings key,
     * otherwise formatProperties turns the lines into key-value pairs inside settings: { }.
     */
    private void writeSettings( ModelNode item, StringBuffer buffer, int indentSpaces ) {
        String text = "settings: {\n";
        StringBuffer b = new StringBuffer();

        Iterator iter = settingKinds.iterator();
        while( iter.hasNext() ) {
            ComponentType kind = (ComponentType) iter.next();
            writeSettingKind( kind, item, b, indentSpaces + indentStep );
        }

        if ( b.toString().length() == 0 ) return;
        String properties = formatProperties( b.toString(), indentSpaces + indentStep );
        buffer.append( indent( indentSpaces ) ).append( text ).append( properties ).append( indent( indentSpaces )).append( "},\n" );
    }

    /**
     * Names a display column's target as the referenced table's qualifiedName for the column's
     * row.
     */
    private String formatTarget( TableDisplayItem item ) {
        return item.table.qualifiedName( Integer.valueOf( item.row ) );
    }

    /**
     * Writes the plugin's input links as two arrays indexed by input slot, targets holding the
     * source node's index and indexes the source output slot, with -1 where no link arrives; the
     * local named targetIndex holds the link's sourceIndex. Links at slot 0 from node 5 output 1
     * and at slot 2 from node 7 output 0 give targets: [5, -1, 7], indexes: [1, -1, 0]; a single
     * slot is written without brackets. No links writes nothing and returns false.
     */
    private boolean writeTargets( Vector inputs, StringBuffer buffer ) {
        if ( inputs.size() == 0 ) return false;

        // writes the targets & source indexes

        int max = 0;
        Iterator iter = inputs.iterator();
        while( iter.hasNext() ) {
            ConnectionNode link = (ConnectionNode) iter.next();
            if ( link.targetIndex > max ) max = link.targetIndex;
        }

        Integer[] a1 = new Integer[max+1], a2 = new Integer[max+1];
        for( int xpos=0; xpos<max+1; xpos++ ) {
            a1[ xpos ] = -1;
            a2[ xpos ] = -1;
        }

        iter = inputs.iterator();
        while( iter.hasNext() ) {
            ConnectionNode link = (ConnectionNode) iter.next();
            ScriptNode item = link.source;
            int targetIndex = link.sourceIndex;
            int inputIndex = link.targetIndex;
            a1[ inputIndex ] = item.index;
            a2[ inputIndex ] = targetIndex;
        }

        buffer.append( "targets: " );
        writeValueArray( Arrays.asList( a1 ), buffer );
        buffer.append( ", indexes: " );
        writeValueArray( Arrays.asList( a2 ), buffer );
        return true;
    }

    /** Writes the aux object with the type, id and position of each component of the item. */

    private void writeAux( ModelNode item, String uname, StringBuffer buffer, int indentSpaces ) {
        // Every ComponentType, in declaration order, goes through writeDynamicKind, so the aux
        // block holds a layout entry for each component of the item, setting kinds included. It
        // runs before the variables return to agentVectors, so each moved stock is listed once,
        // under variable.
        StringBuffer b = new StringBuffer( String.format( Locale.US, "%s.defineAux('%s', {\n", projectName, toIdentifier( uname ) ) );

        ComponentType[] kinds = ComponentType.values();
        for( int xpos=0; xpos<kinds.length; xpos++ ) writeDynamicKind( kinds[ xpos ], item, b, indentSpaces + indentStep );
        b.append( indent( indentSpaces ) ).append( "});\n\n" );
        buffer.append( indent( indentSpaces )).append( b );
    }

    /** Writes the property settings of the components of one kind. */

    private void writeSettingKind( ComponentType kind, ModelNode item, StringBuffer buffer, int indentSpaces ) {
        Object item2;

        switch( kind ) {

            case codechip : {
                Iterator iter = item.tables.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    writeOutputs( (CodeChipNode) item2, buffer, indentSpaces );
                }
                break;
            }

            case chip : {
                Iterator iter = item.stocks.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    ChipNode chip = (ChipNode) item2;

                    // clocked chips carry their clock in the chips entry, the others are marked here

                    if ( !chip.enabled ) {
                        // A disabled chip is marked here because writeChips gave it no clock
                        // fields; its raw uniqueName is used, without toIdentifier.
                        buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.clocked = false',\n", chip.uniqueName() ) );
                    }

                    // writes the input connections of the chip

                    writeOutputs( chip, buffer, indentSpaces );
                }
                break;
            }

            case cellmatrix : {
                Iterator iter = item.spinners.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    writeOutputs( (CellMatrixNode) item2, buffer, indentSpaces );
                }
                break;
            }

            case cellnetwork : {
                Iterator iter = item.sliders.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    writeOutputs( (CellNetworkNode) item2, buffer, indentSpaces );
                }
                break;
            }

            case agentvector : {
                Iterator iter = item.plugins.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    writeOutputs( (AgentVectorNode) item2, buffer, indentSpaces );
                }
                break;
            }

            case simworld : {
                Iterator iter = item.graphs.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    writeOutputs( (SimWorldItem) item2, buffer, indentSpaces );
                }
                break;
            }

            case plugin : {
                Iterator iter = item.variables.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    writeOutputs( (LabelSet) item2, buffer, indentSpaces );
                }
                break;
            }

            case stock : {
                // agentVectors here excludes the stocks moved into variables. A stock Pop with
                // units 100, visible true and quantity 3 gives 'Pop.initial = 100',
                // 'Pop.nonnegative = true', and 'Pop.history = 3',; visible is unboxed by the if,
                // so it must not be null, and a quantity of 0 writes no history line.
                Iterator iter = item.agentVectors.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    StockItem stock = (StockItem) item2;

                    // initial value, nonnegative flag and history length of each stock

                    buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.initial = %s',\n", toIdentifier( stock.uniqueName() ), normalizeSpaces( stock.units ) ) );
                    if ( stock.visible ) buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.nonnegative = %s',\n", toIdentifier( stock.uniqueName() ), stock.visible.toString() ) );
                    if ( stock.quantity != 0 ) buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.history = %d',\n", toIdentifier( stock.uniqueName() ), stock.quantity ) );
                }
                break;
            }

            case variable : {
                // Reads the variables field, filled by collectVariables for the item being
                // written, and writes those stocks exactly as the stock case does.
                Iterator iter = variables.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    StockItem stock = (StockItem) item2;

                    // variables are written like stocks

                    buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.initial = %s',\n", toIdentifier( stock.uniqueName() ), normalizeSpaces( stock.units ) ) );
                    if ( stock.visible ) buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.nonnegative = %s',\n", toIdentifier( stock.uniqueName() ), stock.visible.toString() ) );
                    if ( stock.quantity != 0 ) buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.history = %d',\n", toIdentifier( stock.uniqueName() ), stock.quantity ) );
                }
                break;
            }

            case sequence : {
                // cellMatrices holds the sequences as StockItem2: the initial value comes from
                // description and the nonnegative flag from active, and each flow in targets adds
                // an output line naming that flow, before the optional history line.
                Iterator iter = item.cellMatrices.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    StockItem2 stock2 = (StockItem2) item2;

                    // initial value, nonnegative flag, outputs and history length of each sequence

                    buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.initial = %s',\n", toIdentifier( stock2.uniqueName() ), normalizeSpaces( stock2.description ) ) );
                    if ( stock2.active ) buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.nonnegative = %s',\n", toIdentifier( stock2.uniqueName() ), stock2.active.toString() ) );

                    Iterator iter2 = stock2.targets.iterator();
                    while( iter2.hasNext() ) {
                        FlowNode step = (FlowNode) iter2.next();
                        buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.output = %s',\n", toIdentifier( stock2.uniqueName() ), toIdentifier( step.uniqueName() ) ) );
                    }

                    if ( stock2.quantity != 0 ) buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.history = %d',\n", toIdentifier( stock2.uniqueName() ), stock2.quantity ) );
                }
                break;
            }

            case flow : {
                Iterator iter = item.chips.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    FlowNode step = (FlowNode) item2;

                    // a flow into a sequence sets its next value, a flow that alone feeds a variable sets its prime value,
                    // any other flow with a true branch sets its output

                    if ( step.trueBranch != null ) {
                        // These target lines come before the flagged check, so a flagged flow
                        // still hands on its expression: a flow with tag r * S into sequence Q
                        // gives 'Q.next = r * S', even though the flow itself is hidden. The
                        // target name is written raw, without toIdentifier.
                        if ( step.trueBranch instanceof StockItem2 ) {
                            buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.next = %s',\n", step.trueBranch.uniqueName(), normalizeSpaces( step.tag ) ) );
                        }
 
                        else if ( step.invert && step.trueBranch instanceof StockItem && step.falseBranch == null && ( (StockItem) step.trueBranch ).inputs2.size() == 1 && ( (StockItem) step.trueBranch ).outputs.size() == 0 ) {
                            // This is the same shape collectVariables moves into variables, so the
                            // flow's expression becomes that variable's prime value.
                            buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.prime = %s',\n", step.trueBranch.uniqueName(), normalizeSpaces( step.tag ) ) );
                        }

                        else buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.output = %s',\n", toIdentifier( step.uniqueName() ), step.trueBranch.uniqueName() ) );
                    }

                    // flows flagged are not exported
                    // if false-branch for this flow is not null, make an .input property

                    if ( step.flagged ) continue;
                    // Only unflagged flows get their own lines: an input line for a falseBranch,
                    // the expression itself under the flow's raw name, and uniflow = false when
                    // invert is set.
                    if ( step.falseBranch != null ) buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.input = %s',\n", toIdentifier( step.uniqueName() ), toIdentifier( step.falseBranch.uniqueName() ) ) );

                    if ( step.tag != null ) buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s = %s',\n", step.uniqueName(), normalizeSpaces( step.tag ) ) );
                    if ( step.invert ) buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s.uniflow = false',\n", step.uniqueName() ) );
                }
                break;
            }

            case command : {
                Iterator iter = item.codeChips.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    CommandNode command = (CommandNode) item2;

                    // A command writes its code as its value, with whitespace collapsed and quotes
                    // escaped by normalizeSpaces; a null code writes nothing.
                    if ( command.code != null ) buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s = %s',\n", command.uniqueName(), normalizeSpaces( command.code ) ) );
                }
                break;
            }

            case term : {
                Iterator iter = item.cellNetworks.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    TermItem term = (TermItem) item2;

                    // A term writes its value the same way; a term without a value writes nothing
                    // here but still appears in the terms list and the layout.
                    if ( term.value != null ) buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s = %s',\n", term.uniqueName(), normalizeSpaces( term.value ) ) );
                }
                break;
            }

            default: break;
        }
    }

    /** Writes the type, id and position of the components of one kind. */

    private void writeDynamicKind( ComponentType kind, ModelNode item, StringBuffer buffer, int indentSpaces ) {
        String name;
        Object item2;

        switch( kind ) {

            case stock : {
                Iterator iter = item.agentVectors.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (StockItem) item2 ).uniqueName() ), kind.toString(), ( (StockItem) item2 ).index, ( (StockItem) item2 ).version, ( (StockItem) item2 ).extra1, ( (StockItem) item2 ).extra2 )
                    );
                }
                break;
            }

            case variable : {
                Iterator iter = variables.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (StockItem) item2 ).uniqueName() ), kind.toString(), ( (StockItem) item2 ).index, ( (StockItem) item2 ).version, ( (StockItem) item2 ).extra1, ( (StockItem) item2 ).extra2 )
                    );
                }
                break;
            }

            case sequence : {
                Iterator iter = item.cellMatrices.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (StockItem2) item2 ).uniqueName() ), kind.toString(), ( (StockItem2) item2 ).index, ( (StockItem2) item2 ).version, ( (StockItem2) item2 ).extra1, ( (StockItem2) item2 ).extra2 )
                    );
                }
                break;
            }

            case command : {
                Iterator iter = item.codeChips.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    // Commands use their raw uniqueName as key, without toIdentifier.
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       ( (CommandNode) item2 ).uniqueName(), kind.toString(), ( (CommandNode) item2 ).index, ( (CommandNode) item2 ).version, ( (CommandNode) item2 ).extra1, ( (CommandNode) item2 ).extra2 )
                    );
                }
                break;
            }

            case chip : {
                // Chips come from item.stocks, the same list writeChips walks.
                Iterator iter = item.stocks.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (ChipNode) item2 ).uniqueName() ), kind.toString(), ( (ChipNode) item2 ).index, ( (ChipNode) item2 ).version, ( (ChipNode) item2 ).extra1, ( (ChipNode) item2 ).extra2 )
                    );
                }
                break;
            }

            case cellmatrix : {
                Iterator iter = item.spinners.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (CellMatrixNode) item2 ).uniqueName() ), kind.toString(), ( (CellMatrixNode) item2 ).index, ( (CellMatrixNode) item2 ).version, ( (CellMatrixNode) item2 ).extra1, ( (CellMatrixNode) item2 ).extra2 )
                    );
                }
                break;
            }

            case cellnetwork : {
                Iterator iter = item.sliders.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (CellNetworkNode) item2 ).uniqueName() ), kind.toString(), ( (CellNetworkNode) item2 ).index, ( (CellNetworkNode) item2 ).version, ( (CellNetworkNode) item2 ).extra1, ( (CellNetworkNode) item2 ).extra2 )
                    );
                }
                break;
            }

            case agentvector : {
                Iterator iter = item.plugins.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (AgentVectorNode) item2 ).uniqueName() ), kind.toString(), ( (AgentVectorNode) item2 ).index, ( (AgentVectorNode) item2 ).version, ( (AgentVectorNode) item2 ).extra1, ( (AgentVectorNode) item2 ).extra2 )
                    );
                }
                break;
            }

            case simworld : {
                Iterator iter = item.graphs.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (SimWorldItem) item2 ).uniqueName() ), kind.toString(), ( (SimWorldItem) item2 ).index, ( (SimWorldItem) item2 ).version, ( (SimWorldItem) item2 ).extra1, ( (SimWorldItem) item2 ).extra2 )
                    );
                }
                break;
            }

            case plugin : {
                Iterator iter = item.variables.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    LabelSet label = (LabelSet)item2;

                    // add the plugin attributes of position, targets & plugin properties

                    Hashtable table = label.properties;
                    // The plugin entry is left open after y so writeTargets can append its link
                    // arrays on the same line.
                    buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s, ",
                                                                                   toIdentifier( label.uniqueName() ), kind.toString(), label.index, label.version, label.extra1, label.extra2 )
                                  );

                    // write inputs unless no links

                    boolean done = writeTargets( label.inputs, buffer );
                    // With no properties the entry closes at once. Otherwise each property follows
                    // on its own line, its value escaped by XmlWriter.escape, in Hashtable key
                    // order, which is unspecified and can differ between runs.
                    if ( table.size() == 0 ) { buffer.append( "},\n" ); continue; }
                    if ( done ) buffer.append( ",\n" );
                    else buffer.append( "\n" );
                    Set keys = table.keySet();
                    Iterator iter2 = keys.iterator();
                    while( iter2.hasNext() ) {
                        name = (String) iter2.next();
                        buffer.append( indent( indentSpaces + indentStep ) ).append( String.format( Locale.US, "%s: '%s',\n", name, XmlWriter.escape( (String) table.get( name ) ) ) );
                    }
                    buffer.append( indent( indentSpaces ) ).append( "},\n" );
                }
                break;
            }

            case term : {
                Iterator iter = item.cellNetworks.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    TermItem term = (TermItem) item2;

                    // pins also carry their role and pin number

                    if ( term.role == TermRole.Plain ) buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (TermItem) item2 ).uniqueName() ), kind.toString(), ( (TermItem) item2 ).index, ( (TermItem) item2 ).version, ( (TermItem) item2 ).extra1, ( (TermItem) item2 ).extra2 )
                    );

                    else buffer.
                              append( indent( indentSpaces ) ).
                              append( String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s, type: '%s', pinNo: %d},\n",
                                                     ((TermItem) item2).uniqueName(), kind.toString(), ((TermItem) item2).index, ((TermItem)item2).version, ((TermItem) item2).extra1, ((TermItem) item2).extra2,
                                                     term.role.toString(), term.order )
                            );
                }
                break;
            }

            case codechip : {
                Iterator iter = item.tables.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    // Code chips are keyed by their name field rather than by uniqueName.
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (CodeChipNode) item2 ).name ), kind.toString(), ( (CodeChipNode) item2 ).index, ( (CodeChipNode) item2 ).version, ( (CodeChipNode) item2 ).extra1, ( (CodeChipNode) item2 ).extra2 )
                    );
                }
                break;
            }

            case flow : {
                Iterator iter = item.chips.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (FlowNode) item2 ).uniqueName() ), kind.toString(), ( (FlowNode) item2 ).index, ( (FlowNode) item2 ).version, ( (FlowNode) item2 ).extra1, ( (FlowNode) item2 ).extra2 )
                    );
                }
                break;
            }

            case table : {
                Iterator iter = item.flows.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    // Tables span several lines: the key, then the common fields, then an info
                    // array with one object per row of the table.
                    buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "%s:\n", toIdentifier( ( (TableItem) item2 ).uniqueName() ) ) );
                    buffer.append( indent( indentSpaces+indentStep ) ).append(
                        String.format( Locale.US, "{type: '%s', id: %d, seqno: %d, x: %s, y: %s,\n",
                                       kind.toString(), ( (TableItem) item2 ).index, ( (TableItem) item2 ).version, ( (TableItem) item2 ).extra1, ( (TableItem) item2 ).extra2 )
                    );

                    buffer.append( indent( indentSpaces + indentStep ) ).append( " info: [\n" );

                    Iterator iter2 = ( (TableItem) item2 ).rows.iterator();
                    while( iter2.hasNext() ) {
                        TableInfoItem info = (TableInfoItem) iter2.next();
                        buffer.append( indent( indentSpaces+indentStep*3 ) ).
                              append( String.format( Locale.US, "{title: '%s', comp: %s, collect: %s, rate: %s,\n",
                                                 toIdentifier( info.uniqueName() ), info.showHeader, info.showGrid, info.columnCount )
                               );

                        buffer.append( indent( indentSpaces+indentStep*3+1 ) );
                        // The text display: { has ten characters and is written one column in, so
                        // the +11 indent of the alias and index lines below puts their keys
                        // directly under target. A column without a table writes no number in
                        // target, while alias and index carry every column.
                        buffer.append( "display: {target: [" );
                        Iterator iter3 = info.columns.iterator();
                        while( iter3.hasNext() ) {
                            TableDisplayItem display = (TableDisplayItem) iter3.next();
                            if ( display.table != null ) buffer.append( String.format( Locale.US, "%d", display.table.index ) );
                            if ( info.columns.indexOf( display ) < info.columns.size() - 1 ) buffer.append( ", " ); 
                        }
                        buffer.append( "]," ).append( "\n" );
                        buffer.append( indent( indentSpaces+indentStep*3+11 ) );
                        buffer.append( "alias: [" );
                        iter3 = info.columns.iterator();
                        while( iter3.hasNext() ) {
                            TableDisplayItem display = (TableDisplayItem) iter3.next();
                            buffer.append( String.format( Locale.US, "'%s'", display.label ) );
                            if ( info.columns.indexOf( display ) < info.columns.size() - 1 ) buffer.append( ", " ); 
                        }
                        buffer.append( "]," ).append( "\n" );
                        buffer.append( indent( indentSpaces+indentStep*3+11 ) );
                        buffer.append( "index: [" );
                        iter3 = info.columns.iterator();
                        while( iter3.hasNext() ) {
                            TableDisplayItem display = (TableDisplayItem) iter3.next();
                            buffer.append( display.row );
                            if ( info.columns.indexOf( display ) < info.columns.size() - 1 ) buffer.append( ", " ); 
                        }
                        buffer.append( "]}" ).append( "\n" );
                        // Rows are separated by }, and the last one closed by }, so the info array
                        // has no trailing comma.
                        if ( ((TableItem) item2).rows.indexOf( info ) < ((TableItem) item2).rows.size() - 1 ) buffer.append( indent( indentSpaces + indentStep*3 ) ).append( "}," ).append( "\n" );
                        else buffer.append( indent( indentSpaces+indentStep*3 ) ).append( "}" ).append( "\n" );
                    }
                    buffer.append( indent( indentSpaces + indentStep*3-1 ) ).append( "]" ).append( "\n" );

                    // A table entry closes with }, when another table follows or the item has any
                    // graphs, and with } otherwise.
                    if ( item.flows.indexOf( item2 ) < item.flows.size() - 1 || item.terms.size() > 0 ) buffer.append( indent( indentSpaces+indentStep ) ).append( "}," ).append( "\n" );
                    else buffer.append( indent( indentSpaces+indentStep ) ).append( "}" ).append( "\n" );
                }
                break;
            }

            case graph : {
                Iterator iter = item.terms.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    // Graph entries follow the table layout with one info object per entry. The
                    // keys take fields of other names as they stand, such as xlo from xScale and
                    // connect from showTitle, and each series adds color from rank, scale from
                    // label3, and lo and hi from minValue and maxValue.
                    buffer.append( indent( indentSpaces ) ).append( String.format( Locale.US, "%s:\n", toIdentifier( ( (GraphNode) item2 ).uniqueName() ) ) );
                    buffer.append( indent( indentSpaces+indentStep ) ).append( 
                        String.format( Locale.US, "{type: '%s', id: %d, seqno: %d, x: %s, y: %s,\n",
                                       kind.toString(), ( (GraphNode) item2 ).index, ( (GraphNode) item2 ).version, ( (GraphNode) item2 ).extra1, ( (GraphNode) item2 ).extra2 )
                    );

                    buffer.append( indent( indentSpaces+indentStep ) ).append( " info: [\n" );
                    Iterator iter2 = ( (GraphNode) item2 ).entries.iterator();
                    while( iter2.hasNext() ) {
                        GraphInfoNode info = (GraphInfoNode) iter2.next();
                        buffer.append( indent( indentSpaces+indentStep*3 ) ).
                              append( String.format( Locale.US, "{title: '%s', comp: %s, collect: %s, type: '%s',\n",
                                                 info.uniqueName(), info.showLegend, info.showGrid, info.title )
                               );

                        buffer.append( indent( indentSpaces+indentStep*3+1 ) ).
                              append( String.format( Locale.US, "xlo: %s, xhi: %s, xRange: %s, connect: %s, rate: %s,\n",
                                                 info.xScale, info.yScale, info.showLabels, info.showTitle, info.maxPoints )
                               );

                        buffer.append( indent( indentSpaces+indentStep*3+1 ) );
                        buffer.append( "display: {target: [" );
                        Iterator iter3 = info.series.iterator();
                        while( iter3.hasNext() ) {
                            TableDisplayItem display = (TableDisplayItem) iter3.next();
                            if ( display.table != null ) buffer.append( String.format( Locale.US, "%d", display.table.index ) );
                            if ( info.series.indexOf( display ) < info.series.size() - 1 ) buffer.append( ", " ); 
                        }
                        buffer.append( "]," ).append( "\n" );
                        buffer.append( indent( indentSpaces+indentStep*3+11 ) );
                        buffer.append( "alias: [" );
                        iter3 = info.series.iterator();
                        while( iter3.hasNext() ) {
                            TableDisplayItem display = (TableDisplayItem) iter3.next();
                            buffer.append( String.format( Locale.US, "'%s'", display.label ) );
                            if ( info.series.indexOf( display ) < info.series.size() - 1 ) buffer.append( ", " ); 
                        }
                        buffer.append( "]," ).append( "\n" );
                        buffer.append( indent( indentSpaces+indentStep*3+11 ) );
                        buffer.append( "color: [" );
                        iter3 = info.series.iterator();
                        while( iter3.hasNext() ) {
                            GraphDisplayNode display = (GraphDisplayNode) iter3.next();
                            buffer.append( display.rank );
                            if ( info.series.indexOf( display ) < info.series.size() - 1 ) buffer.append( ", " ); 
                        }
                        buffer.append( "]," ).append( "\n" );
                        buffer.append( indent( indentSpaces+indentStep*3+11 ) );
                        buffer.append( "scale: [" );
                        iter3 = info.series.iterator();
                        while( iter3.hasNext() ) {
                            GraphDisplayNode display = (GraphDisplayNode) iter3.next();
                            buffer.append( String.format( Locale.US, "'%s'", display.label3 ) );
                            if ( info.series.indexOf( display ) < info.series.size() - 1 ) buffer.append( ", " ); 
                        }
                        buffer.append( "]," ).append( "\n" );
                        buffer.append( indent( indentSpaces+indentStep*3+11 ) );
                        buffer.append( "lo: [" );
                        iter3 = info.series.iterator();
                        while( iter3.hasNext() ) {
                            GraphDisplayNode display = (GraphDisplayNode) iter3.next();
                            buffer.append( display.minValue );
                            if ( info.series.indexOf( display ) < info.series.size() - 1 ) buffer.append( ", " ); 
                        }
                        buffer.append( "]," ).append( "\n" );
                        buffer.append( indent( indentSpaces+indentStep*3+11 ) );
                        buffer.append( "hi: [" );
                        iter3 = info.series.iterator();
                        while( iter3.hasNext() ) {
                            GraphDisplayNode display = (GraphDisplayNode) iter3.next();
                            buffer.append( display.maxValue );
                            if ( info.series.indexOf( display ) < info.series.size() - 1 ) buffer.append( ", " ); 
                        }
                        buffer.append( "]," ).append( "\n" );
                        buffer.append( indent( indentSpaces+indentStep*3+11 ) );
                        buffer.append( "index: [" );
                        iter3 = info.series.iterator();
                        while( iter3.hasNext() ) {
                            GraphDisplayNode display = (GraphDisplayNode) iter3.next();
                            buffer.append( display.row );
                            if ( info.series.indexOf( display ) < info.series.size() - 1 ) buffer.append( ", " ); 
                        }
                        buffer.append( "]}" ).append( "\n" );
                        if ( ( (GraphNode) item2 ).entries.indexOf( info ) < ( (GraphNode) item2 ).entries.size() - 1 ) buffer.append( indent( indentSpaces+indentStep*3 ) ).append( "}," ).append( "\n" );
                        else buffer.append( indent( indentSpaces + indentStep*3 ) ).append( "}" ).append( "\n" );
                    }
                    buffer.append( indent( indentSpaces + indentStep*3-1 ) ).append( "]" ).append( "\n" );

                    // A graph closes with }, unless it is the last graph of the item.
                    if ( item.terms.indexOf( item2 ) < item.terms.size() - 1 ) buffer.append( indent( indentSpaces+indentStep ) ).append( "}," ).append( "\n" );
                    else buffer.append( indent( indentSpaces+indentStep ) ).append( "}" ).append( "\n" );
                }
                break;
            }

            // Sliders come from item.commands and spinners from item.sequences, the same lists
            // writeControls reads.
            case slider : {
                Iterator iter = item.commands.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (SliderItem) item2 ).uniqueName() ), kind.toString(), ( (SliderItem) item2 ).index, ( (SliderItem) item2 ).version, ( (SliderItem) item2 ).extra1, ( (SliderItem) item2 ).extra2 )
                    );
                }
                break;
            }

            case spinner : {
                Iterator iter = item.sequences.iterator();
                while( iter.hasNext() ) {
                    item2 = iter.next();
                    buffer.append( indent( indentSpaces ) ).append(
                        String.format( Locale.US, "%s: {type: '%s', id: %d, seqno: %d, x: %s, y: %s},\n",
                                       toIdentifier( ( (SpinnerItem) item2 ).uniqueName() ), kind.toString(), ( (SpinnerItem) item2 ).index, ( (SpinnerItem) item2 ).version, ( (SpinnerItem) item2 ).extra1, ( (SpinnerItem) item2 ).extra2 )
                    );
                }
                break;
            }

            default: break;
       }
    }

    /**
     * For each link in the node's inputs, the link's target appends the link text itself through
     * appendLink, given the source, both slot numbers, the buffer and indentation, so the form of
     * these setting lines is decided by the target's class.
     */
    private void writeOutputs( ScriptNode item2, StringBuffer buffer, int indentSpaces ) {
        Iterator iter = item2.inputs.iterator();
        while( iter.hasNext() ) {
            ConnectionNode link = (ConnectionNode) iter.next();
            link.target.appendLink( link.source, link.sourceIndex, link.targetIndex, buffer, indentSpaces );
        }
    }

    /**
     * Builds the display value as an array of arrays: one inner array per table row or graph
     * entry, holding the formatTarget names of the columns or series that reference a table,
     * always bracketed and unquoted. A table with one row whose columns yield names x and y gives
     * [[x, y]], and a row with no targets gives []. Any other node yields null.
     */
    private String describeDisplay( ScriptNode item ) {
        StringBuffer b = new StringBuffer();

        if ( item instanceof TableItem ) {
            Vector v = new Vector();
            Vector v2 = ( (TableItem) item ).rows;
            Iterator iter = v2.iterator();
            while( iter.hasNext() ) {
                TableInfoItem info = (TableInfoItem) iter.next();
                Vector v3 = new Vector();
                Iterator iter3 = info.columns.iterator();
                while( iter3.hasNext() ) {
                    TableDisplayItem item3 = (TableDisplayItem) iter3.next();
                    if ( item3.table != null ) v3.add( formatTarget( item3 ) );
                }
                v.add( v3 );
            }

            Vector v4 = new Vector();
            iter = v.iterator();
            while( iter.hasNext() ) {
                Vector v5 = (Vector) iter.next();
                StringBuffer b5 = new StringBuffer();
                writeArray( v5, b5, true, false );
                v4.add( b5.toString() );
            }

            writeArray( v4, b, true, false );
            return b.toString();
        }

        if ( item instanceof GraphNode ) {
            Vector v = new Vector();
            Vector v2 = ( (GraphNode) item ).entries;
            Iterator iter = v2.iterator();
            while( iter.hasNext() ) {
                GraphInfoNode info = (GraphInfoNode) iter.next();
                Vector v3 = new Vector();
                Iterator iter3 = info.series.iterator();
                while( iter3.hasNext() ) {
                    GraphDisplayNode item3 = (GraphDisplayNode) iter3.next();
                    if ( item3.table != null ) v3.add( formatTarget( item3 ) );
                }
                v.add( v3 );
            }

            Vector v4 = new Vector();
            iter = v.iterator();
            while( iter.hasNext() ) {
                Vector v5 = (Vector) iter.next();
                StringBuffer b5 = new StringBuffer();
                writeArray( v5, b5, true, false );
                v4.add( b5.toString() );
            }

            writeArray( v4, b, true, false );
            return b.toString();
        }

        return null;
    }

    /**
     * Lists each graph entry's title, or TIMESERIES when it has none; one entry gives the bare
     * name and more give a bracketed list.
     */
    private String seriesTypes( GraphNode item ) {
        Vector v = new Vector();
        Iterator iter = item.entries.iterator();
        while( iter.hasNext() ) {
            GraphInfoNode item2 = (GraphInfoNode) iter.next();
            v.add( ( item2.title == null ) ? "TIMESERIES" : item2.title );
        }

        StringBuffer b = new StringBuffer();
        writeValueArray( v, b );
        return b.toString();
    }

    /**
     * Collects each entry's showTitle as text, with false for null, and ORs the flags into the
     * second result. Entries true and null give [true, false] with true; a single entry false
     * gives false with false.
     */
    private Object[] seriesConnectDots( GraphNode item ) {
        Boolean bool = false;
        Vector v = new Vector();
        Iterator iter = item.entries.iterator();
        while( iter.hasNext() ) {
            GraphInfoNode item2 = (GraphInfoNode) iter.next();
            if ( item2.showTitle != null ) {
                bool = bool || item2.showTitle;
                v.add( item2.showTitle.toString() );
            }

            else v.add( "false" );
        }

        StringBuffer b = new StringBuffer();
        writeValueArray( v, b );
        return new Object[] { b.toString(), bool };
    }

    private static String normalizeSpaces( String text ) {
        if ( text == null ) return "";
        // StringTokenizer's default delimiters are space, tab, newline, carriage return and form
        // feed, so every run of them becomes one space: "a  +\n b" gives "a + b". Expressions must
        // stay on one line, because formatProperties splits settings on newlines. Null gives "".
        // Backslashes and single quotes are escaped, since every caller puts the text inside a
        // single-quoted string: DELAY('S', 1, 0) stays one string.
        StringTokenizer st = new StringTokenizer( text.trim() );

        StringBuffer b = new StringBuffer();
        while( st.hasMoreElements() ) b.append( st.nextToken() ).append( " " );
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added before each quote would be doubled too. O'Neil becomes O\'Neil and a\b becomes
        // a\\b.
        return b.toString().trim().replace( "\\", "\\\\" ).replace( "'", "\\'" );
    }

    // converts a name to an identifier by trimming it and replacing each space with an underscore

    public static String toIdentifier( String pattern ) {
        // Only spaces are replaced, tabs and other characters stay, and null passes through as
        // null; ' Cell A ' becomes Cell_A.
        return ( pattern == null ) ? null : pattern.trim().replace( ' ', '_' );
    }

    /**
     * keys, formats and values are read in step and must be the same length. Each line is key:
     * value one indent step beyond indentSpaces, and every line but the last gets a comma, so keys
     * specifies and proxy with quoted %s formats and values Table and T1 give specifies: "Table",
     * then proxy: "T1". Values must suit their formats, %d needing an integer type.
     */
    private void writeKeyValues( StringBuffer b, Collection keys, Collection formats, Collection values, int indentSpaces ) {
        String key, format;
        Object value;

        int indentSpaces2 = indentSpaces + indentStep;
        Iterator iter2 = formats.iterator();
        Iterator iter3 = values.iterator();

        Iterator iter = keys.iterator();
        while( iter.hasNext() ) {
            key = (String) iter.next();
            format = (String) iter2.next();
            value = iter3.next();
            b.append( indent( indentSpaces2 ) ).append( String.format( Locale.US, "%s: " + format + ( iter3.hasNext() ? "," : "" ) + "\n", key, value ) );
        }
    }

    /**
     * Names are quoted and bracketed only when there are two or more.
     */
    private void writeNameArray( Collection items, StringBuffer b ) {
        writeNameArrayQuoted( items, b, true );
    }

    /**
     * force here means bare output for fewer than two items: one name gives 'a', two give ['a',
     * 'b']. The bracket test counts flagged entries while the loop skips them; writeNamedList
     * passes an already filtered list, so both counts agree there.
     */
    private void writeNameArrayQuoted( Collection items, StringBuffer b, boolean force ) {
        b.append( force && items.size() < 2 ? "" : "[" );
        Iterator iter = items.iterator();
        boolean flag = true;
        while( iter.hasNext() ) {
            ScriptNode item = (ScriptNode) iter.next();
            if ( item.flagged ) continue;
            if ( !flag ) b.append( ", " );
            else flag = false;
            b.append( "'" + item.uniqueName() + "'"  );
        }
        b.append( force && items.size() < 2 ? "" : "]" );
    }

    /**
     * Unquoted items, bracketed only for two or more, as used for link arrays, series types and
     * connect flags.
     */
    private void writeValueArray( Collection items, StringBuffer b ) {
        writeArray( items, b, false, false );
    }

    /**
     * Here force means always bracket: with force false, zero or one item is written bare and two
     * or more in brackets. quote wraps each item's text in single quotes, so [a] with quoting
     * gives 'a', [a, b] without gives [a, b], and an empty list gives [] with force and nothing
     * without.
     */
    void writeArray( Collection items, StringBuffer b, boolean force, boolean quote ) {
        b.append( !force && items.size() < 2 ? "" : "[" );
        Iterator iter = items.iterator();
        int xpos = 0;
        while( iter.hasNext() ) {
            Object item = iter.next();
            if ( quote ) b.append( String.format( Locale.US, "'%s'", item.toString() ) );
            else b.append( item.toString() );
            if ( xpos++ < items.size() - 1 ) b.append( ", " );
        }
        b.append( !force && items.size() < 2 ? "" : "]" );
    }

    /**
     * Turns each quoted setting line into a key-value pair. Lines are split on newlines and
     * trimmed, then split on '=' by SimGen.splitOn, and a line without a second part is dropped.
     * The first part loses its first character, the opening quote, and the second part is written
     * after a new opening quote, relying on the closing quote and comma the line already ends
     * with.
     */
    private String formatProperties( String properties, int indentSpaces ) {
        StringBuffer b = new StringBuffer();

        StringTokenizer st = new StringTokenizer( properties, "\n" );
        while( st.hasMoreElements() ) {
            String pair = st.nextToken().trim();
            String[] pairs = SimGen.splitOn( pair, "=" );
            if ( pairs.length > 1 ) b.append( indent( indentSpaces ) ).append( String.format( Locale.US, "'%s': '%s\n", pairs[ 0 ].substring( 1 ), pairs[ 1 ] ) );
        }

        return b.toString();
    }

    /** The three sections of a model's notes, as parseDocs splits them. */

    static class DocSections {
        /**
         * Each section is trimmed and may be empty; writeSimpleItem checks each for emptiness
         * before writing it.
         */
        final String methods, properties, description;

        DocSections( String methods, String properties, String description ) {
            this.methods = methods;
            this.properties = properties;
            this.description = description;
        }
    }

    /**
     * Splits the notes into description, methods and properties sections separated by dashed lines.
     */

    private DocSections parseDocs( String docs, int indentSpaces ) {
        // Walks the notes line by line, with the tokenizer also returning each newline so line
        // breaks are kept. Text goes to the current section, starting with description at no
        // indent. A line starting with ----- switches section by its first word after dashes,
        // spaces and tabs: method(s) and property or properties go to those sections indented by
        // indentSpaces, no word returns to description, and any other word keeps the current one.
        // Header lines are never copied.
        StringBuffer methods = new StringBuffer(), properties = new StringBuffer(), buffer, description = new StringBuffer();
        int indentSpaces2 = 0;

        buffer = description;
        docs = docs.trim();
        StringTokenizer st = new StringTokenizer( docs, "\n", true );
        while( st.hasMoreTokens() ) {
            String token = st.nextToken();
            if ( token.equals( "\n" ) ) { buffer.append( token ); continue; }
            if ( !token.startsWith( "-----" ) ) { buffer.append( indent( indentSpaces2 ) ).append( token ); continue; }

            StringTokenizer st2 = new StringTokenizer( token, " -\t" );
            if ( !st2.hasMoreTokens() ) { buffer = description; indentSpaces2 = 0; continue; }
            String key = st2.nextToken();

            if ( key.equalsIgnoreCase( "method" ) || key.equalsIgnoreCase( "methods" ) ) { buffer = methods; indentSpaces2 = indentSpaces; continue; }
            if ( key.equalsIgnoreCase( "property" ) || key.equalsIgnoreCase( "properties" ) ) { buffer = properties; indentSpaces2 = indentSpaces; continue; }
        }

        // Trimming drops the indent of each section's first line, which the caller writes itself.
        // Notes Intro, ----- methods -----, f: g, -----, More give description Intro, a blank line
        // and More, and methods f: g.
        return new DocSections( methods.toString().trim(), properties.toString().trim(), description.toString().trim() );
    }

    // projectName is a variable bound to an object within the script
    // startTime, endTime, timeStep and solverMethod are the arguments of beginProject

    String projectName;
    /**
     * Set while writing the root: writeSimpleItem copies the item's own start, end and step, and
     * for a batched root writeBatched then replaces them with the outer batch settings divided by
     * 1000; getText reads them after all items are written.
     */
    double startTime, endTime, timeStep;
    String solverMethod;

    /**
     * One nesting level is 4 spaces; item keys sit one step in and their contents two steps in.
     */
    private static final int indentStep = 4;

    /** Template of a capsule schema for one batch step. */

    private static final String capsuleTemplate = "%s.defineSchema('%s', {\n" +
                                                  "    specifies: \"CAPSULE\",\n" +
                                                  "    variables: '%s_values',\n" +
                                                  "%s" + "    chips: {" + "%s: {schema: '%s', clocked: true, bot: %f, top: %f, delta: %f, method: '%s'}},\n" +
                                                  "    dynamics: [\n" +
                                                  "        \"%s_values.initial = %f\",\n" +
                                                  "        \"%s_values.prime = %f\",\n" +
                                                  "%s" + "    ],\n" +
                                                  "})\n\n";

    /**
     * Both placeholders get the same quoted list, so the outer batch terms are declared both as
     * terms and as inpins of the capsule.
     */
    private static final String termsTemplate = "    terms: %s,\n" +
                                                "    inpins: %s,\n";

    /**
     * Binds a term of the wrapped schema to a value of the enclosing capsule, as parent.name =
     * Super.value.
     */
    private static final String superTemplate = "        \"%s.%s = Super.%s\",\n";

    /**
     * Builds one capsule of a batch chain from capsuleTemplate. items holds the batch term names
     * from the outermost down to this level, the last being the term this capsule steps through;
     * the capsule holds a single clocked chip running parentName under the given settings, and the
     * other names are passed down to it from Super.
     */
    private String buildBatchSchema( String capsuleName, String parentName, SimSettings settings, Vector items, double timeFrom, double timeTo ) {
        String text;

        // create the body pieces that vary in this capsule

        String targetName = (String) items.lastElement();
        // The target is removed from the caller's vector, so items then holds only the outer
        // terms; writeBatched builds a new vector for each call.
        items.remove( targetName );
        String termDecl = "";

        // if there are terms to be defined, include the declaration

        StringBuffer typeNames = new StringBuffer();
        // One outer term is written bare and quoted, 'a', more as a bracketed list; the outermost
        // capsule has none and leaves out the terms and inpins lines.
        if ( items.size() > 0 ) {
            writeArray( items, typeNames, false, true );
            termDecl = String.format( Locale.US, termsTemplate, typeNames.toString(), typeNames.toString() );
        }

        // build a chain of states to be triggered in this capsule

        StringBuffer dynamics = new StringBuffer();
        Iterator iter = items.iterator();
        while( iter.hasNext() ) {
            String name = (String) iter.next();
            dynamics.append( String.format( Locale.US, superTemplate, parentName, name, name ) );
        }
        // The target term is bound to the capsule's own values, name_values, whose initial is set
        // to timeFrom and prime to timeTo by the template.
        dynamics.append( String.format( Locale.US, superTemplate, parentName, targetName, targetName + "_values" ) );

        // The settings hold integers scaled by 1000 and are divided back for the chip clock; end
        // 6000 and dt 1000 give top 6.000000 and delta 1.000000, since the template uses %f. dt is
        // read as an int and only then widened to double.
        int startTime = settings.start.intValue(), endTime = settings.end.intValue();
        double step = settings.dt.intValue();
        String method = settings.method.toString();

        // Capsule b_batch wrapping Model with items [a, b] gets target b, terms and inpins 'a',
        // chip Model: {schema: 'Model', ...}, the b_values initial and prime lines, then Model.a =
        // Super.a and Model.b = Super.b_values.
        text = String.format( Locale.US, capsuleTemplate,
                              projectName, capsuleName,
                              targetName,
                              termDecl,
                              parentName, parentName, startTime / 1000., endTime / 1000., step / 1000., method,
                              targetName, timeFrom,
                              targetName, timeTo,
                              dynamics.toString() );
        return text;
    }

    private void writeBatched( String uname, ModelNode item, StringBuffer buffer, int indentSpaces, StringBuffer aux, StringBuffer win ) {

        // copy the spans to be batched to another array

        TermItem[] sorted = (TermItem[]) item.sortedVariables.toArray( new TermItem[0] );
        String[] names = new String[ sorted.length ];
        // Batch term names as identifiers, in sortedVariables order, outermost first.
        for( int xpos=0; xpos<sorted.length; xpos++ ) names[ xpos ] = toIdentifier( sorted[ xpos ].uniqueName() );

        // identify a name for each schema

        String[] capsNames = new String[ sorted.length + 1 ];
        capsNames[ 0 ] = item.uniqueName().equalsIgnoreCase( rootName ) ? "main" : names[ 0 ] + "_batch";
        // capsNames has one more slot than there are batched terms. Index 0 is "main" for the root
        // and the first term name plus "_batch" otherwise, the
        // last index is the item's own name, and the slots between take the term name plus
        // "_batch". With terms a and b on item "Model" the chain is main, b_batch, Model. Schema i
        // wraps schema i+1 as its only chip, so the item itself ends up innermost.
        for( int xpos=1; xpos<sorted.length; xpos++ ) capsNames[ xpos ] = names[ xpos ] + "_batch";
        capsNames[ capsNames.length - 1 ] = toIdentifier( item.uniqueName() );

        // find the settings to be enforced on each schema

        SimSettings[] settings = new SimSettings[ capsNames.length ];
        // Each batch term gets a discrete clock from 0 to its value count, 1 + (yPos - xPos) /
        // zPos, scaled by 1000 as the later divisions by 1000 show; a term from 0 to 10 by 2 gives
        // 1 + 10 / 2 = 6, so end 6000 with dt 1000. floor drops any fraction of the scaled count.
        for( int xpos=0; xpos<settings.length-1; xpos++ ) {
            double start = sorted[ xpos ].xPos;
            double end = 1 + ( sorted[ xpos ].yPos - start ) / sorted[ xpos ].zPos;
            settings[ xpos ] = new SimSettings( 0, (int) Math.floor( 1000.0 * end ), 1000, null, Clock.Method.DISCRETE );
        }

        // the global settings of the model are applied to the end schema

        settings[ settings.length - 1 ] = new SimSettings( (int)( 1000.0 * item.startTime ), (int)( 1000.0 * item.endTime ), (int)( 1000.0 * item.stepSize ), null, Clock.Method.valueOf( item.notes ) );

        // build each batch schema in source code

        for( int xpos=0; xpos<sorted.length; xpos++ ) {
            // v holds the names of this term and every term outside it, with this term last, which
            // buildBatchSchema takes as its target.
            Vector v = new Vector();
            for( int xpos2=0; xpos2<=xpos; xpos2++ ) v.add( names[ xpos2 ] );
            // Capsule i is named capsNames[i], wraps capsNames[i+1] and clocks that chip with
            // settings[i+1], so each level runs at the count of the next term down and the
            // innermost at the model's own settings, while settings[0] drives no chip. With a from
            // 0 to 10 by 2 and b from 1 to 3 by 1 on root Model, main steps a and clocks b_batch
            // over 0 to 3, and b_batch steps b and clocks Model with its own times.
            buffer.append( buildBatchSchema( capsNames[ xpos ], capsNames[ xpos + 1 ], settings[ xpos + 1 ], v, sorted[ xpos ].xPos, sorted[ xpos ].zPos ) );
        }

        // the project settings are taken from the first schema

        SimSettings sset1 = settings[ 0 ];

        // the item itself is written as the last schema of the chain

        writeSimpleItem( capsNames[ capsNames.length - 1 ], item, buffer, indentSpaces, aux, win );
        // writeSimpleItem has just set the project timing from the item itself; a batched root
        // instead takes settings[0], so the project runs as many discrete ticks as the outermost
        // term has values, giving 0, 6, 1 and the DISCRETE method in the example above.
        if ( item.uniqueName().equalsIgnoreCase( rootName ) ) {
            startTime = sset1.start.intValue() / 1000.;
            endTime = sset1.end.intValue() / 1000.;
            timeStep = sset1.dt.intValue() / 1000.;
            solverMethod = sset1.method.toString();
        }
    }
}
