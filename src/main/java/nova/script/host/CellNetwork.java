/*
 * Builds a network of cellCount cells from one generator, joins them with weights from a
 * connector, and mirrors every cell's output pins as per-cell maps. The constructor runs init,
 * then populate, which creates the nodes, connects them and allocates the pin tables, then
 * initPins, which exposes each output pin to scripts. reset runs two phases: reset1 installs the
 * clock and globals and empties the change lists, and reset2 resets every cell, takes its output
 * values as the baseline and emits them all. Each iterate steps every cell and then records only
 * the outputs that changed. Pin numbers seen from outside count the input pins first, so lookups
 * subtract inPinSize.
 */
package nova.script.host;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import nova.common.Channel;
import nova.common.Scope;
import nova.common.VectorValue;
import nova.script.Engine;
import nova.script.NSConsole;
import nova.script.NSScope;
import nova.script.SimGen;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.ScriptableObject;

public class CellNetwork extends Simulator implements Simulator$Aggregate {
	/**
	 * One Node per cell, in creation order; a node's id equals its index.
	 */
	public Vector nodes = new Vector();
	public Vector extraNodes = new Vector();

	public int cellCount;
	public HashMap scopes = new HashMap();
	public int inPinSize;
	public int outPinSize;
	/**
	 * Indexed by output pin: outTerms maps cell id to that cell's output Term, outValues holds the
	 * last value seen per cell, and outChanges holds the VectorValue records emitted since the
	 * last collect or blast.
	 */
	public HashMap[] outTerms;
	public HashMap[] outValues;
	public Vector[] outChanges;
	/**
	 * Maps an output pin name to its external pin number, which is the output index plus
	 * inPinSize.
	 */
	public HashMap pinIndex = new HashMap();

	public HashMap nodeById;
	public CellNetwork$Connector connector;
	/**
	 * clear() empties this map, so the next newCellNetwork call for a source builds a fresh
	 * SimGen.
	 */
	private static HashMap generatorCache = new HashMap(); // caches source to
													// generator mapping
	public static void clear(){generatorCache.clear();}

	/**
	 * The source object itself is the key, so repeated calls with the same source reuse one SimGen
	 * and only create a new instance.
	 */
	public static Simulator newCellNetwork(String name, Object source){
		SimGen generator = (SimGen) generatorCache.get(source);
		if(generator == null){
			generator = new SimGen(source, null); generatorCache.put(source, generator);
		}
		return generator.newInstance(name);
	}

	public CellNetwork(){}

	public CellNetwork(String name, SimGen gen, Object connect, Object cellCount, SimGen gen1, NSConsole c) {
		// When NSUtil.nullValue(c) is true, the active console is used instead.
		super(name, gen1, NSUtil.nullValue(c)? NSConsole.activeConsole:c);
		// A name of "undefined" stops after the superclass setup, so no cells, connector or pins
		// are created.
		if("undefined".equals(name)) return;
		init((Integer) Context.jsToJava(cellCount, Integer.class), connect);
		scope = NSScope.newNSScope(jsScope);
		populate(gen);
		initPins(scope);
	}
	
	public String getClassName(){return "CellNetwork";}

	/**
	 * Arrays are read as a matrix, functions are called with (from, to), and strings are evaluated
	 * and converted again. In every case a failing lookup, a failing call or an unsupported type
	 * yields 0.0.
	 */
	private CellNetwork$Connector toConnector(Object connect) {
		if (connect instanceof NativeArray) {
			final Object[][] values = NSUtil.jsToJavaMatrix((NativeArray) connect);
			return new CellNetwork$Connector() {
				public Double valueAt(int from, int to) {
					try {
						return (Double) values[from][to];
					} catch (Exception e) {
						return 0.0;
					}
				}
			};
		} else if(connect instanceof NativeFunction) {
			final NativeFunction function = (NativeFunction) connect;
			return new CellNetwork$Connector() {
				public  Double valueAt(int from, int to) {
					// Exit sits in finally so the context is released even when the call throws.
					Context cx = Context.enter();
					try {
						Double values = (Double) function.call(cx, Engine.globalScope, CellNetwork.this, new Object[] {from,to});
						return values;
					} catch (Exception e) {
						return 0.0;
					} finally {
						Context.exit();
					}
				}
			};
		} else if (connect instanceof String) {
			try {
				// The evaluated result goes back through toConnector, so a string naming a global
				// array or function becomes that connector.
				return toConnector(Engine.evalGlobal((String)connect));
			} catch (Exception e) {
				return new CellNetwork$Connector() {public Double valueAt(int from, int to) {return 0.0;}};
			}
		} else {
			return new CellNetwork$Connector() {public Double valueAt(int from, int to) {return 0.0;}};
		}
	}

