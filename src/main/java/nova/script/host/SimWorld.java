/*
 * Joins a cell matrix and an agent vector into one simulated world. It acts as their shared
 * container, scope and display driver. Both parts are built by cached JavaScript constructor
 * functions, and init then wires them into a fresh world scope. Each run calls reset, whose first
 * phase installs the clock and scopes that its second phase hands down to cells and agents, before
 * any iterate step. Pin names and numbers from both parts are merged into one numbering that
 * getValue and getChanges use to route each request to agents or cells.
 */
package nova.script.host;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import nova.common.Channel;
import nova.common.CellPosition;
import nova.common.IntPair;
import nova.common.Scope;
import nova.script.Engine;
import nova.script.NSConsole;
import nova.script.NSScope;
import nova.script.SimGen;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;

public class SimWorld extends Simulator implements SimManagers$DisplayManager, Simulator$AgentHome, Simulator$Aggregate {

	public CellMatrix cells;        // Cell matrix
	public AgentVector agents;        // Agent pool
	/**
	 * Copied from the cell matrix in reset2 and indexed [col][row] by the agent move methods, so
	 * those methods rely on a reset having run first.
	 */
	private Object[][] cellScopes;         // Scopes of the cells

	// Cached attributes for agent pool
	private Hashtable agentTable;      // Hash master list of Agents
	/**
	 * Cached from the cell matrix in init and republished into the scope on every reset.
	 */
	private Integer rows;              // Rows in matrix
	private Integer cols;              // Columns in matrix

	// Cached JS constructor function
	public static NativeFunction newSimWorldFunction =
			(NativeFunction) Engine.evalGlobal("newSimWorld");

	// Cache of generators by key
	private static HashMap generators = new HashMap();

	/**********************************************************
	 * Static methods for generators
	 **********************************************************/
	static public SimWorld newSimWorld(String id, Object hashKey) {

		// One SimGen is cached per key in a static map shared by every world, so repeated calls
		// with the same key reuse the generator and only the id differs between instances.
		SimGen hashGen = (SimGen) generators.get(hashKey);
		if (hashGen == null) {
			hashGen = new SimGen(hashKey, null);
			generators.put(hashKey, hashGen);
		}
		return (SimWorld) hashGen.newInstance(id);
	}

	/**
	 * After this, the next newSimWorld call for any key builds a new generator.
	 */
	static public void clear() {
		generators.clear();
	}

	/**********************************************************
	 * Constructors
	 **********************************************************/
	public SimWorld() {
	}

	public SimWorld(String id, SimGen cellProto, SimGen agentProto,
					Object rows, Object cols, Object distribution,
					SimGen proto, NSConsole console) {

		// A null-like console falls back to the active console. An id of "undefined" returns right
		// after the superclass call, so no cells or agents are built and init is not run.
		super(id, proto, NSUtil.nullValue(console) ? NSConsole.activeConsole : console);
		if ("undefined".equals(id))
			return;

		// Agents are built first from agentProto, rows, cols and the distribution under the id
		// plus "_Agent". Cells follow from cellProto, rows and cols under the id plus "_Cell".
		// Both constructors get this world as their this object.
		NativeFunction newAV
				= AgentVector.newAgentVectorFunc;
		Context jsLoc = Context.getCurrentContext();
		Object[] args = new Object[]{id + "_Agent",
				agentProto, rows, cols, distribution};
		agents =
				(AgentVector) newAV.call(jsLoc, Engine.globalScope,
						this, args);

		newAV = CellMatrix.newCellMatrixFunction;
		args = new Object[]{id + "_Cell",
				cellProto, rows, cols};
		cells =
				(CellMatrix) newAV.call(jsLoc, Engine.globalScope,
						this, args);

		init(cells, agents);

	}

	public String getClassName() {
		return "SimWorld";
	}

	/***************************************************************
	 * init
	 **************************************************************/
	public void init(CellMatrix cells, AgentVector agents) {

		// Containers and dimensions are set before the scope is made, and the "cell" and "agent"
		// globals and world properties are in place before initPins, which receives the finished
		// scope.
		this.cells = cells;
		cells.setContainer(this);
		this.agents = agents;
		agents.setContainer(this);
		this.rows = cells.rows;
		this.cols = cells.cols;
		scope = NSScope.newNSScope(this.jsScope);
		scope.putGlobal("cell", cells.scope);
		scope.putGlobal("agent", agents.scope);
		cells.setWorldCellProperties(this);
		agents.setWorldAgentProperties(this);
		setSimWorldProperties();
		this.cells.initPins(scope);
		this.agents.initPins(scope);
	}

