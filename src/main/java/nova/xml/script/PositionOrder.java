/*
 * Comparator that orders TermItems by descending index2, used by ModelNode.sortVariables.
 */
package nova.xml.script;

import java.util.Comparator;

class PositionOrder implements Comparator 
{
    final ModelNode owner;
    
    PositionOrder(ModelNode owner)
    {
        this.owner = owner;
    }

    public int compareByPosition(TermItem a, TermItem b)
    {
        // Subtraction puts the larger index2 first: a at 5 and b at 3 give 3 - 5 = -2, so a sorts
        // before b.
        return b.index2 - a.index2;
    }
    
    @Override
    public int compare(Object a, Object b) {
        return compareByPosition((TermItem)a, (TermItem)b);
    }
}