	/**
	 * Must run before populate, which reads cellCount and connector.
	 */
	public void init(Integer cellCount, Object connect) {
		this.cellCount = cellCount;
		this.connector = toConnector(connect);
		this.scope = NSScope.newNSScope(jsScope);
	}


	public boolean reset(Clock clock, NSScope globalScope) {
		reset1(clock, globalScope);
		reset2();
		return true;
	}
			
	/**
	 * clear runs first so count and Super are installed fresh; Super is replaced only when a
	 * globalScope is given, otherwise the previous one stays.
	 */
	public void reset1(Clock clock, NSScope globalScope) {
		this.clock = clock;
		scope.setClock(clock);
		jsScope.put("c$$$$", this.clock);
		scope.clear();
		scope.putGlobal("count", cellCount);

		if (globalScope != null) {
			scope.putGlobal("Super", globalScope);
			this.globalScope = globalScope;
		}
		
		// Relies on populate having allocated outChanges; this drops changes left over from the
		// previous run.
		for(int i = 0; i < outPinSize; i ++){
			outChanges[i].clear();
		}
	}
	
	public void reset2() {
		//phase-2 reset
		for (Object oNode : nodes) {
			Node node = (Node) oNode;
			int cellId = node.id;
			node.simulator.reset(clock, scope);
			for (int i = 0; i < outPinSize; i++) {
				outValues[i].put(cellId, ((Capsule)node.simulator).outPins[i].value());				
			}
		}
		
		// Emits every cell's value on every pin, so listeners get the full state after a reset.
		blast();
	}

	//create pin vars in the scope and on this network
	public static NativeFunction newCellNetworkFn = (NativeFunction) Engine.evalGlobal("newCellNetwork");
	public static NativeFunction outPinValueFn = (NativeFunction) Engine.evalGlobal("outPinValueNet");
	/**
	 * For each pin name, outPinValueNet(k, this) returns a getter value, which is stored both as a
	 * global in the scope and as a property of this network, so scripts can read it either way.
	 */
	void initPins(NSScope scope) {
		Object jsValue;
		Context cx = Context.enter();
		for (String k: (Set<String>) pinIndex.keySet()) {
			jsValue = outPinValueFn.call(cx, scope, this, new Object[] {k, this}); //jsValue has the getter value function
			scope.putGlobal(k, jsValue);
			ScriptableObject.putProperty(this, k, jsValue);
		}
		Context.exit();
	}


	/**
	 * Every cell steps before collectOut, so the recorded changes reflect the finished step.
	 */
	public void iterate() {
		for(Object oNode: nodes){
			((Node)oNode).simulator.iterate();
		}
		collectOut();
	}
	
	public void strobeDisplays() {
		for(Object oNode: nodes){
			((Node)oNode).simulator.strobeDisplays();;
		}
	}

	/**
	 * Each pin's change list is rebuilt from the differences only. For example, if cell 3 on pin 0
	 * goes from 0.0 to 1.5, one VectorValue(current, 3, 1.5) is added and outValues is updated;
	 * cells whose values are equal add nothing.
	 */
	public void collectOut() {
		for(int pin = 0; pin < outPinSize; pin++){
			outChanges[pin].clear();
			for(Object oNode: nodes){
				Node node = (Node) oNode;
				int cellId = node.id;
				Object v = ((Term)outTerms[pin].get(cellId)).value();
				if(outValues[pin].get(cellId).equals(v)) continue;
				outChanges[pin].add(new VectorValue(clock.current, cellId, v));
				outValues[pin].put(cellId, v);
			}
		}
	}

