/*
 * Describes one cell display of a table. It is placed by row plus either a parent table node or a
 * column number, and carries a label text.
 */
package nova.xml.script;

public class TableDisplayItem extends ScriptNode {
    ScriptNode table;
    public int column; // col
    public int row;
    public String label;
    /**
     * Column stays 0, so this form places the label only by row within the given table.
     */
    public TableDisplayItem(ScriptNode table, int row, String label) {
        this.table = table;
        this.row = row;
        this.label = label;
    }

    /**
     * Table stays null, and the logic text is stored as the label.
     */
    public TableDisplayItem(int column, int row, String logic) {
        this.column = column;
        this.row = row;
        this.label = logic;
    }

    @Override
    public String typeName() {
        return "TableDisplay";
    }
}
