package nova.xml.script;

/**
 * Represents a chip in the definition file
 */

public class ChipNode extends ScriptNode implements ColumnNamed
{
    Double startTime;
    Double endTime;
    Double stepTime;
    
    String label;
    
    ModelNode model;
    Boolean enabled;

    /**
     * Each time string is read in thousandths, so "1500" becomes 1.5; a null time string stays
     * null.
     */
    public ChipNode(int index, String name,String verStr, String extra1, String extra2, String extra3, String extra4, ModelNode model, Boolean enabled, String startTime, String endTime, String stepTime, String aliasLabel)
    {
        super(name,verStr,index,extra1,extra2,extra3,extra4);
        this.model = model;
        this.enabled = enabled;
        
        // times are given in thousandths
        this.startTime = startTime == null ? null : Double.parseDouble(startTime)/1000.0;
        this.endTime = endTime == null ? null : Double.parseDouble(endTime)/1000.0;
        this.stepTime = stepTime == null ? null : Double.parseDouble(stepTime)/1000.0;

        this.label = aliasLabel;
    }
    
    public ModelNode getModel() {
        return model;
    }

    @Override
    public String uniqueName() {
        return this.name + ((version > 0) ? "_" + versionText : "");
    }
    
    @Override
    public String columnName(int index) {
        return model.columnName(index);
    }
    
    /**
     * Appends a connection between this chip and the given item to the given string buffer
     * @param child the source item
     * @param index the column index in the source item
     * @param column the index of the variable to create the connection to
     * @param sb the string buffer to add the connection code to
     * @param indent the indent level to format the connection code at
     */
    @Override
    public void appendLink(ScriptNode child, int index, int column, StringBuffer sb, int indent)
    {
        // Column-named and plain sources get a "Super." prefix; a LabelSet source is written with
        // its qualified label and no prefix.
        String variable = model.columnName(column);
        
        sb.append(ProjectScriptWriter.indent(indent));
        if (child instanceof ColumnNamed)
        {
            String childVariable = ((ColumnNamed)child).columnName(index);
            sb.append(String.format("'%s.%s = Super.%s.%s',\n", this.uniqueName(), variable, child.uniqueName(), childVariable));
        }
        else if (child instanceof LabelSet)
        {
            sb.append(String.format("'%s.%s = %s',\n", this.uniqueName(), variable, ((LabelSet)child).qualifiedLabelAt(index)));
        }
        else 
        {
            sb.append(String.format("'%s.%s = Super.%s',\n", this.uniqueName(), variable, child.uniqueName()));
        }
    }

    @Override
    public String typeName() {
        return "Chip";
    }
    
    @Override
    public String formatIndex(int index) {
        return model.columnName(index);
    }
    
    /**
     * Example: name "Pump" at version 0 with column name "Rate" gives "Pump.Rate"; a null index
     * throws on unboxing.
     */
    @Override
    public String qualifiedName(Integer index) {
        String colName = formatIndex(index);
        return this.uniqueName() + "." + colName;
    }
}