	public void blast() {
		for(int pin = 0; pin < outPinSize; pin++){
			outChanges[pin].clear();
			for(Object oNode : nodes) {
				Node node = (Node) oNode;
				Object v = outValues[pin].get(node.id);
				outChanges[pin].add(new VectorValue(clock.current, node.id, v));
			}
		}
	}
	
	/**
	 * With inPinSize 2, pin 3 reads outChanges[1].
	 */
	public Collection getOutputChanges(int pin) {
		return outChanges[pin-inPinSize];
	}

	/**
	 * Cells are named "name_i". Every cell receives the same scopes map, which later iterations
	 * keep filling. Connecting happens only after all nodes exist, so nodeById holds every id. Pin
	 * counts come from cell 0, so cellCount must be at least 1 or elementAt(0) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void populate(SimGen gen) {
		scopes = new HashMap();
		nodeById = new HashMap();
		for (int i = 0; i < cellCount; i++) {
			Simulator sim = gen.newInstance(String.format("%s_%d",name,i),i);
			sim.setContainer(this);
			scopes.put(i, sim.scope);
			Node node = Node.newNode(sim,i,this);
			nodes.add(node);
			// Exposes the node as indexed property i of this network.
			this.put(i, this, node);
			nodeById.put(i, node);
			sim.cellId = i;
			sim.setCellNetworkProperties(this, scopes);
		}
		for(Object node: nodes)  ((Node)node).connectUp(nodeById, connector);
		Node node = (Node)nodes.elementAt(0);
		outPinSize = node.simulator.getOutPinSize();
		inPinSize = node.simulator.getInPinSize();
		outTerms = new HashMap[outPinSize];
		outValues = new HashMap[outPinSize];
		outChanges = new Vector[outPinSize];
		for(int i = 0; i < outPinSize; i++){
			outTerms[i] = new HashMap();
			outValues[i] = new HashMap();
			outChanges[i] = new Vector();
			for(Object oNode: nodes){
				Node n = (Node) oNode;
				outTerms[i].put(n.id, ((Capsule)n.simulator).outPins[i]);
				// Values stay 0.0 until reset2 takes the real baseline.
				outValues[i].put(n.id, 0.0);
			}			
			// The name comes from cell 0's term; the stored number is offset by inPinSize to match
			// getValue and getOutputChanges.
			pinIndex.put(((Term)outTerms[i].get(0)).name, i + inPinSize); //0 always valid
		}
	}

	public Object supervector(Integer i, String var, Integer unused) {
		return supervector(i).get(var);
	}

	public NSComponent getComponent(Vector path) {
		// Only cell 0 is searched; the clone lets the callee change the path without touching the
		// caller's Vector.
		return ((Node)nodes.elementAt(0)).simulator.getComponent((Vector)path.clone());
	}
	
	public void pushDynamics(Vector path, String from, String to){
		// The "Super.Super." prefix makes the target resolve two Super links up from inside a
		// cell.
		String toSuper = "Super." + "Super." + to;
		for(Object node: nodes){
			((Node)node).simulator.pushDynamics(path, from, toSuper);
		}
	}
	
	public void initialize(Map values) {
		for(Object node: nodes){
			((Node)node).simulator.initialize(values);
		}
	}
	
	/**
	 * Gives null unless the container is a SimWorld; the same rule holds for the two agent lookups
	 * below.
	 */
	Set[][] getCellAgents(){
		if(container==null || !(container instanceof SimWorld)) return null;
		else {
			SimWorld world = (SimWorld) container;
			return (world.agents.cellAgents);
		}
		
	}
	
	Object myAgentScope(int i, int j){
		if(container==null || !(container instanceof SimWorld)) return null;
		else return ((SimWorld)container).myagentscope(i, j);
	}
	
	Object myAgent(int i, int j){
		if(container==null || !(container instanceof SimWorld)) return null;
		else return ((SimWorld)container).myagent(i, j);
	}
	
	public Vector getNodeList(){
		return nodes;
	}
	public NSScope supervector(Integer i) {
		return (NSScope) scopes.get(i);
	}
	
	/**
	 * An unknown id yields a null scope, and get then throws NullPointerException.
	 */
	public Object supervector(Integer i, String var) {
		return ((NSScope)scopes.get(i)).get(var);	
	}

