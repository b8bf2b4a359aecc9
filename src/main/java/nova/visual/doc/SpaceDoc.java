package nova.visual.doc;

import java.util.Collection;
import java.util.HashSet;

import nova.common.AbstractSlot;
import nova.common.Scope;
import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.ElementType;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.doc.util.SourceHolder;
import nova.visual.util.IndexedObj;
import nova.visual.view.EdgeStyle;
import nova.visual.view.ElementKind;
import nova.visual.view.GridNodeView;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

/**
 * A space contains agents and cells.
 *
 * This extends {@link AbstractSlot} which implies it's a (edge-) connectable
 * element.
 */
public class SpaceDoc extends AbstractSlot implements SourceHolder {

	/** The cell and agent models. */
	private Model cellModel, agentModel;

	/** The in cell count. */
	private int inCellCount = 0;

	/** The out cell count. */
	private int outCellCount = 0;

	/** The in agent count. */
	private int inAgentCount = 0;

	/** The out agent count. */
	private int outAgentCount = 0;

	/** The rows. */
	private int rows = 3;

	/** The cols. */
	private int cols = 3;

	/** The length. */
	private String length = "10";

	/** The cell initializer. */
	private String cellInitializer;

	/** The agent initializer. */
	private String agentInitializer;

	/** The clocked. */
	private Boolean clocked = true;

	/**
	 * <p>
	 * Constructor for SpaceDoc.
	 * </p>
	 *
	 * @param label
	 *            a {@link java.lang.String} object.
	 * @param weight
	 *            a {@link java.lang.Integer} object.
	 * @param frame1
	 *            a {@link nova.visual.NVFrame} object.
	 */
	public SpaceDoc(final String label, final Integer weight, final NVFrame frame1) {
		// The view is set before init() so that the refresh in init() finds a GridNodeView to size
		// and label.
		super(label, weight.intValue(), frame1);
		setView(new GridNodeView(this));
		init();
	}

	/**
	 * <p>
	 * Constructor for SpaceDoc.
	 * </p>
	 *
	 * @param tableNodeView
	 *            a {@link nova.visual.view.GridNodeView} object.
	 * @param frame1
	 *            a {@link nova.visual.NVFrame} object.
	 */
	public SpaceDoc(final GridNodeView tableNodeView, final NVFrame frame1) {
		// No models are set here, so init() leaves every slot count at zero and skips the refresh.
		super(tableNodeView, frame1);
		init();
	}

	/**
	 * <p>
	 * Constructor for SpaceDoc.
	 * </p>
	 *
	 * @param tableNodeView
	 *            a {@link nova.visual.view.GridNodeView} object.
	 * @param weight
	 *            a {@link java.lang.Integer} object.
	 * @param frame1
	 *            a {@link nova.visual.NVFrame} object.
	 */
	public SpaceDoc(final GridNodeView tableNodeView, final Integer weight, final NVFrame frame1) {
		super(tableNodeView, weight.intValue(), frame1);
		init();
	}

	/**
	 * <p>
	 * Constructor for SpaceDoc.
	 * </p>
	 *
	 * @param newName
	 *            a {@link java.lang.String} object.
	 * @param weight
	 *            a {@link java.lang.Integer} object.
	 * @param cellModel
	 *            a {@link nova.visual.Model} object.
	 * @param agentModel
	 *            a {@link nova.visual.Model} object.
	 * @param frame1
	 *            a {@link nova.visual.NVFrame} object.
	 */
	public SpaceDoc(final String newName,
			final Integer weight,
			final Model cellModel,
			final Model agentModel,
			final NVFrame frame1) {
		super(newName, weight.intValue(), frame1);
		// Models are assigned before setView and init() so the refresh in init() derives the slot
		// counts from them.
		this.cellModel = cellModel;
		this.agentModel = agentModel;
		setView(new GridNodeView(this));
		init();
	}

	/** {@inheritDoc} */
	@Override
	public void init() {
		super.init();
		// Without a model the counts stay at zero and no refresh is attempted.
		if (cellModel != null || agentModel != null) {
			refreshView3();
		}
	}

