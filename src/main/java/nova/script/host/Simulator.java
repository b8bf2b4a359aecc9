package nova.script.host;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import nova.common.CellPosition;
import nova.script.Engine;
import nova.script.NSConsole;
import nova.script.NSScope;
import nova.script.SimGen;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.ScriptableObject;

/**
 * A Simulator is a simulation capsule, agent vector, cell matrix, cell network
 * or world. It holds associations to display and control objects.
 */
public abstract class Simulator extends NSComponent {
	/**
	 * Parallel to primopBodies: the name at index i pairs with the body at index i, so both arrays
	 * must keep the same order and length.
	 */
	final private static String[] primopNames = { "CELL", "CELLS", "CELL_VALUE", "CREATE", "KILL", "MOVE",
			"SET_HEADING", "AGE", "AGENT", "AGENTS", "AGENT_VALUE", "MYCELL", "MYAGE", "MYAGENTS", "AGENTS_AT",
			"CELL_COORDS", "LOCATION", "MYAGENT_COUNT", "AGENT_COUNT", "NODE", "NODES", "NODE_VALUE", "NODE_COUNT",
			"CONNECTIONS_TO", "CONNECTIONS_FROM", "OUTFLOW" };
	/**
	 * Each body is the closure a primop returns. The trailing comment on each line names the entry
	 * on the next line, not the one on its own line.
	 */
	final private static String[] primopBodies = { // 'CELL'
			"function(row, col){return that.CELL(row, col);}", // 'CELLS'
			"function(){return that.CELLS()}", // 'CELL_VALUE'
			"function(row, col, key){return that.CELL_VALUE(row, col, key);}", // 'CREATE'
			"function(init){that.CREATE(init, myId);}", // 'KILL'
			"function (id){that.KILL(id, myId);}", // 'MOVE'
			"function (x, y){that.MOVE(x, y, myId);}", // 'SET_HEADING'
			"function (theta){that.SET_HEADING(theta, myId);}", // 'AGE'
			"function (id){return that.AGE(id);}", // 'AGENT'
			"function (id){return that.AGENT(id);}", // 'AGENTS'
			"function (){return that.AGENTS;}", // 'AGENT_VALUE'
			"function (id, key){return that.AGENT_VALUE(id, key);}", // 'MYCELL'
			"function (id){return (id == null) ? that.MYCELL(myId) : that.MYCELL(id);}", // 'MYAGE'
			"function () {return that.AGE(myId);}", // 'MYAGENTS'
			"function (){return that.AGENTS_AT(myRow, myCol);}", // 'AGENTS_AT'
			"function(row, col){return that.AGENTS_AT(row, col);}", // 'CELL_COORDS'
			"function (id){return (id == undefined) ? that.CELL_COORDS(myId) : that.CELL_COORDS(id);}", // 'LOCATION'
			"function (id){return (id == undefined) ? that.LOCATION(myId) : that.LOCATION(id);}", // 'MYAGENT_COUNT'
			"function (row, col){return (row == undefined || col == undefined) ? that.MYAGENT_COUNT(myRow, myCol) : that.MYAGENT_COUNT(row, col);}", // 'AGENT_COUNT'
			"function (){return that.AGENT_COUNT;}", // 'NODE'
			"function(id){return that.NODE(id);}", // 'NODES'
			"function(){return that.NODES;}", // 'NODE_VALUE'
			"function(id, key){return that.NODE_VALUE(id, key);}", // 'NODE_COUNT'
			"function(){return that.NODE_COUNT;}", // 'CONNECTIONS_TO'
			"function(id){return (id == undefined) ? that.CONNECTIONS_TO(myId) : that.CONNECTIONS_TO(id);}", // 'CONNECTIONS_FROM'
			"function(id){return (id == undefined) ? that.CONNECTIONS_FROM(myId) : that.CONNECTIONS_FROM(id);}", // 'OUTFLOW'
			"function(id){return (id == undefined) ? that.OUTFLOW(myId) : that.OUTFLOW(id);}" };

	// random primops
	static final String[] randomNames = { "UNIFORM", "UNIFORM_SEED",
			"NORMAL", "NORMAL_SEED",
			"BINOMIAL", "BINOMIAL_SEED" };
	/**
	 * Parallel to randomNames by index, in the same way as primopBodies.
	 */
	static final String[] randomBodies = {
			"function(lo, hi){return that.clock.uniform(that, lo, hi);}",
			"function(lo, hi, seed){return that.clock.uniform_seed(that, lo, hi, seed);}",
			"function(lo, hi){return that.clock.normal(that, lo, hi);}",
			"function(lo, hi, seed){return that.clock.normal_seed(that, lo, hi, seed);}",
			"function(lo, hi){return that.clock.binomial(that, lo, hi);}",
			"function(lo, hi, seed){return that.clock.binomial_seed(that, lo, hi, seed);}" };

