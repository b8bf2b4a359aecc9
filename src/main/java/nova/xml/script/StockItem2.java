/*
 * Script node for a stock entry that shifts its constructor arguments into the superclass fields
 * and keeps a quantity, an active flag and source and target lists.
 */
package nova.xml.script;

import java.util.Vector;

public class StockItem2 extends ScriptNode {
	String code;
	String description;
	String unit;
	Boolean active;
	int quantity;
	Vector sources=new Vector();
	Vector targets=new Vector();
		
	public StockItem2(int seq, String code, String description, String scale, String plugin,
			String number, String partial,
			Boolean active, String slot, String program, String queue) {
		// code becomes the id, description the name, scale the description and plugin the
		// language.
		super(code, description, seq, scale, plugin, number, partial);
		this.active=active;
		// A null slot gives 0; a non-numeric slot throws NumberFormatException out of the
		// constructor.
		quantity=(slot==null)?0:Integer.parseInt(slot);
		this.code=program;
		this.description=queue;
	}

	public String typeName() {
		return "Stock";
	}

}
