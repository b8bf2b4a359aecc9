/*
 * Keeps a time series of values keyed by clock time and mirrors the latest value into the main
 * scope under the component's name. reset clears the series and compiles the next-value expression
 * if needed. It then runs the initial expression on the main scope and records the result. process
 * runs the compiled next-value script, and setValue writes a value into the series at the clock's
 * next time, clamping it to zero when nonNeg is set. setInit and setChanger only store the new
 * text and drop the compiled script, so the change takes effect at the next reset.
 */
package nova.script.host;

import java.awt.Color;
import java.util.Map;

import nova.common.ColoredEntity;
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

/**
 *
 * Sequence class JavaScript object
 */
public class Sequence extends Iterable implements ColoredEntity, Iterable$State, NSComponent.Flowable {

    /**
     * Calls the global JavaScript function newSequence through newSequenceFunction, which is
     * looked up once when the class loads rather than on each call.
     */
    public static Sequence newSequence(String name) {
        return (Sequence) newSequenceFunction.call(Context.getCurrentContext(),
                Engine.globalScope, Engine.globalScope, new Object[]{name});
    }

    // Constructor
    public Sequence() {
    }

    public Sequence(String name) {
        super(name);
    }

    @Override
    public String getClassName() {
        return "Sequence";
    }

    // variables
    public String nextExpr = "0"; // next value expression
    /**
     * Initial and next expressions both default to the text "0"; a null initialScript means the
     * initial expression is compiled on the next reset.
     */
    public String initialExpr = "0";
    public Script initialScript = null;
    public Boolean nonNeg = false;
    public Map valueMap;
    // visualization
    public Color color;
    // our data structure holding time series
    private TimeFunc timeSeries = new TimeFunc();
    /**
     * Compiled from nextExpr lazily inside reset; it stays null until the first reset after
     * construction or after setChanger.
     */
    private Script changerScript = null;
    /**
     * Result of the latest process call. showInteractive passes it as the previous value, and
     * reset sets it back to null.
     */
    private Object lastValue = null;
    private TraceElement proxy;
    private NSConsole console;
    // Cached new sequence function
    private static NativeFunction newSequenceFunction
            = (NativeFunction) Engine.evalGlobal("newSequence");

    @Override
    public boolean reset(Clock clock, NSScope mainScope) {
        super.reset(clock);
        console = clock.getConsole();

        timeSeries.clear(); // reset time series data structure
        // A null precision gives a history of 0.
        timeSeries.setHistory(precision == null ? 0 : precision); // set up new history
        // compile the next value expression if needed
        if (changerScript == null) {
            // Compiled only when null, so a new expression set through setChanger is picked up
            // here and an unchanged one is reused.
            changerScript = getCode(nextExpr);
        }
        try {
            if (initialScript == null) {
                // get script from expression
                initialScript = getInitial(initialExpr);
            }
            // set up initial value on main scope
            Object v = initialScript.exec(Context.getCurrentContext(), mainScope);
            // The initial value goes into the series and is also put on the main scope under this
            // component's name.
            timeSeries.put(objToDouble(clock), v);
            mainScope.put(name, v);
        } catch (Exception ex) {
            // If compiling or running the initial expression throws, reset reports failure and
            // skips the proxy lookup; the series was already cleared above.
            return false;
        }

        // find proxy if possible
        if (proxy == null) {
            // The trace proxy is looked up by name only while none is held; later resets reuse the
            // one found.
            proxy = (TraceElement) ComponentProxy.findProxy(this.getName(),
                    TraceElement.class, clock.getConsole().getProject());
        }
        if (proxy != null) {
            proxy.onFinish();
        }
        lastValue = null;
        return true;
    }

    @Override
    public void initialize(Clock clock, Object value) {
        timeSeries.put(clock.current, value);
        container.scope.put(name, value);
    }

    @Override
    Object process(Clock clock, NSScope mainScope) {
        // The result is only kept and returned here; it reaches the series when setValue is called
        // with it.
        lastValue = changerScript.exec(Context.getCurrentContext(), mainScope);
        return lastValue;
    }

    public Object contents() { // interface to Javascript
        Double[] keys = timeSeries.getAllKeys();
        Object[] values = timeSeries.getAllValues();
        // Keys and values are interleaved in pairs: keys [0.0, 1.0] with values [5, 7] give [0.0,
        // 5, 1.0, 7].
        Object[] array = new Object[keys.length + values.length];
        // interleave keys and values into one array
        for (int i = 0; i < keys.length; i++) {
            array[2 * i] = keys[i];
            array[2 * i + 1] = values[i];
        }
        return NSUtil.javaToJSArray(Engine.globalScope, array);
    }

    public Object valueAt(Object time) {
        return valueAt(objToDouble(time));
    }

    // accessor method to underlying data
    @Override
    public Object valueAt(Double time) {
        return timeSeries.get(time);
    }

    @Override
    void setCurrent(Object jsValue, NSScope mainScope) {
        mainScope.putBoth(name, jsValue);
    }

