/*
 * Models a stock whose value changes over simulated time. reset picks how the change is computed:
 * from the deriv script when no flows are attached, or from the attached inflows and outflows. It
 * then runs the initial script, records its result in the time series and publishes it under the
 * stock's name in the scope. On each step, setValue adds the increment to the running value,
 * stores the result at the clock's next time and schedules it into the scope. mediate uses a
 * per-reset cache of the outflow total to split a computed amount among outflows in proportion to
 * each flow's value.
 */
package nova.script.host;

import java.awt.Color;
import java.util.HashSet;
import java.util.Map;

import nova.common.ColoredEntity;
import nova.script.Cache;
import nova.script.Cache$Cacheable;
import nova.script.Engine;
import nova.script.NSConsole;
import nova.script.NSScope;
import nova.script.host.nvlink.ComponentProxy;
import nova.script.reflect.RunData;
import nova.script.store.TimeFunc;
import nova.script.util.NSUtil;
import nova.visual.doc.TraceElement;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;

public class Stock extends Iterable implements ColoredEntity, Iterable$State, NSComponent.Flowable {

	// used for initialization and derivative
	public String deriv = "0";
	public String initial = "0";
	public Script init = null;
	public Boolean nonneg = false;
	/**
	 * Number of entries the series keeps; reset treats null as 0.
	 */
	private Integer history = 10; // default history

	// display and plotting classes
	public Map data;
	public Color color;

	/**
	 * Time-keyed store of this stock's values, cleared on every reset.
	 */
	private TimeFunc series = new TimeFunc();

	// objects for running the method
	private Derivative derivative = null;
	/**
	 * Result of the last setValue, returned by getBalanceCache. It is zeroed on reset.
	 */
	private double balance = 0;
	/**
	 * Rebuilt on each reset. Its value is the sum of all outflows' computed values, which mediate
	 * divides by.
	 */
	private Cache cache = null;

	// used for mediation
	private HashSet inflows = new HashSet<>();
	HashSet outflows = new HashSet<>();

	private TraceElement doc;    // TraceElement
	private NSConsole console;

	private static NativeFunction stockCtor = (NativeFunction) Engine
			.evalGlobal("newStock");

	/**
	 * Running value that setValue adds each increment to. reset sets it from the initial result.
	 */
	private Double current = 0.0;

	public static Stock newStock(String name) {
		return (Stock) stockCtor.call(Context.getCurrentContext(),
				Engine.globalScope, Engine.globalScope, new Object[] { name });
	}

	public Stock() {
	}

	public Stock(String name) {
		super(name);
	}

	public String getClassName() {
		return "Stock";
	}

	/**
	 * The derivative is kept across resets until setChanger clears it. So the expression-or-flows
	 * choice made when it is built stays in force even if flows are added or removed later.
	 */
	public boolean reset(Clock clock, NSScope scope) {
		// sets the clock
		super.reset(clock);

		this.console = clock.getConsole();

		if (derivative == null) {
			if (useDeriv()) {
				// deriv is a public field, so it can be null if a caller assigns null directly.
				if (deriv == null) {
					throw Context.reportRuntimeError(this
							+ " contains an empty derivative");
				}
				Script code = getCode(deriv);
				derivative = new Derivative$Exp(this, code);
			} else {
				derivative = new Derivative$Flows(this, inflows, outflows);
			}
		}
        balance = 0;

		// The outflow sum is computed in the scope passed as args[0]; for example, outflows
		// computing 2 and 3 give 5.
		cache = new Cache(new Cache$Cacheable() {
			public Object cacheValue(Object key, Object... args) {

				double sum = 0;

				for (Flow flow : (HashSet<Flow>) outflows) {
					sum += (Double) flow.getSuperComputeValue((NSScope) args[0]);
				}

                return sum;
			}
		});

		// resets the map
		series.clear();
		// A null history keeps no entries, since 0 is passed.
		series.setHistory(history == null ? 0 : history);

		// runs the initial code
		if (init == null) {
			init = getInitial(initial);
		}

		// Any exception while running or converting the initial code makes reset return false,
		// before the trace element is looked up.
		try {
			// executes the initial code
            Object result = init.exec(Context.getCurrentContext(),
					scope);
			// converts to a double
			Double value = objToDouble(result);
			// saves the inital value into the data map
			series.put(objToDouble(clock), value);
			// initializes the stock
			scope.put(name, result);
            current = value;
		} catch (Exception e) {
			return false;
		}

		// opens the trace element
		if (doc == null) {
			// The trace element is looked up by name only while none is held.
			doc = (TraceElement) ComponentProxy.findProxy(getName(),
					TraceElement.class, this.clock.getConsole().getProject());
		}

		if (doc != null) {
			// calls the onFinish method
			doc.onFinish();
		}
		return true;
	}
	
