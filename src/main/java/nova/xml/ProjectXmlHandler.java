/*
 * Turns the SAX events of a Nova project XML document into project, model and view objects,
 * writing its results into the ViewProjectParser given to the constructor. startElement reads
 * every attribute it might need, maps the tag to an ElementTag, and for most tags builds a view
 * and registers it in elementsById under its numeric id, so later flows, arrows, connections and
 * display entries can find their endpoints. Child tags such as font, colours, phantoms, comments,
 * clouds, display entries and property entries change whichever label, item, flow, table or plugin
 * was built most recently and is held in a field. endElement finishes containers: a model is
 * loaded with the elements and arrows collected for it and registered under its qualified name,
 * and at the end of the project every model and code model is loaded. References are resolved as
 * tags are read, so a referenced element or model must come earlier in the document than the tag
 * that uses it.
 */
package nova.xml;

import java.awt.Color;
import java.awt.Font;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import nova.Nova;
import nova.exception.ModelException;
import nova.util.ProjectUndoManager;
import nova.util.VersionNumber;
import nova.visual.Project2;
import nova.visual.Attributes2;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.doc.CodeModel;
import nova.visual.doc.DiagramBase;
import nova.visual.doc.DocElement;
import nova.visual.doc.DocPlugin;
import nova.visual.doc.SliderElement;
import nova.visual.doc.SpinnerElement;
import nova.visual.doc.display.DisplayInfo;
import nova.visual.doc.display.GraphInfo;
import nova.visual.doc.util.AbstractDocNode;
import nova.visual.view.ArrayBlock;
import nova.visual.view.ArrayView;
import nova.visual.view.Arrow;
import nova.visual.view.ArrowView;
import nova.visual.view.ChipView;
import nova.visual.view.CircleView;
import nova.visual.view.DataTablePanel;
import nova.visual.view.GraphView;
import nova.visual.view.GridNodeView;
import nova.visual.view.HistoryGraphView;
import nova.visual.view.ItemView;
import nova.visual.view.LabelView;
import nova.visual.view.PinOneView;
import nova.visual.view.PinTwoView;
import nova.visual.view.RegisterBlock;
import nova.visual.view.SliderView;
import nova.visual.view.SpinnerView;
import nova.visual.view.TerminalView;
import nova.visual.view.VisualElement;
import nova.visual.view.display.GraphDisplay;
import nova.visual.view.display.TableDisplay;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// SAX handler that reads a Nova project file

class ProjectXmlHandler extends DefaultHandler {
    // Elements
    ElementTag elementType = null;

    /**
     * Most recent flow view; SOURCECLOUD and TARGETCLOUD children set its free end points, so they
     * must follow their FLOW tag.
     */
    ArrowView flowView = null;
    /**
     * Most recent table or graph view; DISPLAYS, DISPLAYINFO and GRAPHINFO work on its
     * multi-display, so they must follow a TABLE or GRAPH tag.
     */
    ItemView tableView = null;
    /**
     * Display built by DISPLAYINFO or GRAPHINFO, filled by the INDEXEDOBJ, TABLEDISPLAY and
     * GRAPHDISPLAY children, and stored into the table's multi-display when the info tag ends.
     */
    DisplayInfo displayInfo = null;
    /**
     * Most recent label; FONT, BGCOL and FGCOL children style it.
     */
    LabelView labelView = null;
    /**
     * Most recent plugin; it receives the collected property pairs when PROPERTIES ends.
     */
    DocPlugin pluginView = null;
    /**
     * Document of the last stock, term, command, slider, spinner, pin, matrix, network, agent
     * vector or flow; PHANTOM and COMMENT apply to it, and tags that build no document leave it
     * unchanged.
     */
    DocElement currentItem = null;
    /**
     * Flat list that alternates key and value, so two entries give the array [k0, v0, k1, v1]
     * passed to the plugin.
     */
    Vector propertyValues = new Vector();
    /**
     * Slot counter for the multi-display; reset when DISPLAYS starts and advanced once each time a
     * DISPLAYINFO or GRAPHINFO ends.
     */
    int displayIndex = 0;
    /**
     * View per numeric id, recreated at each MODEL start, so ids in flows, arrows, connections and
     * displays resolve only against elements of the same model.
     */
    Hashtable elementsById;
    /**
     * Code models keyed by base name for the whole project, created at PROJECT start and searched
     * by CODECHIP.
     */
    Hashtable codeModelsByName;
    /**
     * Arrows of the current model, recreated at each MODEL start and handed to the model when it
     * ends.
     */
    HashSet arrows = new HashSet();
    /**
     * One shared attribute object: putAttributes clears and refills it before each view is built,
     * and that same instance is passed to every view constructor.
     */
    private Attributes2 attributeStore = new Attributes2();

    /**
     * Output target shared with the caller: circuit, models, modelsByName, currentModel, pageInfo,
     * frame and environment live on it.
     */
    final ViewProjectParser loader;

    ProjectXmlHandler(ViewProjectParser loader) {
        super();
        // Keep the parser so handlers can write the project and models into it and read its frame
        // and environment.
        this.loader = loader;
    }

    // methods for SAX handlers

    public void setDocumentLocator(Locator l) {
    }

    public void startDocument() {
        // No model is open until the first MODEL tag, so these start as null.
        loader.currentModel = null;
        loader.pageInfo = null;
    }

