/*
 * Base for named model items in a DocGroup. Binding gets a sequence number and an id from the
 * owner's diagram. writeXml opens a tag with id, base and seqNo, and subclasses add attributes and
 * close it.
 */
package nova.visual.doc;

import nova.exception.ModelException;
import nova.util.NameRegistry;
import nova.util.NameUtil;
import nova.xml.XmlWriter;

public abstract class DocItem {

	public DocItem(DocGroup owner, String base) throws ModelException {
		this.owner = owner;
		bound = false;
		this.baseName = base;
		// Binds at once only when the owner already has a diagram; otherwise DocGroup.bindAll
		// binds the item later.
		if (owner.diagram != null && !bound)	// already added
			bind();
	}

	public abstract String getType();

	public void bind() throws ModelException {
		// A valid base name is counted as is; otherwise it is replaced by a name derived from the
		// type and counted within that type.
		if (NameRegistry.isValidName(baseName)) {
			this.seqNo = owner.diagram.countMatches(baseName, baseName);
		} else {
			String type = getType();
			baseName = NameUtil.baseNameFor(type);
			seqNo = owner.diagram.countMatchesIn(baseName, baseName, type);
		}
		this.id = owner.diagram.allocateId();
		this.bound = true;
	}

	public void writeXml(StringBuffer buf, int indent) {
		// The tag is left open so subclasses can append attributes and then close it.
		XmlWriter.openTag(buf, indent, getType(), "id", Integer.toString(id), "base", baseName, "seqNo",
				Integer.toString(seqNo));
	}


	String baseName;
	int seqNo;
	int id;
	boolean bound;
	final DocGroup owner;
}
