package nova.xml.script;

/**
 * Cell matrix node; its columns are named by its model.
 */
public class CellMatrixNode extends ScriptNode implements QueryHolder, ColumnNamed
{
    String   alias;
    String   query = "";
    ModelNode model;
    
    int    kind;
    int    level;
    
    public CellMatrixNode(int index, String name, String verStr, String extra1, String extra2, String extra3, String extra4, int kind, int level)
    {
        super(name,verStr,index,extra1,extra2,extra3,extra4);
        this.kind  = kind;
        this.level = level;
    }
    
    
    /**
     * model is not set by the constructor, so it must be assigned before this or appendLink is
     * called.
     */
    @Override
    public String columnName(int index) {
        return model.columnName(index);
    }
    
    public ModelNode getModel()
    {
        return model;
    }
    
    /**
     * Appends a connection between this cell matrix and the given item to the given string buffer
     * @param child the source item
     * @param index the column index in the source item
     * @param column the index of the variable to create the connection to
     * @param sb the string buffer to add the connection code to
     * @param indent the indent level to format the connection code at
     */
    @Override
    public void appendLink(ScriptNode child, int index, int column, StringBuffer sb, int indent)
    {
        // The source side is taken by column name, by qualified label, or by unique name alone,
        // tested in that order.
        String variable = columnName(column);
        
        sb.append(ProjectScriptWriter.indent(indent));
        if (child instanceof ColumnNamed)
        {
            String childVariable = ((ColumnNamed)child).columnName(index);
            sb.append(String.format("'%s.%s = %s.%s',\n", this.uniqueName(), variable, child.uniqueName(), childVariable));
        } 
        else if (child instanceof LabelSet)
        {
            sb.append(String.format("'%s.%s = %s',\n", this.uniqueName(), variable, ((LabelSet)child).qualifiedLabelAt(index)));
        } 
        else 
        {
            sb.append(String.format("'%s.%s = %s',\n", this.uniqueName(), variable, child.uniqueName()));
        }
    }
    
    @Override
    public void setQuery(String query)
    {
        this.query = query;
    }
    
    @Override
    public String getQuery()
    {
        return query;
    }


    @Override
    public String typeName() {
        return "CellMatrix";
    }
}