	/**
	 * Primop dispatch table
	 */
	protected static HashMap primops = new HashMap();
	protected static HashMap randomPrimops = new HashMap();
	static {
		// The Context is entered only to compile the primop tables and is exited at the end of
		// this block.
		Context cx = Context.enter();
		for (int i = 0; i < primopNames.length; i++) {
			// Wraps each body in an outer function that captures `this` as `that`. For example,
			// CELL becomes "function CELL(myId, myRow, myCol){var that = this; return
			// function(row, col){return that.CELL(row, col);}}". Calling it with some object as
			// thisObj yields a closure bound to that object, with myId, myRow and myCol fixed at
			// call time.
			String source = String.format("function %s(myId, myRow, myCol){var that = this; return %s}", primopNames[i],
					primopBodies[i]);
			NativeFunction primop = (NativeFunction) cx.compileFunction(Engine.globalScope, source, "<Primop>", 1, null);
			primops.put(primopNames[i], primop);

		}

		// register random primops
		for (int i = 0; i < randomNames.length; i++) {
			// Random primops take no outer arguments, so their closures capture only `that`.
			String source = String.format("function %s() {var that = this; return %s}", randomNames[i], randomBodies[i]);
			NativeFunction primop = (NativeFunction) cx.compileFunction(Engine.globalScope, source, "<Primop>", 1, null);
			randomPrimops.put(randomNames[i], primop);
		}
		Context.exit();
	}

	/**
	 * The tag set for component simulations.
	 */
	protected static HashSet tags = new HashSet();
	static {
		tags.add("nonnegative");
		tags.add("uniflow");
		tags.add("clocked");
	}
	/**
	 * Compiled at class load in a Context entered for that purpose, because the static block
	 * above has already exited its own. Ignores any arguments and returns 0.
	 */
	protected static NativeFunction zeroPrimop = compileZeroPrimop();

	private static NativeFunction compileZeroPrimop() {
		Context cx = Context.enter();
		try {
			return (NativeFunction) cx.compileFunction(Engine.globalScope, "function(){return 0;}", "<Primop>", 1,
					null);
		} finally {
			Context.exit();
		}
	}

	/**
	 * The generator passed to this Simulator. Null if none.
	 * 
	 * NOTE: This has been made NSUtil.undefToNull-clean upon construction.
	 */
	protected SimGen generator = null;

	/**
	 * The backing scope of this simulator.
	 */
	public NSScope scope;

	/**
	 * Literal list of displays of this Simulator.
	 */
	protected Map displays = new HashMap();

	/**
	 * displays copied into an array
	 */
	protected Display[] displayArray = (Display[]) displays.values().toArray(new Display[0]);

	/**
	 * Literal list of controls of this Simulator.
	 */
	protected Map controls = new HashMap();

	/**
	 * == controls.values()
	 */
	protected Collection controlValues = controls.values();

	protected boolean flag = false;

	public NSScope globalScope;

	/**
	 * Row of this simulator within its cell matrix.
	 */
	public Integer myRow;
	/**
	 * Column of this simulator within its cell matrix.
	 */
	public Integer myCol;

	public Integer defaultId = -1;

	/**
	 * The identifier of this agent, exposed as myId.
	 */
	public Integer agentId;
	/**
	 * The identifier of this cell network node, exposed as myId.
	 */
	public Integer cellId;

	/**
	 * The wrapper this simulator was last made an agent with; its birth time is the agent's birth.
	 */
	public AgentWrapper birthRecord = null;

	/**
	 * Parent World
	 */
	protected SimWorld world = null;

	protected NSConsole console = null;

	public Simulator() {
	}

	/**
	 * Creates a Simulator with no generator and no console.
	 * 
	 * @param name
	 *            name of Simulator
	 */
	public Simulator(String name) {
		this(name, null, null);
	}

