/*
 * Holds a term parsed from a project script, with value text, flags, a three-axis position, a role
 * and a sort order. Terms compare by order, so sorting puts lower orders first.
 */
package nova.xml.script;

public class TermItem extends ScriptNode implements Comparable {
    String name3;
    String value;
    Boolean enabled=false;
    Boolean hidden=false;
    double xPos=0;
    double yPos=0;
    double zPos=0;
    public TermRole role=TermRole.Plain;
    /**
     * Order and index2 start at -1, so a term whose order is never set sorts before any term with
     * a non-negative order. For example, orders -1 and 3 compare as -4.
     */
    int order=-1;
    int index2=-1;
    public TermItem(int id, String name, String code, String comment, String inputs, String leftarrow1,
                     String leftarrow2, String context, Boolean controllable){
        super(name, code, id, comment, inputs, leftarrow1, leftarrow2);
        // The context argument is kept as the term's value.
        this.value = context;
        this.name3 = Boolean.toString(controllable);
    }

    public int compareOrder(TermItem g ) {
        return order - g.order;
    }

    @Override
    public String typeName() {
        return "Term";
    }

    @Override
    public int compareTo(Object o) {
        return compareOrder((TermItem) o);
    }
}
