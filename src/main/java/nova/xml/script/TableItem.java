/*
 * Holds a table parsed from a project script, with an optional title and a public vector of rows
 * filled after construction.
 */
package nova.xml.script;

import java.util.Vector;

public class TableItem extends ScriptNode {
    String title;
    public Vector rows = new Vector();
    /**
     * This short form fills node, inputs, leftarrow1 and title with "0", so a table built this way
     * has the title "0".
     */
    public TableItem(int id, String codeStatements, String showHeader, String editable) {
        this(id, codeStatements, "0", showHeader, editable, "0", "0", "0");
    }

    public TableItem(int id, String name, String node, String showHeader, String editable, String inputs,
                     String leftarrow1, String title) {
        super(name, node, id, showHeader, editable, inputs, leftarrow1);
        this.title = title;
    }

    @Override
    public String typeName() {
        return "Table";
    }
}
