/*
 * Contract for XML-writable elements that report whether they are linked and their links at a
 * given index.
 */
package nova.visual.doc.util;

import java.util.Collection;

public interface ConnectionSource extends XmlWritable {
	public Collection getLinks(int index);
	public boolean isLinked();
}
