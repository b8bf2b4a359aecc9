/*
 * Builds and runs a rows-by-cols grid of cell simulators made by one generator and publishes their
 * output pins as a matrix. On each step, iterate advances every cell, and collectOut then compares
 * each output term with a cached value table, recording the changed cells per output pin. reset
 * re-seeds that cache from the cells and posts every cell as a change. getValue answers channel
 * queries such as grid size, changes or one cell's value, by absolute pin number. The jsGet_ and
 * jsFunction_ methods expose the cells, their scopes and the agents of an enclosing world to
 * scripts.
 */
package nova.script.host;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import nova.common.CellPosition;
import nova.common.Channel;
import nova.common.IntPair;
import nova.common.MatrixValue;
import nova.common.Scope;
import nova.script.Engine;
import nova.script.NSConsole;
import nova.script.NSScope;
import nova.script.SimGen;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * A matrix of cell simulators, all made by one generator.
 */
public class CellMatrix extends Simulator implements Simulator$Aggregate {

	// Cell simulators, indexed [row][col].
	public Simulator[][] cells;

	// Allows passing our cell matrix around like a JavaScript array
	public NativeArray[] rowArrays;

	/**
	 * cellsJs wraps the cell simulators and cellScopesJs their scopes as script matrices; populate
	 * fills both, and cellScopesJs is what the "matrix" global, jsGet_matrix and CELLS return.
	 */
	public Scriptable cellsJs;
	public Scriptable cellScopesJs;

	// Scopes of the cells, used by the CELL and CELL_VALUE lookups.
	public NSScope[][] cellScopes;

	// Output values of every cell, and the changes among them.
	public int inPinCount;
	/**
	 * Pin counts come from cell [0][0] in populate; an absolute pin number p maps to output slot p
	 * - inPinCount.
	 */
	public int outPinCount;
	public int rows;
	public int cols;

	/**
	 * Indexed [outSlot][row][col]: terms are the cells' output pins and values the last value seen
	 * for each; changes holds one MatrixValue list per output slot.
	 */
	public Term[][][] terms;
	public Object[][][] values;
	public Vector[] changes;

	/**
	 * Maps an output pin's name, as found on cell [0][0], to its absolute pin number, which is its
	 * slot plus inPinCount.
	 */
	public HashMap pinIndex = new HashMap();

	// ///////////////////////////////////////////////////////////////////////////
	// Contructors

	public CellMatrix() {
	}

	/**
	 * Holds one SimGen per generator object, reused by each later newCellMatrix call with the same
	 * object until clear empties the cache.
	 */
	private static HashMap generators = new HashMap();
	public static void clear() {
		generators.clear();
	}
	public static NativeFunction newCellMatrixFunction = (NativeFunction)Engine.evalGlobal("newCellMatrix");
	public static Simulator newCellMatrix(String id, Object gen) {
		SimGen g = null;
		if ((g = (SimGen)generators.get(gen)) == null) {
			g = new SimGen(gen, null);
			generators.put(gen, g);
		}
		return g.newInstance(id);
	}

	/**
	 * A null-valued console falls back to the active console. With the name "undefined",
	 * construction stops after the super call and no cells, tables or pins are built.
	 */
	public CellMatrix(String name, SimGen cellGen, Object rows,
			Object cols, SimGen matrixGen, NSConsole console) {
		super(name, matrixGen, NSUtil.nullValue(console) ? NSConsole.activeConsole
				: console);

		if ("undefined".equals(name)) return;
		// These four calls depend on their order: populate needs the arrays and scope from init,
		// and initPins needs the pinIndex that populate fills.
		init((Integer)Context.jsToJava(rows, Integer.class),
				(Integer) Context.jsToJava(cols, Integer.class));
		populate(cellGen);
		initPins(this.scope);
		setCellMatrixProperties();
	}

	public void init(Integer rows, Integer cols) {
		this.rows = rows.intValue();
		this.cols = cols.intValue();

		this.cells = new Simulator[rows][cols];
		this.cellScopes = new NSScope[rows][cols];

		rowArrays = new NativeArray[rows];
		for (int i = 0; i < rows; i++) {
			// Each row is a script array stored as indexed property i of this object, so a script
			// holding the matrix can index cells as m[i][j] once populate fills the rows.
			rowArrays[i] = (NativeArray) Context.getCurrentContext().newArray(
					this.jsScope.scope, cols);
			this.put(i, this, rowArrays[i]);
		}

		// Replaces the scope with a fresh one over jsScope; populate publishes into it, so init
		// must run first.
		scope = NSScope.newNSScope(this.jsScope);
	}

