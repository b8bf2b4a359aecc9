/*
 * Scriptable simulation clock that moves time from low to high in steps of delta, using Euler,
 * midpoint (RK2), RK4, discrete or reverse stepping. init() must come first: it resets the clock,
 * stores the simulator and the end-of-run callback, and for the top clock sets up the toolbar
 * formats and the run manager. run() starts a ClockTask SwingWorker whose clockRun loop calls
 * capsule.iterate() once per integration stage, advances the stage with next(), then strobes
 * displays and publishes the time. step() does one full step on the calling thread, and
 * wayBackMachine() scrubs the timeline by narrowing startTime or stopTime and running forward or
 * in reverse. Every run or step brackets its work with a primops push and pop and puts back any
 * method it swapped out.
 */
package nova.script.host;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import nova.Nova;
import nova.script.Engine;
import nova.script.NSConsole;
import nova.script.Primops;
import nova.script.RandOps;
import nova.script.rhino.RhinoShell;
import nova.script.util.NSUtil;
import nova.script.util.NVTools;
import nova.visual.NVFrame;
import nova.visual.util.ClockSliderController;
import nova.visual.view.display.DisplayItem;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;

/**
 * Simulation clock with Euler, RK2 and RK4 integration and support for timeline scrubbing.
 */

public class Clock extends ScriptableObject {
	/**
	 * Lets a derived clock find a running ClockTask further up the chain, through findATask().
	 */
	public Clock parentClock = null;
	/**
	 * Set by ClockTask.runIt and cleared by ClockTask.done; run() reuses it when non-null, and
	 * wayBackMachine() treats null as idle.
	 */
	protected ClockTask task;
	public Method method = Method.EULER;
	public ClockMode mode = ClockMode.IDLE;
	/**
	 * Stage of the current step; complete() compares it with method.clockId, the final stage of
	 * the method.
	 */
	public Integrator$ClockId clockId = Integrator$ClockId.K0;
	public Double low, high;
	public Double delta;
	/**
	 * Equal to 1e7/delta and used only to truncate reverse times toward zero. With delta 0.5 the
	 * scale is 2e7, so values are cut to multiples of 5e-8.
	 */
	public Double resolutionScale;
	/**
	 * last is the start of the current step, next its end, and current the time of the stage being
	 * evaluated. reverseStart is set only by reset().
	 */
	public Double current, last, next, reverseStart;
	public Double startTime, stopTime;
	/**
	 * Set only in reset(), so a later change to dt takes effect for stages only after the next
	 * reset.
	 */
	private Double halfDelta;
	/** Stages run since the last reset, see marker(). */
	private Double stages = 0.0;
	/**
	 * Called with no arguments when a forward run reaches high.
	 */
	private Function callback;
	/**
	 * Cleared by stop() and checked by the clockRun loop before each full step.
	 */
	protected Boolean running = true;
	/**
	 * Only the top clock drives the console, the toolbar and the run manager.
	 */
	protected Boolean topClock = false;
	protected Boolean batching = false;
	protected Boolean runManaged = false;
	protected NSConsole console = null;
	protected NVFrame frame = null;
	protected Primops primops;
	/**
	 * counter counts completed steps in a run; the run stops once it reaches limit, which
	 * run(Integer) sets and the other run overload sets to Integer.MAX_VALUE.
	 */
	public Integer counter, limit;
	public Simulator simulator;
	public String displayFormat;
	public String labelFormat;
	public RandOps random = new RandOps(this);
	/**
	 * The method in force before a run or step; clockRun and step put it back in their finally
	 * blocks after a reverse run has swapped in REVERSE.
	 */
	private Method savedMethod;
	private ClockSliderController runManager;
	
