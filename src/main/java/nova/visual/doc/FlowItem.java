/*
 * Flow item with an expression defaulting to "0" and optional source and target items. Its XML
 * adds exp, plus sourceId and targetId from those items' ids when they are set.
 */
package nova.visual.doc;

import nova.exception.ModelException;
import nova.xml.XmlWriter;

public class FlowItem extends DocItem {
	protected String expression = "0";
	protected DocItem source = null;
	protected DocItem target = null;

	public FlowItem(DocGroup owner, String base) throws ModelException {
		super(owner, base);
		this.owner2 = owner;
	}

	@Override
	public String getType() {
		return "Flow";
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public void setSource(DocItem source) {
		this.source = source;
	}

	public void setTarget(DocItem target) {
		this.target = target;
	}

	@Override
	public void writeXml(StringBuffer buf, int indent) {
		super.writeXml(buf, indent);
		XmlWriter.writeAttributes(buf, new String[] { "exp", expression });
		// Uses the source's id at write time; an unbound item still holds the int default 0.
		if (source != null) {
			XmlWriter.writeAttributes(buf, new String[] { "sourceId", Integer.toString(source.id) });
		}
		if (target != null) {
			XmlWriter.writeAttributes(buf, new String[] { "targetId", Integer.toString(target.id) });
		}
		// Closes the empty tag opened by DocItem.writeXml.
		XmlWriter.closeEmpty(buf);
	}

	final DocGroup owner2;
}