	public String getClassName() {
		return "CellMatrix";
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Simulator

	public boolean reset(Clock clock, NSScope es) {
		// Own state is reset before the cells because reset2 hands this.scope to each cell.
		reset1(clock, es);
		reset2();
		return true;
	}

	public void reset1(Clock clock, NSScope es) {
		// (1) Save clock
		this.clock = clock;

		// (2) Reset our own scope
		this.scope.setClock(clock);
		this.jsScope.put("c$$$$", (Object)this.clock);
		// The scope is cleared first, then rows, cols and, when a parent scope is given, Super are
		// written back.
		scope.clear();

		scope.putGlobal("rows", this.rows);
		scope.putGlobal("cols", this.cols);

		if (es != null) {
			scope.putGlobal("Super", es);
			this.globalScope = es;
		}

		// (3) Clear changes
		for (int i = 0; i < outPinCount; i++)
			changes[i].clear();
	}

	public void reset2() {
		// (4) Reset child components
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				// Each cell is reset with this matrix's scope as its parent before its output
				// terms are read, so the cache starts from the reset values.
				cells[i][j].reset(clock,this.scope);
				for (int k = 0; k < outPinCount; k++) {
					values[k][i][j] = terms[k][i][j].value();
				}
			}
		}

		// (5) Post component values
		blast();
	}

	/**
	 * Runs inside its own entered Context. For every pin name in pinIndex, outPinValueCell builds
	 * a value that becomes both a global in the given scope and a property of this object under
	 * that name.
	 */
	void initPins(NSScope scope) {
		Context cx = Context.enter();
		Iterator it = pinIndex.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object v = outPinValueCellFunction.call(cx,scope,this,new Object[] {key,this});
			scope.putGlobal(key, v);
			ScriptableObject.putProperty(this, key, v);
		}
		Context.exit();
	}

	public void iterate() {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				cells[i][j].iterate();
			}
		}
		// Every cell is iterated before any output is compared, so each comparison sees values
		// after this step.
		collectOut();
	}

	public void strobeDisplays() {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				cells[i][j].strobeDisplays();
			}
		}
	}

	// Records, per output pin, the cells whose values changed since the
	// last collection.
	public static NativeFunction outPinValueCellFunction = (NativeFunction)Engine.evalGlobal("outPinValueCell");
	public void collectOut() {
		for (int i = 0; i < outPinCount; i++) {
			// Clearing first leaves only the latest collection's differences. Example: if cell
			// (1,2) goes from 0.0 to 1.0 on slot 0, changes[0] gets one MatrixValue at
			// clock.current for (1,2) and the cache becomes 1.0; unchanged cells add nothing.
			changes[i].clear();
			for (int j = 0; j < rows; j++) {
				for (int k = 0; k < cols; k++) {
					Object nv = terms[i][j][k].value();
					if (!values[i][j][k].equals(nv)) {
						changes[i].add(new MatrixValue(clock.current, new CellPosition(
								j, k), nv));
						values[i][j][k] = nv;
					}
				}
			}
		}
	}

	/**
	 * Unlike collectOut, this adds every cell whether or not it changed, so a 2 by 3 grid with one
	 * output pin yields six entries; reset2 uses this to post a full snapshot.
	 */
	public void blast() {
		for (int i = 0; i < outPinCount; i++) {
			changes[i].clear();
			for (int j = 0; j < rows; j++) {
				for (int k = 0; k < cols; k++) {
					Object nv = values[i][j][k];
					changes[i].add(new MatrixValue(clock.current,
							new CellPosition(j, k), nv));
				}
			}
		}
	}

	public void cleanup() {

	}

	public Double currentValue() {
		return 0.0;
	}

	public Collection getOutputChanges(int pin) {
		// pin is an absolute pin number; with 2 input pins, pin 3 selects changes[1].
		return changes[pin - inPinCount];
	}

	public Collection getChanges(int pin) {
		// Uses the same mapping, but asks cell [0][0] for the input count on each call instead of
		// reading inPinCount.
		return changes[pin - getInPinSize()];
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Population of cells

	public void populate(SimGen sgen) {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				// Cells are named <matrix name>_<row>_<col>, for example grid_2_5, and each gets
				// this matrix as its container.
				cells[i][j] = sgen.newInstance(String.format("%s_%d_%d", this.name, i, j), i, j);
				cells[i][j].setContainer(this);
				cellScopes[i][j] = cells[i][j].scope;
				rowArrays[i].put(j, rowArrays[i], cells[i][j]);
			}
		}

		// The tables are sized from cell [0][0] alone, then filled by reading outPins from every
		// cell cast to Capsule.
		outPinCount = cells[0][0].getOutPinSize();
		inPinCount = cells[0][0].getInPinSize();
		terms = new Term[outPinCount][rows][cols];
		values = new Object[outPinCount][rows][cols];
		changes = new Vector[outPinCount];
		for (int i = 0; i < outPinCount; i++) {
			changes[i] = new Vector();
			for (int j = 0; j < rows; j++) {
				for (int k = 0; k < cols; k++) {
					terms[i][j][k] = ((Capsule)cells[j][k]).outPins[i];
					// The cache starts at 0.0 until reset2 reads the real values.
					values[i][j][k] = 0.0;
				}
			}
			// Example: with 2 input pins, the output pin in slot 0 is recorded as pin 2.
			pinIndex.put(terms[i][0][0].name, new Integer(i + inPinCount));
		}

		cellScopesJs = NSUtil.javaToJSMatrix(scope, cellScopes);
		scope.putGlobal("matrix", cellScopesJs);

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				ScriptableObject o = (new CellPosition(i, j)).toJsObject(Engine.globalScope);
				cells[i][j].setMatrixProperties(this, o, rows, cols, i, j);
			}
		}

		// Scriptable matrix of the cell simulators.
		cellsJs = NSUtil.javaToJSMatrix(scope, cells);
	}

	public Object supermatrix(Integer i, Integer j, String kvar, Integer over) {
		// Performs the same lookup as matscope(i, j, kvar).
		return matscope(i, j).get(kvar);
	}

	public NSComponent getComponent(Vector v) {
		// The path is cloned so the lookup cannot alter the caller's vector; only cell [0][0]
		// answers.
		return cells[0][0].getComponent((Vector) v.clone());
	}

	public void pushDynamics(final Vector processes, String prefix1,
			String prefix2) {
		// Each cell gets prefix2 prefixed with "Super.Super.", along with its own position.
		String m2 = "Super.Super." + prefix2;
		for (int i = 0; i < this.rows; i++)
			for (int j = 0; j < this.cols; j++)
				cells[i][j].pushDynamics(processes, prefix1, m2, new CellPosition(
						i, j));
	}

	public void setWorldCellProperties(final SimWorld m) {
		this.world = m;
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				cells[i][j].setWorldCellProperties(m);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Initialization

	public void initialize(final Map params) {
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				cells[i][j].initialize(params);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Interface with the agent structures

	// Through the CellMatrix interface, the agent categories
	// can answer queries pertaining to what agents are in each
	// cell of the grid.

	Set[][] getCellAgents() {
		// Agent queries work only when this matrix's container is a SimWorld; otherwise these
		// helpers return null.
		if (container != null && container instanceof SimWorld) {
			return ((SimWorld)container).agents.cellIds;
		} else return null;
	}

	Object myAgentScope(int i, int j) {
		if (container != null && container instanceof SimWorld) {
			return ((SimWorld)container).myagentscope(i, j);
		} else return null;
	}

	Object myAgent(int i, int j) {
		if (container != null && container instanceof SimWorld) {
			return ((SimWorld)container).myagent(i, j);
		} else return null;
	}

	// Scope of the cell at (i, j), indices wrapped around the matrix edges.
	public NSScope matscope(Integer i, Integer j) {
		Integer row = NSUtil.wrap(i, Integer.valueOf(rows));
		Integer col = NSUtil.wrap(j, Integer.valueOf(cols));
		return cellScopes[row.intValue()][col.intValue()];
	}

	public Object matscope(Integer i, Integer j, String kvar) {
		return matscope(i, j).get(kvar);
	}

	public void setCellMatrixProperties() {
		// Each primop is called with this matrix as scope and this-object, and its result is
		// installed in jsScope under the same name.
		jsScope.put("CELL", ((NativeFunction) primops.get("CELL")).call(Context.getCurrentContext(), this, this, new Object[0]));
		jsScope.put("CELLS", ((NativeFunction) primops.get("CELLS")).call(Context.getCurrentContext(), this, this, new Object[0]));
		jsScope.put("CELL_VALUE",
				((NativeFunction) primops.get("CELL_VALUE")).call(Context.getCurrentContext(), this, this, new Object[0]));
		jsScope.put("myId", Integer.valueOf(0));
	}

	// ////////////////////////////////////////////////////////////////////////////
	// JS Functions... Consumed from JS in the immediate script, if at all.

	public static void jsStaticFunction_clear() {
		CellMatrix.clear();
	}

	public Object jsFunction_MYAGENTS(Object i, Object j) {
		// MYAGENTS gives the agent scope of cell (i, j) and MyAgents the agents themselves, both
		// through the enclosing SimWorld.
		return myAgentScope((Integer)Context.jsToJava(i, Integer.class), (Integer)Context.jsToJava(j, Integer.class));
	}

	public Object jsFunction_MyAgents(Object i, Object j) {
		return myAgent((Integer)Context.jsToJava(i, Integer.class), (Integer)Context.jsToJava(j, Integer.class));
	}

	public Object jsFunction_CELLS() {
		return cellScopesJs;
	}

	public Object jsFunction_CELL(Object i, Object j) {
		// Script indices are converted to Integer before matscope wraps them.
		return matscope((Integer)Context.jsToJava(i, Integer.class), (Integer)Context.jsToJava(j, Integer.class));
	}

	public Object jsFunction_CELL_VALUE(Object i, Object j, Object t) {
		return matscope((Integer)Context.jsToJava(i, Integer.class), (Integer)Context.jsToJava(j, Integer.class), (String)Context.jsToJava(t, String.class));
	}

	/**
	 * Capitalized Self and Super give scopes (this matrix's and the parent set in reset1), while
	 * lowercase self and super give the Java objects (this matrix and its container).
	 */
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

	public Object jsGet_matrix() {
		return cellScopesJs;
	}

	public Object jsGet_rows() {
		return rows;
	}

	public Object jsGet_cols() {
		return cols;
	}

	public static Simulator jsStaticFunction_newCellMatrix(Object id, Object gen) {
		String ids = (String) Context.jsToJava(id, String.class);
		// Failures are printed and passed on to the calling script.
		try {
			return CellMatrix.newCellMatrix(ids, gen);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof RuntimeException) throw (RuntimeException) e;
			throw new RuntimeException(e);
		}
	}

	public Object jsFunction_getValue(final Object ojs_t, final Object ojs_pin,
			Object ojs_channel, Object ojs_data) {
		// The channel name and raw data become a Channel, which the pin-name overload of getValue
		// answers; Channel.toJS converts the result back to a script value.
		Double t = (Double)Context.jsToJava(ojs_t, Double.class);
		String pin = (String)Context.jsToJava(ojs_pin, String.class);
		String chan = (String)Context.jsToJava(ojs_channel, String.class);

		return Channel.toJS(chan,
				getValue(t, pin, Channel.ofNamed(chan, ojs_data)), scope);
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Component

	public int getInPinSize() {
		return cells[0][0].getInPinSize();
	}

	public int getOutPinSize() {
		return cells[0][0].getOutPinSize();
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Aggregate Methods Implementation

	public Object getValue(Double t, Integer pin, Channel channel) {
		// pin is absolute here; channel types not listed fall through to null.
		switch (channel.getType()) {
		case AGGTYPE:
			return Scope.CELL;
		case GRIDDIMENSION:
			return new IntPair(rows, cols);
		case CHANGES:
			return this.getChanges(pin);
		case DATA:
		case MATRIXDATA:
			// For cell data the channel must carry a CellPosition. Example: with 2 input pins, pin
			// 3 and position (4, 5) read terms[1][4][5] at time t.
			CellPosition ids = (CellPosition) channel.getData();

			return terms[pin - inPinCount][ids.getRow()][ids.getCol()].value(t);
		}
		return null;
	}

	public Object getValue(Double t, String pin, Channel channel) {
		// An unknown pin name yields null rather than an error.
		Integer v = (Integer) pinIndex.get(pin);
		if (v == null) {
			return null;
		}
		return getValue(t, v, channel);
	}

	// Scope of a cell together with its row and column.
	static class ScopeIJ {
		NSScope scope;
		int i, j;

		public ScopeIJ(int i, int j, NSScope scope) {
			this.i = i;
			this.j = j;
			this.scope = scope;
		}
	}
}
