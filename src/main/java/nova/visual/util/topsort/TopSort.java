/*
 * Orders Edged nodes by repeatedly taking one whose edge set is empty, appending it (UP) or
 * prepending it (DOWN), and deleting it from the input and from every other node's edges. In UP a
 * node follows all its successors: with A→B the result is [B, A], and DOWN gives [A, B]. The input
 * collection and the edge sets are consumed.
 */
package nova.visual.util.topsort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TopSort {
	public static List sortUp(Collection nodes) {
		return sort(nodes, SortOrder.UP);
	}
	public static List sortDown(Collection nodes) {
		return sort(nodes,SortOrder.DOWN);
	}
	public static List sort(Collection nodes, SortOrder direction){
		ArrayList sorted=new ArrayList();
		while(!nodes.isEmpty()) {
			// take a node without remaining edges and detach it from the others
			Edged remove=null;
			for(Iterator i=nodes.iterator();i.hasNext();) {
				Edged node=(Edged)i.next();
				if(node.getEdges().isEmpty()) {
					remove=node;
					break;
				}
			}
			// Thrown whenever every remaining node still has an edge, as in a cycle; by then the
			// collection is already partly emptied.
			if(remove==null) {
				throw new IllegalArgumentException("node graph contains a cycle");
			}
			if(direction.equals(SortOrder.UP)) {
				sorted.add(remove);
			} else {
				sorted.add(0,remove);
			}
			nodes.remove(remove);
			for(Iterator j=nodes.iterator();j.hasNext();) {
				((Edged)j.next()).getEdges().remove(remove);
			}
		}
		return sorted;
		
	}
}