	/** Propagate our model properties to the agent's view. */
	public void refreshView3() {
		// Slot counts are rewritten only when they no longer match the models' column and row
		// counts, and edges are rebound only then.
		boolean shouldRefresh = false;
		if (cellModel != null || agentModel != null) {
			if (cellModel != null
					&& (inCellCount != cellModel.getColumnCount() || outCellCount != cellModel.getRowCount())) {
				shouldRefresh = true;
			}
			// Each agent count is one more than the model's count because input slot 0 is ASIZE
			// and the first output slot is ASTATUS. Example: 2 agent columns and 3 agent rows give
			// inAgentCount 3 and outAgentCount 4.
			if (agentModel != null
					&& (inAgentCount != (agentModel.getColumnCount() + 1) || outAgentCount != (agentModel
							.getRowCount() + 1))) {
				shouldRefresh = true;
			}
		}
		if (shouldRefresh) {
			if (cellModel != null) {
				setInCellCount(cellModel.getColumnCount());
				setOutCellCount(cellModel.getRowCount());
			}
			if (agentModel != null) {
				setInAgentCount(agentModel.getColumnCount() + 1);
				setOutAgentCount(agentModel.getRowCount() + 1);
			}
		}
		if (getGridNodeView() != null) {
			// The pins are bound from the agent model's rows, so only once one is bound: a cell
			// model may be dropped first.
			if (shouldRefresh && agentModel != null) {
				// bind our releated elements to us.
				final String[][] props = agentModel.getPropertyRows();
				final String[][] vals = agentModel.getValueRows();

				if (props != null) {
					getConnectionSet().remapPins(this, vals[0], 0, props[0], 0, EdgeStyle.INNIE);
					getConnectionSet().remapPins(this,
							vals[1],
							vals[0].length,
							props[1],
							props[0].length,
							EdgeStyle.OUTIE);
				}
			}
			// Sizes and pin names are refreshed on every call while a view exists, even when the
			// counts did not change.
			getGridNodeView().refreshSizes();
			// One pin per slot in the getSlotKind layout, each named by getLabel. With all counts
			// zero the existing pin names are left as they are.
			final int inputCount = inCellCount + outCellCount + inAgentCount + outAgentCount;
			if (inputCount > 0) {
				final String[] pinNames = new String[inputCount];
				for (int ii = 0; ii < pinNames.length; ii++) {
					pinNames[ii] = getLabel(ii);
				}
				getGridNodeView().setPinNames(pinNames);
			}
		}
	}

	/*
	 * Refresh the view before creating the editor.
	 */
	/** {@inheritDoc} */
	@Override
	public void createEditor(final CircuitCanvas canvas1) {
		// Counts and pins are brought up to date before the editor is built from them.
		refreshView3();

		super.createEditor(canvas1);
	}

	/** {@inheritDoc} */
	@Override
	public ElementType getKind() {
		return ElementType.SIMWORLD;
	}

	/**
	 * <p>
	 * Getter for the field <code>cellModel</code>.
	 * </p>
	 *
	 * @return a {@link nova.visual.Model} object.
	 */
	public Model getCellModel() {
		return cellModel;
	}

	/**
	 * <p>
	 * Setter for the field <code>cellModel</code>.
	 * </p>
	 *
	 * @param cellModel
	 *            a {@link nova.visual.Model} object.
	 */
	public void setCellModel(final Model cellModel) {
		this.cellModel = cellModel;
		// Requires a non-null model. The initializer becomes the qualified name wrapped in double
		// quotes.
		cellInitializer = "\"" + cellModel.getQualifiedName() + "\"";
	}

	/**
	 * <p>
	 * Getter for the field <code>agentModel</code>.
	 * </p>
	 *
	 * @return a {@link nova.visual.Model} object.
	 */
	public Model getAgentModel() {
		return agentModel;
	}