	/**
	 * Creates a Simulator with the generator <code>parent</code> and having
	 * name <code>name</code>.
	 * 
	 * @param name
	 *            the name of NSComponent
	 * @param parent
	 *            the generator of this Simulator
	 * @param console
	 *            the console of this Simulator
	 */
	public Simulator(String name, SimGen parent, NSConsole console) {
		super(name);
		this.console = console;
		setEngine(new Engine(this));
		// Undefined becomes null here, so later code only has to test for null.
		generator = (SimGen) NSUtil.undefToNull(parent);
	}

	/* 
	 * The following two 'pushDynamics' overloads forward to the three-argument
	 * form; their last argument is ignored.
	 */
	public void pushDynamics(Vector serial, String uri, String scriptDynamics, CellPosition dummy) {
		pushDynamics(serial, uri, scriptDynamics);
	}

	public void pushDynamics(Vector serial, String uri, String scriptDynamics, Integer dummy) {
		pushDynamics(serial, uri, scriptDynamics);
	}

	/**
	 * Initializes a child simulator.
	 * 
	 * @param prop
	 *            the initial properties
	 */
	abstract public void initialize(Map prop);

	/**
	 * Runs one iteration of the simulation.
	 */
	abstract public void iterate();

	/**
	 * Placeholder for clients to update outputs after the component has run.
	 */
	abstract public void strobeDisplays();

	/**
	 * First half of reset for capsule, agent vector, world.
	 * 
	 * @param clock
	 *            the simulator clock
	 * @param globalScope
	 *            the scope of the JS global environment
	 */
	abstract public void reset1(Clock clock, NSScope globalScope);

	/**
	 * Second half of reset for capsule, agent vector, world.
	 */
	abstract public void reset2();

	/**
	 * Push dynamical elements into the static arrays registered.
	 *
	 * @param nodeID
	 *            The path to the object
	 * @param layout
	 *            The runtime position of a dynamical element in space
	 * @param spec
	 *            the specification of a dynamical element
	 */
	abstract public void pushDynamics(Vector nodeID, String layout, String spec);

	/**
	 * Looks up a component.
	 * 
	 * @param id
	 *            the identifier to lookup
	 */
	abstract public NSComponent getComponent(Vector id);

	abstract public int getInPinSize();

	abstract public int getOutPinSize();

	/**
	 * One strobe runs exactly one iteration.
	 */
	public void strobe() {
		iterate();
	}

	/**
	 * Later entries replace earlier ones that have the same name.
	 */
	public void addDisplays(Map disp) {
		displays.putAll(disp);

		// Update the visible things
		{
			// Rebuilt from the whole map, because displayArray is only refreshed here.
			displayArray = (Display[]) displays.values().toArray(new Display[0]);
		}
		// Sorting the array requires every Display to be mutually comparable.
		Arrays.sort(displayArray);

		// scope must already be set, or publishing the controls fails.
		for (String key : (Set<String>) controls.keySet()) {
			scope.putGlobal(key, controls.get(key));
		}

	}

	public void addControls(Map contr) {
		controls.putAll(contr);
		// Every control is published as a script global under its map key. scope must be non-null.
		controlValues = controls.values();

		for (String key : (Set<String>) controls.keySet()) {
			scope.putGlobal(key, controls.get(key));
		}
	}

	/**
	 * Unlike addDisplays, this leaves displayArray unchanged and publishes nothing to scope.
	 */
	public void addDisplay(String name, Display aDisp) {
		displays.put(name, aDisp);
	}

	public Object removeDisplay(String name) {
		return displays.remove(name);
	}

	public Display getDisplay(String name) {
		return ((Display) displays.get(name));
	}

	public Object getDisplays() {

		// Builds a new script array on every call, so callers get a snapshot.
		Object storeBack = NSUtil.javaToJSArray(scope, displays.values().toArray(new Display[0]));
		return storeBack;
	}

	public void addControl(String name, Control aCont) {
		controls.put(name, aCont);
	}

	public Control removeControl(String name) {
		return (Control) controls.remove(name);
	}

	public Control getControl(String name) {
		return (Control) controls.get(name);
	}

	public Object getControls() {
		Object testit = NSUtil.javaToJSArray(scope, controls.values().toArray(new Control[0]));
		return testit;
	}

	/** finds my agent in a list */
	public Object myAgents() {
		// Returns null unless the container is a CellMatrix. MyAgents below returns the agent's
		// scope instead of the agent.
		if (container != null && container instanceof CellMatrix)
			return ((CellMatrix) container).myAgent(myRow, myCol);
		return null;
	}

