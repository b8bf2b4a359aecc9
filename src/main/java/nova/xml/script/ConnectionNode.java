package nova.xml.script;

/**
 * Represents a connection between two objects in a project, which is formatted as a string to define the objects "target" 
 * connection and an index into the target object representing the input the connection goes to
 */
public class ConnectionNode extends ScriptNode
{
    ScriptNode target;
    int        targetIndex;
    int        sourceIndex;
    ScriptNode source;

    public ConnectionNode(ScriptNode target, int targetIndex, ScriptNode source, int sourceIndex)
    {
        // No name is set, so uniqueName returns null; toString needs both source and target
        // non-null.
        super();
        this.target      = target;
        this.targetIndex = targetIndex;
        this.source      = source;
        this.sourceIndex = sourceIndex;
    }
    
    @Override
    public String toString() {
        return "[" + source.toString() + "=>" + target.toString() + "]";
    }

    @Override
    public String typeName() {
        return "Connection";
    }
}
