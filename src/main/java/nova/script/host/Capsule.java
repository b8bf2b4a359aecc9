package nova.script.host;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import nova.common.CellPosition;
import nova.script.Engine;
import nova.script.NSConsole;
import nova.script.NSScope;
import nova.script.SimGen;
import nova.script.SimGen.EqnStruct;
import nova.script.host.nvlink.ComponentProxy;
import nova.script.rhino.RhinoShell;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class Capsule extends Simulator implements SimManagers$DisplayManager {

	public static FunctionObject clockFunction;
	public static Scriptable sharedScope;

	public Object sharedValue;

	public Object methodsMap;


	public Term[] inPins;
	public Term[] outPins;
	public HashMap simulators = new HashMap();

	private Iterable[] iterables;
	private NSComponent[] orderedComponents;

	private Vector flows = new Vector();
	private Simulator[] subSimulators;
	private Command[] commands;

	private Map properties;

	private HashMap codeChips = new HashMap();
	private HashSet staticChips = new HashSet();

	private Map specials = new HashMap();

	private boolean needsInit = true;
	private boolean clocked = false;

	boolean resetting = false;

	private Integer runCount = 0;
	private Integer step = 0;

	private Double clockLow;
	private Double clockHigh;
	private Double clockDT;
	private String clockMethod;

	public String type = null;



	/**
	 * Returns a new Capsule ready for initialization, generated from the
	 * specification 'source'. Generators are cached per source.
	 * 
	 * @param name
	 *            String
	 * @param source
	 *            Object
	 * @return Capsule
	 */
	public static Capsule newCapsule(String name, Object source) {
		// One generator is kept per source object, so capsules from the same source share it and
		// its caches. clear() drops them all.
		SimGen sg = (SimGen) generators.get(source);
		if (sg == null) {
			sg = new SimGen(source, null);
			generators.put(source, sg);
		}
		Capsule caps = (Capsule) sg.newInstance(name);
		return caps;
	}

	static {
		// Runs at class load, looking up the global "newCapsule" in the engine at that moment.
		newCapsuleFunction = (NativeFunction) Engine.evalGlobal("newCapsule");
	}
	public static NativeFunction newCapsuleFunction;

	/**
	 * Capsule constructor for internal versions of NovaScript.
	 */
	public Capsule() {
	}

	public static void clear() {
		generators.clear();
	}

	/**
	 * Capsule constructor. Should not normally be called in this manner.
	 * Instead, one should call newCapsule() with an appropriate source (and name).
	 * 
	 * @param name
	 *            String
	 * @param components
	 *            Object
	 * @param properties
	 *            Object
	 * @param methods
	 *            Object
	 * @param displays
	 *            Object
	 * @param controls
	 *            Object
	 * @param inPins
	 *            Object
	 * @param outPins
	 *            Object
	 * @param type
	 *            String
	 * @param gen
	 *            SimGen
	 * @param console
	 *            NSConsole
	 */
	public Capsule(String name, Object components, Object properties,
			Object methods, Object displays, Object controls, Object inPins,
			Object outPins, String type, SimGen gen, NSConsole console) {
		// A null or undefined console falls back to the active console.
		super(name, gen,
				NSUtil.nullValue(console) ? NSConsole.activeConsole : console);

		components = NSUtil.undefToNull(components);
		Vector v = new NSUtil().toVector(components);
		this.components = (NSComponent[]) v.toArray(new NSComponent[0]);

		for (NSComponent comp : this.components) {
			// With duplicate names, the later component replaces the earlier one in
			// componentsByName and as a JS property.
			componentsByName.put(comp.name, comp);
			ScriptableObject.putProperty(this, comp.name, (Object) comp);
			comp.setContainer(this);
		}

		properties = NSUtil.undefToNull(properties);
		methods = NSUtil.undefToNull(methods);
		displays = NSUtil.undefToNull(displays);
		controls = NSUtil.undefToNull(controls);
		inPins = NSUtil.undefToNull(inPins);
		this.inPins = (Term[]) inPins;
		if (this.inPins != null)
			for (Term t : this.inPins)
				t.setInPin(true);
		
		outPins = NSUtil.undefToNull(outPins);
		this.outPins = (Term[]) outPins;
		if (this.outPins != null)
			for (Term t : this.outPins)
				t.setOutPin(true);
		
		type = (String) NSUtil.undefToNull(type);
		this.type = (String)type;

		//Ignore undefined capsule
		if ("undefined".equals(name))
			return;

		this.properties = (Map) properties;
		this.methodsMap = methods == Context.getUndefinedValue() ? null : methods;

		//Order will be important:
		Vector v_subIterables = new Vector();
		Vector v_sims = new Vector();
		Vector v_cmds = new Vector();
		Vector v_misc = new Vector();
		Vector v_displays = new Vector();

		// The first matching branch wins. A component that is an Iterable goes only to iterables,
		// even if it also matches a later type.
		for (NSComponent comp : this.components) {
			if (comp instanceof Iterable) {
				v_subIterables.add((Iterable) comp);
			}
			else if (comp instanceof Term) {
				// A Term whose name is a property key is flagged as a property.
				if (this.properties != null	&& this.properties.keySet().contains(comp.name))
					((Term) comp).setProperty(true);
				v_misc.add( (Term)comp);
				specials.put(comp.name, comp);
			}
			else if (comp instanceof CodeChip) {
				v_misc.add( (CodeChip)comp);
				CodeChip cc = (CodeChip) comp;
				codeChips.put(cc.getName(), cc);
				if (cc.isStatic()) {
					staticChips.add(cc);
				}
			}
			else if (comp instanceof Flow) {
				v_misc.add( (Flow)comp);
				flows.add( (Flow)comp);
				specials.put(comp.name, comp);
			}
			else if (comp instanceof Simulator) {
				((Simulator)comp).chipInit();
				simulators.put(comp.name, comp);
				v_sims.add( (Simulator)comp);
			}
			else if (comp instanceof Command) {
				v_cmds.add( (Command)comp);
				v_misc.add( (Command)comp);
			}
			else if (comp instanceof Display) {
				v_displays.add( (ComponentProxy)comp);
				v_misc.add( (ComponentProxy)comp);
			}
		} //for
		
		//Keep order:
		iterables = (Iterable[])v_subIterables.toArray(new Iterable[0]);
		subSimulators = (Simulator[])v_sims.toArray(new Simulator[0]);
		commands = (Command[])v_cmds.toArray(new Command[0]);
		orderedComponents = (NSComponent[])v_misc.toArray(new NSComponent[0]);

		Map controlsMap = null;
		if (controls != null) {
			controlsMap = new NSUtil().toMap(controls);

			Iterator it = controlsMap.keySet().iterator();
			while (it.hasNext()) {
				String ctrlName = (String)it.next();
				Control ctrl = (Control)controlsMap.get(ctrlName);
				specials.put(ctrlName, ctrl);
			}
		}

		// Terms, flows and controls collected in specials are handed to the new scope.
		if (specials.size()==0)
			this.scope = NSScope.newNSScope(jsScope);
		else
			this.scope = NSScope.newNSScope(jsScope, specials);

		this.scope.putGlobal("type", (Object)type);

		this.jsScope.put("Self", this.scope);
		this.jsScope.put("self", (Object)this);

		// Reference the simulators in JS scope:
		String key;

		for (Object sim : simulators.keySet()) {
			key = (String)sim;
			this.scope.putGlobal(key, simulators.get(key));
		}

		if (displays != null)
			addDisplays(new NSUtil().toMap(displays));
		if (controlsMap != null)
			addControls(controlsMap);

		// Reference the displays in JS scope (if VPlugins)
		for (Object disp : this.displays.keySet()) {
			key = (String)disp;
			Display dis = (Display)this.displays.get(key);
			if (dis instanceof VPlugin)
				this.scope.putGlobal(key, (Object)dis);
		}

		// Displays that refuse this container are removed from the map.
		for (Iterator it = this.displays.values().iterator(); it.hasNext(); ) {
			if ( ! ((Display)it.next()).setContainer(this))
				it.remove();
		}

		for (Control ctrl : (Collection<Control>) this.controls.values()) {
			ctrl.setContainer(this);
		}

		doBogus();

	} //Capsule ctor


   public boolean setContainer(Simulator container) {
      super.setContainer(container);
      // A container that is not a CellMatrix, CellNetwork or AgentVector counts as CHIP. Only
      // NONE, a top-level capsule, repaints the frame in iterate().
      containerType = container == null ? ContainerType.NONE :
                      container instanceof CellMatrix ? ContainerType.CELLMATRIX :
                      container instanceof CellNetwork ? ContainerType.CELLNETWORK :
                      container instanceof AgentVector ? ContainerType.AGENTVECTOR :
                      ContainerType.CHIP;
      // Invisible displays are dropped once the capsule is placed in a container.
      for (Iterator it = displays.values().iterator(); it.hasNext(); )
         if ( ! ((Display)it.next()).isVisible()  )
            it.remove();
      return true;
   }


	public boolean reset(Clock clock, NSScope globalScope) {
		return reset(clock, globalScope, Simulator$ResetType.HARD);
	}


	public boolean reset(Clock clock, NSScope globalScope,
			Simulator$ResetType resetType) {
		resetting = true;
		// With no global scope given, the parent's scope is used. With neither, Super is not set
		// in reset1.
		if (globalScope == null && container != null) {
			reset1(clock, container.scope);
		}
		else
			reset1(clock, globalScope);
		reset2(resetType);
		resetting = false;
		return true;
	}


	public void reset1(Clock clock, NSScope globalScope) {
		this.flag = false;
		this.clock = chooseAClock(clock);
		this.scope.setClock(this.clock);

		jsScope.put("c$$$$", this.clock);

		this.scope.clear(); // Clean out the js trash

		if (globalScope != null) {
			this.scope.putGlobal("Super", globalScope);
			this.globalScope = globalScope;
		}

		// Methods, code chips and the HISTORY and DELAY primops are compiled only on the first
		// reset. Later resets reuse them and only rerun primops, properties, displays and
		// controls.
		if (needsInit) {
			needsInit = false;

			//Load any methods (and codechips)
			if (methodsMap != null || codeChips.size()>0) {
				doMethods(this.scope.globalScope, (Map)methodsMap);
			}

			doFexprs() ;
		} //if NeedsInit

		doPrimops();

		doProperties(properties);

		//Reset displays
		for (Display disp : displayArray) {
			disp.init(this);
		}

		//Initialize Controls
		for (Control ctrl : (Collection<Control>) controlValues)
			ctrl.reset();

	} // reset1


	public void reset2() {
		reset2(Simulator$ResetType.HARD);
	}


	/**
	 * Simulation reset and display 'show'.
	 * Reset values for component setup and parameter resetting.
	 * 
	 * @param resetType
	 *            ResetType
	 */
	public void reset2(Simulator$ResetType resetType) {

		// Any component that reads step during its reset sees -1. It becomes 0 once the iterables
		// are initialized.
		this.step = -1;

		activeFlows = new Vector();
		activeFlows.addAll(flows);

		Flow cf;
		//A clocked capsule resets its own clock before its components are initialized.
		if (clocked)
			clock.reset();

		for (Iterator it = activeFlows.iterator(); it.hasNext(); ) {
			cf = (Flow) it.next();
			// Flows that no longer need rebalancing are dropped here, so iterate() rebalances only
			// the remaining ones. The full list in flows stays intact for the next reset.
			cf.checkForRebalance(); //Some flows can be reclassified as trivial at this stage
			if (!cf.needsRebalance())
				it.remove();
		}

		//Reset all non-Display components with this clock and scope
		for (NSComponent comp : orderedComponents) {
			if ( ! (comp instanceof Display))
				comp.reset(clock, scope);
		}

		//Reference the subsimulator scopes
		for (Simulator sim : subSimulators) {
			scope.putGlobal(sim.name, sim.scope);
		}

		//Then the subCapsules are reset
		for (Simulator sim : subSimulators)
			sim.reset(clock, scope, resetType);

		//Now initialize Iterables
		Iterable vbl;

		// Repeated passes allow for out-of-order initialization
		Vector toInit = new Vector();
		toInit.addAll(Arrays.asList(iterables));
		int count = toInit.size();
		// Up to one pass per iterable. An iterable whose reset returns false waits for a later
		// pass, after the ones it depends on have been published. Example: A needs B and B needs
		// C, listed A, B, C. Pass 1 initializes only C, pass 2 initializes B and pass 3
		// initializes A, so 3 iterables take 3 passes.
		for (int i = 0; i < count; i++) {
			for (Iterator it = toInit.iterator(); it.hasNext(); ) {
				vbl = (Iterable) it.next();
				if (vbl.reset(clock, this.scope)) {
					it.remove();
					// Publishing the value at the current clock time lets iterables later in this
					// pass, or in the next pass, read it.
					this.scope.putBoth(vbl.name, vbl.valueAt(clock.getCurrent()));
				}
			}
			if (toInit.isEmpty())
				break;
		}

		// An unclocked capsule never keeps its run count on a SOFT reset. It is treated as MEDIUM
		// so the count still advances.
		if (resetType == Simulator$ResetType.SOFT && !this.clocked)
			resetType = Simulator$ResetType.MEDIUM;

		// SOFT restarts the count, every other type adds one. Example: three HARD resets give 1,
		// 2, 3, and a SOFT reset of a clocked capsule then gives 0.
		runCount = (resetType == Simulator$ResetType.SOFT) ? 0 : runCount + 1;
		step = 0;

		for (Display disp : displayArray) {
			disp.reset(clock, this.scope, resetType); // Clear display
			disp.show();
		}

		// The check comes only after displays have been reset and shown, so a broken
		// initialization still clears and shows them before the exception.
		if (toInit.isEmpty() == false)
			throw new RuntimeException("Error in " + name +
					": Stock/Variable/Sequence initialization is broken");

		if (console.isInteractive() || console.getFrame().isDirty())
			doInteractive();
	} //reset2

	
	public static final String[] primopNames2 = new String[]{"HISTORY", "DELAY"};
	public static final String[] primopSources = new String[]{
		"function(obj){return that.history(obj);}",
		"function (obj, delay, pad) {return primops.DELAY_(that[obj], delay, pad);}"
	};
	
	public NSComponent[] components;
	public HashMap componentsByName = new HashMap();

	protected static HashMap primops2 = new HashMap();
	private static HashMap generators = new HashMap();
	private Vector activeFlows;
	public ContainerType containerType = ContainerType.NONE;
	
	public void doFexprs() {
		Context cx = Context.enter();
		String functionSource;
		NativeFunction nf;
		for (int i=0; i<primopNames2.length; i++) {
			// Example: for HISTORY this builds "function HISTORY(){var that = this; return
			// function(obj){return that.history(obj);}}". Calling it with a capsule as this
			// returns a closure bound to that capsule.
			functionSource = String.format("function %s(){var that = this; return %s}", primopNames2[i], primopSources[i]);
			nf = (NativeFunction)cx.compileFunction(Engine.globalScope, functionSource, "<Primop>", 1, null);
			// primops2 is static, so each capsule's first reset recompiles these and overwrites
			// the same two keys.
			primops2.put(primopNames2[i], nf);
		}
		Context.exit();
	}	
	

	private void doMethods(Scriptable parentScope, Map methodsSpecsOfNovaScript) {
		if (methodsSpecsOfNovaScript==null)
			return;

		NativeFunction aFunction;
		Context cx = Context.enter();
		try {

		for (Object f : methodsSpecsOfNovaScript.keySet()) {
			String name = (String)f;
			// Bind outer scope
			Object o = methodsSpecsOfNovaScript.get(name);
			aFunction = (NativeFunction)((Object[])o)[0];
			aFunction.setParentScope(this.scope);

			// The real function is the result of the initial call
			aFunction = (NativeFunction)aFunction.call(cx, scope, this, new Object[]{scope, globalScope, this});
			aFunction.setParentScope(scope);

			parentScope.put(name, parentScope, aFunction);
		}


		//CodeChips also need scopes:
		CodeChip cc;

		for (Object c : codeChips.keySet()) {
			cc = (CodeChip)codeChips.get((String)c);
			cc.initialize(cx, scope, globalScope, this);
			parentScope.put((String)c, parentScope, (CodeChip)cc);
		}

		} finally {
			Context.exit();
		}
	}


	private Map deferredProperties = new HashMap();


	/**
	 * Kind of Simulator a Capsule resides in.
	 */
	public enum ContainerType {
	   NONE, CHIP, CELLMATRIX, CELLNETWORK, AGENTVECTOR
	}

	/**
	 * Processes properties specified in a NovaScript.
	 * 
	 * @param properties
	 *            Map
	 */
	private void doProperties(Map properties) {
		Map props = properties;
		if (props == null)
			return;

		deferredProperties.clear();
		Object po, resVal;
		for (Object o : props.keySet()) {
			String key = (String)o;
			po = props.get(key);
			if (po instanceof String) {
				String exp = (String)po;
				try {
					// A string property is evaluated as an expression. If evaluation throws, the
					// raw string is kept and retried at the clock's low time by redoProperties.
					// Non-string values are stored unchanged.
					jsScope.put(key, resVal = Engine.eval(exp, scope) );//It's a VALUE
					ScriptableObject.putProperty(this, key, resVal);
				} catch (Exception e) { //probably a capsule exp. defer.
					deferredProperties.put(key, po);
					ScriptableObject.putProperty(this, key, po);
				}
			}
			else {
				jsScope.put(key, po);
				ScriptableObject.putProperty(this, key, po);
			}
		}
	} //doProperties


	private void redoProperties() {
		Object po, resVal;
		for (Object o : deferredProperties.keySet()) {
			String key = (String)o;
			po = deferredProperties.get(key);
			try {
				String exp = (String)po;
				jsScope.put(key, resVal = Engine.eval(exp, scope) );
				ScriptableObject.putProperty(this, key, resVal);
			} catch (Exception e) { //Give up and keep the raw value.
				jsScope.put(key, po);
				ScriptableObject.putProperty(this, key, po);
			}
		}
		deferredProperties.clear();
	}


	protected void doPrimops() {
		super.doPrimops();
		Object key, val;
		for (Object o : primops2.keySet()) {
			key = (Object)o;
			// Each capsule calls the shared compiled function with itself as this and gets its own
			// closure over that, which goes into its own scope.
			val = ((NativeFunction)primops2.get(key)).call(Context.getCurrentContext(),this,this,new Object[0]);
			scope.putGlobal((String)key, val);
		}
	}


	@Override
	public String getClassName() {
		return "Capsule";
	}


	/**
	 * One-time pre-reset chip initialization: sets the super id of every component.
	 */
	public void chipInit() {
		for (NSComponent comp : components) {
			comp.setSuperId(getId());
		}
	}


	/**
	 * Run one step of a Capsule.
	 */
	public void strobe() {
		// A clocked capsule runs through its own clock's syncExec. An unclocked one runs its body
		// directly on the shared clock.
		if (this.clocked)
			this.clock.syncExec(this);
		else
			iterate();
	}


	/**
	 * Body of a capsule strobe.
	 */
	public void iterate() {
		// While flag is set the whole step is skipped, including subsimulators, displays and
		// static chips. reset1 clears it.
		if (flag) return;

		// At the clock's low time a step starts a new run: deferred properties are retried and
		// step restarts at 0. Every other step adds one.
		if (clock.current == clock.low) {
			redoProperties(); //Re-initialize capsule properties
			step = 0; //New point of zero time
		}
		else
			step++;

		//Update subcapsules
		for (Simulator subsim : subSimulators)
			subsim.strobe();

		//Update capsule iterables (with printers)
		int count = 0;
		for (Iterable comp : iterables) {
			comp.iterate(scope);

			// Reporter (e.g. a trace)
			if (clock.complete() && comp.verbose)
				Engine.eval(String.format("println('%s %s '+%s);",
					(count++ == 0 ? String.format(clock.displayFormat, clock.current) : String.format(clock.labelFormat, " ")),
					String.format("%-10.10s", comp.name),
					comp.valueAt(clock.current)),
					scope.active);
		}

		//A clocked step has been completed: run commands, flows and non-graph displays
		if (clock.complete()) {
			for (Command cmd : commands)
				cmd.exec(scope);

			//Put values in stocks:
			for (Flow flo: (Vector<Flow>) activeFlows)
				flo.rebalance(scope);

			//Finally, update any Display components
			for (Display disp : displayArray)
				if ( ! ((disp instanceof Graph) || (disp instanceof Table)) )
				disp.strobe(this);
		}

		// Static code chips are visited on every strobe, whether or not the clock step is
		// complete.
		for (CodeChip cc : (HashSet<CodeChip>) staticChips)
			cc.visitIfNecessary(clock.current);

		// Aggregates are cleaned up after every other update of this step has run.
		for (Simulator subsim : subSimulators) {
			if (subsim instanceof Simulator$Aggregate)
				((Simulator$Aggregate)subsim).cleanup();
		}

		//A top-level capsule repaints the frame
		if (containerType == ContainerType.NONE) {
			console.getFrame().repaint();
		}

	}


	@Override
	public void strobeDisplays() {
		for (Display disp : displayArray)
			if ((disp instanceof Graph) || (disp instanceof Table))
					disp.strobe(this);
		// The nodes show the values of the step's new time, as the tables and graphs do
		if (console.isInteractive() || console.getFrame().isDirty())
			doInteractive();
		// Subsimulators that step with this capsule have their (pinned) displays strobed with it;
		// a clocked capsule's own clock strobes its displays.
		for (Simulator subsim : subSimulators)
			if (!(subsim instanceof Capsule && ((Capsule) subsim).clocked))
				subsim.strobeDisplays();
	}


	private void doInteractive() {
		for (NSComponent comp : components)
			comp.showInteractive();
	}


	/**
	 * @return Map
	 */
	public Map getSpecial() {
		return specials;
	}


	/**
	 * Recursive method wrapping getComponent1
	 * 
	 * @param path
	 *            Vector
	 * @return NSComponent
	 */
	public NSComponent getComponent(Vector path) {
		NSComponent comp;
		Display disp;
		Control ctrl;
		CodeChip cc;

		// The first path element is checked against this capsule's displays, controls and code
		// chips, whatever the path length.
		String key = (String) path.elementAt(0);
		if ( (disp = (Display)displays.get(key)) != null )
			return (NSComponent)disp;

		else if ( (ctrl = (Control)controls.get(key)) != null )
			return (NSComponent)ctrl;

		else if ( (cc = (CodeChip)codeChips.get(key)) != null )
			return (NSComponent)cc;

		// getComponent1 removes path elements, so it gets a clone and the caller's path is
		// unchanged.
		comp = getComponent1((Vector)path.clone());
		return (NSComponent)comp;
	}


	/**
	 * Iterative method for getting component corresponding to 'path' vector
	 * 
	 * @param path
	 *            Vector
	 * @return NSComponent
	 */
	public NSComponent getComponent1(Vector path) {
		Simulator subComp;

		if (path.size() == 0)
			return null;
		else if (path.size() == 1)
			return (NSComponent)componentsByName.get(path.elementAt(0));
		else {
			// A VPlugin display is returned for a longer path without resolving the rest.
			Display d = (Display)displays.get(path.elementAt(0));
			if (d instanceof VPlugin)
				return (VPlugin)d;

			subComp = (Simulator)simulators.get(path.elementAt(0));
			if (subComp == null)
				return null; //No such subsimulator
			else if (subComp instanceof Simulator$Aggregate)
				return subComp;

			// The head is consumed and the rest is resolved inside the subsimulator.
			path.remove(0);
 			return subComp.getComponent(path);
		}
	}


	/**
	 * @param dynamics
	 *            Collection
	 */
	public void doDynamics(Collection dynamics) {
		for (Iterator dl = dynamics.iterator(); dl.hasNext(); ) {
			EqnStruct eq = (EqnStruct)dl.next();
			updateDynamics(eq);
		}
	}


	/**
	 * @param eq
	 *            EqnStruct
	 */
	public void updateDynamics(EqnStruct eq) {
		// When the equation's property candidate is a tag, the equation is transformed before its
		// path is resolved.
		if (tags.contains(eq.propCandidate()))
			eq.transform();
		NSComponent comp = getComponent(eq.path);
		if (comp == null)
			return;
		else if (comp instanceof CodeChip)
			((CodeChip)comp).setInput(eq.propCandidate(), eq.value);
		else if ((comp instanceof Display) && ! (comp instanceof VPlugin)) {
			try {
				// Non-plugin displays get the public field named by the property set via
				// reflection. Any failure is rethrown as a script runtime error.
				comp.getClass().getField(eq.propCandidate()).set(comp, NSUtil.stringToArray(eq.value));
			} catch (Exception e) {
				Context.throwAsScriptRuntimeEx(e);
			}
		}
		else
			pushDynamics1(comp, (Vector)eq.path.clone(), eq.property, eq.value, null);
	}


	public void pushDynamics(Vector pathToPush, String property, String expression) {
		pushDynamics(pathToPush, property, expression, (CellPosition)null);
	}


	/**
	 * Assign an expression (the string 'expression') to an object's 'property'.
	 * The object is specified by the pathToPush Vector
	 * 
	 * @param pathToPush
	 *            Vector
	 * @param property
	 *            String
	 * @param expression
	 *            String
	 */
	public void pushDynamics(Vector pathToPush, String property,
			String expression, CellPosition pos) {
		NSComponent comp = getComponent(pathToPush);
		pushDynamics1(comp, pathToPush, property, expression, pos);
	} //pushDynamics


	public void pushDynamics1(NSComponent comp, Vector pathToPush, String property,
			String expression, CellPosition pos) {
		// Example: expression "m" at row 2, column 3 becomes "getMatrixValue(m, 2, 3)".
		if (pos != null)
			expression = String.format("getMatrixValue(%s, %d, %d)",
					expression, pos.getRow(), pos.getCol());

		// Flows are set one way, all other objects the other way
		if (property.equals("input") || property.equals("output")) {
			NSComponent source = (NSComponent)componentsByName.get(expression);
			if (property.equals("output"))
				((NSComponent.Flowable)comp).outFlowTo(source);
			else
				((NSComponent.Flowable)comp).inFlowFrom(source);
		}
		else if (comp instanceof Simulator$Aggregate) {
			pathToPush.remove(0);
			((Simulator)comp).pushDynamics(pathToPush, property, expression);
		}
		else if (comp instanceof Term || comp instanceof Flow) {
			if (comp instanceof Term)
				((Term) comp).setExp(expression);
			else {
				if (property.equals("uniflow"))
					((Flow) comp).setUniflow(expression);
				else
					((Flow) comp).setExp(expression);
			}
		}
		else if (comp instanceof VPlugin) {
			// The expression is split on a literal dot. For "a.b" the path ["a", "b"] names the
			// source and "b" is the value piece. Pieces after the second are not passed on.
			String[] pieces = SimGen.splitOn(expression, "\\Q.\\E");
			Vector path = new Vector();
			path.addAll(Arrays.asList(pieces));
			NSComponent otherComp = getComponent(path);
			VPlugin dest = (VPlugin) comp;
			// The target pin comes from the last element of the pushed path.
			Integer pin = dest.labelToPin( (String)pathToPush.lastElement() );
			if (otherComp != null) {
				if (pieces.length > 1) //has value piece
					dest.setExp(otherComp, pin, pieces[1]);
				else
					dest.setExp(otherComp, pin);
			}
		}
		else if (comp instanceof Capsule && property.equals("clocked")) {
			((Capsule) comp).clocked = Boolean.parseBoolean(expression);
		}
		else if (comp instanceof Command) {
			((Command) comp).setChanger(expression);
		}
		else if (comp instanceof Iterable$State) { //Iterable but not Term
			if (property.equals("initial"))
				((Iterable$State)comp).setInit(expression);
			else if (property.equals("history"))
				((Iterable$State)comp).setHistory(expression);
			else if (property.equals("nonnegative"))
				((Iterable$State)comp).setNonNeg(expression);
			else if (property.equals("verbose"))
				((Iterable$State)comp).setVerbose(expression);
			else
				((Iterable$State)comp).setChanger(expression);
		}
   } //pushDynamics1


	/**
	 * Get the component that matches string
	 * 
	 * @param string
	 *   String
	 *
	 * @return NSComponent
	 */
	public NSComponent stringToObject(String string) {
		String[] pieces = SimGen.splitOn(string, "\\Q.\\E");
		Vector path = new Vector();
		path.addAll(Arrays.asList(pieces));
		return getComponent1(path);
	}


	/**
	 * Reset component values based on contents of 'inits' map.
	 * Missing values default to 0.
	 * 
	 * @param inits
	 *            Map
	 */
	public void initialize(Map inits) {
		Iterator it = inits.keySet().iterator();
		String key;
		Object value;
		while (it.hasNext()) {
			key = (String)it.next();
			// A null value becomes 0. Names that resolve to no component become scope globals.
			if  ((value = inits.get(key)) == null)
				value = new Integer(0);

			NSComponent comp = stringToObject(key);
			if (comp == null) { // It's a simple variable we can let rhino sort out
				this.scope.putGlobal(key, value);
			}
			else if (comp instanceof Iterable$State) {
				((Iterable$State)comp).initialize(clock, value);
			}
			else if (comp instanceof Term) {
				// A Term takes the value as its new expression, converted to a string.
				String vv = (String)Context.jsToJava(value, String.class);
				((Term)comp).setExp(vv);
			}
			else {
				this.scope.putGlobal(key, value);
			}
		}
	}


	public String info(String name, String prefix) {
		NSComponent comp = (NSComponent)componentsByName.get(name);
		if (comp!=null)	return comp.info(prefix);

		// Nested capsules are searched depth-first with the prefix extended by each name. If
		// nothing matches, the result is "".
		String sorry = "";
		for (Simulator sim : (Collection<Simulator>) simulators.values()) {
			if (sim instanceof Capsule) {
				sorry = ((Capsule) sim).info(name, prefix+"."+sim.name);
				if (sorry.length() > 0)
					return sorry;
			}
		}
		return "";
	}


	public String info(String prefix) {
		StringBuffer buf = new StringBuffer();
		for (NSComponent comp : components) {
			// Capsules are skipped here because they are also in simulators and are reported below
			// with their own prefix.
			if (! (comp instanceof Capsule) )
				buf.append(comp.info(prefix));
		}
		for (Simulator subsim : (Collection<Simulator>) simulators.values()) {
			buf.append(subsim.info(prefix+"."+subsim.name));
		}
		return buf.toString();
	}


	public void clearCodeRegs() {
		if (this.generator != null)
			this.generator.clearCodeRegs();
	}


	public void putCompToCode(String compName, String funcName, org.mozilla.javascript.Script binaryCode) {
		if (this.generator != null)
			this.generator.putCompToCode(compName, this.type, funcName, binaryCode);
	}


	public org.mozilla.javascript.Script getCompToCode(String compName, String funcName) {
		if (this.generator != null)
			return this.generator.getCompToCode(compName, this.type, funcName);
		else
			return null;
	}


	public void putCompToInitial(String compName, String funcName, org.mozilla.javascript.Script binaryCode) {
		if (this.generator != null)
			this.generator.putCompToInitial(compName, this.type, funcName, binaryCode);
	}


	public org.mozilla.javascript.Script getCompToInitial(String compName, String funcName) {
		if (this.generator != null)
			return this.generator.getCompToInitial(compName, this.type, funcName);
		else
			return null;
	}


	public Object getPropToCode(String compName, String funcName) {
		if (this.generator != null)
			return this.generator.getPropToCode(compName, this.type, funcName);
		else
			return null;
	}


	public void putPropToCode(String compName, String funcName, Object value) {
		if (this.generator != null)
			this.generator.putPropToCode(compName, this.type, funcName, value);
	}


	/**
	 * A clocked capsule derives its own clock from the given one on first use and keeps it across
	 * resets. An unclocked capsule uses the given clock.
	 */
	public Clock chooseAClock(Clock clock) {
		if (clocked) {
			if (this.clock == null) {
				Clock tc = clock.deriveClock(this.clockLow, this.clockHigh,
						this.clockDT, this.clockMethod);
				tc.parentClock = clock;
				return tc;
			}
			else
				return this.clock;
		}
		return clock; //else 'inherit' clock
	}


	@Override
	public int getRows() {
		return 0;
	}


	@Override
	public int getCols() {
		return 0;
	}


	@Override
	public Vector getAgentList() {
		return null;
	}


	@Override
	public Hashtable getAgentTable() {
		return null;
	}


	@Override
	public Vector getBirths() {
		return null;
	}


	@Override
	public Vector getDeaths() {
		return null;
	}


	/**
	 * Evaluates a property expression in this Capsule's scope, caching the result.
	 * @param name
	 *            String
	 * @return Object
	 */
	public Object getProperty(String name) {
		Object property = null;

		// Results are cached through the generator, keyed by capsule name, type and expression.
		// Without a generator, or when a result is null, the expression is evaluated on every
		// call.
		Object cachedProp = getPropToCode(this.name, name);
		if (cachedProp != null)
			property = cachedProp;
		else {
			property = Engine.eval(name, scope);
			putPropToCode(this.name, name, property);
		}
		return property;
	} //getProperty


	/**
	 * String info(Variables, Parameters....)
	 * @param _0 Object
	 * @param _1 Object
	 * @param _2 Object
	 * @param _3 Object
	 * @param _4 Object
	 * @param _5 Object
	 * @param _6 Object
	 * @param _7 Object
	 * @param _8 Object
	 * @param _9 Object
	 * @return Object
	 */
	public Object jsFunction_info(
			Object _0,
			Object _1,
			Object _2,
			Object _3,
			Object _4,
			Object _5,
			Object _6,
			Object _7,
			Object _8,
			Object _9) {

		if (this.clock==null)
			throw Context.reportRuntimeError(String.format("Error: You must initialize or run Capsule %s before info can be reported", this.name));

		// Up to ten names. Null or undefined arguments are skipped, and with none given the full
		// report is returned.
		Object[] stringList = new Object[]{_0, _1, _2, _3, _4, _5, _6, _7, _8, _9};
		int i = 0;
		StringBuffer s = new StringBuffer();
		for (Object name : stringList)
			if (!NSUtil.nullValue(name)) {
				i++;
				s.append( this.info( (String)Context.jsToJava(name, String.class), this.name) );
			}
		if (i==0)
			return this.info(this.name);
		else
			return s.toString();
	}


	/**
	 * Get the JS-Visible clock of this Capsule
	 * @return Object
	 */
	public Object jsGet_clock() {
		return this.clock;
	}


	/**
	 * Grab this Capsule's JS Scope object
	 * (Unique for every Capsule)
	 * @return Object
	 */
	public Object jsGet_Self() {
		return scope;
	}


	/**
	 * Get the JS Global Scope object
	 * @return Object
	 */
	public Object jsGet_Super() {
		return globalScope;
	}


	/**
	 * Get the JS-visible self of this Capsule
	 * @return Object
	 */
	public Object jsGet_self() {
		return this;
	}


	/**
	 * Get the JS-visible parent of this Capsule
	 * @return Object
	 */
	public Object jsGet_super() {
		return this.container;
	}


	/**
	 * Return MyAgents property
	 *
	 * @return Object
	 */
	public Object jsGet_MyAgents() {
		return MyAgents();
	}


	/**
	 * Return myAgents property
	 *
	 * @return Object
	 */
	public Object jsGet_myAgents() {
		return myAgents();
	}


	/**
	 * Get the type of Capsule
	 * @return Object
	 */
	public Object jsGet_type() {
		return type;
	}


	/**
	 * Get the number of times this Capsule has been reset.
	 * @return Object
	 */
	public Object jsGet_run() {
		return runCount;
	}


	/**
	 * Determine if this NS capsule is currently resetting
	 * 
	 * @return Object
	 */
	public Object jsGet_resetting() {
		return resetting;
	}


	/**
	 * Get the step count for the current run on this Capsule.
	 * @return Object
	 */
	public Object jsGet_step() {
		return step;
	}


	/**
	 * Return value of the lowest setting on the current clock
	 * Return 0.0 if the current clock doesn't exist
	 * @return Object
	 */
	public Object jsGet_clockLow() {
		return clock == null ? 0.0 : clock.low.doubleValue();
	}


	/**
	 * Return value of the highest setting on the current clock
	 * Return 0.0 if the current clock doesn't exist
	 * @return Object
	 */
	public Object jsGet_clockHigh() {
		return clock == null ? 0.0 : clock.high.doubleValue();
	}


	/**
	 * Return value of the dt setting on the current clock.
	 * Return 0.0 if the current clock doesn't exist
	 * @return Object
	 */
	public Object jsGet_clockDT() {
		return clock == null ? 0.0 : clock.delta.doubleValue();
	}


	/**
	 * Return value of the method setting on the current clock
	 * Return 0.0 if the current clock doesn't exist
	 * @return Object
	 */
	public Object jsGet_clockMethod() {
		return clock == null ? 0.0 : clock.method;
	}


	/**
	 * Returns the previous value of the given Iterable
	 * (or null if this time value doesn't exist)
	 * @param name String
	 * @return Object
	 */
	public Object jsFunction_history(String name) {
		if (this.clock == null)
			return null;
		NSComponent comp = (NSComponent)this.componentsByName.get(name);
		if (comp instanceof Iterable$State)
			return ((Iterable$State)comp).history(clock.current);
		else
			return null;
	}


	/**
	 * Clear things
	 */
	public static void jsStaticFunction_clear() {
		clear();
	}


	/**
	 * Allow newCapsule to be used as a JS function from within other Engines.
	 * @param name Object
	 * @param source Object
	 * @return Simulator
	 */
	public static Simulator jsStaticFunction_newCapsule(Object name, Object source) {
		Simulator c;
		// Any failure is printed and pushed to the shell as an error, and the caller gets null.
		try{
			c = newCapsule((String)Context.jsToJava(name, String.class), source);
		}catch(Exception e) {
			e.printStackTrace();
			RhinoShell.pushError(e.getMessage());
			c=null;
		}
		return c;
	}


	/**
	 * @return int
	 */
	public int getInPinSize() {
		return this.inPins==null ? 0 : this.inPins.length;
	}


	/**
	 * @return int
	 */
	public int getOutPinSize() {
		return this.outPins==null ? 0 : this.outPins.length;
	}




	/**
	 * Pins are marked clocked along with the capsule. A null pin array is skipped.
	 */
	public void setClocked(Double clockLow, Double clockHigh, Double clockDT, String clockMethod) {
		this.clocked = true;
		this.clockLow = clockLow;
		this.clockHigh = clockHigh;
		this.clockDT = clockDT;
		this.clockMethod = clockMethod;
		if (this.inPins != null)
			for (Term t : this.inPins)
				t.setClocked(true);
		if (this.outPins != null)
			for (Term t : this.outPins)
				t.setClocked(true);
	}


	@Override
	public Double currentValue() {
		return 0.0D;
	}
}
