/*
 * Lists each kind of model element, pairing a display label with the class that implements that
 * kind. Every constant uses the two-argument constructor, so each constant's key name is the same
 * string as its label. The model class alone does not identify a kind: STOCK and SEQUENCE both map
 * to TraceElement. toString returns the label, so anything that renders a constant as text shows
 * that label.
 */
package nova.visual;

import nova.visual.doc.AgentVectorDoc;
import nova.visual.doc.CellMatrixDoc;
import nova.visual.doc.CellNode;
import nova.visual.doc.ClockChip;
import nova.visual.doc.CodeChip;
import nova.visual.doc.CodeModel;
import nova.visual.doc.CommandNode;
import nova.visual.doc.FlowElement;
import nova.visual.doc.GraphElement;
import nova.visual.doc.InputPin;
import nova.visual.doc.LabelElement;
import nova.visual.doc.OutputPin;
import nova.visual.doc.DocPlugin;
import nova.visual.doc.SliderElement;
import nova.visual.doc.SpaceDoc;
import nova.visual.doc.SpinnerElement;
import nova.visual.doc.TableDoc;
import nova.visual.doc.TermDoc;
import nova.visual.doc.TraceElement;
import nova.visual.view.Arrow;

/** kinds of model elements, each with its label and model class */
public enum ElementType {
	
	CODEMODEL("CodeModel", CodeModel.class),
	DINPUT("DataInput", InputPin.class),
	DOUTPUT("DataOutput", OutputPin.class),
	CHIP("Chip", ClockChip.class),
	STOCK("Stock", TraceElement.class),
	TERM("Term", TermDoc.class),
	COMMAND("Command", CommandNode.class),
	FLOW("Flow", FlowElement.class),
	SLIDER("Slider", SliderElement.class),
	SPINNER("Spinner", SpinnerElement.class),
	CELLMATRIX("CellMatrix", CellMatrixDoc.class),
	CELLNETWORK("CellNetwork", CellNode.class),
	AGENTVECTOR("AgentVector", AgentVectorDoc.class),
	SIMWORLD("SimWorld", SpaceDoc.class),
	CODECHIP("CodeChip", CodeChip.class),
	PLUGIN("Plugin", DocPlugin.class),
	TABLE("Table", TableDoc.class),
	GRAPH("Graph", GraphElement.class),
	ARROW("Arrow", Arrow.class),
	LABEL("Label", LabelElement.class),
	SEQUENCE("Sequence", TraceElement.class);
	
	/**
	 * Label shown to users; also returned by toString.
	 */
	private String displayName;

	/**
	 * Lookup key; for every current constant it equals the label.
	 */
	private String keyName;

	private Class modelClass;


	/** uses the label as the key name */
	private ElementType(String label, Class modelKlas) {
		// Delegates with the label in the key-name slot, so the key name and label stay equal
		// unless the three-argument form is used.
		this(label, modelKlas, label);
	}
	
	private ElementType(String label, Class modelKlas, String keyName) {
		this.displayName = label;
		this.modelClass = modelKlas;
		this.keyName = keyName;
	}
	
	/**
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		return displayName;
	}

	/** @return display name */
	public String getDisplayName() {
		return displayName;
	}
	
	/** 
	 * @return the model class
	 */
	public Class getModelClass() {
		return modelClass; 
	}

	/** @return value of key */
	public String getKeyName() {
		return keyName; 
	}

}
