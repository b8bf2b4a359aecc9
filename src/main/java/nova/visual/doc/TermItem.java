/*
 * Term item with an expression defaulting to "0" that can be kept out of its XML. The two-argument
 * constructor keeps the expression visible.
 */
package nova.visual.doc;

import nova.exception.ModelException;
import nova.xml.XmlWriter;

public class TermItem extends DocItem {
	public String expression = "0";
	public boolean hideExpression = false;

	public TermItem(DocGroup owner, String base) throws ModelException {
		this(owner, base, false);
	}

	public TermItem(DocGroup owner, String base, boolean hideExp) throws ModelException {
		super(owner, base);
		this.owner4 = owner;
		hideExpression = hideExp;
	}

	@Override
	public String getType() {
		return "Term";
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	@Override
	public void writeXml(StringBuffer buf, int indent) {
		super.writeXml(buf, indent);
		// When hideExpression is true the tag has only id, base and seqNo.
		if (!hideExpression)
			XmlWriter.writeAttributes(buf, new String[] { "exp", expression });
		XmlWriter.closeEmpty(buf);
	}

	final DocGroup owner4;
}