	/*********************************************
	 * Methods for reset support
	 *********************************************/
	public boolean reset(Clock clock, NSScope jsScope) {

		// The order matters because reset2 passes down the clock and globalScope that reset1 has
		// just stored. The result is true in every case.
		reset1(clock, jsScope);
		reset2();
		return true;
	}

	public void reset1(Clock clock, NSScope jsScope) {

		this.clock = clock;
		scope.setClock(clock);
		// The new clock replaces the old one under the key "c$$$$" in the engine scope.
		this.jsScope.put("c$$$$", this.clock); // Put in the system replacing old clock

		// The scope is emptied and rows and cols are republished. When jsScope is null, "Super" is
		// not set and globalScope keeps its earlier value.
		scope.clear();
		scope.putGlobal("rows", rows);
		scope.putGlobal("cols", cols);
		if (jsScope != null) {
			scope.putGlobal("Super", jsScope);
			globalScope = jsScope;
		}
	}

	public void reset2() {
		// Cell scopes and the agent table are re-read from the children on each reset. Cells then
		// reset in two phases and agents in one, all with the same clock and global scope.
		this.cellScopes = cells.cellScopes;
		this.agentTable = agents.agentTable;
		cells.reset1(clock, globalScope);
		cells.reset2();
		agents.reset(clock, globalScope);
	}