    // Start handlers
    public void startElement(String namespaceURI,
                             String localName, // local name
                             String qName, // qualified name
                             Attributes list) throws org.xml.sax.SAXException {
        // Every attribute is read for every tag whether or not that tag uses it; getValue with an
        // empty namespace matches only unqualified attribute names and returns null when the
        // attribute is absent.
        String id = list.getValue("", "id");
        String name = list.getValue("", "name");
        String locked = list.getValue("", "locked");
        String base = list.getValue("", "base");
        String seqNo = list.getValue("", "seqNo");
        String script = list.getValue("", "script");
        String x = list.getValue("", "x");
        String y = list.getValue("", "y");
        String altX = list.getValue("", "altX");
        String altY = list.getValue("", "altY");
        String width = list.getValue("", "width");
        String height = list.getValue("", "height");
        String sourceId = list.getValue("", "sourceId");
        String targetId = list.getValue("", "targetId");
        String sPin = list.getValue("", "sPin");
        String tPin = list.getValue("", "tPin");
        String history = list.getValue("", "history");
        String noNeg = list.getValue("", "noNeg");
        String lo = list.getValue("", "lo");
        String hi = list.getValue("", "hi");
        String value = list.getValue("", "value");
        String initializer = list.getValue("", "initializer");
        String cellInitializer = list.getValue("", "cellInitializer");
        String agentInitializer = list.getValue("", "agentInitializer");
        String dec = list.getValue("", "dec");
        String elo = list.getValue("", "elo");
        String ehi = list.getValue("", "ehi");
        String evalue = list.getValue("", "evalue");
        String edec = list.getValue("", "edec");
        String exponent = list.getValue("", "exponent");
        String pinNo = list.getValue("", "pinNo");
        String exp = list.getValue("", "exp");
        String biflow = list.getValue("", "biflow");
        String pagesize = list.getValue("", "pagesize");
        String title = list.getValue("", "title");
        String index = list.getValue("", "index");
        String type = list.getValue("", "type");
        String compDisplay = list.getValue("", "compDisplay");
        String xRange = list.getValue("", "xRange");
        String manualColors = list.getValue("", "manualColors");
        String connect = list.getValue("", "connect");
        String scale = list.getValue("", "scale");
        String colorValue = list.getValue("", "color");
        String xlo = list.getValue("", "xlo"); 
        String xhi = list.getValue("", "xhi"); 
        String downKey = list.getValue("", "downKey");
        String upKey = list.getValue("", "upKey");
        String pinned = list.getValue("", "pinned");
        String alias = list.getValue("", "alias");
        String inputs = list.getValue("", "inputs");
        String outputs = list.getValue("", "outputs");
        String graphterm = list.getValue("", "graphterm");
        String rate = list.getValue("", "rate");
        String delta = list.getValue("", "delta");
        String speed = list.getValue("", "speed");
        String actionPaneSplit = list.getValue("", "actionPaneSplit");
        String mainPaneSplit = list.getValue("", "mainPaneSplit");
        String bot = list.getValue("", "bot"); 
        String top = list.getValue("", "top");
        String method = list.getValue("", "method"); 
        String model = list.getValue("", "model"); 
        String args = list.getValue("", "args");
        String results = list.getValue("", "results");
        String statics = list.getValue("", "statics");
        String body = list.getValue("", "body");
        String cellmodel = list.getValue("", "cellmodel");
        String agentmodel = list.getValue("", "agentmodel");
        String size = list.getValue("", "size");
        String key = list.getValue("", "key");
        String className = list.getValue("", "className");
        String discrete = list.getValue("", "discrete");
        String length = list.getValue("", "length");
        String rows = list.getValue("", "rows");
        String cols = list.getValue("", "cols");
        String count = list.getValue("", "count");
        String connector = list.getValue("", "connector");
        String canvastype = list.getValue("", "canvastype");
        String text = list.getValue("", "text");
        String family = list.getValue("", "family");
        String style = list.getValue("", "style");
        String property = list.getValue("", "property");
        String clocked = list.getValue("", "clocked");
        String batched = list.getValue("", "batched");
        String batchOrder = list.getValue("", "batchOrder");
        String phantomId = list.getValue("", "phantomId");
        String precision = list.getValue("", "precision");
        String travel = list.getValue("", "travel");
        String sourcePhantomId = list.getValue("", "sourcePhantomId");
        String targetPhantomId = list.getValue("", "targetPhantomId");
        // Colour channels are stored under the short names r, g and b.
        String red = list.getValue("", "r");
        String green = list.getValue("", "g");
        String blue = list.getValue("", "b");

        // Tag names are matched ignoring case; a tag with no ElementTag is skipped before any of
        // its attributes are parsed.
        ElementTag elementType = findElementType(qName);
        if (elementType == null) {
            return;
        }

        // CALCULATE DEFAULTS

        // Base defaults to the name
        if (base == null || base.isEmpty()) {
            // When base is null or empty and there is no name either, base keeps its null or empty
            // value.
            base = name != null ? name : base;
        }

        // Numerics typically default to 0 if not present
        int idNo = id == null ? 0 : Integer.parseInt(id);
        // A value that is present but not a number throws NumberFormatException, which is
        // unchecked, is not wrapped in SAXException, and ends the parse.
        int seqNoNum = seqNo == null ? 0 : Integer.parseInt(seqNo);
        int xNum = x == null ? 0 : Integer.parseInt(x);
        int yNum = y == null ? 0 : Integer.parseInt(y);
        int widthNum = width == null ? 0 : Integer.parseInt(width);
        int heightNum = height == null ? 0 : Integer.parseInt(height);

        // Each case below checks its own required attributes: a missing required integer reaches
        // Integer.parseInt(null) and throws NumberFormatException.
        switch (elementType) {
            case PROJECT: {
                // When absent, the divider falls back to a preset chosen by the layoutSize
                // preference's ordinal.
                int mainPaneSplitNum = mainPaneSplit == null ? NVFrame.mainDividerLocations[Nova.preferences.layoutSize.ordinal()] : Integer.parseInt(mainPaneSplit);
                // The new project replaces any earlier circuit on the loader; every later case
                // reads loader.circuit, so PROJECT has to enclose the rest.
                loader.circuit = new Project2(name, loader.environment, mainPaneSplitNum);
                if (locked != null && Boolean.parseBoolean(locked)) loader.circuit.setLocked(true);
                // Registries for the whole project start empty here and are filled as code models
                // and models finish loading.
                codeModelsByName = new Hashtable();
                loader.models = new Vector();
                loader.modelsByName = new Hashtable();
                break;
            }
            case SCRIPT: {
                loader.circuit.setScript(value);
                break;
            }
            case MODEL: {
                // Each model gets fresh id and arrow registries, so ids are unique only within one
                // model.
                elementsById = new Hashtable();
                arrows = new HashSet();
                // bot, top, delta and speed are required on a model and have no default.
                int botNum = Integer.parseInt(bot);
                int topNum = Integer.parseInt(top);
                int deltaNum = Integer.parseInt(delta);
                int speedNum = Integer.parseInt(speed);
                int actionPaneSplitNum = actionPaneSplit == null ? NVFrame.dividerLocations[Nova.preferences.layoutSize.ordinal()] : Integer.parseInt(actionPaneSplit);
                loader.currentModel = new Model(loader.circuit, base, seqNoNum, botNum, topNum, deltaNum, speedNum, actionPaneSplitNum, method);
                // Connections for this model collect here and are handed to the model when its tag
                // ends.
                loader.pageInfo = new nova.util.ConnectionSet();
                if (script != null) loader.currentModel.setScript(script);
                break;
            }
            case STOCK: {
                // Boolean.parseBoolean returns false for null, so a missing noNeg reads as false,
                // while history is required.
                Boolean noNegFlag = Boolean.parseBoolean(noNeg);
                Boolean travelFlag = travel == null ? false : Boolean.parseBoolean(travel);
                Boolean discreteFlag = discrete == null ? false : Boolean.parseBoolean(discrete);
                Integer historyNum = Integer.parseInt(history);

                // The keys and the values line up by position, and the view constructor reads them
                // from attributeStore.
                putAttributes(new String[]{"noNeg", "history", "exp", "discrete", "travel"}, 
                              new Object[]{noNegFlag, historyNum, exp, discreteFlag, travelFlag});
                HistoryGraphView historyView = new HistoryGraphView(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                currentItem = historyView.getDoc();
                elementsById.put(idNo, historyView);
                break;
            }
            case TERM: {
                // The attribute is named graphterm but is stored under the key graphTerm.
                Boolean graphtermFlag = Boolean.parseBoolean(graphterm);
                Boolean propertyFlag = property == null ? false : Boolean.parseBoolean(property);
                Integer precisionNum = precision == null ? 0 : Integer.parseInt(precision);
                boolean batchedFlag = (batched == null ? false : Boolean.parseBoolean(batched));
                int botNum = (bot == null ? 0 : Integer.parseInt(bot));
                int topNum = (top == null ? 0 : Integer.parseInt(top));
                int deltaNum = (delta == null ? 0 : Integer.parseInt(delta));
                // A missing batchOrder becomes -1, while the other missing numbers become 0.
                int batchOrderNum = (batchOrder == null ? -1 : Integer.parseInt(batchOrder));

                putAttributes(new String[]{"graphTerm", "property", "exp", "precision", "batched", "top", "bot", "delta", "batchOrder"}, 
                              new Object[]{graphtermFlag, propertyFlag, exp, precisionNum, batchedFlag, topNum, botNum, deltaNum, batchOrderNum});
                CircleView circleView = new CircleView(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                currentItem = circleView.getTermDoc();
                elementsById.put(idNo, circleView);
                break;
            }
            case COMMAND: {
                // A command takes its expression directly and builds no attribute map, so
                // attributeStore keeps the previous element's values.
                TerminalView terminalView = new TerminalView(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, exp, loader.frame);
                currentItem = terminalView.getModel();
                elementsById.put(idNo, terminalView);
                break;
            }
            case TABLE: {
                Integer altXNum = altX == null ? 0 : Integer.parseInt(altX);
                Integer altYNum = altY == null ? 0 : Integer.parseInt(altY);
                // pagesize is required, while altX and altY default to 0 and the flags to false.
                Integer pagesizeNum = Integer.parseInt(pagesize);
                Boolean pinnedFlag = pinned == null ? false : Boolean.parseBoolean(pinned);
                Boolean compDisplayFlag = compDisplay == null ? false : Boolean.parseBoolean(compDisplay);
                
                putAttributes(new String[]{"pagesize", "altX", "altY", "pinned", "compDisplay"}, 
                              new Object[]{pagesizeNum, altXNum, altYNum, pinnedFlag, compDisplayFlag});
                // Recording the table lets the DISPLAYS and DISPLAYINFO children that follow
                // attach to it.
                tableView = new DataTablePanel(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                elementsById.put(idNo, tableView);
                break;
            }
            case GRAPH: {
                Integer altXNum = altX == null ? 0 : Integer.parseInt(altX);
                Integer altYNum = altY == null ? 0 : Integer.parseInt(altY);
                Integer pagesizeNum = Integer.parseInt(pagesize);
                Boolean pinnedFlag = pinned == null ? false : Boolean.parseBoolean(pinned);
                Boolean compDisplayFlag = compDisplay == null ? false : Boolean.parseBoolean(compDisplay);

                putAttributes(new String[]{"pagesize", "altX", "altY", "pinned", "compDisplay"},
                              new Object[]{pagesizeNum, altXNum, altYNum, pinnedFlag, compDisplayFlag});
                tableView = new GraphView(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                elementsById.put(idNo, tableView);
                break;
            }
            case SLIDER: {
                // lo, hi, value and dec are required; a missing one makes Double.parseDouble throw
                // NullPointerException or Integer.parseInt throw NumberFormatException.
                Double loValue = Double.parseDouble(lo);
                Double hiValue = Double.parseDouble(hi);
                Double value2  = Double.parseDouble(value);
                Integer decNum = Integer.parseInt(dec);
                // The key codes stay null when absent so that the binding below can be skipped.
                Integer downKeyNum = downKey == null ? null : Integer.parseInt(downKey);
                Integer upKeyNum = upKey == null ? null : Integer.parseInt(upKey);
                Integer altXNum = altX == null ? 0 : Integer.parseInt(altX);
                Integer altYNum = altY == null ? 0 : Integer.parseInt(altY);
                Boolean pinnedFlag = pinned == null ? false : Boolean.parseBoolean(pinned);
                
                putAttributes(new String[]{"lo", "hi", "value", "dec", "altX", "altY", "pinned", "downKey", "upKey" }, 
                              new Object[]{loValue, hiValue, value2, decNum, altXNum, altYNum, pinnedFlag, downKeyNum, upKeyNum});
                SliderView sliderView = new SliderView(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                elementsById.put(idNo, sliderView);
                currentItem = sliderView.getDoc();
                // A keyboard binding is registered only when both keys are present; one key alone
                // is kept in the attributes without a binding.
                if (downKeyNum != null && upKeyNum != null) {
                    loader.circuit.getAttributes().putBinding((SliderElement) currentItem, downKeyNum, upKeyNum);
                }
                break;
            }
            case SPINNER: {
                Double loValue = Double.parseDouble(lo);
                Double hiValue = Double.parseDouble(hi);
                Double value2  = Double.parseDouble(value);
                Integer decNum = Integer.parseInt(dec);
                // On top of the slider fields a spinner requires elo, ehi, evalue, edec and
                // exponent, with no defaults.
                double eloValue = Double.parseDouble(elo);
                double ehiValue = Double.parseDouble(ehi);
                double evalueValue = Double.parseDouble(evalue);
                int edecNum = Integer.parseInt(edec);
                double exponentValue = Double.parseDouble(exponent);
                Integer downKeyNum = downKey == null ? null : Integer.parseInt(downKey);
                Integer upKeyNum = upKey == null ? null : Integer.parseInt(upKey);
                Integer altXNum = altX == null ? 0 : Integer.parseInt(altX);
                Integer altYNum = altY == null ? 0 : Integer.parseInt(altY);
                Boolean pinnedFlag = pinned == null ? false : Boolean.parseBoolean(pinned);

                putAttributes(new String[]{"lo", "hi", "value", "dec", "elo", "ehi", "edec", "evalue", "exponent", "altX", "altY", "pinned", "downKey", "upKey"},
                              new Object[]{loValue, hiValue, value2, decNum, eloValue, ehiValue, edecNum, evalueValue, exponentValue, altXNum, altYNum, pinnedFlag, downKeyNum, upKeyNum});
                SpinnerView spinnerView = new SpinnerView(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                elementsById.put(idNo, spinnerView);
                currentItem = spinnerView.getDoc();
                // Same two-key rule as the slider: the binding is made only when downKey and upKey
                // are both given.
                if (downKeyNum != null && upKeyNum != null) {
                    loader.circuit.getAttributes().putBinding((SpinnerElement) currentItem, downKeyNum, upKeyNum);
                }
                break;
            }
            case DINPUT: {
                
                // pinNo is required; the other term-style values default as they do for TERM.
                Integer pinNoNum = Integer.parseInt(pinNo);
                Integer precisionNum = precision == null ? 0 : Integer.parseInt(precision);
                Boolean propertyFlag = property == null ? false : Boolean.parseBoolean(property);
                boolean batchedFlag = (batched == null ? false : Boolean.parseBoolean(batched));
                int botNum = (bot == null ? 0 : Integer.parseInt(bot));
                int topNum = (top == null ? 0 : Integer.parseInt(top));
                int deltaNum = (delta == null ? 0 : Integer.parseInt(delta));
                int batchOrderNum = (batchOrder == null ? -1 : Integer.parseInt(batchOrder));

                putAttributes(new String[]{"pinNo", "property", "exp", "precision", "batched", "bot", "top", "delta", "batchOrder"}, 
                              new Object[]{pinNoNum, propertyFlag, exp, precisionNum, batchedFlag, botNum, topNum, deltaNum, batchOrderNum});

                // Pins take only a position, no width or height.
                PinOneView pinOneView = new PinOneView(idNo, base, seqNoNum, xNum, yNum, attributeStore, loader.frame);
                elementsById.put(idNo, pinOneView);
                currentItem = pinOneView.getPinDocument();
                break;
            }
            case DOUTPUT: {
                Integer pinNoNum = Integer.parseInt(pinNo);
                Boolean propertyFlag = property == null ? false : Boolean.parseBoolean(property);

                putAttributes(new String[]{"pinNo", "property", "exp"},
                                            new Object[]{pinNoNum, propertyFlag, exp});

                // The output pin stores only its pin number, the property flag and the expression.
                PinTwoView pinTwoView = new PinTwoView(idNo, base, seqNoNum, xNum, yNum, attributeStore, loader.frame);
                elementsById.put(idNo, pinTwoView);
                currentItem = pinTwoView.getPinDocument();
                break;
            }
            case CHIP: {
                // A chip is unclocked when clocked is absent, while matrices, networks, agent
                // vectors and worlds default to clocked.
                boolean clockedFlag = (clocked == null ? false : Boolean.parseBoolean(clocked));
                int botNum = (bot == null ? 0 : Integer.parseInt(bot));
                int topNum = (top == null ? 0 : Integer.parseInt(top));
                int deltaNum = (delta == null ? 0 : Integer.parseInt(delta));

                putAttributes(new String[]{"clocked", "bot", "top","delta", "method"},
                                            new Object[]{clockedFlag, botNum, topNum, deltaNum, method});
                ChipView chipView = new ChipView(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                // The referenced model is looked up by the qualified name it was registered under
                // when its MODEL tag ended; a name not yet registered gives null.
                chipView.connect((Model) loader.modelsByName.get(model));
                elementsById.put(idNo, chipView);
                break;
            }
            case CODEMODEL: {
                putAttributes(new String[]{"args", "results", "statics", "body"},
                              new Object[]{args, results, statics, body});
                try {
                    // The code model is created from its base name and then reads args, results,
                    // statics and body from attributeStore.
                    CodeModel codeModel = CodeModel.fromSource(base, loader.circuit);
                    codeModel.loadProperties(attributeStore);
                    codeModelsByName.put(base, codeModel);
                } catch (ModelException error) {
                    // ModelException is checked, so it is wrapped to satisfy the SAX signature and
                    // ends the parse.
                    throw new SAXException(error);
                }
                break;
            }
            case CODECHIP: {
                // The code model must be defined earlier under the same base name; otherwise the
                // lookup gives null.
                CodeModel codeModel = (CodeModel) codeModelsByName.get(base);
                putAttributes(new String[]{"codeModel"},
                              new Object[]{codeModel});
                nova.visual.view.ProgramView programView = new nova.visual.view.ProgramView(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                // Both the shared code model and this chip's model are registered with the project
                // undo manager.
                ProjectUndoManager undoManager = loader.circuit.getUndoManager();
                undoManager.addBase(codeModel);
                undoManager.addElement(programView.getModel());

                elementsById.put(idNo, programView);
                break;
            }
            case CELLMATRIX: {
                int rowsNum = Integer.parseInt(rows);
                int colsNum = Integer.parseInt(cols);
                // Missing clocked means true for grid-style blocks.
                boolean clockedFlag = clocked == null ? true : Boolean.parseBoolean(clocked);
                // A missing model attribute and an unknown name both leave modelRef null.
                Model modelRef = (model == null ? null: (Model) loader.modelsByName.get(model));
                putAttributes(new String[]{"rows", "cols", "clocked", "model", "initializer"},
                              new Object[]{rowsNum, colsNum, clockedFlag, modelRef, initializer});
                ArrayBlock arrayBlock = new ArrayBlock(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                elementsById.put(idNo, arrayBlock);
                currentItem = arrayBlock.getMatrixDoc();
                break;
            }
            case CELLNETWORK: {
                int countNum = Integer.parseInt(count);
                // A missing connector is stored as the text "null", not as a null reference.
                if (connector == null) connector = "null";
                boolean clockedFlag = clocked == null ? true : Boolean.parseBoolean(clocked);
                Model modelRef = (model == null ? null: (Model) loader.modelsByName.get(model));
                putAttributes(new String[]{"count", "connector", "clocked", "model", "initializer"},
                              new Object[]{countNum, connector, clockedFlag, modelRef, initializer});
                RegisterBlock registerBlock = new RegisterBlock(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                elementsById.put(idNo, registerBlock);
                currentItem = registerBlock.getCellNode();
                break;
            }
            case AGENTVECTOR: {
                int rowsNum = Integer.parseInt(rows);
                int colsNum = Integer.parseInt(cols);
                boolean clockedFlag = clocked == null ? true : Boolean.parseBoolean(clocked);
                Model modelRef = (model == null ? null: (Model) loader.modelsByName.get(model));
                // length is stored as the raw attribute string, while rows and cols are parsed to
                // integers.
                putAttributes(new String[]{"length", "rows", "cols", "clocked", "model", "initializer"},
                              new Object[]{length, rowsNum, colsNum, clockedFlag, modelRef, initializer});
                ArrayView arrayView = new ArrayView(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                elementsById.put(idNo, arrayView);
                currentItem = arrayView.getAgentVectorDoc();
                break;
            }
            case SIMWORLD: {
                int rowsNum = Integer.parseInt(rows);
                int colsNum = Integer.parseInt(cols);
                boolean clockedFlag = clocked == null ? true : Boolean.parseBoolean(clocked);
                // A world can reference two models, one for its cells and one for its agents; each
                // is null when absent or unknown.
                Model cellModel = (cellmodel == null ? null: (Model) loader.modelsByName.get(cellmodel));
                Model agentModel = (agentmodel == null ? null: (Model) loader.modelsByName.get(agentmodel));
                putAttributes(new String[]{"length", "rows", "cols", "clocked", "agentmodel", "cellmodel", "cellInitializer", "agentInitializer"},
                              new Object[]{length, rowsNum, colsNum, clockedFlag, agentModel, cellModel, cellInitializer, agentInitializer});
                GridNodeView gridNodeView = new GridNodeView(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                elementsById.put(idNo, gridNodeView);
                break;
            }
            case FLOW: {
                // A missing biflow parses as false.
                boolean biflowFlag = Boolean.parseBoolean(biflow);
                putAttributes(new String[]{"biflow", "exp"},
                              new Object[]{biflowFlag, exp });
                flowView = new ArrowView(idNo, base, seqNoNum, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                // A missing end id becomes -1, which skips the lookup and leaves that end free;
                // its point then comes from a SOURCECLOUD or TARGETCLOUD child. For example
                // sourceId="3" attaches the start to element 3.
                Integer sourceNum = sourceId == null ? -1 : Integer.parseInt(sourceId);
                Integer targetNum = targetId == null ? -1 : Integer.parseInt(targetId);
                VisualElement sourceElement = sourceNum >= 0 ? (VisualElement) elementsById.get(sourceNum) : null;
                VisualElement targetElement = targetNum >= 0 ? (VisualElement) elementsById.get(targetNum) : null;
                // The casts mean a flow end id must name a stock view.
                if (sourceElement != null) flowView.attachStart((HistoryGraphView) sourceElement);
                if (targetElement != null) flowView.attachEnd((HistoryGraphView) targetElement);
                // Later COMMENT and PHANTOM children of the flow apply to the flow's own model.
                currentItem = flowView.getModel();
                elementsById.put(idNo, flowView);
                break;
            }
            case ARROW: {
                Integer sourceNum;
                Integer sourcePinNum;
                // Without a phantom id, sourceId is split by loader.parseVersion into an element
                // id (a) and a pin number (b).
                if (sourcePhantomId == null) {
                    VersionNumber sourceSelection = loader.parseVersion(sourceId);
                    sourceNum = (Integer) sourceSelection.a;
                    sourcePinNum = (Integer) sourceSelection.b;
                } else {
                    // With a phantom id, sourceId is a plain element id and the phantom id is used
                    // as the pin number.
                    sourceNum = Integer.parseInt(sourceId);
                    sourcePinNum = sourcePhantomId == null ? null : Integer.parseInt(sourcePhantomId);
                }
                VisualElement sourceElement = (VisualElement) elementsById.get(sourceNum);
                // An arrow whose source or target element is not in this model is dropped without
                // an error.
                if (sourceElement == null) break;
                Integer targetNum;
                Integer targetPinNum;
                if (targetPhantomId == null) {
                    VersionNumber targetSelection = loader.parseVersion(targetId);
                    targetNum = (Integer) targetSelection.a;
                    targetPinNum = (Integer) targetSelection.b;
                } else {
                    targetNum = Integer.parseInt(targetId);
                    targetPinNum = targetPhantomId == null ? null : Integer.parseInt(targetPhantomId);
                }
                VisualElement targetElement = (VisualElement) elementsById.get(targetNum);
                if (targetElement == null) break;
                // A pin number is looked up as an item of the element's diagram document; with no
                // pin number, or if that item is not found, the arrow attaches to the element
                // itself.
                VisualElement sourcePin = sourcePinNum == null ? sourceElement : ((DiagramBase)sourceElement.getDocument()).getItem(sourcePinNum);
                VisualElement targetPin = targetPinNum == null ? targetElement : ((DiagramBase)targetElement.getDocument()).getItem(targetPinNum);
                if (sourcePin == null) sourcePin = sourceElement;
                if (targetPin == null) targetPin = targetElement;
                // x and y give the arrow's routing point; arrows are kept apart and handed to the
                // model when the MODEL tag ends.
                Arrow arrow = new Arrow(sourcePin, targetPin, xNum, yNum);
                arrows.add(arrow);
                break;
            }
            case CONNECTION: {
                // sourceId, targetId, sPin and tPin are all required integers.
                Integer sourceNum = Integer.parseInt(sourceId);
                Integer targetNum = Integer.parseInt(targetId);
                int sourcePinNum = Integer.parseInt(sPin);
                int targetPinNum = Integer.parseInt(tPin);
                VisualElement sourceElement = (VisualElement) elementsById.get(sourceNum);
                VisualElement targetElement = (VisualElement) elementsById.get(targetNum);
                // Connections whose endpoints are not registered in this model are skipped.
                if (sourceElement != null && targetElement != null)
                    loader.pageInfo.connect(sourceElement.getDocument(), sourcePinNum, targetElement.getDocument(), targetPinNum);
                break;
            }
            case LABEL: {
                putAttributes(new String[]{"text", "canvastype"}, new Object[]{text, canvastype});
                // A label has no base or sequence number; its text and canvas type come from
                // attributeStore.
                labelView = new LabelView(idNo, xNum, yNum, widthNum, heightNum, attributeStore, loader.frame);
                elementsById.put(idNo, labelView);
                break;
            }
            case FONT: {
                
                // size and style are required; style uses the java.awt.Font constants, where PLAIN
                // is 0, BOLD 1, ITALIC 2 and 3 is bold italic.
                int sizeNum = Integer.parseInt(size);
                int styleNum = Integer.parseInt(style);
                Font font = new Font(family, styleNum, sizeNum);

                // Applies to the most recently read label, so FONT has to follow a LABEL.
                labelView.setFont(font);
                break;
            }
            case BGCOL: {
                // Each channel has to lie in 0 to 255, or the Color constructor throws
                // IllegalArgumentException.
                int redNum = Integer.parseInt(red);
                    int greenNum = Integer.parseInt(green);
                    int blueNum = Integer.parseInt(blue);
                    Color color = new Color(redNum, greenNum, blueNum);
                labelView.setBackground3(color);
                break;
            }
            case FGCOL: {
                // Same r, g, b parsing as the background, applied to the foreground of the last
                // label.
                int redNum = Integer.parseInt(red);
                int greenNum = Integer.parseInt(green);
                int blueNum = Integer.parseInt(blue);
                Color color = new Color(redNum, greenNum, blueNum);

                labelView.setForeground(color);
                break;
            }
            case PHANTOM: {
                // A missing phantomId is passed to moveItem as null; the cast needs the current
                // item to be a diagram document.
                Integer phantomNum =  phantomId == null ? null : Integer.parseInt(phantomId);

                ((DiagramBase) currentItem).moveItem(xNum, yNum, phantomNum);
                break;
            }
            case COMMENT: {
                // The comment text is read from the value attribute, not from element content.
                currentItem.setComment(value);
                break;
            }
            case SOURCECLOUD: {
                // Sets the free start point of the most recent flow.
                flowView.setStartPoint(xNum, yNum);
                break;
            }
            case TARGETCLOUD: {
                // Sets the free end point of the most recent flow.
                flowView.setEndPoint(xNum, yNum);
                break;
            }
            case DISPLAYS: {
                // Display slots are numbered from 0 again for each table or graph.
                displayIndex = 0;
                break;
            }
            case DISPLAYINFO: {
                
                // A missing rate means 1.
                int rateNum = rate == null ? 1: Integer.parseInt(rate);
                // The display is built for the current table's multi-display and is stored into it
                // when the tag ends.
                displayInfo = new DisplayInfo(title, rateNum, tableView.getMultiDisplay());
                break;
            }
            case GRAPHINFO: {
                // xlo, xhi and rate are required here: Double.parseDouble(null) throws
                // NullPointerException and Integer.parseInt(null) throws NumberFormatException.
                displayInfo = new GraphInfo(title, type,
                                         Double.parseDouble(xlo),Double.parseDouble(xhi),
                                         xRange, manualColors, connect, tableView.getMultiDisplay(), Integer.parseInt(rate));
                break;
            }
            case INDEXEDOBJ: {
                Integer indexNum = Integer.parseInt(index);
                // Displayed values default to a precision of 2 digits.
                Integer precisionNum = precision == null ? 2 : Integer.parseInt(precision);

                // Unlike TABLEDISPLAY, the element is not looked up first, so the id must already
                // be registered in this model and its document must be an AbstractDocNode; the
                // alias is left empty.
                TableDisplay tableDisplay = new TableDisplay((AbstractDocNode) ((VisualElement) elementsById.get(Integer.valueOf(idNo))).getDocument(),
                                                             indexNum, "", precisionNum);
                displayInfo.addItem(tableDisplay);
                break;
            }
            case TABLEDISPLAY: {
                
                Integer indexNum = Integer.parseInt(index);
                Integer precisionNum = precision == null ? 2 : Integer.parseInt(precision);
                // A missing alias becomes an empty label.
                if (alias == null) alias = "";
                Object docElem = elementsById.get(idNo);
                // Entries whose id is unknown, or whose document is not an AbstractDocNode, are
                // skipped silently.
                if (docElem != null && docElem instanceof VisualElement) {
                    DocElement elem = ((VisualElement) docElem).getDocument();
                    if (elem != null && elem instanceof AbstractDocNode) {
                        AbstractDocNode docNode = (AbstractDocNode) elem;
                        TableDisplay tableDisplay = new TableDisplay(docNode, indexNum, alias, precisionNum);
                        displayInfo.addItem(tableDisplay);
                    }
                }
                break;
            }
            case GRAPHDISPLAY: {
                Object docElem = elementsById.get(idNo);
                if (docElem != null && docElem instanceof VisualElement) {
                    DocElement elem = ((VisualElement) docElem).getDocument();
                    if (elem != null && elem instanceof AbstractDocNode) {
                        AbstractDocNode docNode = (AbstractDocNode) elem;
                        // index is parsed only after the element resolves, so an entry for an
                        // unknown id is skipped even when index is missing.
                        Integer indexNum = Integer.parseInt(index);
                        Integer precisionNum = precision == null ? 2 : Integer.parseInt(precision);
                        if (alias == null) alias = "";
                        // A missing scale means "Self".
                        if (scale == null) scale = "Self";
                        Color color;
                        // The colour attribute is one packed RGB integer: bits 16-23 give red,
                        // 8-15 green and 0-7 blue, so 16711680 (0xFF0000) is pure red; when it is
                        // absent the colour is null.
                        if (colorValue == null) color = null;
                        else color = new Color(Integer.parseInt(colorValue));
                        // lo and hi are required for a graph series.
                        GraphDisplay graphDisplay = new GraphDisplay(docNode, indexNum, scale, Double.parseDouble(lo), Double.parseDouble(hi), alias, color, precisionNum);
                        displayInfo.addItem(graphDisplay);
                    }
                }             
                break;
            }
            case PLUGIN: case GRIDPLUGIN: {
                // Unlike other views, a plugin requires x, y, width and height and also stores
                // them in its attributes.
                int xPos = Integer.parseInt(x);
                int yPos = Integer.parseInt(y);
                Integer altXNum = altX == null ? 0 : Integer.parseInt(altX);
                Integer altYNum = altY == null ? 0 : Integer.parseInt(altY);
                int widthPx = Integer.parseInt(width);
                int heightPx = Integer.parseInt(height);
                int inputCount = inputs == null ? 0 : Integer.parseInt(inputs);
                int outputCount = outputs == null ? 0 : Integer.parseInt(outputs);

                Boolean pinnedFlag = pinned == null ? false : Boolean.parseBoolean(pinned);

                putAttributes(new String[]{"x", "y", "width", "height", "altX", "altY", "inputs", "outputs", "pinned"},
                              new Object[]{xPos, yPos, widthPx, heightPx, altXNum, altYNum, inputCount, outputCount, pinnedFlag});

                try {
                    // The plugin class is chosen by className; any exception while creating it is
                    // wrapped and ends the parse.
                    pluginView = DocPlugin.createPlugin(className, idNo, base, seqNoNum, attributeStore, loader.frame);
                    // The plugin's view is registered so that displays, arrows and connections can
                    // refer to it by id.
                    elementsById.put(idNo, pluginView.getView());
                } catch (Exception error) {
                    throw new SAXException(error);
                }
                break;
            }
            case PROPERTIES: {
                // Starts a new key/value list for the current plugin.
                propertyValues.clear();
                break;
            }
            case ENTRY: {
                // Key and value are added as a pair, either of which may be null.
                propertyValues.add(key);
                propertyValues.add(value);
                break;
            }
            case INFO: {
                // Attaches info text to the model that is open.
                loader.currentModel.setInfo(value);
                break;
            }
        }
    }

    // End handlers
    public void endElement(String namespaceURI,
                           String localName, // local name
                           String qName  // qualified name
    ) throws org.xml.sax.SAXException {
        // Unlike startElement this writes the elementType field, and unknown tags are again
        // ignored.
        elementType = findElementType(qName);
        if (elementType == null) { return; }

        switch (elementType) {
            case PROJECT: {
                // Every model has been registered by now, so the project loads them in document
                // order together with the code models.
                loader.circuit.load(loader.models, codeModelsByName);
                break;
            }

            case MODEL: {
                try {
                    // The model gets every view registered under it, its arrows and its
                    // connections; any failure is wrapped so it ends the parse.
                    loader.currentModel.loadModels(elementsById.values(), arrows, loader.pageInfo);
                    loader.models.add(loader.currentModel);
                    // Registering under the qualified name lets later chips, matrices, networks
                    // and worlds find this model by their model attribute.
                    loader.modelsByName.put(loader.currentModel.getQualifiedName(), loader.currentModel);
                } catch (Exception error) {
                    throw new SAXException(error);
                }
                break;
            }

            case DISPLAYS: {
                // Once all displays are set, the table refreshes its items.
                tableView.updateItems();
                break;
            }

            case DISPLAYINFO: 
            case GRAPHINFO: {
                // Post-increment fills slots in order: the first info goes to slot 0, the second
                // to 1.
                tableView.getMultiDisplay().setDisplay(displayIndex++, displayInfo);
                break;
            }

            case PROPERTIES: {
                // Set property values
                pluginView.setPropertyPairs((String[]) propertyValues.toArray(new String[0]));
                pluginView.refresh();
                break;
            }
        }
    }

    /**
     * Text content is ignored; all data is carried in attributes.
     */
    public void characters(char ch[], int start, int len) {
    }

    /**
     * Scans every tag and each of its alternative names in declaration order, ignoring case, and
     * returns the first match or null.
     */
    private ElementTag findElementType(String qName) {
        for (ElementTag elementType : ElementTag.values()) {
            String[] names = elementType.names;
            for (String n : names) if (qName.equalsIgnoreCase(n)) return elementType;
        }
        return null;
    }
    
    /**
     * Rebuilds the shared attribute map from two parallel arrays, where names[i] maps to
     * values[i], and values may be null.
     */
    private void putAttributes(String[] names, Object[] values) {
        // Clearing first stops keys of the previous element from leaking into the next view.
        attributeStore.clear();
        for (int idx = 0; idx < names.length; idx++) {
            attributeStore.put(names[idx], values[idx]);
        }
    }
}