	/**
	 * <p>
	 * Setter for the field <code>agentModel</code>.
	 * </p>
	 *
	 * @param agentModel1
	 *            a {@link nova.visual.Model} object.
	 */
	public void setAgentModel(final Model agentModel1) {
		this.agentModel = agentModel1;
		// Reads the field that was just assigned, so the same non-null rule applies.
		agentInitializer = "\"" + agentModel.getQualifiedName() + "\"";
	}

	/* reimplement lots of proxy methods */

	/** The index offset, always 0. */
	public int getIndexOffset() {
		return 0;
	}

	/** The number of cell and agent inputs. */
	public int getInputCount() {
		return inCellCount + inAgentCount;
	}

	/** Same as the input count. */
	public int getInputDimension() {
		return getInputCount();
	}

	/** The number of cell and agent outputs. */
	public int getOutputCount() {
		return outCellCount + outAgentCount;
	}

	/**
	 * <p>
	 * Getter for the field <code>inCellCount</code>.
	 * </p>
	 *
	 * @return a int.
	 */
	public int getInCellCount() {
		return inCellCount;
	}

	/**
	 * <p>
	 * Setter for the field <code>inCellCount</code>.
	 * </p>
	 *
	 * @param inCellCount
	 *            a int.
	 */
	public void setInCellCount(final int inCellCount) {
		this.inCellCount = inCellCount;
	}

	/**
	 * <p>
	 * Getter for the field <code>outCellCount</code>.
	 * </p>
	 *
	 * @return a int.
	 */
	public int getOutCellCount() {
		return outCellCount;
	}

	/**
	 * <p>
	 * Setter for the field <code>outCellCount</code>.
	 * </p>
	 *
	 * @param outCellCount
	 *            a int.
	 */
	public void setOutCellCount(final int outCellCount) {
		this.outCellCount = outCellCount;
	}

	/**
	 * <p>
	 * Getter for the field <code>inAgentCount</code>.
	 * </p>
	 *
	 * @return a int.
	 */
	public int getInAgentCount() {
		return inAgentCount;
	}

	/**
	 * <p>
	 * Setter for the field <code>inAgentCount</code>.
	 * </p>
	 *
	 * @param inAgentCount
	 *            a int.
	 */
	public void setInAgentCount(final int inAgentCount) {
		this.inAgentCount = inAgentCount;
	}

	/**
	 * <p>
	 * Getter for the field <code>outAgentCount</code>.
	 * </p>
	 *
	 * @return a int.
	 */
	public int getOutAgentCount() {
		return outAgentCount;
	}

	/**
	 * <p>
	 * Setter for the field <code>outAgentCount</code>.
	 * </p>
	 *
	 * @param outAgentCount
	 *            a int.
	 */
	public void setOutAgentCount(final int outAgentCount) {
		this.outAgentCount = outAgentCount;
	}

	/**
	 * <p>
	 * Getter for the field <code>view</code>.
	 * </p>
	 *
	 * @return a {@link nova.visual.view.GridNodeView} object.
	 */
	public GridNodeView getGridNodeView() {
		// Uses super.getView() because getView() is overridden to delegate here, and calling it
		// would recurse. The view must be a GridNodeView or the cast throws ClassCastException.
		return (GridNodeView) super.getView();
	}

	/**
	 * <p>
	 * Setter for the cell and agent models.
	 * </p>
	 *
	 * @param cellModel1
	 *            a {@link nova.visual.Model} object.
	 * @param agentModel1
	 *            a {@link nova.visual.Model} object.
	 */
	public void setModels(final Model cellModel1, final Model agentModel1) {
		// Only stores the models. Counts, pins and initializers are not updated until refreshView3
		// runs.
		this.cellModel = cellModel1;
		this.agentModel = agentModel1;
	}

	/**
	 * <p>
	 * Getter for the field <code>clocked</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.Boolean} object.
	 */
	public Boolean getClocked() {
		return clocked;
	}

