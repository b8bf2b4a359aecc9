/*
 * Builds a dependency graph over individual slots of sheet elements. Each node holds an IndexedObj
 * (element, index), and its successors are the nodes that the element's links at that index point
 * to. buildGraph creates all nodes first and then resolves links by IndexedObj equality on element
 * and index. extractItems turns TopSort's result back into IndexedObj items, and sorting empties
 * the successor sets.
 */
package nova.visual.util.topsort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nova.visual.doc.ClockChip;
import nova.visual.doc.util.ConnectionSource;
import nova.visual.util.IndexedObj;

/** A node in a sorted graph
 */
public class TopSortNode implements Edged {
	private IndexedObj item;
	private HashSet successors = new HashSet();

	public TopSortNode(IndexedObj item) {
		this.item=item;
	}
	public Set getSuccessors(){
		return successors;
	}


	/**
	 * A ClockChip gets one node per index in [originOffset, originOffset+baseIndex) and in
	 * [inputPosition, inputPosition+size4): originOffset 2 with baseIndex 3 gives indices 2, 3 and
	 * 4. Any other source gets one node at index 0 and must be an AbstractDocNode.
	 */
	public static Collection buildGraph(Collection items) {
		HashMap index=new HashMap();
		HashSet top=new HashSet();
		for (Iterator i=items.iterator();i.hasNext();) {
			ConnectionSource cs=(ConnectionSource)i.next();
			if (cs instanceof ClockChip) {
				ClockChip chip=(ClockChip) cs;
				for(int j=chip.getOriginOffset();j<chip.getOriginOffset()+chip.getBaseIndex(); j++) {
					IndexedObj nodeProto=new IndexedObj(chip,Integer.valueOf(j));
					// An index already in the map gets its node replaced, so overlapping ranges
					// leave one node per index.
					index.put(nodeProto,new TopSortNode(nodeProto));
				}
				for(int j=chip.getInputPosition();j<chip.getInputPosition()+chip.getSize4(); j++) {
					IndexedObj nodeProto=new IndexedObj(chip,Integer.valueOf(j));
					index.put(nodeProto,new TopSortNode(nodeProto));
				}

			} else {
				IndexedObj nodeProto=new IndexedObj((nova.visual.doc.util.AbstractDocNode)cs,Integer.valueOf(0));
				index.put(nodeProto,new TopSortNode(nodeProto));
			}
		}
		for (Iterator i=index.values().iterator();i.hasNext();) {
			TopSortNode node=(TopSortNode)i.next();
			Set successors=node.getSuccessors();
			// Links come from the element at this node's index and are matched through the map, so
			// a link finds its node only if it equals a key created above.
			for(Iterator j=node.getDoc().getLinks(node.getIndex()).iterator();j.hasNext();) {
				Object limk=j.next();
				TopSortNode succ=(TopSortNode)index.get(limk);
				successors.add(succ);
			}
			// The result is a separate HashSet of every node, so TopSort's removals leave the map
			// untouched.
			top.add(node);
		}

		return top;
	}

	/**
	 * Keeps the sorted order and skips null entries.
	 */
	public static List extractItems(List sorted) {
		ArrayList result=new ArrayList();
		if(sorted!=null){
			for (Iterator i=sorted.iterator();i.hasNext();) {
				Edged e=(Edged)i.next();
				if(e!=null){
					result.add(((TopSortNode)e).getItem());
				}
			}
		}
		return result;
	}
	public IndexedObj getItem(){
		return item;
	}
	public ConnectionSource getDoc(){
		return(ConnectionSource)item.getBinding();
	}
	public int getIndex(){
		return item.getIndex().intValue();
	}
	@Override
	public String toString() {
		// Prints <element, index>::[ followed by each successor as <element, index> and a closing
		// bracket.
		StringBuffer result= new StringBuffer("<"+item.getBinding()+", "+item.getIndex()+">::[");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$
		for (Iterator i=successors.iterator();i.hasNext();) {
			IndexedObj suc=((TopSortNode)i.next()).getItem();
			result.append("<"+suc.getBinding()+", "+suc.getIndex()+">"+" ");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$
		}
		result.append("]");//$NON-NLS-1$
		return result.toString();
	}
	@Override
	public Collection getEdges() {
		return getSuccessors();
	}
}