	/** finds my agent scope in a list */
	public Object MyAgents() {
		if (container != null && container instanceof CellMatrix)
			return ((CellMatrix) container).myAgentScope(myRow, myCol);
		return null;
	}

	/**
	 * Defines primops on our host: the random primops, each a closure on this
	 * simulator. Subclasses add their own.
	 */
	protected void doPrimops() {
		for (Object key : randomPrimops.keySet()) {
			scope.putGlobal((String) key, ((NativeFunction) randomPrimops.get(key)).call(Context.getCurrentContext(), this, this, new Object[0]));
		}
	}

	/**
	 * Each property is set on both the script object and the properties map so the two stay in
	 * step. The CELL primops are called with pop as `that` and no outer arguments. Their bodies
	 * never use myId, myRow or myCol.
	 */
	public void setMatrixProperties(Simulator pop, Object coords, int rows, int cols, int myRow, int myCol) {
		Context cx = Context.enter();

		ScriptableObject.putProperty(this, "super", pop);
		ScriptableObject.putProperty(this, "coords", coords);
		ScriptableObject.putProperty(this, "rows", rows);
		ScriptableObject.putProperty(this, "cols", cols);
		properties.put("super", pop);
		properties.put("coords", coords);
		properties.put("rows", rows);
		properties.put("cols", cols);
		ScriptableObject
				.putProperty(this, "CELL", ((NativeFunction) primops.get("CELL")).call(cx, pop, pop, new Object[0]));
		ScriptableObject.putProperty(this, "CELLS",
				((NativeFunction) primops.get("CELLS")).call(cx, pop, pop, new Object[0]));
		ScriptableObject.putProperty(this, "CELL_VALUE",
				((NativeFunction) primops.get("CELL_VALUE")).call(cx, pop, pop, new Object[0]));

		// Stored after the closures are built. setWorldCellProperties later reads these values.
		this.myRow = myRow;
		this.myCol = myCol;
		Context.exit(); // make sure context balances
	}

	/**
	 * Defines primops on our host as closures on the cell network layer's
	 * primops using population.
	 */
	public void setCellNetworkProperties(CellNetwork pop, Map defaults) {
		// cellId must be set before this call, because each closure captures it as myId. For
		// example, CONNECTIONS_TO() with no argument calls pop.CONNECTIONS_TO(cellId), and
		// CONNECTIONS_TO(7) calls pop.CONNECTIONS_TO(7).
		Context cx = Context.enter();

		ScriptableObject.putProperty(this, "super", pop);

		ScriptableObject.putProperty(this, "myId", cellId);

		properties.put("super", pop);
		properties.put("myId", cellId);
		// Read once here, so this value does not follow later changes. The NODE_COUNT closure
		// reads the property each time it is called.
		properties.put("count", pop.jsGet_NODE_COUNT());

		ScriptableObject.putProperty(this, "NODE",
				((NativeFunction) primops.get("NODE")).call(cx, pop, pop, new Object[] { cellId }));
		ScriptableObject.putProperty(this, "NODES",
				((NativeFunction) primops.get("NODES")).call(cx, pop, pop, new Object[] { cellId }));
		ScriptableObject.putProperty(this, "NODE_COUNT",
				((NativeFunction) primops.get("NODE_COUNT")).call(cx, pop, pop, new Object[] { cellId }));
		ScriptableObject.putProperty(this, "NODE_VALUE",
				((NativeFunction) primops.get("NODE_VALUE")).call(cx, pop, pop, new Object[] { cellId }));
		ScriptableObject.putProperty(this, "CONNECTIONS_TO",
				((NativeFunction) primops.get("CONNECTIONS_TO")).call(cx, pop, pop, new Object[] { cellId }));
		ScriptableObject.putProperty(this, "CONNECTIONS_FROM",
				((NativeFunction) primops.get("CONNECTIONS_FROM")).call(cx, pop, pop, new Object[] { cellId }));
		ScriptableObject.putProperty(this, "OUTFLOW",
				((NativeFunction) primops.get("OUTFLOW")).call(cx, pop, pop, new Object[] { cellId }));

		Context.exit(); // make sure context balances
	}

