package nova.script.host;

import java.util.HashMap;
import java.util.Map;

import nova.script.Engine;
import nova.script.NSScope;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Base of every script host component (stocks, flows, terms, chips, displays, simulators): a
 * named Rhino object that is placed in a container simulator and reset with a clock.
 */
public abstract class NSComponent extends ScriptableObject {

	/**
	 * A component that other components flow into or out of (stocks, sequences).
	 */
	public interface Flowable {
		void inFlowFrom(Object obj);
		void outFlowTo(Object obj);
	}

	public String name;

	/** The simulator this component lives in; null at top level. */
	public Simulator container;

	public Clock clock;

	/** The engine whose scope holds this component's symbols. */
	public Engine jsScope;

	public Map properties = new HashMap();

	/** When set, the value is printed at every completed step. */
	public Boolean verbose = false;

	public Integer id, superId;

	/** Id under which tables show series of this container. */
	public Integer tableId;

	/** The object scripts see for this component. */
	public Scriptable scriptObject = this;

	public NSComponent() {
	}

	public NSComponent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = (id == null) ? null : id.intValue();
	}

	public Integer getSuperId() {
		return superId;
	}

	public void setSuperId(Integer superId) {
		this.superId = superId;
	}

	public void setSuperId(Long superId) {
		this.superId = (superId == null) ? null : superId.intValue();
	}

	public String getMoniker(int chain) {
		return getName();
	}

	/**
	 * The pin displays read from the entities they show: the first, which single-valued
	 * components ignore.
	 */
	public int getPinNo() {
		return 0;
	}

	public void setEngine(Engine engine) {
		jsScope = engine;
	}

	/**
	 * Stores the clock; subclasses extend this with their own reset work.
	 */
	protected void reset(Clock clock) {
		this.clock = clock;
	}

	public boolean reset(Clock clock, NSScope scope) {
		reset(clock);
		return true;
	}

	public boolean reset(Clock clock, NSScope scope, Simulator$ResetType type) {
		return reset(clock, scope);
	}

	public boolean setContainer(Simulator container) {
		this.container = container;
		return true;
	}

	public Simulator getContainer() {
		return container;
	}

	/**
	 * Shows the current value in the diagram during interactive runs. Components without a
	 * diagram proxy have nothing to show.
	 */
	public void showInteractive() {
	}

	/**
	 * One line of the info report: the dotted name and the current value.
	 */
	public String info(String prefix) {
		return String.format("%-" + (prefix.length() + 17) + "s %12.4f\n", prefix + "." + name, currentValue());
	}

	public abstract Double currentValue();

	/**
	 * Compiles an expression of this component; inside a capsule the compiled script is shared
	 * through the capsule's generator.
	 */
	protected Script getCode(String expr) {
		if (!(container instanceof Capsule))
			return Engine.compile(expr);
		Capsule capsule = (Capsule) container;
		Script script = capsule.getCompToCode(name, expr);
		if (script == null) {
			script = Engine.compile(expr);
			capsule.putCompToCode(name, expr, script);
		}
		return script;
	}

	public Object evaluate(Script script, NSScope scope) {
		return script.exec(Context.getCurrentContext(), scope);
	}

	public Double objToDouble(Object obj) {
		return (Double) Context.jsToJava(obj, Double.class);
	}

	/**
	 * The time key of a clock: its current time.
	 */
	public Double objToDouble(Clock clock) {
		return clock.current;
	}

	public boolean nonExist(Object obj) {
		return NSUtil.nullValue(obj);
	}

	public Object getDefaultValue(Class hint) {
		return toString();
	}
}
