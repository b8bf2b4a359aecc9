/*
 * Script node for a flow, keeping an invert flag and a tag along with the common ScriptNode
 * fields.
 */
package nova.xml.script;

public class FlowNode extends ScriptNode
{
    String    tag;
    Boolean   invert;
    
    /**
     * Both branches start null, and nothing in this class assigns them.
     */
    ScriptNode trueBranch  = null;
    ScriptNode falseBranch = null;
    
    public FlowNode(int index, String name, String verStr, String extra1, String extra2, String extra3, String extra4, Boolean invert, String tag)
    {
        super(name,verStr,index, extra1, extra2, extra3, extra4);
        this.invert = invert;
        this.tag    = tag;
    }

    @Override
    public String typeName()
    {
        return "Flow";
    }
}
