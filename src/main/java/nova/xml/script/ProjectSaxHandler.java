/*
 * Builds a project script model from a SAX stream of a saved project. startElement maps each
 * element name to an ElementTag, parses that element's attributes and creates a node, registering
 * it in the current model's id table and in one of the model's lists. endElement closes models and
 * then the project: each model is filed by lower-cased name, and at the end all models are sorted
 * and handed to the root writer. Fields hold the current model, container, info, plugin and cell,
 * so nested elements depend on their enclosing element having started first. Cross-model
 * references by name resolve only against models already closed earlier in the document.
 */
package nova.xml.script;

import java.util.Hashtable;
import java.util.Vector;

import nova.util.Pair;
import nova.visual.doc.TermDoc;
import nova.visual.view.LabelView;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ProjectSaxHandler extends DefaultHandler {
	
	/**
	 * Parser whose root, items, lookup and model fields this handler fills in; its frame is passed
	 * to the root writer.
	 */
	final ProjectParser loader;

	ProjectSaxHandler(ProjectParser loader) {
		this.loader = loader;
	}

	/**
	 * Set only in endElement, to the tag being closed.
	 */
	ElementTag currentTag = null;
	/**
	 * Most recent flow element, kept after the FLOW case links it to its endpoints.
	 */
	FlowNode currentFlow = null;
	/**
	 * Latest TABLE or GRAPH. DISPLAYINFO casts it to TableItem and GRAPHINFO casts it to
	 * GraphNode, so each info element must follow a container of the matching kind.
	 */
	ScriptNode currentContainer = null;
	/**
	 * Latest DISPLAYINFO or GRAPHINFO, which receives the following tabledisplay columns or
	 * graphdisplay series.
	 */
	ScriptNode currentInfo = null; // GraphInfoNode or TableInfoItem
	/**
	 * Latest plugin. Both the start and the end of a properties element work on it.
	 */
	LabelSet currentPlugin = null;
	TermDoc document = null;
	LabelView view = null;
	Vector pendingItems = null;
	/**
	 * Latest cell matrix, cell network, agent vector or sim world. A nested initializer element
	 * casts it to QueryHolder.
	 */
	ScriptNode currentCell = null; // cell matrix, cell network, agent vector or sim world
	int elementCount, lineCount;
	/**
	 * The current plugin's property table, set by a properties element and filled by entry
	 * elements.
	 */
	Hashtable properties;
	int modelCount = 0;
	/**
	 * Maps element id to node for the current model only; a new table is made at each MODEL.
	 * Flows, connections, arrows and display entries therefore resolve ids only against elements
	 * of the same model that appeared earlier.
	 */
	Hashtable currentElements;
	/**
	 * Code models by base name, reset at PROJECT. CODECHIP resolves through it, so a code model
	 * must precede the chips that use it.
	 */
	Hashtable codeModels;
        /**
         * True between the start and end of a codemodelpallet element.
         */
        boolean inCodeModelPallet = false;
        
     
	@Override
	public void setDocumentLocator(Locator locator) {
	}

	/**
	 * Clears any model left on the loader from an earlier parse.
	 */
	@Override
	public void startDocument() {
		loader.model = null;
	}

	/**
	 * Each case builds one node kind and appends it to the current model, usually also recording
	 * it in currentElements under its id. Cases other than PROJECT, MODEL, CODEMODEL and
	 * CODEMODELPALLET assume a model element is open.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, 
                Attributes attributes) {
            
	   // Every attribute any case might use is read up front, with an empty namespace. Attributes
	   // an element lacks come back null.
	   String	idAttr = attributes.getValue("", "id"),
                        nameAttr = attributes.getValue("", "name"),
                        lockedAttr = attributes.getValue("", "locked"),
                        baseAttr = attributes.getValue("", "base"),
                        seqNoAttr = attributes.getValue("", "seqNo"),
                        scriptAttr = attributes.getValue("", "script"),
                        xAttr = attributes.getValue("", "x"),
                        yAttr = attributes.getValue("", "y"),
                        widthAttr = attributes.getValue("", "width"),
                        heightAttr = attributes.getValue("", "height"),
                        sourceIdAttr = attributes.getValue("", "sourceId"),
                        targetIdAttr = attributes.getValue("", "targetId"),
                        sPinAttr = attributes.getValue("", "sPin"),
                        tPinAttr = attributes.getValue("", "tPin"),
                        historyAttr = attributes.getValue("", "history"),
                        noNegAttr = attributes.getValue("", "noNeg"),
                        loAttr = attributes.getValue("", "lo"),
                        hiAttr = attributes.getValue("", "hi"),
                        valueAttr = attributes.getValue("", "value"),
                        decAttr = attributes.getValue("", "dec"),
                        eloAttr = attributes.getValue("", "elo"),
                        ehiAttr = attributes.getValue("", "ehi"),
                        evalueAttr = attributes.getValue("", "evalue"),
                        edecAttr = attributes.getValue("", "edec"),
                        exponentAttr = attributes.getValue("", "exponent"),
                        pinNoAttr = attributes.getValue("", "pinNo"),
                        expAttr = attributes.getValue("", "exp"),
                        biflowAttr = attributes.getValue("", "biflow"),
                        pageSizeAttr = attributes.getValue("", "pagesize"),
                        titleAttr = attributes.getValue("", "title"),
                        indexAttr = attributes.getValue("", "index"),
                        typeAttr = attributes.getValue("", "type"),
                        compDisplayAttr = attributes.getValue("", "compDisplay"),
                        collectDisplayAttr = attributes.getValue("", "collectDisplay"),
                        xRangeAttr = attributes.getValue("", "xRange"),
                        connectAttr = attributes.getValue("", "connect"),
                        scaleAttr = attributes.getValue("", "scale"),
                        colorAttr = attributes.getValue("", "color"),
			xloAttr = attributes.getValue("", "xlo"),
			xhiAttr = attributes.getValue("", "xhi"),
                        yloAttr = attributes.getValue("", "ylo"),
			yhiAttr = attributes.getValue("", "yhi"),
                        macroAttr = attributes.getValue("", "macro"),
			inputsAttr = attributes.getValue("", "inputs"),
			outputsAttr = attributes.getValue("", "outputs"),
			aliasAttr = attributes.getValue("", "alias"),
			abscissaAttr = attributes.getValue("", "abscissa"),
			ordinateAttr = attributes.getValue("", "ordinate"),
			isDpAttr = attributes.getValue("", "isDp"),
			stepFuncAttr = attributes.getValue("", "stepfunc"),
			dataptsAttr = attributes.getValue("", "datapts"),
			graphtermAttr = attributes.getValue("", "graphterm"),
			rateAttr = attributes.getValue("", "rate"),
			deltaAttr = attributes.getValue("", "delta"),
			speedAttr = attributes.getValue("", "speed"),
			botAttr = attributes.getValue("", "bot"),
			topAttr = attributes.getValue("", "top"),
			methodAttr = attributes.getValue("", "method"),
			modelAttr = attributes.getValue("", "model"),
			agentModelAttr = attributes.getValue("", "agentmodel"),
			cellModelAttr = attributes.getValue("", "cellmodel"),
			initializerAttr = attributes.getValue("", "initializer"),
			cellInitializerAttr = attributes.getValue("", "cellInitializer"),
			agentInitializerAttr = attributes.getValue("", "agentInitializer"),
			codeModelAttr = attributes.getValue("", "codeModel"),
			argsAttr = attributes.getValue("", "args"),
			resultsAttr = attributes.getValue("","results"),
			staticsAttr = attributes.getValue("", "statics"),
                        bodyAttr = attributes.getValue("", "body"),
			runsAttr = attributes.getValue("", "runs"),
			docAttr = attributes.getValue("", "doc"),
			sizeAttr = attributes.getValue("", "size"),
			meanAttr = attributes.getValue("", "mean"),

			stdAttr = attributes.getValue("", "std"),
			seedAttr = attributes.getValue("", "seed"),
                        keyAttr = attributes.getValue("", "key"),
			classNameAttr = attributes.getValue("", "className"),
			flowControlAttr = attributes.getValue("", "FlowControl"),
			repeaterNormalAttr = attributes.getValue("", "repeaterNormal"),
			discreteAttr = attributes.getValue("", "discrete"),
			rowsAttr = attributes.getValue("", "rows"),
			colsAttr = attributes.getValue("", "cols"),
			countAttr = attributes.getValue("", "count"),
			connectorAttr = attributes.getValue("", "connector"),
			lengthAttr = attributes.getValue("", "length"),
			dualAttr = attributes.getValue("", "dual"),
			textAttr = attributes.getValue("", "text"),
			familyAttr = attributes.getValue("", "family"),
			styleAttr = attributes.getValue("", "style"),
			propertyAttr = attributes.getValue("", "property"),
			batchedAttr = attributes.getValue("", "batched"),
			batchOrderAttr = attributes.getValue("", "batchOrder"),
			rAttr = attributes.getValue("", "r"),
			gAttr = attributes.getValue("", "g"),
			bAttr = attributes.getValue("", "b"),
			clockedAttr = attributes.getValue("", "clocked"),
			arrowviewAttr = attributes.getValue("", "arrowview");
		// Elements whose name matches no alias are skipped entirely.
		ElementTag tag = tagFor(qName);
		if (tag == null) return;
		// A missing or empty base falls back to the name attribute; for example, name="S" with no
		// base gives base "S".
		if (baseAttr == null || baseAttr.isEmpty()) baseAttr = (nameAttr != null) ? nameAttr : baseAttr;
		// Missing id and seqNo default to zero. A value that is not a number throws
		// NumberFormatException out of the handler and stops the parse.
		int			id = (idAttr == null) ? 0 : Integer.parseInt(idAttr);
		long			seqNo = (seqNoAttr == null) ? 0L : Long.parseLong(seqNoAttr);
		// These parsed geometry values go unused by most cases; constructors take the raw
		// attribute strings instead.
		int			x = (xAttr == null) ? 0 : Integer.parseInt(xAttr), 
					y = (yAttr == null) ? 0 : Integer.parseInt(yAttr), 
					width = (widthAttr == null) ? 0 : Integer.parseInt(widthAttr), 
					height = (heightAttr == null) ? 0 : Integer.parseInt(heightAttr);
		switch (tag) {
		case PROJECT:
			// Starts a fresh project: new root writer, model list, name lookup and code-model
			// table.
			loader.root = new ProjectScriptWriter(nameAttr, loader.frame);
			loader.items = new Vector();
			codeModels = new Hashtable();
			loader.lookup = new Hashtable();
			break;
		case MODEL:
			// Each model gets its own id table, which the model also keeps as its lookup.
			currentElements = new Hashtable();
			loader.model = new ModelNode(loader.root.projectName, baseAttr, seqNoAttr, botAttr, topAttr, deltaAttr, speedAttr, methodAttr);
			loader.model.lookup = currentElements;
			// A script attribute, when present, replaces the model's root name.
			if (scriptAttr != null) loader.model.rootName = scriptAttr;
			break;
                case CODEMODELPALLET:
                    inCodeModelPallet = true;
                    break;
		case STOCK:
			// Boolean.parseBoolean returns false for null, so a missing noNeg means false.
			// discrete also defaults to false, and repeaterNormal defaults to true.
			boolean noNeg = Boolean.parseBoolean(noNegAttr);
			boolean discrete = discreteAttr == null ? false : Boolean.parseBoolean(discreteAttr);
			boolean repeaterNormal = repeaterNormalAttr == null ? true : Boolean.parseBoolean(repeaterNormalAttr);
			// discrete selects StockItem2, stored in cellMatrices; otherwise a StockItem goes into
			// agentVectors. Both constructors receive the raw repeaterNormal string.
			if (discrete) {
				StockItem2 stock2 = new StockItem2(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, noNeg, historyAttr, repeaterNormalAttr, expAttr);
				loader.model.cellMatrices.add(stock2);
				currentElements.put(id, stock2); }
			else {
				StockItem stock = new StockItem(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, noNeg, historyAttr, repeaterNormalAttr, expAttr);
				loader.model.agentVectors.add(stock);
				currentElements.put(id, stock); }
			break;
		case TERM:
			boolean graphterm = Boolean.parseBoolean(graphtermAttr);
			boolean property = propertyAttr == null ? false : Boolean.parseBoolean(propertyAttr);
			boolean batched = batchedAttr == null ? false : Boolean.parseBoolean(batchedAttr);
			int bot = botAttr == null ? 0 : Integer.parseInt(botAttr);
			int top = topAttr == null ? 0 : Integer.parseInt(topAttr);
			int delta = deltaAttr == null ? 0 : Integer.parseInt(deltaAttr);
			int batchOrder = batchOrderAttr == null ? 0 : Integer.parseInt(batchOrderAttr);
			TermItem term = new TermItem(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, expAttr, graphterm); 
			// The property attribute becomes the term's enabled flag.
			term.enabled = property;
			loader.model.cellNetworks.add(term);
			currentElements.put(id, term);
			// A batched term is hidden and gets positions scaled down by 1000; for example,
			// bot="2500" gives xPos 2.5. It also joins sortedVariables with its batch order.
			if (batched) {
				term.hidden = true;
				term.xPos = ((double) bot) / 1000.0;
				term.yPos = ((double) top) / 1000.0;
				term.zPos = ((double) delta) / 1000.0;
				term.index2 = batchOrder; 
				loader.model.sortedVariables.add(term); }
			break;
		case DINPUT:
			// pinNo is required: a missing attribute makes Integer.parseInt throw. Width and
			// height are fixed at "0".
			int pinNo = Integer.parseInt(pinNoAttr);
			property = propertyAttr == null ? false : Boolean.parseBoolean(propertyAttr);
			batched = batchedAttr == null ? false : Boolean.parseBoolean(batchedAttr);							
			bot = botAttr == null ? 0 : Integer.parseInt(botAttr);
			top = topAttr == null ? 0 : Integer.parseInt(topAttr);
			delta = deltaAttr == null ? 0 : Integer.parseInt(deltaAttr);
			batchOrder = batchOrderAttr == null ? 0 : Integer.parseInt(batchOrderAttr);
			term = new TermItem(id, baseAttr, seqNoAttr, xAttr, yAttr, "0", "0", expAttr, false); 
			term.role = TermRole.InData;
			term.order = pinNo;
			term.enabled = property;
			// Inputs are keyed by pin number, so a later input with the same pin replaces the
			// earlier entry in inputVariables. Both still stay in cellNetworks.
			loader.model.inputVariables.put(pinNo, term);
			loader.model.cellNetworks.add(term);
			currentElements.put(id, term);
			if (batched) {
				term.hidden = true;
				term.xPos = ((double) bot) / 1000.0;
				term.yPos = ((double) top) / 1000.0;
				term.zPos = ((double) delta) / 1000.0; 
				term.index2 = batchOrder; 
				loader.model.sortedVariables.add(term); }
			break;
		case DOUTPUT:
			// Same as DINPUT without batching; the term is keyed by pin in outputVariables.
			pinNo = Integer.parseInt(pinNoAttr);
			property = propertyAttr == null ? false : Boolean.parseBoolean(propertyAttr);
			term = new TermItem(id, baseAttr, seqNoAttr, xAttr, yAttr, "0", "0", expAttr, false);
			term.role = TermRole.OutData;
			term.order = pinNo;
			term.enabled = property;
			loader.model.outputVariables.put(pinNo, term);
			loader.model.cellNetworks.add(term);
			currentElements.put(id, term);
			break;
		case COMMAND:
			CommandNode command = new CommandNode(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, expAttr);
			loader.model.codeChips.add(command);
			currentElements.put(id, command);
			break;
		case TABLE:
			// Becomes currentContainer so that following displayInfo elements attach to this
			// table.
			currentContainer = new TableItem(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, pageSizeAttr);
			loader.model.flows.add((TableItem) currentContainer);
			currentElements.put(id, currentContainer);
			break;
		case GRAPH:
			// Becomes currentContainer so that following graphInfo elements attach to this graph.
			currentContainer = new GraphNode(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, pageSizeAttr);
			loader.model.terms.add((GraphNode) currentContainer);
			currentElements.put(id, currentContainer);
			break;
		case FLOW:
			boolean biflow = Boolean.parseBoolean(biflowAttr);
                        currentFlow = new FlowNode(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, biflow, expAttr);
			loader.model.chips.add(currentFlow);
			// A missing sourceId or targetId becomes -1, meaning the flow has no endpoint on that
			// side.
			int sourceId = (sourceIdAttr == null) ? -1 : Integer.parseInt(sourceIdAttr);
			int targetId = (targetIdAttr == null) ? -1 : Integer.parseInt(targetIdAttr);
			int sPin = (sPinAttr == null) ? 0 : Integer.parseInt(sPinAttr);
			int tPin = (tPinAttr == null) ? 0 : Integer.parseInt(tPinAttr);
			ScriptNode sourceNode = sourceId >= 0 ? (ScriptNode) currentElements.get(sourceId) : null;
			ScriptNode targetNode = targetId >= 0 ? (ScriptNode) currentElements.get(targetId) : null;
			// The source becomes falseBranch. The flow is added to the source stock's outputs
			// (StockItem) or targets (StockItem2).
			if (sourceNode != null) {
				currentFlow.falseBranch = sourceNode;
				if (sourceNode instanceof StockItem)
					((StockItem) sourceNode).outputs.add(currentFlow);
				else if (sourceNode instanceof StockItem2)
					((StockItem2) sourceNode).targets.add(currentFlow); }
			// The target becomes trueBranch. The flow is added to the target stock's inputs2
			// (StockItem) or sources (StockItem2).
			if (targetNode != null) {
				currentFlow.trueBranch = targetNode;
				if (targetNode instanceof StockItem)
					((StockItem) targetNode).inputs2.add(currentFlow);
				else if (targetNode instanceof StockItem2)
					((StockItem2) targetNode).sources.add(currentFlow); }
			// The flow is registered after linking, so later connections can refer to it.
			currentElements.put(id, currentFlow);
			break;
		case CHIP:
			// A missing clocked attribute means clocked.
			boolean clocked = (clockedAttr == null) ? true : Boolean.parseBoolean(clockedAttr);
			// The model attribute is required and is looked up lower-cased in loader.lookup. That
			// table holds only models already closed, with a "_version" suffix for nonzero
			// versions, so a miss yields a null model.
			ChipNode chip = new ChipNode(id, baseAttr, seqNoAttr, 
					xAttr, yAttr, widthAttr, heightAttr, 
					(ModelNode) loader.lookup.get(modelAttr.toLowerCase()), clocked, botAttr, topAttr, deltaAttr, methodAttr);
			loader.model.stocks.add(chip);
			currentElements.put(id, chip);
			break;
		case CODEMODEL:
			// Code models belong to no ModelNode. They go into the global REGISTRY and into
			// codeModels by base name, where a later one with the same base replaces the earlier
			// one.
			CodeModelNode codeModel = new CodeModelNode(baseAttr, argsAttr, resultsAttr, staticsAttr, bodyAttr);
			ScriptNode.REGISTRY.add(codeModel);
			codeModels.put(baseAttr, codeModel);
			break;
		case CODECHIP:
			// Finds its code model by the chip's own base name; the result is null if none was
			// defined earlier.
			CodeModelNode codeModelNode = (CodeModelNode) codeModels.get(baseAttr);
			CodeChipNode codeChip = new CodeChipNode(id, baseAttr, seqNoAttr, xAttr, yAttr, codeModelNode);
			loader.model.tables.add(codeChip);
			currentElements.put(id, codeChip);
			break;
		case CONNECTION:
			// All four attributes are required here; a missing one makes parseInt throw.
			sourceId = Integer.parseInt(sourceIdAttr);
			targetId = Integer.parseInt(targetIdAttr);
			sPin = Integer.parseInt(sPinAttr);
			tPin = Integer.parseInt(tPinAttr);
			sourceNode = (ScriptNode) currentElements.get(sourceId);
			targetNode = (ScriptNode) currentElements.get(targetId);
			// When either endpoint id is unknown, the connection is dropped without error.
			// Otherwise it is added both to the target's inputs and to the source's connections.
			if (sourceNode != null && targetNode != null) {
				ConnectionNode connection = new ConnectionNode(targetNode, tPin, sourceNode, sPin);
				targetNode.inputs.add(connection);
				sourceNode.connections.add(connection); }
			break;
		case ARROW:
			// Endpoint ids go through loader.parseVersion, whose Pair holds the id in a (as a
			// Long) and a version in b.
			Pair<Long, Integer> sourceRef = loader.parseVersion(sourceIdAttr);
			sourceId = sourceRef.a.intValue();
			Integer srcVer = sourceRef.b;
			sourceNode = (ScriptNode) currentElements.get(sourceId);
			// An arrow whose source is not yet known in this model is skipped before its target is
			// parsed.
			if (sourceNode == null) {
				break; }
			Pair<Long, Integer> targetRef = loader.parseVersion(targetIdAttr);
			targetId = targetRef.a.intValue();
			Integer tgtVer = targetRef.b;
			sPin = (sPinAttr == null) ? 0 : Integer.parseInt(sPinAttr);
			tPin = (tPinAttr == null) ? 0 : Integer.parseInt(tPinAttr);
			sourceNode = (ScriptNode) currentElements.get(sourceId);
			targetNode = (ScriptNode) currentElements.get(targetId);
			if (sourceNode != null && targetNode != null) {
				ConnectionNode connection = new ConnectionNode(targetNode, tPin, sourceNode, sPin);
				targetNode.inputs.add(connection);
				sourceNode.connections.add(connection); }
			break;
		case SPINNER:
			// Every range, value and decimal attribute is required; a missing one makes the parse
			// throw.
			Double lo = Double.parseDouble(loAttr);
			Double hi = Double.parseDouble(hiAttr);
			Double initial = Double.parseDouble(valueAttr);
			Integer decimals = Integer.parseInt(decAttr);
			double eLo = Double.parseDouble(eloAttr);
			double eHi = Double.parseDouble(ehiAttr);
			double eValue = Double.parseDouble(evalueAttr);
			int eDec = Integer.parseInt(edecAttr);
			double exponent = Double.parseDouble(exponentAttr);
			SpinnerItem spinner = new SpinnerItem(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, lo, hi, initial, decimals, eLo, eHi, eValue, eDec, exponent); 
			loader.model.sequences.add(spinner);
			currentElements.put(id, spinner);
			break;
		case SLIDER:
			// lo, hi, value and dec are required; a missing one makes the parse throw.
			lo = Double.parseDouble(loAttr);
			hi = Double.parseDouble(hiAttr);
			initial = Double.parseDouble(valueAttr);
			decimals = Integer.parseInt(decAttr);
			SliderItem slider = new SliderItem(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, lo, hi, initial, decimals); 
			loader.model.commands.add(slider);
			currentElements.put(id, slider);
			break;	
		case PLUGIN:
			x = xAttr == null ? 0 : Integer.parseInt(xAttr);
			y = yAttr == null ? 0 : Integer.parseInt(yAttr);
			// macro is true whenever the attribute is present, whatever its value, so
			// macro="false" also gives true.
			boolean macro = macroAttr == null ? false : true;
			int inputs = inputsAttr == null ? 0 : Integer.parseInt(inputsAttr);
			int outputs = outputsAttr == null ? 0 : Integer.parseInt(outputsAttr);
			// Becomes currentPlugin so that a following properties element fills its table.
			currentPlugin = new LabelSet(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, inputs, outputs, classNameAttr, macro);
			currentElements.put(id, currentPlugin);
			loader.model.variables.add(currentPlugin); 
			break;
		case DISPLAYINFO:
			// rate defaults to 1. The new info is appended to currentContainer, which must be a
			// TableItem.
			int rate = rateAttr == null ? 1 : Integer.parseInt(rateAttr);
			repeaterNormal = repeaterNormalAttr == null ? true : Boolean.parseBoolean(repeaterNormalAttr);
			currentInfo = new TableInfoItem(titleAttr,
					Boolean.parseBoolean(compDisplayAttr), Boolean.parseBoolean(collectDisplayAttr),
					repeaterNormal, rate);
			((TableItem) currentContainer).rows.add((TableInfoItem) currentInfo);
			break;
		case GRAPHINFO:
			repeaterNormal = repeaterNormalAttr == null ? true : Boolean.parseBoolean(repeaterNormalAttr);
			// xlo and xhi are required. connect defaults to false. The info is appended to
			// currentContainer, which must be a GraphNode.
			Double xLo = Double.parseDouble(xloAttr);
			Double xHi = Double.parseDouble(xhiAttr);
			Boolean connect = (connectAttr == null) ? false : Boolean.parseBoolean(connectAttr);
			rate = rateAttr == null ? 1 : Integer.parseInt(rateAttr);
			currentInfo = new GraphInfoNode(titleAttr,
					Boolean.parseBoolean(compDisplayAttr), Boolean.parseBoolean(collectDisplayAttr),
					repeaterNormal, typeAttr,
					xLo, xHi, Boolean.parseBoolean(xRangeAttr), 
					connect, rate);
			((GraphNode) currentContainer).entries.add((GraphInfoNode) currentInfo);
			break;
		case TABLEDISPLAY:
			// The id attribute names an element already in this model; an unknown id gives a
			// column with a null node. alias defaults to an empty string.
			int index = Integer.parseInt(indexAttr);
			if (aliasAttr == null) aliasAttr = "";
			TableDisplayItem display = new TableDisplayItem((ScriptNode) currentElements.get(id), index, aliasAttr);
			((TableInfoItem) currentInfo).columns.add(display);
			break;
		case GRAPHDISPLAY:
			index = Integer.parseInt(indexAttr);
			lo = Double.parseDouble(loAttr);
			hi = Double.parseDouble(hiAttr);
			if (aliasAttr == null) aliasAttr = "";
			// scale defaults to "Self" and color to null. lo and hi are required.
			if (scaleAttr == null) scaleAttr = "Self";
			Integer color = (colorAttr == null) ? null : Integer.parseInt(colorAttr);
			GraphDisplayNode graphDisplay = new GraphDisplayNode((ScriptNode) currentElements.get(id), index, scaleAttr, lo, hi, aliasAttr, color);
			((GraphInfoNode) currentInfo).series.add(graphDisplay);
			break;
		case PROPERTIES:
			// Entries that follow are written straight into the current plugin's own table.
			properties = currentPlugin.properties;
			break;
		case ENTRY:
			// Hashtable rejects null keys and values, so an entry without key or value throws
			// NullPointerException.
			properties.put(keyAttr, valueAttr);
			break;
		case CELLMATRIX:
			int rows = Integer.parseInt(rowsAttr);
			int cols = Integer.parseInt(colsAttr);
			CellMatrixNode cellMatrix = new CellMatrixNode(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, rows, cols);
			// The model is resolved by lower-cased name among models already closed. A non-empty
			// initializer attribute becomes the query, and a nested initializer element can
			// replace it.
			if (modelAttr != null)
				cellMatrix.model = (ModelNode) loader.lookup.get(modelAttr.toLowerCase());			
			if (initializerAttr != null && initializerAttr.length() > 0)
				cellMatrix.setQuery(initializerAttr);
			currentElements.put(id, cellMatrix);
			loader.model.spinners.add(cellMatrix);
			currentCell = cellMatrix;
			break;
		case CELLNETWORK:
			int count = Integer.parseInt(countAttr);
			// A missing connector becomes the literal string "null".
			if (connectorAttr == null) connectorAttr = "null";
			CellNetworkNode cellNetwork = new CellNetworkNode(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, count, connectorAttr);
			if (modelAttr != null)
				cellNetwork.model = (ModelNode) loader.lookup.get(modelAttr.toLowerCase());
			if (initializerAttr != null && initializerAttr.length() > 0)
				cellNetwork.setQuery(initializerAttr);
			currentElements.put(id, cellNetwork);
			loader.model.sliders.add(cellNetwork);
			currentCell = cellNetwork;
			break;		
		case AGENTVECTOR:
			rows = Integer.parseInt(rowsAttr);
			cols = Integer.parseInt(colsAttr);
			int length = Integer.parseInt(lengthAttr);
			AgentVectorNode agentVector = new AgentVectorNode(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, rows, cols, length);
			// The model is resolved among models already closed; rows, cols and length are
			// required.
			if (modelAttr != null)
				agentVector.model = (ModelNode) loader.lookup.get(modelAttr.toLowerCase());
			if (initializerAttr != null && initializerAttr.length() > 0)
				agentVector.setQuery(initializerAttr);
			currentElements.put(id, agentVector);
			loader.model.plugins.add(agentVector);
			currentCell = agentVector;
			break;
		case SIMWORLD:
			rows = Integer.parseInt(rowsAttr);
			cols = Integer.parseInt(colsAttr);
			length = Integer.parseInt(lengthAttr);
			SimWorldItem simWorld = new SimWorldItem(id, baseAttr, seqNoAttr, xAttr, yAttr, widthAttr, heightAttr, rows, cols, length);
			// The agent model goes to outputSpec and the cell model to inputSpec. The cell
			// initializer becomes the query and the agent initializer the description.
			if (agentModelAttr != null)
				simWorld.outputSpec = (ModelNode) loader.lookup.get(agentModelAttr.toLowerCase());
			if (cellModelAttr != null)
				simWorld.inputSpec = (ModelNode) loader.lookup.get(cellModelAttr.toLowerCase());
			if (cellInitializerAttr != null && cellInitializerAttr.length() > 0)
				simWorld.setQuery(cellInitializerAttr);
			if (agentInitializerAttr != null && agentInitializerAttr.length() > 0)
				simWorld.setDescription(agentInitializerAttr);
			currentElements.put(id, simWorld);
			loader.model.graphs.add(simWorld);
			currentCell = simWorld;
			break;
		case INITIALIZER:
			((QueryHolder) currentCell).setQuery(valueAttr);
			break; } }
        
	@Override
	public void endElement(String uri, String localName, String qName) 
                throws SAXException {
		// Recognized closing tags are recorded in currentTag; unknown ones return without other
		// work.
		currentTag = tagFor(qName);
		if (currentTag == null) return;
		switch (currentTag) {
		case PROJECT:
			// Runs once every model is closed. Each model sorts its variables, then its
			// connections for agentVectors and for cellMatrices, before the root receives the
			// model list and the name table.
			for (ModelNode model: (Vector<ModelNode>) loader.items) {
				model.sortVariables();
				model.sortConnections(model.agentVectors);
				model.sortConnections(model.cellMatrices); }
			loader.root.setItems(loader.items);
			loader.root.setItemsByName(loader.lookup);
			break;
		case MODEL:
			try {
				// A model is filed under its lower-cased name, with "_" and the version appended
				// when the version is nonzero; for example, "Pop" version 2 becomes "pop_2". Any
				// failure is wrapped in a SAXException so the parse stops.
				loader.items.add(loader.model);
				loader.lookup.put(loader.model.name.toLowerCase()+(loader.model.version == 0 ? "" : "_"+loader.model.version), loader.model); }
			catch (Exception e) { throw new SAXException(e); }
			break;
                case CODEMODELPALLET:
                    inCodeModelPallet = false;
                    break;
		case PROPERTIES:
			// Runs after all entries are stored, so the plugin loads its labels from the complete
			// property table.
			currentPlugin.loadLabels();
			break; } }
        
	/**
	 * Text content is ignored; every value the handler uses comes from attributes.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
	}
        
	/**
	 * Scans every alias of every constant, comparing without regard to case. The first match in
	 * declaration order wins, and null means the element is ignored.
	 */
	private ElementTag tagFor(String tagName) {
		for (ElementTag tag : ElementTag.values())
			for (String alias : tag.aliases)
				if (tagName.equalsIgnoreCase(alias)) return tag;
		return null; }

}
