package nova.script.host;

import java.awt.Color;

import nova.common.ColoredEntity;
import nova.script.Cache;
import nova.script.Cache$Cacheable;
import nova.script.Engine;
import nova.script.NSScope;
import nova.script.host.nvlink.ComponentProxy;
import nova.script.util.Special;
import nova.visual.doc.TermDoc;
import nova.visual.doc.util.AbstractDocNode;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;

/**
 * A flow moves a quantity from an input stock to an output stock,
 * at a rate given by its expression.
 * 
 * @see Stock
 */

public class Flow extends NSComponent implements ColoredEntity, Cache$Cacheable,
		Special, NSComponent.Flowable {

	/**
	 * Expression evaluated to compute the value of the flow.
	 */
	public String exp = "0";
	/**
	 * Set these through inFlowFrom and outFlowTo, which also keep the stock's outflow and inflow
	 * lists in step; setIn and setOut assign the field only.
	 */
	public Stock input, output;
    /**
     * Script compiled from exp
     */
	private Script compiledScript;
	
	/**
	 * Color used when the flow is shown on a graph
	 */
	private Color color;

	/**
	 * True if negative values are clamped to zero
	 */
	public Boolean uniflow = true;
	/**
	 * True if this could result in an invalid stock value
	 */
	public Boolean rebalanceNeeded = false;
	/**
	 * When false, the flow is limited to what the input stock holds
	 */
	public Boolean noLimit = true;
	/**
     * The cache to hold values at each time period
     */
    private Cache cache = new Cache(this);
    /**
     * Visual proxy of this flow; it is looked up once and kept across resets
     */
    private AbstractDocNode proxy;
    
    /**
	 * Script function "newFlow" used to create flows.
	 */
	private static NativeFunction newFlowFunction = (NativeFunction) Engine
			.evalGlobal("newFlow");
    
    /**
	 * Create a new Flow through the script function "newFlow".
	 * 
	 * @param name Name to assign to the flow
	 * @return The new flow
	 * @see Flow
	 */
	public static Flow newFlow(String name) {
		return (Flow) newFlowFunction.call( // function to call
				Context.getCurrentContext(), // context of the caller
				Engine.globalScope, // target scope for the function
				Engine.globalScope, // this object
				new Object[]{name}); // arguments to the function
	}

	public Flow() {
		super();
	}

	public Flow(String nm) {
		super(nm);
	}

	@Override
	public String getClassName() {
		return Flow.class.getSimpleName();
	}

	@Override
	public boolean reset(Clock clock, NSScope scope) {
		// The cache is emptied on every reset, but the compiled script is kept unless setExp has
		// cleared it since.
		super.reset(clock);
        cache.reset();
        // recompile if necessary
        if (compiledScript == null)
            compiledScript = getCode(exp);
        // Limiting is switched off again on every reset, so noLimit = false must be set anew after
        // each reset.
        noLimit = true;
        // look up the visual proxy once
        if (proxy == null) proxy = (AbstractDocNode) ComponentProxy.findProxy(getName(), TermDoc.class,
        		clock.getConsole().getProject());
        if (proxy != null) proxy.reset();
		return true;
	}
	
	public void inFlowFrom ( Object from ) {
		if ( from instanceof Stock ) {
            // Detach from the old input first so that a stock never lists a flow it no longer
            // feeds.
            if (input != null)
                input.removeFromOutflows( this );
            input = (Stock) from;
			input.addToOutflows( this );
		} else
			throw Context.reportRuntimeError( "Error at " + this + ": " + from + " is not a Stock" );
	}

	public void outFlowTo ( Object to ) {
		if ( to instanceof Stock ) {
            if (output != null)
                output.removeFromInflows(this);
            output = (Stock) to;
			output.addToInflows( this );
		} else
			throw Context.reportRuntimeError( "Error at " + this + ": " + to + " is not a Stock" );
	}
	
	@Override
	public void showInteractive() {
		if (proxy != null) proxy.accept(value());
	}
	
	/**
	 * Returns the value at the current simulation time.
	 */
	public Object valueAt ( NSScope scope ) {
		return cache.getValue(clock, scope);
	}
	
	public Object value ( Object... args ) {
		return cache.getValue(clock, container.getScope());
	}

	/**
	 * Change the rebalanceNeeded flag based on what the input and output stocks are
	 */
	public void checkForRebalance() {
		// A rebalance is needed only when both ends are set and at least one of them may not go
		// negative.
		rebalanceNeeded = input != null && output != null ? input.isNonneg() || output.isNonneg() : false;
	}

	/**
     * Compute the current/latest value
     */
    @Override
    public Object cacheValue (Object t, Object... params) {
        Double value, temp;
        if (compiledScript == null)
            compiledScript = getCode(exp);
        // params[0] must be the NSScope, and the expression must yield a Number or the cast fails.
        value = ((Number) evaluate(compiledScript, (NSScope) params[0])).doubleValue();
        // With uniflow, a rate of -3 becomes 0, so the flow never runs from output back to input.
        if (uniflow)
            value = Math.max(0, value);
        if (noLimit)
            return value;
        // now handle situation in which insufficient input is available: noLimit == FALSE
        temp = (t == null ? 0 : (t instanceof Clock ? ( (Clock) t).current : ( (Number) t).doubleValue()));
        // flow only what is available
        value = Math.min(value, (Double) input.valueAt(temp));
        return value;
    }

	Object getExp() {
		return exp;
	}

	public Object getSuperComputeValue(NSScope scope) {
		Object value = valueAt(scope);
		// Non-Double values pass through unclamped.
		return uniflow && value instanceof Double ? Math.max((Double) value, 0) : value;
	}
	
	/**
	 * Balance the stock if possible
	 * 
	 * @param scope scope used to mediate the amount
	 */
	public void rebalance(NSScope scope) {
		if (!rebalanceNeeded || input == null || output == null)
			return;
		// With no clock the correction is written at time 0.
		Double val, balance, nextTime = clock == null ? 0 : clock.next;
		
		//
		// balance one of the neighbors
		//
		balance = input.getBalanceCache();
		val = output.getBalanceCache();
		Double inVal = input.valueAt(nextTime);
		Double outVal = output.valueAt(nextTime);
		
		// The amount is taken from one stock and given to the other at the next time, so their
		// total is unchanged.
		if (input.nonneg && balance < 0 && val > 0) {
			// balance the input
			Double amount = input.mediate(scope, balance, this);
			input.saveRawValue(nextTime, inVal - amount);
			output.saveRawValue(nextTime, outVal + amount);
		} else if (!uniflow && output.nonneg && val < 0 && balance > 0) {
			// balance the output
			Double amount = output.mediate(scope, val, this);
			output.saveRawValue(nextTime, outVal - amount);
			input.saveRawValue(nextTime, inVal + amount);
		}
	}
	
	//
	// Accessors
	//
	
	/**
	 * Sets the input only.
	 * 
	 * @param input a stock to flow from
	 */
	public void setIn(Stock input) {
		this.input = input;
	}
	
	/**
	 * Sets the output only.
	 * 
	 * @param output a stock to flow to
	 */
	public void setOut(Stock output) {
		this.output = output;
	}
	
	public Object jsFunction_value() {
		return value();
	}
	
	public void jsSet_exp(String s) {
		setExp(s);
		return;
	}

	public Object jsGet_exp( ) {
		return exp;
	}

	public void jsSet_output(Object to) {
		outFlowTo(to);
	}
	
	public Object jsGet_output() {
		return output;
	}
	
	public void jsSet_input(Object from) {
		inFlowFrom(from);
	}
	
	public Object jsGet_input() {
		return input;
	}

	@Override
	public String info(String indent) {
        String prefix = indent + "." + name;
        // With an empty indent and name "f" the prefix is ".f", padded to 19 columns.
        int lpad = prefix.length() + 17;
        Object value = value();
        // Only the Double and Integer forms end with a newline.
        return value instanceof Double ? String.format("%-" + lpad + "s %12.4f\n", prefix, value)
            : value instanceof Integer ? String.format("%-" + lpad + "s %7d\n", prefix, value)
            : String.format("%-" + lpad + "s %12s",  prefix, value.toString());
    }

	public void setExp(String exp) {
		this.exp = exp;
		// Clearing the script forces a recompile at the next reset or evaluation.
		compiledScript = null;
	}

	public boolean needsRebalance() {
		return rebalanceNeeded;
	}

	public Boolean isUniflow() {
		return uniflow;
	}

	public void setUniflow(String uniflow) {
		// Any text other than "true" in any case, null included, gives false.
		this.uniflow = Boolean.parseBoolean(uniflow);
	}

    @Override
    public Double currentValue() {
        // Always 0.0 here; the live value comes from value().
        return 0.0;
    }

    @Override
	public Object getValue(double t, int i) {
		return getValue(t);
	}
	
	@Override
	public int getPinType(int i) {
		return 0;
	}

	/**********
	 *
	 * ColoredEntity
	 *
	 **/
	@Override
	public Object getValue(double t) {
		return value();
	}
	
    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

}
