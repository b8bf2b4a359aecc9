/*
 * Holds table display settings parsed from a project script: header, grid and editability flags
 * and a column count. It also has a public vector that collects column entries after construction.
 */
package nova.xml.script;

import java.util.Vector;

public class TableInfoItem extends ScriptNode {
    Boolean showHeader;
    Boolean showGrid;
    Boolean editable;
    int columnCount;

    public Vector columns = new Vector();

    /**
     * Only the name goes to ScriptNode, and nothing here ties columnCount to the size of columns.
     */
    public TableInfoItem(String name, Boolean showHeader, Boolean showGrid, Boolean editable, int columnCount) {
        super(name);
        this.showHeader = showHeader;
        this.showGrid = showGrid;
        this.editable = editable;
        this.columnCount = columnCount;
    }
    @Override
    public String typeName() {
        return "TableInfo";
    }
}
