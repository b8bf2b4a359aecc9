/*
 * Evaluates a script expression on demand for readouts. value reads through a cache whose callback
 * is this object's own cacheValue. That callback compiles the expression if needed, runs it in the
 * given scope, unwraps Control results and records Double results in a short history keyed by
 * time. reset clears the cache and history, connects the TermDoc view once and compiles the
 * expression. When property is set, value runs the expression once per reset and reuses the
 * result. valueAt returns the live value for the current time and falls back to the history for
 * other times.
 */
package nova.script.host;

import java.awt.Color;
import java.util.Map;

import nova.common.ColoredEntity;
import nova.script.Cache;
import nova.script.Cache$Cacheable;
import nova.script.Engine;
import nova.script.NSScope;
import nova.script.host.nvlink.ComponentProxy;
import nova.script.store.MiniStore;
import nova.script.util.Preferences;
import nova.script.util.Special;
import nova.visual.doc.TermDoc;
import nova.visual.doc.util.AbstractDocNode;
import nova.visual.doc.util.ScriptTarget;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;

/**
 * Evaluates the value of an expression at the current time for readout *
 */
public class Term extends NSComponent implements ColoredEntity, Cache$Cacheable, Preferences, Special {

    /**
     * Expression source. setExp replaces it and clears the compiled script so it is recompiled on
     * next use.
     */
    public String exp = "0";
    public Map data;
    public Color color;

    /**
     * When true, value computes once per reset and then returns that result.
     */
    private boolean property = false;
    private boolean valueCached = false;

    private boolean valid = true;
    private boolean inPin = false;
    private boolean outPin = false;
    private boolean clocked = false;
        
    private Script script;
    /**
     * The Term itself is the Cacheable, so cache lookups call back into cacheValue.
     */
    private Cache cache = new Cache(this);

    private static NativeFunction termCtor =
            (NativeFunction) Engine.evalGlobal("newTerm");

    private Object cachedValue = null;

    /**
     * Holds the Double results by time; reset clears it and sets its history to 10.
     */
    private MiniStore history = new MiniStore();

    private AbstractDocNode proxy;

    public static Term newTerm(String name) {
        return (Term) termCtor.call(Context.getCurrentContext(),
                Engine.globalScope, Engine.globalScope, new Object[]{name});
    }

    public Term() {
    }

    public Term(String name) {
        super(name);
    }

    /**
     * Clears the cache, the property flag and the history before anything is evaluated again.
     */
    @Override
    public boolean reset(Clock clock, NSScope scope) {
        super.reset(clock);
        cache.reset();
        valueCached = false;

        history.clear();
        history.setHistory(10);

        // The view is connected only once. If it is a ScriptTarget, it gets this component, then
        // dispose, then the console, in that order.
        if (proxy == null) {
            this.proxy = (AbstractDocNode) ComponentProxy.findProxy(getName(), TermDoc.class, this.clock.getConsole().getProject());

            if (this.proxy != null) {
                if (proxy instanceof ScriptTarget) {
                    ((ScriptTarget) proxy).attachComponent(this);
                    ((ScriptTarget) proxy).dispose();
                    ((ScriptTarget) proxy).attachConsole(this.clock.getConsole());
                }
            }
        }

        // onFinish runs on every reset while a view is held.
        if (this.proxy != null) {
            proxy.onFinish();
        }

        if (script == null) {
            this.script = getCode(exp);
        }

        return true;
    }

    public String getClassName() {
        return "Term";
    }

    /**
     * Without property, each call goes through the cache. With property, the first result is kept
     * until reset clears valueCached.
     */
    public Object value(Object... args) {
        if (!property) {
            return cache.getValue(clock, container.getScope());
        }

        if (!valueCached) {
            cachedValue = cache.getValue(clock, container.getScope());
            valueCached = true;
        }
        return cachedValue;
    }

    /**
     * Treats args[0] as the scope to run in. A null expression with no compiled script raises a
     * script runtime error naming the term.
     */
    public Object cacheValue(Object key, Object... args) {
        if (script == null) {
            if (exp == null) {
                throw Context.reportRuntimeError("Error: expression missing in "
                        + getName());
            }

            script = getCode(exp);
        }

        Object result = script.exec(Context.getCurrentContext(), (NSScope) args[0]);

        // A Control result is replaced by its value and is not added to the history.
        if (result instanceof Control) {
            return ((Control) result).getValue();
        }	// converts to a double for storage of value to internal series

        // Only Double results are recorded, at the current time or at 0 when there is no clock;
        // other types are returned without being stored.
        if (result instanceof Double) {
            history.put((clock == null) ? 0 : clock.current, (Double) result);
        }

        return result;
    }

    public void showInteractive() {
        if (proxy != null) {
            proxy.accept(value());
        }
    }

    /**
     * An exact match with the current time returns the live value. A negative time is read as 0.0;
     * for example, -3.0 becomes valueAt(0.0), which is the live value only if the clock is at 0.
     */
    public Object valueAt(Double time) {
        if (time.equals(clock.current)) {
            return value();
        }

        if (time < 0) {
            return valueAt(0.0);
        }
        return history.get(time);
    }

    public Object getValue(double time, int sample) {
        return getValue(time);
    }

    /**
     * The time is ignored, so any time gives the current value.
     */
    public Object getValue(double time) {
        return value();
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Evaluates scalar entities
     */
    public Object jsFunction_value() {
        return value();
    }

    public Object jsFunction_valueAt(Object obj) {
        Double index = (Double) Context.jsToJava(obj, Double.class);
        return valueAt(index);
    }

    /**
     * For special string formatting of the code string
     */
    public Object jsGet_exp() {
        return exp;
    }

    public void jsSet_exp(String exp) {
        setExp(exp);
    }

    /**
     * String formatting for info method *
     */
    public String info(String tab) {
        String name = tab + "." + this.name;
        int length = tab.length() + 17;
        // The format depends on the runtime type: 4 decimals in 12 columns for Double, 7 columns
        // for Integer, and toString for anything else.
        Object value = value();

        if (value instanceof Double) {
            return String.format("%-" + length + "s %12.4f\n", name, value);
        } else if (value instanceof Integer) {
            return String.format("%-" + length + "s %7d\n", name, value);
        } else {
            return String.format("%-" + length + "s %12s\n", name, value.toString());
        }
    }

    /**
     * Synchronized so the expression and its compiled script change together.
     */
    public synchronized void setExp(String exp) {
        this.exp = exp;
        script = null;
    }

    /**
     * Returns 0 whatever the index.
     */
    public int getPinType(int i) {
        return 0;
    }
    
	/**
	 * Expects a Double at the current time; other result types fail the cast.
	 */
	public Double currentValue() {
		return (clock==null) ? 0:((Double)valueAt(clock.current));
	}

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isProperty() {
        return property;
    }

    public void setProperty(boolean property) {
        this.property = property;
    }

    public boolean isInPin() {
        return inPin;
    }

    public void setInPin(boolean inPin) {
        this.inPin = inPin;
    }

    public boolean isOutPin() {
        return outPin;
    }

    public void setOutPin(boolean outPin) {
        this.outPin = outPin;
    }

    public boolean isClocked() {
        return clocked;
    }

    public void setClocked(boolean clocked) {
        this.clocked = clocked;
    }

}