	/**
	 * Sets up the basic agent primops etc. for an agent.
	 *
	 * @param pop
	 *            the agent vector
	 * @param userDefaults
	 *            user-set defaults (not used here)
	 */
	public void setAgentProperties(AgentVector pop, Map userDefaults) {
		// birth is 0 when there is no birthRecord.
		Double myBirth;
		/* Stuff for both types of agents. */
		if (birthRecord == null)
			myBirth = 0.;
		else
			myBirth = birthRecord.birthTime.doubleValue();
		int rows = (pop).rows;
		int cols = (pop).cols;

		// agentId must be set first, because it becomes myId in every closure. CREATE, KILL, MOVE
		// and SET_HEADING pass it along as the acting agent.
		Context cx = Context.enter(); // make sure context balances

		ScriptableObject.putProperty(this, "super", pop);
		ScriptableObject.putProperty(this, "myId", agentId);
		ScriptableObject.putProperty(this, "birth", myBirth);
		ScriptableObject.putProperty(this, "rows", rows);
		ScriptableObject.putProperty(this, "cols", cols);

		properties.put("super", pop);
		properties.put("myId", agentId);
		properties.put("birth", myBirth);
		properties.put("rows", rows);
		properties.put("cols", cols);

		ScriptableObject
				.putProperty(this, "AGE", ((NativeFunction) primops.get("AGE")).call(cx, pop, pop, new Object[] { agentId }));
		ScriptableObject.putProperty(this, "MYAGE",
				((NativeFunction) primops.get("MYAGE")).call(cx, pop, pop, new Object[] { agentId }));
		ScriptableObject.putProperty(this, "CREATE",
				((NativeFunction) primops.get("CREATE")).call(cx, pop, pop, new Object[] { agentId }));
		ScriptableObject.putProperty(this, "KILL",
				((NativeFunction) primops.get("KILL")).call(cx, pop, pop, new Object[] { agentId }));
		ScriptableObject.putProperty(this, "MOVE",
				((NativeFunction) primops.get("MOVE")).call(cx, pop, pop, new Object[] { agentId }));
		ScriptableObject.putProperty(this, "SET_HEADING",
				((NativeFunction) primops.get("SET_HEADING")).call(cx, pop, pop, new Object[] { agentId }));
		ScriptableObject
				.putProperty(this, "AGENT", ((NativeFunction) primops.get("AGENT")).call(cx, pop, pop, new Object[] { agentId }));
		// The AGENTS and AGENT_COUNT closures read the property of pop each time they run, so they
		// reflect the current population.
		ScriptableObject.putProperty(this, "AGENTS",
				((NativeFunction) primops.get("AGENTS")).call(cx, pop, pop, new Object[] { agentId }));
		ScriptableObject.putProperty(this, "AGENT_COUNT",
				((NativeFunction) primops.get("AGENT_COUNT")).call(cx, pop, pop, new Object[] { agentId }));
		ScriptableObject.putProperty(this, "AGENT_VALUE",
				((NativeFunction) primops.get("AGENT_VALUE")).call(cx, pop, pop, new Object[] { agentId }));
		ScriptableObject.putProperty(this, "AGENTS_AT",
				((NativeFunction) primops.get("AGENTS_AT")).call(cx, pop, pop, new Object[] { agentId }));
		ScriptableObject.putProperty(this, "CELL_COORDS",
				((NativeFunction) primops.get("CELL_COORDS")).call(cx, pop, pop, new Object[] { agentId }));
		ScriptableObject.putProperty(this, "LOCATION",
				((NativeFunction) primops.get("LOCATION")).call(cx, pop, pop, new Object[] { agentId }));

		Context.exit(); // make sure context balances
	}

	/**
	 * Defines primops on our host as closures on these primops using
	 * <code>world</code>
	 * 
	 * Stuff to set up in simulator
	 * 
	 * @param world
	 *            the containing world
	 */
	public void setWorldAgentProperties(SimWorld world) {
		// If this runs after setAgentProperties, rows and cols here replace the values taken from
		// the agent vector.
		int rows = world.cells.rows;
		int cols = world.cells.cols;

		Context cx = Context.enter(); // make sure context balances

		ScriptableObject.putProperty(this, "supersuper", world);
		ScriptableObject.putProperty(this, "SuperSuper", world.scope);
		ScriptableObject.putProperty(this, "rows", rows);
		ScriptableObject.putProperty(this, "cols", cols);
		properties.put("supersuper", world);
		properties.put("SuperSuper", world.scope);
		properties.put("rows", rows);
		properties.put("cols", cols);

		// MYCELL is bound to the world and uses agentId when called with no id. The CELL primops
		// are bound to world.cells.
		ScriptableObject.putProperty(this, "MYCELL",
				((NativeFunction) primops.get("MYCELL")).call(cx, world, world, new Object[] { agentId }));
		ScriptableObject.putProperty(this, "CELL",
				((NativeFunction) primops.get("CELL")).call(cx, world.cells, world.cells, new Object[0]));
		ScriptableObject.putProperty(this, "CELLS",
				((NativeFunction) primops.get("CELLS")).call(cx, world.cells, world.cells, new Object[0]));
		ScriptableObject.putProperty(this, "CELL_VALUE",
				((NativeFunction) primops.get("CELL_VALUE")).call(cx, world.cells, world.cells, new Object[0]));

		this.world = world;
		Context.exit(); // make sure context balances
	}

