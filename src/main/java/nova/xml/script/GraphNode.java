/*
 * Graph script node carrying a code string and a vector of entries.
 */
package nova.xml.script;

import java.util.Vector;

public class GraphNode extends ScriptNode
{
    String         code;
    public Vector entries = new Vector();
    
    public GraphNode(int index, String name, String extra1, String extra2)
    {
        // The short form supplies "0" for the version, the third and fourth extras and the code.
        this(index,name,"0",extra1,extra2,"0","0","0");
    }
    public GraphNode(int index, String name, String verStr, String extra1, String extra2, String extra3, String extra4, String code)
    {
        super(name, verStr, index,  extra1, extra2, extra3, extra4);
        
        
        this.code = code;
    }

    @Override
    public String typeName()
    {
        return "Graph";
    }
}
