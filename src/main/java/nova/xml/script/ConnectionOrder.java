package nova.xml.script;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders nodes so that a node comes before the nodes its connections target
 */
class ConnectionOrder implements Comparator 
{
    final ModelNode owner;
    
    ConnectionOrder(ModelNode owner)
    {
        this.owner = owner;
    }
    
    /**
     * Returns -1 only when o1 has a connection whose target equals o2, otherwise 1; it never
     * returns 0, even for the same node.
     */
    public int compareLinks(ScriptNode o1, ScriptNode o2)
    {
        for (ConnectionNode next: (Vector<ConnectionNode>) o1.connections) {
            if (o2.equals(next.target)) return -1;
        }
        
        return 1;
    }
    
    @Override
    public int compare(Object o1, Object o2) {
        return compareLinks((ScriptNode)o1, (ScriptNode)o2);
    }
}
