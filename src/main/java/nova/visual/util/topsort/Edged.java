/*
 * Lets TopSort read a node's outgoing edges and remove entries from them as it sorts.
 */
package nova.visual.util.topsort;

import java.util.Collection;

public interface Edged {
	public Collection getEdges();
}