    @Override
    void setValue(Clock clock, Object jsValue, NSScope mainScope) {
        // Values are stored at clock.next, one step ahead of clock.current.
        Double time = clock.next; // next time

        // compute and put NONNEG value
        if ((jsValue instanceof Double) && nonNeg) {
            // Only Double values are clamped, so -2.5 becomes 0.0, while an Integer or other type
            // passes through unchanged.
            jsValue = Math.max(((Double) jsValue).doubleValue(), 0.0);
        }
        mainScope.putLater(name, jsValue);
        // History is purged only when the run manager is off and time is within 1.0e-5 of a
        // multiple of steps. With steps 10, time 20.0 purges, but time 25.0 leaves 5.0 as the
        // remainder and does not.
        if (!console.isRunManagerEnabled()
                && time % steps < 1.0e-5) {
            timeSeries.purge(time, clock.delta); // remove past values as needed
        }
        timeSeries.put(time, jsValue);
    }

    // show interactive visualization
    @Override
    public void showInteractive() {
        Object value = timeSeries.get(clock.current);

        // The proxy is updated only for numeric values. It gets both the current and the previous
        // value when lastValue is numeric, and the current value alone otherwise.
        if (proxy != null && value instanceof Number) {
            if (lastValue != null && lastValue instanceof Number) {
                proxy.setRangeAndValue(
                        clock.current,
                        ((Number) value).doubleValue(),
                        ((Number) lastValue).doubleValue());
            } else {
                proxy.setRange(
                        clock.current,
                        ((Number) value).doubleValue());
            }
        }
    }

    @Override
    void setCrib(Clock clock, Double time, NSScope mainScope) {
        // The time itself is stored under this component's name.
        mainScope.putLater(name, time);
    }

    /**
     * Writes straight into the series, bypassing the nonNeg clamp and the scope.
     */
    void saveRawValue(Double time, Object jsValue) {
        timeSeries.put(time, jsValue);
    }

    // Javascript interface methods
    public Object jsFunction_valueAt(Object time) {
        return valueAt((Double) Context.jsToJava(time, Double.class));
    }
    // Javascript setters and getters

    public Object jsGet_next() {
        return nextExpr;
    }

    public Object jsGet_initial() {
        return initialExpr;
    }

    public Object jsGet_history() {
        return precision;
    }

    public Object jsGet_run() {
        return RunData.newRunData(timeSeries);
    }

    public void jsSet_initial(String value) {
        setInit(value);
    }

    public void jsSet_next(String value) {
        setChanger(value);
    }

    // Render current value to string
    @Override
    public String info(String prefix) {
        String b = prefix + "." + name;
        // The name column is the prefix length plus 17. For prefix "m" and name "x", the label
        // "m.x" is padded to 18 characters, then the value follows in a %12.4f, %7d or %s field.
        int s = prefix.length() + 17;
        Object v = valueAt(clock.current);
        if (v instanceof Double) {
            return String.format("%-" + s + "s %12.4f\n", b, v);
        }
        if (v instanceof Integer) {
            return String.format("%-" + s + "s %7d\n", b, v);
        }
        return String.format("%-" + s + "s %s", b, v.toString());
    }

    @Override
    public void setInit(String expr) {
        initialExpr = expr;
        // A null script is recompiled from initialExpr on the next reset.
        initialScript = null; // to be pulled
    }

    @Override
    public void setChanger(String expr) {
        nextExpr = expr;
        changerScript = null; // to be pulled
    }

    @Override
    public void setNonNeg(String expr) {
        // Boolean.parseBoolean yields true only for "true" in any case; any other text, including
        // null, gives false.
        nonNeg = Boolean.parseBoolean(expr);
    }

    @Override
    public boolean isNonneg() {
        return nonNeg;
    }

    @Override
    public void setVerbose(String expr) {
        verbose = Boolean.parseBoolean(expr);
    }

    @Override
    public boolean isVerbose() {
        return verbose;
    }

    @Override
    public void setHistory(String expr) {
        // A non-integer string makes Integer.parseInt throw NumberFormatException.
        precision = Integer.parseInt(expr);
    }

    public void jsSet_verbose(Object verbose) {
        this.verbose = (Boolean) Context.jsToJava(verbose, Boolean.class);
    }

    public Boolean jsGet_verbose() {
        return verbose;
    }

    @Override
    public Object history(Double time) {
        // Returns every stored value in order; the time argument is not used.
        Object keys[] = timeSeries.getAllValues();
        return NSUtil.javaToJSArray(container.scope, keys);
    }

    @Override
    public Object getValue(double delta, int j) {
        // The index j is ignored, and the first argument is used as a time lookup.
        return getValue(delta); // ignore j
    }

    @Override
    public Object getValue(double time) {
        return timeSeries.get(time);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void inFlowFrom(Object source) {
    }

    @Override
    public void outFlowTo(Object target) {
    }

    @Override
    public Double currentValue() {
        // Without a clock this reports 0.0. Otherwise the stored value must be a Double or the
        // cast fails.
        return (clock == null) ? 0.0 : (Double) valueAt(clock.current);
    }
}
