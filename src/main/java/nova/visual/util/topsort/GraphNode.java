/*
 * Wraps Model objects as Edged nodes whose successors are the GraphNodes of their view objects, so
 * TopSort can order them. buildGraph creates every node before linking, because successors are
 * looked up by Model. extractNodes maps a sorted list back to Models and skips nulls. Sorting
 * empties the successor sets and the returned collection.
 */
package nova.visual.util.topsort;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import nova.visual.Model;

/** A node in a sorted graph
 */
public class GraphNode implements Edged {
	private Model node;
	private HashSet successors = new HashSet();

	public GraphNode(Model node) {
		this.node=node;
	}
	public Set getSuccessors(){
		return successors;
	}


	/**
	 * The first pass maps each Model to a new node, and the second links each node to the nodes of
	 * its view objects; the HashMap's values view supports the removals TopSort.sort makes.
	 */
	public static Collection buildGraph(Collection nodes) {
		HashMap index=new HashMap();
		for (Iterator i=nodes.iterator();i.hasNext();) {
			Model m1=(Model)i.next();
			index.put(m1,new GraphNode(m1));
		}
		for (Iterator i=nodes.iterator();i.hasNext();) {
			Model m1=(Model)i.next();

			GraphNode node=(GraphNode)index.get(m1);
			Collection successors=node.getEdges();
			for(Iterator j=m1.getViewObjects().iterator();j.hasNext();) {
				Object limk=j.next();
				GraphNode succ=(GraphNode)index.get(limk);
				successors.add(succ);
			}
		}
		return index.values();
	}

	public static List extractNodes(List sorted) {
		Vector result=new Vector();
		if(sorted!=null){
			for (Iterator i=sorted.iterator();i.hasNext();) {
				Edged e=(Edged)i.next();
				if(e!=null){
					result.add(((GraphNode)e).getNode());
				}
			}
		}
		return result;
	}
	public Model getNode(){
		return node;
	}
	@Override
	public String toString() {
		return node.toString()+"::"+successors;
	}
	@Override
	public Collection getEdges() {
		return getSuccessors();
	}


}
