package nova.script.host;

import nova.script.Engine;
import nova.script.NSScope;
import nova.script.util.Preferences;

import org.mozilla.javascript.Script;

/**
 ** Base class for components whose values are advanced step by step by an {@link Integrator}.
 ** @see Sequence
 *
 **/

public abstract class Iterable extends NSComponent implements Preferences {
    
    // ========================================================================
	//
    //                    Semantic attributes of this data type
    //
    // ========================================================================

    protected Integer precision = 5;
    /**
     * 100 times delta, truncated: a delta of 0.25 gives 25.
     */
    protected int steps;

    public Boolean summed = false;

    // ========================================================================
	//
    //                           Internal Variables
    //
    // ========================================================================

    /** To do the various iterations */
    protected Integrator integrator = null;

    /**
     * Integration method used for this component
     */
    protected Clock.Method method;
	
    // ========================================================================
	//
    //                       OBJECT STRUCTURE METHODS
    //
    // ========================================================================

    public Iterable() {
		super();
	}

	public Iterable(String n) {
		super(n);
	}

	@Override
	protected void reset(Clock clock) {
		super.reset(clock);
		//
		steps = (int) (100 * this.clock.delta);
		// A Sequence is always discrete, whatever method the clock asks for.
		method = (this instanceof Sequence) ? Clock.Method.DISCRETE : this.clock.method;
        switch (method) {
        case EULER:
        	// An integrator of the right class is rebound via init; one of another class is
        	// replaced, dropping its stage values.
        	if (!(integrator instanceof Integrator$Euler)) {
        		integrator = new Integrator$Euler(this, clock);
        	} else {
        		integrator.init(this, clock);
        	}
        	break;
        case RK4:
        	if (!(integrator instanceof Integrator$RK4)) {
        		integrator = new Integrator$RK4(this, clock);
        	} else {
        		integrator.init(this, clock);
        	}
        	break;
        case RK2:
        	if (!(integrator instanceof Integrator$RK2)) {
        		integrator = new Integrator$RK2(this, clock);
        	} else {
        		integrator.init(this, clock);
        	}
        	break;
        case DISCRETE:
        	if (!(integrator instanceof Integrator$Discrete)) {
        		integrator = new Integrator$Discrete(this, clock);
        	} else {
        		integrator.init(this, clock);
        	}
        }
    }
    
    /**
     * Euler and the RK methods cast this result to Double.
     */
    abstract Object process(Clock clock, NSScope scope);

    abstract void setCrib(Clock clock, Double val, NSScope scope);

    abstract void setValue(Clock clock, Object val, NSScope scope);

    abstract void setCurrent(Object val, NSScope scope);
    
    abstract Object valueAt(Double next);
	
    /**
     ** Advance this component by one integrator step. When the clock
     ** runs in reverse, the stored value for the next time is restored;
     ** past the top of the clock the scope is swapped instead.
     **/

    public void iterate(NSScope scope) {
    	// Running in reverse restores the stored value; past the top no integration happens and
    	// only the scope is swapped.
    	if (clock.isReverse()) {
    		setCurrent(valueAt(clock.next), scope);
    	} else if (clock.current <= clock.getTop()) {
            integrator.integrate(scope);
        } else {
            scope.swap();
        }
    }

    // ========================================================================
    //
    //                                Access
    //
    // ========================================================================

    /**
	 * @param initial source of the initial value script
	 * @return the compiled script, cached by the containing capsule if any
	 */
	public Script getInitial( String initial ) {
		Script script = null;
		// Inside a capsule the compiled script is cached by name and initial text; elsewhere it is
		// compiled on every call.
		if ( container instanceof Capsule ) {
			script = ((Capsule) container).getCompToInitial(name, initial);
			if (script == null) {
				script = Engine.compile(initial);
				((Capsule) container).putCompToInitial(name, initial, script);
			}
		} else {
			script = Engine.compile(initial);
		}
		return script;
	}
		
    public int getPinType(int i) {
        return 0;
    }
	
}
