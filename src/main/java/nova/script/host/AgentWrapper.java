/*
 * Exposes one agent to scripts as a Rhino object. Its position, heading and value live in the
 * scope it shares with its simulator core, under keys ending in "$$$". The constructor seeds those
 * keys and a zero cell. init then reads starting values from another scope and asks the agent home
 * (the world if one was given, otherwise the agent vector) to place the agent in the cell under
 * its coordinates. Setters write through putLater while the initializers use putBoth, and
 * setCoords keeps the home's cell bookkeeping in step with the coordinates.
 */
package nova.script.host;

import nova.script.Engine;
import nova.script.NSScope;
import nova.script.host.nvlink.AgentDataProvider;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.ScriptableObject;

/**
 * Encapsulates an agent in a cell.
 *
 * A wrapper holds onto a reference to its core continuously so operations
 * 	on the wrapper are "live" in the sense that they change the core.
 *
 * The wrapper is itself the directly addressable entity representing
 * 	that agent in the engine.
 */

public class AgentWrapper extends ScriptableObject implements AgentDataProvider {

	public Simulator simulator;
	public Integer id;
	public Boolean trajChanged = true;

	/**
	 * Holds the world when the constructor gets one, else the agent vector; cell placement, moves
	 * and removal all go through it.
	 */
	public Simulator$AgentHome agentHome;

	/**
	 * Taken from the core in the constructor, so the agent reads and writes its data in the core's
	 * scope.
	 */
	public NSScope scope;

	public Double birthTime;

	private Integer cellRow;
	private Integer cellCol;

	// ///////////////////////////////////////////////////////////////////////////
	// Ways to make wrappers.

	private static NativeFunction newWrapperFunction
	= (NativeFunction) Engine.evalGlobal("newWrapper");

	/**
	 * Builds the wrapper through the script-side newWrapper function, looked up once when the
	 * class loads, and passes it the current thread's Rhino Context.
	 */
	public static AgentWrapper newWrapper(Simulator core, Integer vid,
			Double birthTime, AgentVector agentVects, SimWorld world) {
		return (AgentWrapper) newWrapperFunction.call(Context.getCurrentContext(),
				Engine.globalScope, Engine.globalScope, new Object[] { core, vid,
						birthTime, agentVects, world });
	}

	/**
	 * Leaves every field at its default: trajChanged true, the rest null.
	 */
	public AgentWrapper() {
	}

	public AgentWrapper(Simulator core, Integer vid, Double birthTime,
			AgentVector agentVects, SimWorld world) {
		this.simulator = core;
		this.id = vid;
		this.birthTime = birthTime;
		if (world != null)
			this.agentHome = world;
		else {
			this.agentHome = agentVects;
		}
		this.scope = core.scope;

		// Seeds the four data keys so the getters find Doubles from the start; row and column stay
		// 0 until init places the agent.
		initX(0.0);
		initY(0.0);
		initValue(0.0);
		initHeading(0.0);

		setCellRow(0);
		setCellCol(0);
	}



	// ///////////////////////////////////////////////////////////////////////////
	// Agent data...

	public final static String xKey = "X$$$";
	public final static String yKey = "Y$$$";
	public final static String thetaKey = "Theta$$$";
	public final static String valueKey = "Value$$$";

	public final static String myCellCompKey = "myCell$$$";
	public final static String myCellKey = "MyCell$$$";

	// Initial values
	private void initHeading(Double d) {
		this.scope.putBoth(thetaKey, d);
	}

	private void initY(Double d) {
		this.scope.putBoth(yKey, d);
	}

	private void initX(Double d) {
		this.scope.putBoth(xKey, d);
	}

	private void initValue(Double d) {
		this.scope.putBoth(valueKey, d);
	}

	/**
	 * The parameter shadows the field, so the starting values come from the scope passed in; keys
	 * that NSUtil.nullValue rejects keep the constructor's zeros.
	 */
	public void init(NSScope scope) {
		Object newX = scope.get("init_x");
		Object newY = scope.get("init_y");
		Object newTheta = scope.get("init_heading");

		if (!NSUtil.nullValue(newX))
			initX(NSUtil.toDouble(newX));
		if (!NSUtil.nullValue(newY))
			initY(NSUtil.toDouble(newY));
		if (!NSUtil.nullValue(newTheta))
			initHeading(NSUtil.toDouble(newTheta));

		// X is wrapped against the column count and Y against the row count, so X selects the
		// column and Y the row.
		agentHome.initAgentInCell(this, NSUtil.wrap(getX(), agentHome.getCols())
				.intValue(), NSUtil.wrap(getY(), agentHome.getRows()).intValue());
	}

	/**
	 * Example: with the container clock at 10.0 and a birthTime of 4.0, the age is 6.0.
	 */
	public Double age() {
		return (simulator).container.clock.current - birthTime;
	}

