/*
 * Table display entry that adds a rank, a third label and a value range for graphs; its two
 * constructors fill the same fields from differently ordered arguments.
 */
package nova.xml.script;

public class GraphDisplayNode extends TableDisplayItem
{
    public Integer     rank;
    public String     label3;
    
    public Double   minValue;
    public Double   maxValue;
    
    public GraphDisplayNode(ScriptNode node, int column, String label3, Double minValue, Double maxValue, String label, Integer size)
    {
        super(node, column, label);
        this.rank = size;
        this.label3 = label3;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    
    public GraphDisplayNode(int column, int indent, String flag, Double min, Double max,String expr, int sortKey)
    {
        // The parent receives indent in its column position and a null node; column is then
        // assigned directly, and sortKey and flag fill rank and label3.
        super(null, indent, expr);
        this.column   = column;
        this.rank = sortKey;
        this.label3 = flag;
        this.minValue = min;
        this.maxValue = max;
    }

    @Override
    public String typeName()
    {
        return "GraphDisplay";
    }
}