	/**
	 * Stores the value at the clock's current time and publishes it into the container's scope. It
	 * does not update current or balance.
	 */
	public void initialize(Clock clock, Object obj) {
		series.put(clock.current, objToDouble(obj));
		container.scope.put(name, obj);
	}	

	/**
	 * Evaluates the derivative in the given scope
	 */
	Double process(Clock clock, NSScope scope) {
        // Context.toNumber converts whatever the derivative returns; for example, a JS string "2"
        // becomes 2.0.
        return Context.toNumber(derivative.evaluate(scope));		
	}

	/**
	 * Builds a flat array that alternates time and value. For example, times 0 and 1 with values 5
	 * and 6 give [0, 5, 1, 6].
	 */
	public Object contents() {
		Double[] keys = series.getAllKeys();
		Object[] values = series.getAllValues();

		Object[] results = new Object[keys.length + values.length];

		for (int i = 0; i < keys.length; i++) {
			results[2 * i] = keys[i];
			results[2 * i + 1] = values[i];
		}

		return NSUtil.javaToJSArray(container.scope, results);
	}

	public Double valueAt(Double index) {
		return (Double) series.get(index);
	}

	/**
	 * putBoth writes the name into the scope, and the value must be a Double because of the cast
	 * on current.
	 */
	void setCurrent(Object value, NSScope scope) {
		scope.putBoth(name, value);
        current = (Double)value;
	}

	/*
	 * Adds the increment to the current balance and stores the result
	 * at the next time step
	 */
	void setValue(Clock clock, Object obj, NSScope scope) {

		// the increment for the stock
		Double result = current + (Double) obj ;
		// Results within 1e-6 of zero snap to 0.0. For example, 5.0 plus -4.9999995 stores 0.0.
		if (Math.abs(result) < 1e-6) {
			result = 0.0;
		}

		// Negative results clamp to 0; for example, 2 plus -3 stores 0.
		if (nonneg) {
			result = Math.max(result, 0);
		}

        balance = result;
        
		// The result belongs to clock.next, the step being computed, so it is scheduled with
		// putLater and stored at next rather than at the current time.
		Double next = clock.next;

		// sets the new value into the scope
		scope.putLater(name, result);
        current = result;

        // removes old values from the series when the run manager is off
        if (!console.isRunManagerEnabled() && (next%steps) < 1e-5) {
            series.purge(next, clock.delta);
        }

		// saves the result into the data store
        series.put(next, result);
	}
	
	/**
	 * Sends the trace element the time and the stored value at the current step.
	 */
	public void showInteractive() {
		if (this.doc != null) {
			doc.setRange(clock.current, (Double)series.get(clock.current));
		}
	}

	/**
	 * Like setValue, but it only schedules the sum into the scope. current, balance and the series
	 * are left unchanged.
	 */
	void setCrib(Clock clock, Double obj, NSScope scope) {
		Double result = current
				+ obj ;

		scope.putLater(name, result);
	}

	void saveRawValue(Double key, Double value) {
		series.put(key, value);
	}

	/**
	 * Links both sides: the flow joins this stock's inflows and gets this stock as its out end. A
	 * set ignores a repeated flow, and a non-Flow argument raises a script runtime error.
	 */
	public void inFlowFrom(Object obj) {
		if (obj instanceof Flow) {
			inflows.add((Flow) obj);
			((Flow) obj).setOut(this);
		} else {
			throw Context.reportRuntimeError("Error at " + this + ": " + obj
					+ " is not a flow");
		}
	}

	/**
	 * Mirror of inFlowFrom: the flow joins the outflows and gets this stock as its in end.
	 */
	public void outFlowTo(Object obj) {
		if (obj instanceof Flow) {
			outflows.add((Flow) obj);
			((Flow) obj).setIn(this);
		} else {
			throw Context.reportRuntimeError("Error at " + this + ": " + obj
					+ " is not a flow");
		}
	}

