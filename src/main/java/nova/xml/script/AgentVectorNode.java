package nova.xml.script;

/**
 * Agent vector node whose columns are Init_Count, the model inputs, AData, then the model outputs.
 */
public class AgentVectorNode extends ScriptNode implements QueryHolder, ColumnNamed
{
    String   alias;
    String   query = "";
    ModelNode model;
    
    int    kind;
    int    level;
    int    span;
    
    public AgentVectorNode(int index, String name, String verStr, String extra1, String extra2, String extra3, String extra4, int kind, int level, int span)
    {
        super(name,verStr,index,extra1,extra2,extra3,extra4);
        this.kind  = kind;
        this.level = level;
        this.span  = span;
    }
    
    
    @Override
    public String columnName(int index) {
        
            // Column 0 is the initial count, then the inputs, the agent data and the outputs
            if (index == 0) {
                return "Init_Count";
            }
            else if (index == model.inputVariables.size() + 1) {
                return "AData";
            }
            else {
                return index < model.inputVariables.size() + 1            
                     ? ((TermItem) model.inputVariables.get(index - 1)).uniqueName()
                     : ((TermItem) model.outputVariables.get(index - 2)).uniqueName();
            }
    }
    
    public ModelNode getModel()
    {
        return model;
    }
    
    /**
     * Appends a connection between this agent vector and the given item to the given string buffer
     * @param child the source item
     * @param index the column index in the source item
     * @param column the index of the variable to create the connection to
     * @param sb the string buffer to add the connection code to
     * @param indent the indent level to format the connection code at
     */
    @Override
    public void appendLink(ScriptNode child, int index, int column, StringBuffer sb, int indent)
    {
        // Writes "this.column = source" with the source taken by column name, by qualified label,
        // or by unique name alone, tested in that order.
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
        return "AgentVector";
    }
}