	/**
	 * Defines primops on our host as closures on these primops using
	 * <code>world</code>
	 * 
	 * Stuff to set up in cell
	 * 
	 * @param world
	 *            the containing world
	 */
	public void setWorldCellProperties(SimWorld world) {
		// myRow and myCol must already be set, for example by setMatrixProperties, because the
		// closures below capture them.
		Context cx = Context.enter(); // make sure context balances

		ScriptableObject.putProperty(this, "supersuper", world);
		ScriptableObject.putProperty(this, "SuperSuper", world.scope);
		properties.put("supersuper", world);
		properties.put("SuperSuper", world.scope);

		ScriptableObject.putProperty(this,
				"MYAGENTS",
				((NativeFunction) primops.get("MYAGENTS")).call(cx, world, world, new Object[] { null, myRow, myCol }));
		ScriptableObject.putProperty(this,
				"MYAGENT_COUNT",
				((NativeFunction) primops.get("MYAGENT_COUNT")).call(cx, world, world, new Object[] { null, myRow, myCol }));

		ScriptableObject.putProperty(this,
				"AGENT",
				((NativeFunction) primops.get("AGENT")).call(cx, world.agents, world.agents, new Object[] { agentId }));
		ScriptableObject.putProperty(this,
				"AGENTS",
				((NativeFunction) primops.get("AGENTS")).call(cx, world.agents, world.agents, new Object[] { agentId }));
		ScriptableObject.putProperty(
				this,
				"AGENT_COUNT",
				((NativeFunction) primops.get("AGENT_COUNT")).call(cx, world.agents, world.agents, new Object[] { agentId }));
		ScriptableObject.putProperty(
				this,
				"AGENT_VALUE",
				((NativeFunction) primops.get("AGENT_VALUE")).call(cx, world.agents, world.agents, new Object[] { agentId }));

		ScriptableObject.putProperty(this,
				"AGENTS_AT",
				((NativeFunction) primops.get("AGENTS_AT")).call(cx, world.agents, world.agents, new Object[] { agentId }));

		this.world = world;

		Context.exit(); // make sure context balances
	}

	/**
	 * Sets the primops to zeroPrimop, a bogus function which eats up any args.
	 */
	public void doBogus() {
		// Covers only primopNames; the random primops are left unchanged. The properties map is
		// not updated.
		for (String s : primopNames) {
			ScriptableObject.putProperty(this, s, zeroPrimop);
		}
	}

	public NSScope getScope() {
		return scope;
	}

	/**
	 * Looks up the component named by a single string.
	 *
	 * @param obj
	 *            the name to look up
	 */
	public NSComponent stringToObject(String obj) {
		// Wraps the name as a one-element path for getComponent.
		Vector v = new Vector();
		v.add(obj);
		return getComponent(v);
	}

	/**
	 * Chip initialization hook; does nothing by default.
	 */
	public void chipInit()
	{
	}

	/**
	 * Get the class type of this object
	 * 
	 * @return the simulation type
	 */
	public Simulator$SimType getSimType() {
		// Anything not matched by the first four checks reports SIMWORLD.
		if (this instanceof nova.script.host.Capsule) {
			return Simulator$SimType.CAPSULE;
		}
		if (this instanceof CellMatrix) {
			return Simulator$SimType.CELLMATRIX;
		}
		if (this instanceof CellNetwork) {
			return Simulator$SimType.CELLNETWORK;
		}
		if (this instanceof AgentVector) {
			return Simulator$SimType.AGENTVECTOR;
		}

		return Simulator$SimType.SIMWORLD;
	}

	/**
	 * Clear all change logs. Does nothing by default.
	 * 
	 * @param clock the simulator clock
	 */
	public void clearDisplays(Clock clock) {

	}
	
	public NSConsole getConsole(){
		return console;
	}

}
