/*
 * Holds the project's name fields, notes, timing settings and precision, vectors of child nodes
 * for each component kind, and hash tables of input and output variables looked up by Integer
 * index. sortConnections reorders a collection in place with ConnectionOrder, and sortVariables
 * does the same for sortedVariables with PositionOrder. columnName reads input variables for
 * indices below the input count and output variables after them.
 */
package nova.xml.script;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents the overall project context in a definition file, the properties contained therein, and the lookup tables
 * of the input and output variables, associated with a unique index
 */
public class ModelNode extends ScriptNode
{
    String    name4;
    String    category;
    String    notes;
    
    double    startTime;
    double    endTime;
    double    stepSize;
    int       precision;
    
    String    rootName = null;
    
    Vector agentVectors = new Vector();
    Vector cellMatrices = new Vector();
    Vector cellNetworks = new Vector();
    Vector chips        = new Vector();
    Vector codeChips    = new Vector();
    Vector flows        = new Vector();
    Vector terms        = new Vector();
    Vector commands     = new Vector();
    Vector sequences    = new Vector();
    Vector stocks       = new Vector();
    Vector variables    = new Vector();
    Vector spinners     = new Vector();
    Vector sliders      = new Vector();
    Vector plugins      = new Vector();
    Vector graphs       = new Vector();
    Vector tables      = new Vector();
    
    Hashtable inputVariables    = new Hashtable();
    Hashtable outputVariables   = new Hashtable();
    Hashtable lookup;
    Vector    sortedVariables = new Vector();
  
    public ModelNode(String name2, String name3, String verStr, String start, String end, String step, String prec, String notes)
    {
        super(name3,verStr);
        this.name4 = name2;
        // Times arrive in thousandths and are divided by 1000, so "2500" becomes 2.5; a malformed
        // number makes parseDouble or parseInt throw out of the constructor.
        this.startTime = Double.parseDouble(start)/1000.0;
        this.endTime = Double.parseDouble(end)/1000.0;
        this.stepSize = Double.parseDouble(step)/1000.0;
        this.precision = Integer.parseInt(prec);
        this.notes = notes;
    }
    
    /**
     * Sorts a collection of nodes by how they are connected to each other
     * @param c the collection of nodes to sort
     */
    public void sortConnections(Collection c){
        // Every element must be a ScriptNode or toArray throws ArrayStoreException; the collection
        // is cleared and refilled with the sorted array, so it ends up in the sorted order.
        ScriptNode[] sorted = (ScriptNode[]) c.toArray(new ScriptNode[0]);
        
        Arrays.sort(sorted, new ConnectionOrder(this));
        
        c.clear();
        c.addAll(Arrays.asList(sorted));
    }
    
    public void sortVariables(){
        // Same copy, sort, clear and refill pattern, which requires every element of
        // sortedVariables to be a TermItem.
        TermItem[] sorted = (TermItem[]) sortedVariables.toArray(new TermItem [0]);
        
        Arrays.sort(sorted, new PositionOrder(this));
        
        sortedVariables.clear();
        sortedVariables.addAll(Arrays.asList(sorted));
    }
    
    @Override
    public String columnName(int index) {
        // With inputs at keys 0 and 1 and one output, index 1 gives input 1's unique name and
        // index 2 looks up key 2 in outputVariables, so output keys must continue the numbering
        // after the inputs; any index past the last output returns null.
        return index < inputVariables.size() 
             ? ((TermItem) inputVariables.get(index)).uniqueName()
             : index - inputVariables.size() < outputVariables.size()
             ? ((TermItem) outputVariables.get(index)).uniqueName()
             : null;
    }
    
    @Override
    public String typeName() {
        return "Model";
    }
}