	public int getId() {
		return id;
	}

	public boolean isTrajChanged() {
		return trajChanged;
	}

	public void resetTrajChanged() {
		trajChanged = false;
	}

	public void setXY(Double x, Double y) {
		scope.putLater(xKey, x);
		scope.putLater(yKey, y);
	}

	/**
	 * A value that is not a Double, such as an Integer stored by a script, reads as 0 instead of
	 * throwing.
	 */
	public double getX() {
		try {
			return (Double) scope.get(xKey);
		} catch (ClassCastException e) {
			return 0;
		}
	}

	public double getY() {
		try {
			return (Double) scope.get(yKey);
		} catch (ClassCastException e) {
			return 0;
		}
	}

	public Double getHeading() {
		try {
			return (Double) scope.get(thetaKey);
		} catch (ClassCastException e) {
			return 0.0;
		}
	}

	public void setHeading(Double heading) {
		scope.putLater(thetaKey, heading);
	}

	/**
	 * Unlike the other getters there is no fallback: a non-Double value throws ClassCastException.
	 */
	public Double getValue() {
		return (Double) scope.get(valueKey);
	}

	public void setValue(Double val) {
		scope.putLater(valueKey, val);
	}

	public Integer getCellRow() {
		return cellRow;
	}

	public void setCellRow(Integer cellRow) {
		this.cellRow = cellRow;
	}

	public Integer getCellCol() {
		return cellCol;
	}

	public void setCellCol(Integer cellCol) {
		this.cellCol = cellCol;
	}

	public Object[] getCoords() {
		return new Object[] { getX(), getY() };
	}

	// Moves the agent to the cell containing the new coordinates, then
	// records the coordinates themselves.
	public void setCoords(Double x, Double y) {
		// The cell is found from the new coordinates before they are written, using the same
		// X-to-column, Y-to-row mapping as init.
		agentHome.moveAgentToCell(this, NSUtil.wrap(x, agentHome.getCols())
				.intValue(), NSUtil.wrap(y, agentHome.getRows()).intValue());
		setXY(x, y);
	}

	// Records the scope and the component of the cell the agent is in.
	public void setMyCell(Simulator substrate, NSScope cell) {
		// MyCell$$$ holds the cell's scope and myCell$$$ that cell's simulator; jsGet_MyCell and
		// jsGet_myCell read them back with the same capitalization.
		scope.putLater(myCellKey, cell);
		scope.putLater(myCellCompKey, substrate);
	}

	public void initMyCell(Simulator substrate, NSScope cell) {
		// Writes the same pair of entries as setMyCell, but puts the cell scope in through
		// putBoth.
		scope.putBoth(myCellKey, cell);
		scope.putLater(myCellCompKey, substrate);
	}

	public NSScope getMyCell() {
		return (NSScope) scope.get(myCellKey);
	}

	public Object getMyCellComp() {
		return scope.get(myCellCompKey);
	}

	// Remove the agent from it's cell.
	public void die() {
		agentHome.removeAgentFromCell(this);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Component Interface...

	public int getInPinSize() {
		return (simulator).getInPinSize();
	}

	public int getOutPinSize() {
		return (simulator).getOutPinSize();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Util...

	@Override
	public String getClassName() {
		return "Agent";
	}

	public String toString() {
		// Example: a core named "grid" gives text like "[Agent grid 1b6d3586]", where the suffix
		// is the hash code in hex.
		return String.format("[Agent %s %x]", simulator.name, this.hashCode());
	}

	/**
	 * Any conversion hint gets the toString text, so a script that coerces the agent to a
	 * primitive sees that label.
	 */
	public Object getDefaultValue(Class hint) {
		return this.toString();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// JS Functions... Consumed from JS in the immediate script.

	public Object jsGet_core() {
		return simulator;
	}

	public Object jsGet_id() {
		return id;
	}

	public Object jsGet_x() {
		return getX();
	}

	public Object jsGet_y() {
		return getY();
	}

	public Object jsGet_row() {
		return getCellRow();
	}

	public Object jsGet_col() {
		return getCellCol();
	}

	public Object jsGet_heading() {
		return getHeading();
	}

	public Object jsGet_value() {
		return this.getValue();
	}

	/**
	 * MyCell with a capital M gives the cell's scope, while myCell below gives its simulator.
	 */
	public Object jsGet_MyCell() {
		return getMyCell();
	}

	public Object jsGet_myCell() {
		return getMyCellComp();
	}

	public Object jsGet_age() {
		return age();
	}

	public Object jsGet_coords() {
		Context cx = Context.getCurrentContext();
		Object[] coords = getCoords();
		// Builds a new two-element script array [x, y] on each call, using this agent as its
		// scope.
		return cx.newArray(this, coords);
	}
}