	/*********************************************
	 * iterate()
	 *********************************************/
	public void iterate() {
		// Only on the first tick (current equals low), each display other than Table or Graph is
		// strobed once per cell with its row, column and scope. For example, a 3x4 grid with two
		// such displays gives 24 strobes, and then every display is shown.
		if (clock.current == clock.low) {
			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					for (Display disp : displayArray) {
						if (!((disp instanceof Table) ||
								(disp instanceof Graph)))
							disp.strobe(
									new CellMatrix.ScopeIJ(
											row, col,
											cells.cells[row][col].scope));
					}
				}
			}
			for (Display disp : displayArray) {
				disp.show();
			}
		}

		// Cells step before agents. Afterwards only Table and Graph displays are strobed, with
		// null, and every display is shown again.
		cells.iterate();
		agents.iterate();

		for (Display disp : displayArray) {
			if ((disp instanceof Table) ||
					(disp instanceof Graph)) {
				disp.strobe(null);
			}
			disp.show();
		}
	}

	public void strobeDisplays() {
		cells.strobeDisplays();
		agents.strobeDisplays();

	}


	/* ***********************************************************
	 * Agents and the way they move
	 * *********************************************************  */
	// Move a specific agent from agent[i] to cell[col][row]
	public void moveAgentToCell(AgentWrapper agent, int row, int col) {
		// The agent vector receives (row, col), while the cell and its scope are looked up as
		// [col][row].
		agents.moveAgentToCell(agent, row, col);
		agent.setMyCell(cells.cells[col][row], (NSScope) cellScopes[col][row]);

	}

	// Move a specific agent from agent[i] to cell[col][row] without removing
	// from old one
	public void initAgentInCell(AgentWrapper agent, int row, int col) {
		agents.initAgentInCell(agent, row, col);
		agent.initMyCell(cells.cells[col][row], (NSScope) cellScopes[col][row]);
	}

	/*******************************************
	 * JS Methods for World Geometry
	 *******************************************/
	public Object mycell(int agentID) {

		// The table is keyed by agent id. An unknown id gives null, and the getMyCell call then
		// throws a NullPointerException.
		AgentWrapper agent = (AgentWrapper) agentTable.get(agentID);
		return agent.getMyCell();
	}

	public Object myagentscope(int row, int col) {

		// Returns the cellIds entries for the cell, whereas myagent returns the cellAgents
		// entries. Both are turned into a JS array in the world scope.
		Object[] objAg = agents.cellIds[row][col].toArray();
		return NSUtil.javaToJSArray(scope, objAg);
	}

	public Object myagentcount(Integer row, Integer col) {

		return agents.cellIds[row][col].size();
	}

	public Object myagent(int row, int col) {

		Object[] objAg = agents.cellAgents[row][col].toArray();
		return NSUtil.javaToJSArray(scope, objAg);
	}

	/*******************************
	 * Developer methods
	 *******************************/
	// Initialize the Sources
	public void initialize(Map params) {

		cells.initialize(params);
		agents.initialize(params);
	}

	/*********************************************
	 * public void setSimWorldProperties()
	 *********************************************/
	public void setSimWorldProperties() {

		// Each primop is called with agents or cells as both scope and this, and its result is
		// stored under the primop's own name.
		Object[] argsArr = new Object[0];
		// Each primop is called with no arguments and the aggregate as both scope and this. The
		// result is stored in the engine scope under the primop's own name.
		this.jsScope.put("AGENT", ((NativeFunction) primops.get("AGENT")).call(Context.getCurrentContext(), agents, agents, argsArr));
		this.jsScope.put("AGENTS", ((NativeFunction) primops.get("AGENTS")).call(Context.getCurrentContext(), agents, agents, argsArr));
		this.jsScope.put("AGENT_COUNT", ((NativeFunction) primops.get("AGENT_COUNT")).call(Context.getCurrentContext(), agents, agents, argsArr));
		this.jsScope.put("AGENT_VALUE", ((NativeFunction) primops.get("AGENT_VALUE")).call(Context.getCurrentContext(), agents, agents, argsArr));
		this.jsScope.put("AGENTS_AT", ((NativeFunction) primops.get("AGENTS_AT")).call(Context.getCurrentContext(), agents, agents, argsArr));

		this.jsScope.put("CELL", ((NativeFunction) primops.get("CELL")).call(Context.getCurrentContext(), cells, cells, argsArr));
		this.jsScope.put("CELLS", ((NativeFunction) primops.get("CELLS")).call(Context.getCurrentContext(), cells, cells, argsArr));
		this.jsScope.put("CELL_VALUE", ((NativeFunction) primops.get("CELL_VALUE")).call(Context.getCurrentContext(), cells, cells, argsArr));
	}

	// Accessors
	public int getRows() {
		return rows;
	}

	public int getCols() {
		return cols;
	}

	public Vector getAgentList() {
		return agents.getAgentList();
	}

	public Hashtable getAgentTable() {
		return agents.getAgentTable();
	}

	public Vector getBirths() {
		return agents.getBirths();
	}

	public Vector getDeaths() {
		return agents.getDeaths();
	}

	public NSComponent getComponent(Vector oldIds) {
		return null;
	}

	public void removeAgentFromCell(AgentWrapper agent) {
		agents.removeAgentFromCell(agent);
	}

	public void pushDynamics(Vector ds, String t1r, String t1c) {
		cells.pushDynamics(ds, t1r, t1c);
		agents.pushDynamics(ds, t1r, t1c);
	}

	/**
	 * The string form is returned whatever type hint is given.
	 */
	public Object getDefaultValue(Class typeHint) {
		return toString();
	}

	/*********************************************
	 * Method MYCELL defined on WORLD
	 *********************************************/
	public Object jsFunction_MYCELL(Object agID) {
		// The JS argument is converted to an Integer before the table lookup.
		return mycell((Integer) Context.jsToJava(agID, Integer.class));
	}

	/*********************************************
	 * Method AGENTS_AT defined on WORLD
	 *********************************************/
	public Object jsFunction_AGENTS_AT(Object row, Object col) {
		Integer i1 = (Integer) Context.jsToJava(row, Integer.class);
		Integer i2 = (Integer) Context.jsToJava(col, Integer.class);
		return myagentscope(i1, i2);

	}

	/*********************************************
	 * Method MYAGENT COUNT defined on WORLD
	 *********************************************/
	public Object jsFunction_MYAGENT_COUNT(Object row, Object col) {
		return myagentcount((Integer) Context.jsToJava(row, Integer.class),
				(Integer) Context.jsToJava(col, Integer.class));

	}

	public Object jsGet_agent() {
		return agents;
	}

	public Object jsGet_Self() {
		return scope;
	}

	public Object jsGet_Super() {
		return globalScope;
	}

	public Object jsGet_self() {
		return this;
	}

	public Object jsGet_super() {
		return container;
	}

	public Object jsGet_cell() {
		return cells;
	}

	public Object jsGet_rows() {
		return rows;
	}

	public Object jsGet_col() {
		return cols;
	}

	public static void jsStaticFunction_clear() {
		clear();
	}

	public int getInPinSize() {
		return cells.getInPinSize() + agents.getInPinSize();
	}

	public int getOutPinSize() {
		return cells.getOutPinSize() + agents.getOutPinSize();
	}

	/**
	 * Agent names are checked first, so a name known to both parts resolves to its agent number.
	 * With agents.inPinOffset 2, agents.outPinCount 3 and cells.inPinCount 4, agent pin 1 stays 1
	 * and agent pin 3 becomes 7. Cell pin 0 becomes 2, and cell pin 5 becomes 10.
	 */
	public Integer pinNameToNum(String name) {
		Integer pn = (Integer) agents.pinIndex.get(name);

		if (pn != null) {
			if (pn < agents.inPinOffset) {
				return pn;
			} else {
				return (pn + cells.inPinCount);
			}
		}
		pn = (Integer) cells.pinIndex.get(name);
		if (pn != null) {
			if (pn < cells.inPinCount) {
				return (pn + agents.inPinOffset);
			} else {
				return (pn + agents.inPinOffset + agents.outPinCount);
			}
		}
		return null;
	}

	public Object getValue(Double time, Integer pin, Channel chan) {

		switch (chan.getType()) {
			case AGGTYPE: {
				int i = 0;
				i = i + agents.getInPinSize() + cells.getInPinSize();
				// Pins below all input pins plus the agent outputs are agent pins. With 2 agent
				// inputs, 4 cell inputs and 3 agent outputs, pins 0 to 8 give AGENT and 9 or
				// higher give CELL.
				if (pin < i + agents.outPinCount) {
					return Scope.AGENT;
				} else {
					return Scope.CELL;
				}
			}
			case GRIDDIMENSION: {
				return new IntPair(this.rows, this.cols);
			}
			case CHANGES: {
				return getChanges(pin);
			}
			case VECTORDATA: {
				Integer ic = (Integer) chan.getData();
				// The vector index is the pin minus both input sizes minus one. The channel data
				// is the key within that input, and a missing term yields null.
				Term t = (Term) agents.inputs[pin - cells.getInPinSize() - agents.getInPinSize() - 1].get(ic);
				return t == null ? null : t.value(time);
			}
			case MATRIXDATA: {
				CellPosition cp = (CellPosition) chan.getData();
				// The cell term index is the pin minus the agent input and output sizes, read at
				// the channel's row and column. Unlike the vector case, a null term is not
				// guarded.
				Term t = (Term) cells.terms[pin - agents.getInPinSize() - agents.getOutPinSize()][cp.getRow()][cp.getCol()];
				return t.value(time);
			}
		}

		return null;
	}


	public Object getValue(Double time, String name, Channel chan) {

		// "AData" is answered straight from the agent table, which gives 0 or an empty set when
		// the table is null, except for VECTORCOMPONENT. Other names are mapped through
		// pinNameToNum, and an unknown name gives null.
		if (name.equals("AData")) {
			switch (chan.getType()) {
				case VECTORDATA:
				case DATA: {
					return agentTable == null ? 0 : (agentTable.size());
				}
				case AGENTCOUNT: {
					return agentTable == null ? 0 : agentTable.size();
				}
				case AGENTIDS: {
					return agentTable == null ? new HashSet() : agentTable.keySet();
				}
				case AGENTLIST: {
					return getAgentList();
				}
				case AGENTBIRTHS: {
					return getBirths();
				}
				case AGENTDEATHS: {
					return getDeaths();
				}
				case VECTORCOMPONENT: {
					Integer ic = (Integer) chan.getData();
					return agentTable.get(ic);
				}
			}
			return null;
		} else {
			Integer pin = pinNameToNum(name);
			if (pin == null) {
				return null;
			}
			return getValue(time, pin, chan);
		}
	}


	public Collection getChanges(int pin) {

		// Uses the same agent or cell threshold as AGGTYPE, then rebases the pin: cells subtract
		// the agent input and output sizes, and agents subtract the cell input size. With the
		// numbers above, pin 10 goes to cells as pin 5.
		Simulator$Aggregate aggregate = (pin < (agents.getInPinSize() + cells.getInPinSize() + agents.outPinCount) ?
				agents : cells);
		return aggregate.getChanges(pin - (aggregate == cells ?
				agents.getInPinSize() + agents.getOutPinSize() :
				cells.getInPinSize()));
	}

	public void cleanup() {
		// Agents are cleaned up before cells.
		agents.cleanup();
		cells.cleanup();
	}

	public Double currentValue() {
		// The world reports a fixed current value of 0.0.
		return 0.0;
	}
}
