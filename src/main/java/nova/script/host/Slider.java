/*
 * Exposes a named slider control to scripts, backed by a SliderElement found by name. Bounds,
 * decimals and start value given at construction are held until reset first finds the element;
 * they are then written into it and shown on the view. Until an element is attached, every getter
 * returns zero and every setter does nothing.
 */
package nova.script.host;

import nova.script.Engine;
import nova.script.NSScope;
import nova.script.host.nvlink.ComponentProxy;
import nova.visual.doc.SliderElement;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;

/** slider cover. Usually used in scripts */
public class Slider extends ComponentProxy implements Control {
	/**
	 * Stays null until reset finds a matching element; every accessor checks it first.
	 */
	SliderElement proxy;
	/**
	 * Constructor settings; null means undefined or null was passed, so the element keeps its own
	 * setting for that field.
	 */
	Double lo = null, hi = null;
	Double value = null;
	Integer dec = null;

	private static NativeFunction newSliderFunction;

	/**
	 * Delegates to the script-level newSlider function in the global scope, using the Context
	 * already entered on the calling thread.
	 */
	public static Slider newSlider(String name, Object min, Object max, Object decimals, Object start) {
		Context jsContext = Context.getCurrentContext();
		return (Slider) newSliderFunction.call(jsContext, Engine.globalScope, Engine.globalScope, new Object[] { name, min, max, decimals, start });
	}

	@Override
	public String getClassName() {
		return "Slider";
	}

	public Object getNovaType(){
		return getClassName();
	}

	static {
		// Looks up the global newSlider function once, when the class loads.
		newSliderFunction = (NativeFunction) Engine.evalGlobal("newSlider");
	}

	/**
	 * Creates a slider control.
	 * 
	 * @param name
	 *            name of the slider
	 * @param _lo
	 *            the low bound
	 * @param _hi
	 *            the high bound
	 * @param _dec
	 *            number of decimals being shown
	 * @param _value
	 *            the initial value
	 */
	public Slider(String name, Object _lo, Object _hi, Object _dec, Object _value) {
		super(name);
		if (_lo != Context.getUndefinedValue() && _lo != null) {
			// jsToJava turns a script number such as 5 into Double 5.0.
			lo = (Double) Context.jsToJava(_lo, Double.class);
		}
		if (_hi != Context.getUndefinedValue() && _hi != null) {
			hi = (Double) Context.jsToJava(_hi, Double.class);
		}
		if (_dec != Context.getUndefinedValue() && _dec != null) {
			dec = (Integer) Context.jsToJava(_dec, Integer.class);
		}
		if (_value != Context.getUndefinedValue() && _value != null) {
			value = (Double) Context.jsToJava(_value, Double.class);
		}

	}
	
	public Slider() {
		super();
	}

	public double getLo() {
		return proxy == null ? 0.0 : (proxy).getMin();
	}

	public void setLo(double lo) {
		if (proxy != null) {
			(proxy).setMin(lo);
		}
	}

	public double getHi() {
		return proxy == null ? 0.0 : (proxy).getMax();
	}

	public void setHi(double hi) {
		if (proxy != null) {
			(proxy).setMax(hi);
		}
	}

	public int getDec() {
		return proxy == null ? 0 : (proxy).getDecimals();
	}

	public void setDec(int dec) {
		if (proxy != null) {
			(proxy).setDecimals(dec);
		}
	}

	@Override
	synchronized public Object getValue() {
		// Yields 0.0 until a proxy is attached; synchronized together with setValue.
		Double d = proxy == null ? 0.0 : (proxy).getValue().doubleValue();		
		return d;
	}

	@Override
	synchronized public void setValue(Object v) {
		// v is converted even without a proxy, but only reaches the view once one is attached.
		Double d = (Double) Context.jsToJava(v, Double.class);
		if (proxy != null) {
			(proxy).setViewValue(d.doubleValue());
		}
		
	}

	@Override
	public boolean reset(Clock clock, NSScope scope)
    {
        // Ignores the clock and scope and always reports success.
        reset();
        return true;
    }
    
	@Override
	public void reset() {
		// Looks up the proxy only once; later resets keep the element already found.
		if (proxy == null) {
			getProxy();
		}
	}

	private void getProxy() {
		// With no name or no matching element, proxy stays null and the stored settings wait for a
		// later reset.
		if (name == null) {
			return;
		}
		proxy = (SliderElement) findProxy(name, SliderElement.class);
		if (proxy == null) {
			return;
		}
		(proxy).execute();
		(proxy).runOnConsole(container.getConsole());

		// Stored settings are applied in the order lo, hi, dec, value; applyToView then shows them
		// all at once.
		if (lo != null) {
			setLo(lo);
		}
		if (hi != null) {
			setHi(hi);
		}
		if (dec != null) {
			setDec(dec);
		}
		if (value != null) {
			setValue(value);
		}
		(proxy).applyToView();
	}

	public Object jsGet_value() {
		return getValue();
	}

	public void jsSet_value(Object v) {
		setValue(v);
	}

	@Override
	public void strobe(Object time)
    {}

	@Override
	public String toString() {
		// The name appears only after a proxy is attached.
		return String.format("[Object Slider %s]", proxy == null ? "" : name);
	}

	@Override
	public Object value(Object... args)
    {
        return getValue();
    }

	@Override
	public Simulator getContainer() {
		return container;
	}

	@Override
	public Double currentValue() {
		// The cast holds because getValue always returns a Double.
		return (Double) getValue();
	}
}