	public static enum ClockMode {IDLE, NORMAL, TIMELINE_FWD, TIMELINE_REV};
	public static enum SimMode {NONE, CLOCK, RWTW};
	/**
	 * Each method carries the stage at which its step is complete. EULER, DISCRETE and REVERSE
	 * finish at K0, so one iterate per step; RK2 finishes at K1 after two stages, and RK4 finishes
	 * at K3 after four.
	 */
	public enum Method {
		EULER(Integrator$ClockId.K0), 
		RK2(Integrator$ClockId.K1), 
		RK4(Integrator$ClockId.K3), 
		DISCRETE(Integrator$ClockId.K0), 
		REVERSE(Integrator$ClockId.K0);
		
		public Integrator$ClockId clockId;
		Method(Integrator$ClockId clockId) { this.clockId = clockId; }
	};
	
	
	public Clock() {	
	}
		
	/**
	 * A null or true isTop makes this the top clock and registers it with primops as the main
	 * clock. A null con falls back to NSConsole.activeConsole.
	 */
	public Clock(double low, double high, double delta, String method, Boolean isTop, NSConsole con) {
		this.low = low; 
		this.high = high;
		this.delta = delta;
		this.resolutionScale = 1.0e+07 / delta;
		console = NSUtil.nullValue(con) ? NSConsole.activeConsole : con;
		if(console != null) {
			frame = console.getFrame();
			primops = console.getPrimops();
		}
		setMethod(method);
		if(NSUtil.nullValue(isTop) || isTop) {
			jsSet_topClock(true);
			if(primops != null) primops.setMainClock(this);
		}
		random.reset(null);
		reset();
		
	}

	/**
	 * Builds a non-top clock on the same console.
	 */
	public Clock deriveClock(double lo, double hi, double dt, String meth) {
		Clock derived = new Clock(lo, hi, dt, meth, false, console);
		// Scripts reach it as capsule.clock, so it gets the script methods of a clock.
		derived.setParentScope(Engine.globalScope);
		derived.setPrototype(ScriptableObject.getClassPrototype(Engine.globalScope, "Clock"));
		return derived;
	}
	
	public void setMethod(String m) {
		try {
			// Matching ignores case, so "rk4" selects RK4; an unknown name becomes a script
			// runtime error.
			method = Method.valueOf(Method.class, m.toUpperCase());
		} catch (IllegalArgumentException caught) {
			throw Context.reportRuntimeError("Error: " + Context.toString(m) + " is not a recognized integration method");
		}
	}
	
	public String getMethod() {
		return method.toString();
	}

	public void setClockId(String i) {
		try {
			clockId = Integrator$ClockId.valueOf(Integrator$ClockId.class, i.toUpperCase());
		} catch (IllegalArgumentException caught) {
			throw Context.reportRuntimeError("Error: " + Context.toString(i) + " is not a recognized clock Id");
		}
	}

	
	public String clockId() {
		return clockId.toString();
	}
	
	
	/**
	 * Puts current and last at low and clears the stage and the stage count.
	 */
	public void reset() {
		current = last = low;
		next = last + delta;
		reverseStart = high - delta;
		// Only IDLE and NORMAL come before TIMELINE_FWD, so a timeline scrub keeps the startTime
		// and stopTime set by wayBackMachine().
		if(mode.compareTo(ClockMode.TIMELINE_FWD) < 0) {
			startTime = low;
			stopTime = high;
		}
		halfDelta = delta / 2.0;
		clockId = Integrator$ClockId.K0;
		stages = 0.0;
	}
	
	/**
	 * A run ends once current reaches or passes the target, within 1e-6. Reverse runs aim at startTime
	 * and forward runs at stopTime.
	 */
	public boolean done() {
		if(method == Method.REVERSE) {
			return current - startTime < 1e-6; 
		}
		// Example: stopTime 10 and current 9.9999995 differ by 5e-7, so the run is done; current
		// 9.99 differs by 0.01, so it is not.
		return stopTime - current < 1e-6;
	}
	
	public boolean complete() {
		// True when the current stage is the last one of the method. For Euler, clockId stays at
		// K0, so every iterate completes a step.
		return clockId == method.clockId;
	}
	
	private void setStop(double stop) {
		stopTime = stop;
	}
    