	public static void jsStaticFunction_clear(){clear();}
	
	public Object jsFunction_NODE(Object id){ return supervector((Integer) Context.jsToJava(id, Integer.class)); }

	public Object jsFunction_NODE_VALUE(Object id, Object var){ return supervector((Integer) Context.jsToJava(id, Integer.class), (String) Context.jsToJava(var, String.class)); }

	/**
	 * Returns the node's outgoing connections, or null for an unknown id; CONNECTIONS_FROM returns
	 * incoming ones.
	 */
	public Object jsFunction_CONNECTIONS_TO(Object id){
		Integer x = (Integer) Context.jsToJava(id, Integer.class);
		Node node = (Node) nodeById.get(x);
		if(node == null) return null;
		return node.getJSConnectsOut();
	}
	public Object jsFunction_CONNECTIONS_FROM(Object id){
		Integer x = (Integer) Context.jsToJava(id, Integer.class);
		Node node = (Node) nodeById.get(x);
		if(node == null) return null;
		return node.getJSConnectsIn();
	}

	public Object jsFunction_OUTFLOW(Object id){
		Integer x = (Integer) Context.jsToJava(id, Integer.class);
		Node node = (Node) nodeById.get(x);
		if(node == null) return null;
		return node.getOutStrength();
	}
	
	/**
	 * The order follows the HashMap's values, not the cell ids.
	 */
	public Object jsGet_NODES() { // the scopes of all nodes
		return NSUtil.javaToJSArray(scope, scopes.values().toArray());
	}
	
	public Object jsGet_NODE_COUNT(){return scopes.size();}
	/**
	 * The capitalized getters return scopes; the lowercase ones return this network and its
	 * container.
	 */
	public Object jsGet_Self() {return scope;}
	public Object jsGet_Super() {return globalScope;}
	public Object jsGet_self() {return this;}
	public Object jsGet_super() {return container;}
	public Object jsGet_ids(){
		Object[] ids = nodeById.keySet().toArray();
		NativeArray o= (NativeArray) Context.getCurrentContext().newArray(this, ids);
		return o;
	}

	public static Simulator jsStaticFunction_newCellNetwork(Object name, Object source){
		String n = (String) Context.jsToJava(name, String.class);
		// Any failure is printed and null is returned to the script.
		try {return newCellNetwork(n, source);} catch (Exception e) {e.printStackTrace(); return null;}
	}
	
	public Object jsFunction_getValue(Object time, Object id, Object colspec, Object flag){
		Double t = (Double) Context.jsToJava(time, Double.class);
		String pin = (String) Context.jsToJava(id, String.class);
		String colname = (String) Context.jsToJava(colspec, String.class);
		Channel col =  Channel.ofNamed(colname, flag);
		return Channel.toJS(colname, getValue(t, pin,col), scope);
	}

	public int getInPinSize() {
		return ((Node)nodes.elementAt(0)).simulator.getInPinSize();
	}
	public int getOutPinSize() {
		return ((Node)nodes.elementAt(0)).simulator.getOutPinSize();
	}

	/**
	 * k counts input pins first. For DATA and VECTORDATA, the channel data is the cell id whose
	 * term is read at the given time.
	 */
	public Object getValue(Double time, Integer k, Channel col){
		switch (col.getType()){
		case CHANGES: return getChanges(k);
		case DATA:
		case VECTORDATA:
			Integer node = (Integer) col.getData();
			return ((Term)outTerms[k.intValue()-inPinSize].get(node)).value(time);
		case NODELIST: return getNodeList(); //for graph init.
		case NODECOUNT: return cellCount;
		case AGGTYPE: return Scope.NET;
		default: return null;
		}
	}

		public Double currentValue(){return 0.0;}
		public Object getValue(Double time, String pin, Channel col){
			// An unknown pin name yields null.
			Integer k = (Integer) pinIndex.get(pin);
			if(k == null) return null;
			else return getValue(time, k,col);
		}	
		public Collection getChanges(int pin){
			// The offset is read live from cell 0 rather than from the inPinSize field.
			return outChanges[pin-getInPinSize()];
		}
		public void cleanup(){};

}