	/**
	 * <p>
	 * Setter for the field <code>clocked</code>.
	 * </p>
	 *
	 * @param clocked
	 *            a {@link java.lang.Boolean} object.
	 */
	public void setClocked(final Boolean clocked) {
		this.clocked = clocked;
	}

	/*
	 * Make self-wire values from my outputs to my inputs.
	 */
	/** {@inheritDoc} */
	@Override
	public Collection getSelfConnections() {
		final HashSet result = new HashSet();
		// Covers the output slots, from getSize() (the ASTATUS slot) up to but excluding getSize()
		// + getDepth().
		for (int ii = getSize(); ii < getSize() + getDepth(); ii++) {
			final IndexedObj fromBinding = new IndexedObj(this, Integer.valueOf(ii));
			result.add(fromBinding);
		}
		return result;
	}

	/*
	 * This also connects both the agents and the cells to the ports
	 */
	/** {@inheritDoc} */
	@Override
	public Collection getAllConnections() {
		final HashSet result = new HashSet();
		// Covers the input slots 0 to getSize() - 1, ASIZE included.
		for (int ii = 0; ii < getSize(); ii++) {
			final IndexedObj fromBinding = new IndexedObj(this, Integer.valueOf(ii));
			result.add(fromBinding);
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public String getMoniker(final int si) {
		final String label = getLabel(si);
		final String prefix = getName();
		return prefix + "." + label;
	}

	/** {@inheritDoc} */
	@Override
	public int getSize() {
		return inCellCount + inAgentCount;
	}

	/** {@inheritDoc} */
	@Override
	public int getDepth() {
		return outCellCount + outAgentCount;
	}

	/** {@inheritDoc} */
	@Override
	public String getLabel(final int inputStateName) {
		// Slots outside the layout get an empty label rather than null.
		final ConnectionKind info = getSlotKind(inputStateName);
		if (info == null) {
			return "";
		}
		switch (info) {
		case INCELL:
			// Each offset places a model's output elements after its input elements. With
			// inAgentCount 3, inCellCount 4, outAgentCount 4 and outCellCount 1: slot 3 gives cell
			// element 0 and slot 1 gives agent element 0. Slot 8 gives agent element 2 (8 - 4 -
			// 2), and slot 11 gives cell element 4 (11 - 3 - 4).
			return cellModel.getElement(inputStateName - inAgentCount).getName();
		case INAGENT:
			return agentModel.getElement(inputStateName - 1).getName();
		case OUTCELL:
			return cellModel.getElement(inputStateName - inAgentCount - outAgentCount).getName();
		case OUTAGENT:
			return agentModel.getElement(inputStateName - inCellCount - 2).getName();
		case ASTATUS:
			return "AData";
		case ASIZE:
			return "Init_Count";
		default:
			return null;
		}
	};

	/*
	 * get/set values back and forth between the document and the registry.
	 * No refreshing is done here.
	 */
	/** {@inheritDoc} */
	@Override
	public IndexedObj[] getValues(final int inputState) {
		// Indices past the last output slot return null instead of reaching the registry.
		final ConnectionKind info = getSlotKind(inputState);
		if (info == null) {
			return null;
		}
		// ASIZE is grouped with the inputs and ASTATUS with the outputs.
		switch (info) {
		case INCELL:
		case INAGENT:
		case ASIZE:
			return getConnectionSet().getSources(this, inputState);
		case OUTAGENT:
		case OUTCELL:
		case ASTATUS:
			return getConnectionSet().getTargets(this, inputState);
		default:
			return null;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setValues(final int inputState, final IndexedObj[] vals) {
		// inputState must be a slot in the layout. For any other index info is null, and the
		// switch throws NullPointerException.
		final ConnectionKind info = getSlotKind(inputState);
		switch (info) {
		case INCELL:
		case INAGENT:
		case ASIZE:
			getConnectionSet().replaceInputs(vals, this, inputState);
			break;
		case OUTAGENT:
		case OUTCELL:
		case ASTATUS:
			getConnectionSet().replaceOutputs(this, inputState, vals);
			break;
		default:
			return;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void clearValue(final int inputState) {
		// The same slot rule as setValues applies.
		final ConnectionKind info = getSlotKind(inputState);
		switch (info) {
		case INCELL:
		case INAGENT:
		case ASIZE:
			getConnectionSet().clearIncoming(this, inputState);
			break;
		case OUTAGENT:
		case OUTCELL:
		case ASTATUS:
			getConnectionSet().clearOutgoing(this, inputState);
			break;
		default:
			return;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void loadProperties(final Attributes2 properties) {
		// Missing attributes fall back to these load defaults, which differ from the field
		// initializers: clocked false, rows and cols 0, length "1", and empty initializers.
		clocked = (Boolean) getPropertyOr(properties, "clocked", Boolean.valueOf(false));
		rows = (Integer) getPropertyOr(properties, "rows", Integer.valueOf(0));
		cols = (Integer) getPropertyOr(properties, "cols", Integer.valueOf(0));
		length = (String) getPropertyOr(properties, "length", "1");
		cellInitializer = (String) getPropertyOr(properties, "cellInitializer", "");
		agentInitializer = (String) getPropertyOr(properties, "agentInitializer", "");
		// The models are stored without a refresh, so the slot counts keep their previous values
		// until refreshView3 runs.
		setModels((Model) getPropertyOr(properties, "cellmodel", null),
				(Model) getPropertyOr(properties, "agentmodel", null));
	}

	/**
	 * Tweaks the XML.
	 *
	 * @param out
	 *            a {@link java.lang.StringBuffer} object.
	 * @param indent
	 *            a int.
	 */
	@Override
	public void appendXml(final StringBuffer out, final int indent) {
		// These attributes go after the superclass output and before closeEmpty so they land in
		// the same element. clocked must be non-null.
		super.appendXml(out, indent);
		XmlWriter.writeAttributes(out,
				"width",
				Integer.toString(view.getPanelWidth()),
				"height",
				Integer.toString(view.getPanelHeight()),
				"rows",
				Integer.toString(rows),
				"cols",
				Integer.toString(cols),
				"length",
				length,
				"clocked",
				Boolean.toString(clocked.booleanValue()));
		if (cellModel != null) {
			XmlWriter.writeAttributes(out, "cellmodel", cellModel.getQualifiedName());
		}
		if (agentModel != null) {
			XmlWriter.writeAttributes(out, "agentmodel", agentModel.getQualifiedName());
		}
		// Empty initializers from loadProperties are still written; only null ones are skipped.
		if (cellInitializer != null) {
			XmlWriter.writeAttributes(out, "cellInitializer", cellInitializer);
		}
		if (agentInitializer != null) {
			XmlWriter.writeAttributes(out, "agentInitializer", agentInitializer);
		}
		XmlWriter.closeEmpty(out);
	}

	/**
	 * Gets the type of pin.
	 *
	 * @param inputStateName
	 *            a int.
	 * @return a {@link ConnectionKind} object.
	 */
	public ConnectionKind getSlotKind(final int inputStateName) {
		// The slot layout is 0 ASIZE, then the other agent inputs, the cell inputs, ASTATUS at
		// inAgentCount + inCellCount, the other agent outputs, and finally the cell outputs. With
		// counts 3, 4, 4, 1 (inAgent, inCell, outAgent, outCell): 0 ASIZE, 1-2 INAGENT, 3-6
		// INCELL, 7 ASTATUS, 8-10 OUTAGENT, 11 OUTCELL, and 12 or more null.
		if (inputStateName == 0) {
			return ConnectionKind.ASIZE;
		} else if (inputStateName < inAgentCount) {
			return ConnectionKind.INAGENT;
		} else if (inputStateName < inAgentCount + inCellCount) {
			return ConnectionKind.INCELL;
		} else if (inputStateName == inAgentCount + inCellCount) {
			return ConnectionKind.ASTATUS;
		} else if (inputStateName < inAgentCount + inCellCount + outAgentCount) {
			return ConnectionKind.OUTAGENT;
		} else if (inputStateName < inAgentCount + inCellCount + outAgentCount + outCellCount) {
			return ConnectionKind.OUTCELL;
		} else {
			return null;
		}
	};

	/**
	 * Getter for the field <code>rows</code>
	 *
	 * @return the rows
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * Setter for the field <code>rows</code>
	 *
	 * @param rows
	 *            the rows to set
	 */
	public void setRows(final int rows) {
		this.rows = rows;
	}

	/**
	 * Getter for the field <code>cols</code>
	 *
	 * @return the cols
	 */
	public int getCols() {
		return cols;
	}

	/**
	 * Setter for the field <code>cols</code>
	 *
	 * @param cols
	 *            the cols to set
	 */
	public void setCols(final int cols) {
		this.cols = cols;
	}

	/**
	 * Getter for the field <code>length</code>
	 *
	 * @return the length
	 */
	public String getLength() {
		return length;
	}

	/**
	 * Setter for the field <code>length</code>
	 *
	 * @param length
	 *            the length to set
	 */
	public void setLength(final String length) {
		this.length = length;
	}

	/**
	 * Getter for the field <code>cellInitializer</code>
	 *
	 * @return the cellInitializer
	 */
	public String getCellInitializer() {
		return cellInitializer;
	}

	/**
	 * Setter for the field <code>cellInitializer</code>
	 *
	 * @param cellInitializer
	 *            the cellInitializer to set
	 */
	public void setCellInitializer(final String cellInitializer) {
		this.cellInitializer = cellInitializer;
	}

	/**
	 * Getter for the field <code>agentInitializer</code>
	 *
	 * @return the agentInitializer
	 */
	public String getAgentInitializer() {
		return agentInitializer;
	}

	/**
	 * Setter for the field <code>agentInitializer</code>
	 *
	 * @param agentInitializer
	 *            the agentInitializer to set
	 */
	public void setAgentInitializer(final String agentInitializer) {
		this.agentInitializer = agentInitializer;
	}

	/**
	 * <p>
	 * getInCountFor.
	 * </p>
	 *
	 * @param world
	 *            a {@link nova.visual.view.ElementKind} object.
	 * @return a int.
	 */
	public int getInCountFor(final ElementKind world) {
		return world == ElementKind.AGENT ? inAgentCount : inCellCount;
	}

	/**
	 * <p>
	 * getOutCountFor.
	 * </p>
	 *
	 * @param world
	 *            a {@link nova.visual.view.ElementKind} object.
	 * @return a int.
	 */
	public int getOutCountFor(final ElementKind world) {
		return world == ElementKind.AGENT ? outAgentCount : outCellCount;
	}

	/**
	 * <p>
	 * getOffsetFor.
	 * </p>
	 *
	 * @param world
	 *            a {@link nova.visual.view.ElementKind} object.
	 * @return a int.
	 */
	public int getOffsetFor(final ElementKind world) {
		// Agent slots start at 0 with ASIZE included; cell inputs start after the agent inputs.
		return world == ElementKind.AGENT ? 0 : inAgentCount;
	}

	/**
	 * <p>
	 * getEndOffsetFor.
	 * </p>
	 *
	 * @param world
	 *            a {@link nova.visual.view.ElementKind} object.
	 * @return a int.
	 */
	public int getEndOffsetFor(final ElementKind world) {
		// The agent range ends at the ASTATUS slot and the cell range at the first OUTCELL slot.
		// With counts 3, 4, 4, 1 these are 7 and 11.
		return world == ElementKind.AGENT ? inAgentCount + inCellCount : inAgentCount + inCellCount
				+ outAgentCount;
	}

	/** {@inheritDoc} */
	@Override
	public Scope getScope() {
		return Scope.SIMWORLD;
	}

	/**
	 * Returns the same object as getGridNodeView(), typed as VisualElement.
	 */
	@Override
	public VisualElement getView() {
		return this.getGridNodeView();
	}
}
