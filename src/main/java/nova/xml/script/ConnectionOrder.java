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
     * Returns -1 when only o1 has a connection whose target equals o2, 1 when only o2 has a
     * connection whose target equals o1, otherwise 0.
     */
    public int compareLinks(ScriptNode o1, ScriptNode o2)
    {
        boolean forward = false;
        boolean backward = false;
        for (ConnectionNode next: (Vector<ConnectionNode>) o1.connections) {
            if (o2.equals(next.target)) forward = true;
        }
        for (ConnectionNode next: (Vector<ConnectionNode>) o2.connections) {
            if (o1.equals(next.target)) backward = true;
        }
        
        if (forward == backward) return 0;
        return forward ? -1 : 1;
    }
    
    @Override
    public int compare(Object o1, Object o2) {
        return compareLinks((ScriptNode)o1, (ScriptNode)o2);
    }
}