	private void setStart(double start) {
		startTime = start;
	}

	/**
	 * Trace for RK4 with last 0 and delta 1: stages run at current 0, 0.5, 0.5 and 1, then K3
	 * commits with current and last at 1 and next at 2. RK2 runs at 0 and 0.5, then commits.
	 */
	public void next() {
		stages++;
		switch(method) {
		case REVERSE:
			current = last = next;
			next = last - delta;
			// The reverse target is truncated with resolutionScale and then clamped so it never
			// goes below low.
			next = Math.signum(next) * (Math.floor(Math.abs(next) * resolutionScale) / resolutionScale);
	        if(next < low) {
	        	next = low;
	        }
	    	break;
		case EULER:
		case DISCRETE:
			current = last = next;
			next = last + delta;
			break;
		case RK4:
			switch(clockId) {
			case K0:
				clockId = Integrator$ClockId.K1;
				current += halfDelta;
				break;
			case K1:
				clockId = Integrator$ClockId.K2;
				break;
			case K2:
				clockId = Integrator$ClockId.K3;
				current += halfDelta;
				break;
			case K3:
				clockId = Integrator$ClockId.K0;
				current = last = next;
				next = last + delta;
				break;
			}
			break;
		case RK2:
			switch(clockId) {
			case K0:
				clockId = Integrator$ClockId.K1;
				current += halfDelta;
				break;
			case K1:
				clockId = Integrator$ClockId.K0;
				current = last = next;
				next = last + delta;
				break;
			}
			break;
		}
	}

	
	public String getClassName() {
	      return "Clock";
	}
	
	
	public String novaType() {
		return getClassName();
	}
	
	
	public void stop() {
		running = false;
	}
	
	
	/**
	 * Synchronized so that only one run of this clock advances the shared time fields at a time.
	 * The time restarts at stage K0, and the next target is one delta forward, or back in
	 * TIMELINE_REV mode, where REVERSE stepping is swapped in.
	 */
	public synchronized void clockRun(ClockTask task) {
		try {
			if(topClock) if(!console.isRunManagerEnabled()) console.setTimeLineButEnabled(false);
			savedMethod = method;
			last = current;
			clockId = Integrator$ClockId.K0;
			if(mode == ClockMode.TIMELINE_REV) {
				next = last - delta;
				method = Method.REVERSE;
			} else {
				next = last + delta;
			}
			primopsPush();
			Simulator capsule = task.getCapsule();
			boolean atEnd;
			Double goTo;
			Context.enter();
			if(topClock) console.go();
            while(!(atEnd = done()) && running && counter < limit) {
    			// Calls iterate once per stage and next() between stages until the final stage;
    			// the next() after the final stage commits the step before displays and time are
    			// published.
    			do {
    				capsule.iterate();
    				if(complete()) {
    					next();
    					capsule.strobeDisplays();
    					publishTime();
    	    			counter++;
    	    			// In manual mode the console delay, in seconds, paces each step.
    	    			if(topClock && !console.getAutoMode()) {
    	        			double pauseTime = console.getDelay();
    	        			if(pauseTime > 0) sleep((long)(pauseTime * 1000));
    	    			}
    					break; 
    				}
    				else next();
    			} while(true);	
            }
            if(atEnd) {
            	// Snaps all time fields exactly to the target so they carry no drift, for example
            	// from repeated delta additions.
            	goTo = (method == Method.REVERSE) ? startTime : stopTime;
            	next = last = current = goTo;
		    	// The callback fires and the console resets only when a forward run ends at high;
		    	// a scrub to an earlier point only pauses.
		    	if(method != Method.REVERSE && Math.abs(high - stopTime) <= 1.0e-06) {
		    		if(topClock) console.reset();
		    		if(callback != null) {
		    			callback.call(Context.getCurrentContext(), Engine.globalScope, Engine.globalScope, new Object[]{});
		    		}
		    	} else if(topClock) console.pause();
            } else if(topClock) console.pause();	

		} catch(EcmaError caught) {
			// Reports the innermost cause to the console error list and in a dialog.
			Throwable cause = caught;
			while(cause.getCause() != null) cause = cause.getCause();
			console.stopSim();
			RhinoShell.pushError(cause.getMessage());
			JOptionPane.showMessageDialog(frame, cause.getMessage(), "Program Error", JOptionPane.ERROR_MESSAGE);
			caught.printStackTrace();
		} catch(Exception caught) {
			Throwable cause = caught;
			while(cause.getCause() != null) cause = cause.getCause();
			console.stopSim();
			RhinoShell.pushError(cause.getMessage());
			JOptionPane.showMessageDialog(frame, cause.getMessage(), "Program Error", JOptionPane.ERROR_MESSAGE);
			caught.printStackTrace();
		} finally {
			// Restores the full time range for later runs. The reset flag tells the run manager
			// the run has ended.
			this.stopTime = high;
			startTime = low;
			if(topClock) {
				console.stopSim();
		    	this.mode = ClockMode.IDLE;
			}
			publishTime(true);
			this.method = savedMethod;
			Context.exit();
			primopsPop();
		}
	}

	
	/**
	 * Runs every stage of one step on the calling thread, using the simulator stored by init()
	 * when task is null. The simulator is checked before the push, so that error needs no pop.
	 */
	public void clockStep(ClockTask task) {
		runManaged = runManager != null ? runManager.isEnabledFlag() : false;
		Simulator capsule = task == null ? simulator : task.getCapsule();
		if(!console.isRunManagerEnabled()) console.setTimeLineButEnabled(false);
    	if(capsule == null) {
			throw new RuntimeException("Error: you must first initialize the simulation");
    	}
		last = current;
		clockId = Integrator$ClockId.K0;
		if(method == Method.REVERSE) {
			next = last - delta;
		} else {
			next = last + delta;
		}
		primopsPush(); 
		try {
		do {
			capsule.iterate();
			if(complete()) {
				next();
				capsule.strobeDisplays();
				// Pops before publishing, matching the push above.
				primopsPop();
				publishTime(false);
				return;
			}
			else next();
		} while(true);	
		} catch(RuntimeException caught) {
			primopsPop();
			throw caught;
		}
	}
	
	
	public void sleep(long time) {
		// An interruption is swallowed, so the sleep can end early without notice.
		try{Thread.sleep(time);}
		catch (InterruptedException caught){ }
	}
	
	
	/**
	 * The order matters: the clock and the random streams are reset and the simulator is stored
	 * before the capsule reset, and the INIT() script runs only after it.
	 */
	public void init(Simulator capsule, Function onDone) {
		console.setResetting(true);
		reset();
    	primopsPush(); 
		callback = onDone;
		random.clear();
		random.reset(null);
		this.task = null;
		this.simulator = capsule;
		runManaged = runManager != null ? runManager.isEnabledFlag() : false;
		if(topClock) {
			Engine.eval("RESET()", console.getGlobal());
			// The width comes from the digits of high. With high 100, floor(log10(100)) + 5 gives
			// 7, so the formats are "%7.3f" and "%7.7s".
			int width = (int)new Double(Math.floor(Math.log10(this.high))).intValue() + 5;
			displayFormat = String.format("%%%d.3f", width);
			labelFormat = String.format("%%%d.%ds", width, width);
			frame.setTimingValues(this.low, this.high, this.delta, this.method);
			if(runManaged) {
				runManager.configure(this.low, this.high, this.delta);
				// Only IDLE and NORMAL refresh the run manager, so an active scrub leaves it as it
				// is.
				if(mode.compareTo(ClockMode.TIMELINE_FWD) < 0) {
					runManager.refreshLater();
				}
			}
			publishTime(false);
		}
		try {
			// The top clock asks for a SOFT reset and a derived clock for a MEDIUM one.
			capsule.reset(this, null, topClock ? Simulator$ResetType.SOFT : Simulator$ResetType.MEDIUM);
		} catch (Exception caught) {
			Throwable cause = caught;
			while(cause.getCause() != null) cause = cause.getCause();
			console.stopSim();
	    	RhinoShell.pushError(cause.getMessage());
			JOptionPane.showMessageDialog(frame, cause.getMessage(), "Program Error", JOptionPane.ERROR_MESSAGE);
			caught.printStackTrace();
		} finally {
			primopsPop();
		}
		if(topClock) {
			Engine.eval("INIT()", console.getGlobal());
		}
		console.setResetting(false);
	}
	
	
	public void init(Simulator capsule) {
		init(capsule, null);
	}
	
	
	// Note that there are two distinct run engines:
	// RUN runs the simulation until the stop time is reached
	// STEP runs one iteration of the whole model
	
	
	private void primopsPush() {
		primops.push(this);
	}
	
	
	private void primopsPop() {
		primops.pop();
	}
	
	
	/**
	 * Runs one step forward, or back with REVERSE stepping, and resets the console when the step
	 * reaches the end of the range.
	 */
	public void step (boolean reverse) {
		mode = reverse ? ClockMode.TIMELINE_REV : ClockMode.NORMAL;
		try {
			savedMethod = method;
			if(reverse) method = Method.REVERSE;
			running = true;
			clockStep(null);
			if(done()) console.reset();
		} catch(Exception caught) {
			Throwable cause = caught;
			while(cause.getCause() != null) cause = cause.getCause();
			console.stopSim();
	    	String msg = NVTools.cleanError(cause.getMessage());
			RhinoShell.pushError(msg);
			JOptionPane.showMessageDialog(frame, msg, "Program Error", JOptionPane.ERROR_MESSAGE);
			caught.printStackTrace();
		} finally {
			mode = ClockMode.IDLE;
			method = savedMethod;
		}
	}
	
	
	public ClockTask run(Function onDone) {
		return run(onDone, true, ClockMode.NORMAL);
	}
	
	
	/**
	 * Only the top clock takes on the new mode. If no simulator is stored, it is taken from the
	 * task, and then console.init() gets a chance to set it; if it is still null the run reports
	 * an error. Returns null on any error.
	 */
	public ClockTask run(Function onDone, boolean sync, ClockMode newMode) {
		running = true;
		counter = 0;
		limit = Integer.MAX_VALUE;
		if(topClock) this.mode = newMode;
    	try {
    		if(simulator == null) if(task != null) simulator = task.getCapsule();
			if(simulator == null) {
    			console.init();
    			if(simulator == null) {
        			throw new RuntimeException("Error: you must first initialize the simulation");
    			}
    		}
    		if(this.task == null) {
    			task = new ClockTask(this, simulator, onDone, sync, console);
    		}
    		task.execute();
    	} catch(Exception caught) {
    		console.stopSim();
			Throwable cause = caught;
			while(cause.getCause() != null) cause = cause.getCause();
			RhinoShell.pushError(cause.getMessage());
			JOptionPane.showMessageDialog(frame, cause.getMessage(), "Program Error", JOptionPane.ERROR_MESSAGE);
			caught.printStackTrace();
			return null;
    	}
    	return task;
    }
	
	
	/**
	 * Always starts a fresh synchronous task that stops after limit completed steps.
	 */
	public void run(Integer limit) {
		mode = ClockMode.NORMAL;
		running = true;
		counter = 0;
		this.limit = limit;
		task = new ClockTask(this, simulator, null, true, console);
		task.execute();
	}
	
	
	/**
	 * Rejects undefined or non-Simulator arguments, then runs init() and run() with the same
	 * callback.
	 */
	public void exec(Object capsule, Function onDone) {
		try {
			mode = ClockMode.NORMAL;
			if(capsule == Context.getUndefinedValue()) throw new RuntimeException("Error: exec requires a Simulator argument");
			if(!(capsule instanceof Simulator)) throw new RuntimeException("Error: exec requires a Simulator argument");
	    	init((Simulator)capsule, onDone);
	    	run(onDone);
		} catch(Exception caught) {
    		console.stopSim();
			Throwable cause = caught;
			while(cause.getCause() != null) cause = cause.getCause();
			RhinoShell.pushError(cause.getMessage());
			JOptionPane.showMessageDialog(frame, cause.getMessage(), "Program Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			mode = ClockMode.IDLE;
		}
	}
	
	
	/**
	 * Passes sync false, so the task does not take console.simLock, and blocks until the run ends;
	 * failures while waiting are ignored.
	 */
	public void syncExec(Simulator capsule) {
    	init(capsule, null);
    	ClockTask t = run(null, false, ClockMode.NORMAL);
    	try {
			if(t != null) t.get();
		} catch (InterruptedException caught) {
		} catch (ExecutionException caught) {
		}
	}
	
	
	public Object toSource() {
		return this;
	}
	
	public int getTopRun() {
		// Truncates high toward zero.
		return high.intValue();
	}
	
	public SimMode getSimMode() {
		return SimMode.CLOCK;
	}
	
	public Double getDelta() {
		return delta;
	}
	public double getBot() {
		return low;
	}
	public double getTop() {
		return high;
	}
	public double getNext() {
		return next;
	}
	public double getLast() {
		return last;
	}
	public double getCurrent() {
		return current;
	}
	public boolean isReverse() {
		return method == Method.REVERSE;
	}

	/////////////////////////////////////////////////////
	///// javascript methods and property accessors /////
	/////////////////////////////////////////////////////
	
	
	public String jsFunction_info() {
		return String.format("current: %8.3f\nlow:     %8.3f\nhigh:    %8.3f\ndt:      %8.3f\nmethod:  %8.3s", current, low, high, delta, method);
	}

	/**
	 * A null or undefined callback is treated as none; any other value that is not a Function is
	 * rejected.
	 */
	public void jsFunction_init (Object capsule, Function onDone) {
		if(NSUtil.nullValue(capsule)) throw Context.reportRuntimeError("Error: Missing argument; must be Simulator");
		if(!(capsule instanceof Simulator)) throw Context.reportRuntimeError("Error: Argument is the wrong type; it must be a Simulator\n(i.e. Capsule, AgentVector, CellMatrix, CellNetwork, SimWorld)");
		if(NSUtil.nullValue(onDone)) onDone = null;
		else if(!(onDone instanceof Function)) throw Context.reportRuntimeError("Error: Callback is the wrong type; it must be a function");
    	init((Simulator)capsule, (Function)onDone);
	}
	
	public void jsFunction_exec (Object capsule, Object onDone) {
		if(NSUtil.nullValue(onDone)) onDone = null;
		else if(!(onDone instanceof Function)) throw Context.reportRuntimeError("Error: Callback is the wrong type; it must be a function");
    	exec(capsule, (Function)onDone);
	}
	
	public void jsFunction_run(Object runTop) {
		// Without an argument it runs to the stop time; with a number it runs that many steps.
		if(runTop == Context.getUndefinedValue()) {
			run((Function)null); 
		} else {
			run((Integer)Context.jsToJava(runTop, Integer.class));
		}
	}

	public void jsFunction_step() {
		step(false);
	}
	
	public void jsFunction_stepBack() {
		step(true);
	}
	
	public void jsFunction_stop () {
		stop();
	}

    public Double jsGet_current() {
        return current;
    }
	
    public Object jsGet_low() {
        return low;
    }
	
    public Object jsGet_high() {
        return high;
    }
	
    public Object jsGet_dt() {
        return delta;
    }
	
    public Object jsGet_method() {
        return method.toString();
    }
	
    public Object jsGet_topClock() {
    	return topClock;
    }
	
    public Object jsGet_console() {
    	return console;
    }
	
    public Object jsGet_batching() {
    	return batching;
    }
	
    public void jsSet_batching(Object ans) {
    	batching = (Boolean)Context.jsToJava(ans, Boolean.class);
    }

    public void jsSet_low(Object ans) {
		low = (Double)Context.jsToJava(ans, Double.class);
    }
	
    public void jsSet_high(Object ans) {
		high = (Double)Context.jsToJava(ans, Double.class);
    }
	
    
    public void jsSet_dt(Object ans) {
		delta = (Double)Context.jsToJava(ans, Double.class);
		// The truncation scale follows the new dt at once, while halfDelta and next change only on
		// reset().
		resolutionScale = 1.0e+07 / delta;
    }
	
    public void jsSet_method(Object ans) {
		setMethod((String)Context.jsToJava(ans, String.class));
    }
	
    /**
     * true makes this the console's top clock and demotes the previous one; false only clears this
     * clock's flag.
     */
    public void jsSet_topClock(Object ans) {
    	Boolean ison = (Boolean)Context.jsToJava(ans, Boolean.class);
    	topClock = ison;
    	if(ison && console != null) {
    		if(console.getTopClock() == this) return;
    		if(console.getTopClock() != null) console.getTopClock().topClock = false;
    		console.setTopClock(this);
    	}
    }

    public void jsFunction_sleep(Object interval) {
    	sleep((Long)Context.jsToJava(interval, Long.class));
	}
 
	/**
	 * The random primops of a simulator (Simulator.randomBodies) call these with the simulator as
	 * owner of the draws.
	 */
	public Object jsFunction_uniform(Object owner, Object lo, Object hi) {
		return random.uniform(owner, NSUtil.toDouble(lo), NSUtil.toDouble(hi));
	}
	
	public Object jsFunction_uniform_seed(Object owner, Object lo, Object hi, Object seed) {
		return random.uniform(owner, NSUtil.toDouble(lo), NSUtil.toDouble(hi), NSUtil.toDouble(seed));
	}
	
	public Object jsFunction_normal(Object owner, Object mean, Object deviation) {
		return random.normal(owner, NSUtil.toDouble(mean), NSUtil.toDouble(deviation));
	}
	
	public Object jsFunction_normal_seed(Object owner, Object mean, Object deviation, Object seed) {
		return random.normal(owner, NSUtil.toDouble(mean), NSUtil.toDouble(deviation), NSUtil.toDouble(seed));
	}
	
	public Object jsFunction_binomial(Object owner, Object trials, Object probability) {
		return random.binomial(owner, NSUtil.toInteger(trials), NSUtil.toDouble(probability));
	}
	
	public Object jsFunction_binomial_seed(Object owner, Object trials, Object probability, Object seed) {
		return random.binomial(owner, NSUtil.toInteger(trials), NSUtil.toDouble(probability), NSUtil.toDouble(seed));
	}
	
	public void publishTime() {
		publishTime(false);
	}
	
	/**
	 * Only the top clock, outside auto mode, updates the run manager and the toolbar. The time is
	 * copied into a final local so the later Swing update shows the value from this moment.
	 */
	public void publishTime(boolean reset) {
		if(topClock && !console.getAutoMode()) {
			final double doubleValue = this.current;
			if(this.runManaged) this.runManager.updateValue(doubleValue, method == Method.REVERSE, reset);
			SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	                frame.getToolbarPanel().setCurrent(String.format(Nova.locale, displayFormat, doubleValue));
	            }
	        });
		}
	}

    public Object jsGet_done() {
    	return done();
	}
	
    public Object jsGet_complete() {
    	return complete();
	}

	/**
	 * Returns the toString text whatever the hint.
	 */
	public Object getDefaultValue(Class hint) {
		return toString();
	}
	
	public String toString() {
	      return String.format("[Clock %.3f %.3f %.3f %s %x]", low, high, delta, method, hashCode());
	}
	
	/**
	 * Sends the display item through the nearest running task, so SwingWorker batches it and
	 * process() handles it on the event thread. With no task, it is handled at once on the
	 * caller's thread.
	 */
	public void publish(DisplayItem publ) {
		ClockTask t = findATask();
		if(t == null) {
			publ.source.handle(publ.index, publ.value, publ.visible);
		}
		else t.publishify(publ);
	}

	/**
	 * Searches this clock first, then each parent in turn.
	 */
	private ClockTask findATask() {
		if(this.task != null) return this.task;
		if(this.parentClock != null) return this.parentClock.findATask();
		return null;
	}
	
	public boolean isBatching() {
		return batching;
	}
	
	public NSConsole getConsole() {
		return console;
	}
	
	public NVFrame getFrame() {
		return frame;
	}
	
	/**
	 * Scopes swap in their staged values whenever this changes. It counts the stages rather than
	 * giving the time, because RK4 runs two stages at t+h/2 and goes from its last stage to the
	 * next step's first at the same time.
	 */
	public Double marker() {
		return stages;
	}
	
	/**
	 * Links the controller and the clock both ways, then sizes the controller to the current
	 * range.
	 */
	public void setRunManager(ClockSliderController controller) {
		runManager = controller;
		controller.setClock(this);
		activateRunManager();
	}
	
	public void activateRunManager() {
		runManager.configure(low, high, delta);
	}
	
	// moves the clock to the given time by running forward or backward along the timeline
	public void wayBackMachine(Double time) {
		// No task means no run is in progress, so any leftover timeline mode is cleared.
		if(task == null) {
			this.mode = ClockMode.IDLE;
		}
		if(time.doubleValue() != current.doubleValue()) {
			// An earlier time becomes startTime, the target of a reverse run in done(), and a
			// later time becomes stopTime. reset() keeps these while a timeline mode is active,
			// and clockRun puts them back afterwards.
			if(time < current) {
				setStart(time);
			} else {
				setStop(time);
			}
			// A new scrub starts only when idle; if a run is in progress, only the bound moves.
			if(this.mode == ClockMode.IDLE) {
				run(null, true, time.doubleValue() > current.doubleValue() ? ClockMode.TIMELINE_FWD : ClockMode.TIMELINE_REV);
			}
		}
	}
	
	/**
	 * Carries a clock run off the event thread and delivers the display updates back to it.
	 */
	public static class ClockTask extends SwingWorker {
		protected Simulator capsule;
		protected Function function;
		protected boolean synchronizedRun;
		protected NSConsole console;
		final Clock owner;
		
		public ClockTask(Clock owner, Simulator capsule, Function onDone, boolean sync, NSConsole con) {
			this.owner = owner;
			this.capsule = capsule;
			function = onDone;
			synchronizedRun = sync;
			console = con;
		}
		
		/**
		 * A synchronized run holds console.simLock for its whole length.
		 */
		public Void doInBackground() {
			if(synchronizedRun) {
				synchronized(console.simLock) {
					return runIt();
				}
			} else {
				return runIt();
			}
		}
		
		private Void runIt() {
			try {
				// Registers itself before the run starts, so publish() from this clock or its
				// derived clocks finds this task.
				this.owner.task = this;
				this.owner.clockRun(this);
			} catch(RhinoException caught) {
				capsule.getConsole().stopSim();
				RhinoShell.pushError(caught.getMessage());
			} finally {
				if(this.owner.topClock) this.owner.mode = ClockMode.IDLE;
			}
	    	return null;
	    }
	    
		public void publishify(DisplayItem publ) {
			publish(publ);
		}
		
	    public void process(List publs) {
	    	// Runs on the event thread with the items gathered since the last batch.
	    	for(DisplayItem publ: (List<DisplayItem>) publs) publ.source.handle(publ.index, publ.value, publ.visible);
	    }

	    public void done() {
	    	// Runs on the event thread after the background work ends and clears the clock's task,
	    	// so the next run() creates a new one.
	    	this.owner.task = null;
	    }

	    public Simulator getCapsule() {
	    	return capsule;
	    }
	}

}