	public Object inFlows() {
		Object[] array = inflows.toArray();
		return NSUtil.javaToJSArray(container.scope, array);
	}

	public Object outFlows() {
		Object[] array = outflows.toArray();
		return NSUtil.javaToJSArray(container.scope, array);
	}

	void addToInflows(Flow flow) {
		inflows.add(flow);
	}

	void removeFromInflows(Flow flow) {
		inflows.remove(flow);
	}

	void addToOutflows(Flow flow) {
		outflows.add(flow);
	}

	void removeFromOutflows(Flow flow) {
		outflows.remove(flow);
	}

	/**
	 * True only when no flows of either kind are attached.
	 */
	private boolean useDeriv() {
		return inflows.size() == 0 && outflows.size() == 0;
	}

	/**
	 * Scales comp by the flow's share of the cached outflow total. For example, comp 10, flow
	 * value 2 and total 8 give 2.5. A total of 0 returns comp unchanged instead of dividing.
	 */
	public double mediate(NSScope scope, Double comp, Flow flow) {

		double value = (Double) flow.valueAt(scope);
		double cacheValue = (Double) cache.getValue(scope);

		if (cacheValue == 0) {
			return comp;
		}
		return comp * (value / cacheValue);
	}

	Double getBalanceCache() {
		return balance;
	}

	/**
	 * ColoredEntity methods *
	 */
	public Object getValue(double time, int sample) {
		// The sample index is ignored.
		return getValue(time);
	}

	public Object getValue(double time) {
		return series.get(time);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Injects the Javascript functions
	 */
	public void jsSet_verbose(Object obj) {
		super.verbose = (Boolean) Context.jsToJava(obj, Boolean.class);
	}

	public Boolean jsGet_verbose() {
		return super.verbose;
	}

	public Object jsFunction_valueAt(Object obj) {
		Double index = (Double) Context.jsToJava(obj, Double.class);
		return valueAt(index);
	}

	public Object jsGet_exp() {
		return derivative;
	}

	public Object jsGet_initial() {
		return initial;
	}

	public Object jsGet_deriv() {
		return deriv;
	}

	public Object jsGet_history() {
		return history;
	}

	/**
	 * Exposes the whole series as run data.
	 */
	public Object jsGet_run() {
		return RunData.newRunData(series);
	}

	public void jsSet_initial(String exp) {
		setInit(exp);
	}

	public void jsSet_deriv(String exp) {
		setChanger(exp);
	}

	/**
	 * String formatting for info method *
	 */
	public String info(String tab) {
		// Pads the qualified name to the tab length plus 17 columns; for example, a two-space tab
		// gives "%-19s". The value is then printed 12 wide with 4 decimals.
		String name = tab + "." + this.name;
		int length = tab.length() + 17;
		return String.format("%-" + length + "s %12.4f\n", name,
				valueAt(clock.current));
	}

	@Override
	public void setInit(String expression) {
		this.initial = expression;
		init = null;
	}

	public void setChanger(String exp) {
		this.deriv = exp;
		derivative = null;
	}

	/**
	 * parseBoolean gives true only for "true", ignoring case; any other text, including null,
	 * gives false.
	 */
	public void setNonNeg(String exp) {
		nonneg = Boolean.parseBoolean(exp);
	}

	/**
	 * Non-numeric text throws NumberFormatException and leaves history unchanged.
	 */
	public void setHistory(String exp) {
		history = Integer.parseInt(exp);
	}

	public boolean isNonneg() {
		return nonneg;
	}

	public void setVerbose(String arg) {
		verbose = Boolean.parseBoolean(arg);
	}

	public boolean isVerbose() {
		return verbose;
	}
	
	/**
	 * The index argument is ignored; every stored value is returned.
	 */
	public Object history(Double index) {
		Object[] array = series.getAllValues();
		return NSUtil.javaToJSArray(container.scope, array);		
	}
	
	/**
	 * Returns 0 before the first reset has set a clock.
	 */
	public Double currentValue() {
		return (clock==null) ? 0:(valueAt(clock.current));
	}	
}
