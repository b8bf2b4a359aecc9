/*
 * Stock item whose XML adds its expression, defaulting to "0", as exp before closing the tag.
 */
package nova.visual.doc;

import nova.exception.ModelException;
import nova.xml.XmlWriter;

public class StockItem extends DocItem {
	protected String expression = "0";

	public StockItem(DocGroup owner, String base) throws ModelException {
		super(owner, base);
		this.owner3 = owner;
	}

	@Override
	public String getType() {
		return "Stock";
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	@Override
	public void writeXml(StringBuffer buf, int indent) {
		super.writeXml(buf, indent);
		// Closes the tag that DocItem.writeXml left open.
		XmlWriter.writeAttributes(buf, new String[] { "exp", expression });
		XmlWriter.closeEmpty(buf);
	}

	final DocGroup owner3;
}
