package nova.xml.script;

/**
 * Code chip node whose columns are its code model's inputs followed by its outputs.
 */
public class CodeChipNode extends ScriptNode implements ColumnNamed
{
    CodeModelNode model;

    public CodeChipNode(Integer index, String name, String verStr, String extra1, String extra2, CodeModelNode model)
    {
        // extra3 and extra4 are always null; a null Integer index throws on unboxing here.
        super(name,verStr,index,extra1,extra2,null,null);
        this.model = model;
    }
    
    @Override
    public String columnName(int index) {
        return model.columnName(index);
    }
    
    /**
     * Appends a connection between the this code chip and the given item to the given string buffer
     * @param child the source item
     * @param index the column index in the source item
     * @param column the index of the variable to create the connection to
     * @param sb the string buffer to add the connection code to
     * @param indent the indent level to format the connection code at
     */
    @Override
    public void appendLink(ScriptNode child, int index, int column, StringBuffer sb, int indent)
    {
        // The target column is named by this chip's model; the source side by column name, by
        // qualified label, or by unique name alone, in that order.
        sb.append(ProjectScriptWriter.indent(indent));
        if (child instanceof ColumnNamed)
        {
            String variable = ((ColumnNamed)child).columnName(index);
            sb.append(String.format("'%s.%s = %s.%s',\n", this.uniqueName(), this.columnName(column), child.uniqueName(), variable));
        }
        else if (child instanceof LabelSet)
        {
            sb.append(String.format("'%s.%s = %s',\n", this.uniqueName(), this.columnName(column), ((LabelSet)child).qualifiedLabelAt(index)));
        }
        else 
        {
            sb.append(String.format("'%s.%s = %s',\n", this.uniqueName(), this.columnName(column), child.uniqueName()));
        }
    }

    @Override
    public String typeName() {
        return "CodeChip";
    }
}
