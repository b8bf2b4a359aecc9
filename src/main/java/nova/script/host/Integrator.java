package nova.script.host;

import nova.script.NSScope;

import org.mozilla.javascript.Scriptable;

/**
 * The framework for all numerical integration methods.
 */
public abstract class Integrator {
	
	/**
	 * The component whose value is advanced; it supplies process, setCrib and setValue.
	 */
	protected Iterable values;
	
	/** The simulation clock */
	protected Clock clock;
	
	/**
	 * The time step of the integration
	 */
	protected double step;
	
	protected Scriptable initialScript;
	
	protected Scriptable finalScript;
	
	/**
	 * @param values Component to integrate
	 * @param clock Simulation clock
	 */
	protected Integrator(Iterable values, Clock clock) {
		// init is overridable and runs before subclass field initializers, so such a field must
		// not have an initializer that undoes init's work.
		init(values, clock);
	}

	/**
	 * Perform integral calculation based on the numerical method
	 * 
	 * @param scope Scope in which the values are evaluated
	 */
	abstract public void integrate(NSScope scope);
	
	/**
	 * When is the value finished computing?
	 *
	 * @return Clock id at which first output of integration is ready
	 */
	abstract public Integrator$ClockId done();
	
	/**
	 * Binds the integrator to a component and a clock; called at reset.
	 * 
	 * @param values Component to integrate
	 * @param clock Simulation clock
	 */
	protected void init(Iterable values, Clock clock) {
		this.values = values;
		this.clock = clock;
		// The step is read from the clock at each init, so a new delta takes effect only after
		// reset.
		step = clock.delta;
	}

}
