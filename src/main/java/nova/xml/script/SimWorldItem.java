/*
 * Script node for a simulated-world cell whose columns are named from the input and output
 * variables of two model specifications. columnName maps a flat column index onto that layout.
 * appendLink uses columnName to write a link line joining one of these columns to another node's
 * column, label or whole name. The name field doubles as the query text.
 */
package nova.xml.script;

public class SimWorldItem extends ScriptNode
	implements QueryHolder, ColumnNamed {
	String name;
	/**
	 * Set only by setDescription; the constructor passes its description to the superclass, so
	 * this stays null until then.
	 */
	String description;
	ModelNode inputSpec;
	ModelNode outputSpec;
	int rank;
	int column;
	int row;
	
	/** Create with rank column row initialisation */
	public SimWorldItem(int seq, String id, String name, String description, String language,
			String number, String partial, int rank, int column, int row) {
		super(id, name, seq, description, language, number, partial);
		this.rank=rank;
		this.column=column;
		this.row=row;
	}

	public String columnName(int index) {
		// the layout is
		// initial specifications (init count first)
		//   (outputs then inputs as A then B ...)
		// aggregated output
		// computed specifications (outputs then inputs)
		int outputInputs=(outputSpec==null?0:outputSpec.inputVariables.size())+1;
		int inputInputs=inputSpec==null?0:inputSpec.inputVariables.size();
		int outputOutputs=(outputSpec==null?0:outputSpec.outputVariables.size())+1;
		int inputOutputs=inputSpec==null?0:inputSpec.outputVariables.size();
		// A missing spec counts as having no variables, and outputInputs and outputOutputs each
		// include one extra slot for Init_Count and AData. E.g. with two outputSpec inputs and
		// three inputSpec inputs, index 0 is Init_Count, 1–2 name outputSpec inputs, 3–5 inputSpec
		// inputs and 6 is AData.
		if (index==0) return "Init_Count";
		if (index<outputInputs) return ((TermItem)outputSpec.inputVariables.get(index-1)).uniqueName();
		int pos=index-outputInputs;
		if (pos<inputInputs) return ((TermItem)inputSpec.inputVariables.get(pos)).uniqueName();
		pos-=inputInputs;
		if (pos==0) return "AData";
		if (pos<outputOutputs) return ((TermItem)outputSpec.outputVariables.get(pos+outputInputs-2)).uniqueName();
		pos-=outputOutputs;
		if (pos<inputOutputs) return ((TermItem)inputSpec.outputVariables.get(pos+inputInputs)).uniqueName();
		// An index past the end of the layout gives null rather than an exception.
		return null;
	}
	
	public ModelNode getInputSpec() {
		return inputSpec;
	}
	
	public ModelNode getOutputSpec() {
		return outputSpec;
	}

	public void appendLink(ScriptNode other, int otherIndex, int index, StringBuffer b, int indent) {
		String name=columnName(index);
		b.append(ProjectScriptWriter.indent(indent));
		// Checked before LabelSet, so a node that is column-named always takes the column form.
		if (other instanceof ColumnNamed) {
			String otherName=((ColumnNamed) other).columnName(otherIndex);
			b.append(String.format("'%s.%s = %s.%s',\n",uniqueName(),name,other.uniqueName(),otherName));
		}
		else if (other instanceof LabelSet)
			b.append(String.format("'%s.%s = %s',\n",uniqueName(),name,((LabelSet) other).qualifiedLabelAt(otherIndex)));
		else
			b.append(String.format("'%s.%s = %s',\n",uniqueName(),name,other.uniqueName()));		
	}

	/**
	 * The query shares the name field; until it is set, getQuery returns null and the writer
	 * falls back to the cell model.
	 */
	public void setQuery(String query) {
		this.name=query;
	}

	public String getQuery() {
		return name;
	}

	public void setDescription(String description) {
		this.description=description;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String typeName() {
		return "SimWorld";
	}

}
