/*
 * Holds a stock parsed from a project script. Initial value and units stay as text, while the
 * quantity is converted to an int.
 */
package nova.xml.script;

import java.util.Vector;

public class StockItem extends ScriptNode {
    String name2;
    String description;
    String initialValue;
    int quantity;
    Boolean visible;
    String units;
    String category;
    Vector inputs2 = new Vector();
    Vector outputs = new Vector();

    public StockItem (int id, String name, String node, String inputs,String leftarrow1, String leftarrow2,
                       String rightarrow,Boolean visible, String quantity, String initialValue, String units){
        super(name, node, id, inputs, leftarrow1, leftarrow2, rightarrow);
        this.visible = visible;
        // A null quantity becomes 0. Otherwise the text must be a decimal integer, so "12" gives
        // 12, while "1.5" throws NumberFormatException.
        this.quantity = quantity == null ? 0 : Integer.parseInt(quantity);
        this.initialValue =initialValue;
        this.units = units;
    }
    @Override
    public String typeName() {
        return "Stock";
    }
}
