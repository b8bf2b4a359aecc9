package nova.script.host;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import nova.script.util.NSUtil;

import org.mozilla.javascript.ScriptableObject;

/**
 * A cell of a cell network: its simulator and its weighted connections to and from the other
 * cells, as the network's connector gives them.
 */
public class Node extends ScriptableObject {

	public int id;
	public Simulator simulator;
	private CellNetwork network;

	/** Weights of the connections, by the id of the cell at the other end. */
	private Map connectsOut = new LinkedHashMap();
	private Map connectsIn = new LinkedHashMap();

	public static Node newNode(Simulator simulator, int id, CellNetwork network) {
		Node node = new Node();
		node.simulator = simulator;
		node.id = id;
		node.network = network;
		return node;
	}

	public String getClassName() {
		return "Node";
	}

	/**
	 * Links this node to every node the connector gives a nonzero weight from this one.
	 */
	public void connectUp(HashMap nodeById, CellNetwork$Connector connector) {
		for (Object to : nodeById.keySet()) {
			Double weight = connector.valueAt(id, (Integer) to);
			if (weight != null && weight != 0) {
				connectsOut.put(to, weight);
				((Node) nodeById.get(to)).connectsIn.put(id, weight);
			}
		}
	}

	/** The ids of the cells this one connects to. */
	public Object getJSConnectsOut() {
		return NSUtil.javaToJSArray(network.scope, connectsOut.keySet().toArray());
	}

	/** The ids of the cells that connect to this one. */
	public Object getJSConnectsIn() {
		return NSUtil.javaToJSArray(network.scope, connectsIn.keySet().toArray());
	}

	/** The sum of the weights of this cell's outgoing connections. */
	public Object getOutStrength() {
		double sum = 0;
		for (Object weight : connectsOut.values())
			sum += (Double) weight;
		return sum;
	}
}
