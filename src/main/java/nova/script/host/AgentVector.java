/*
 * Runs a population of agent simulators as one aggregate component. populate builds simulators
 * from a SimGen with ids from agentManager, and reset2 wraps each in an AgentWrapper registered in
 * agents, agentTable and supervectors. Each iterate steps every agent capsule, then collectOut
 * records changed output-pin values per pin, then queued births from create and deaths from kill
 * are applied. A grid of per-cell sets, indexed [row][col], records which agents sit in each cell.
 * The constructor must run first, then reset (reset1 followed by reset2) before iterate, because
 * reset2 is what turns the populated simulators into live agents.
 */
package nova.script.host;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import nova.common.Channel;
import nova.common.Scope;
import nova.common.VectorValue;
import nova.script.Engine;
import nova.script.NSConsole;
import nova.script.NSScope;
import nova.script.SimGen;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class AgentVector extends Simulator 
  implements SimManagers$DisplayManager, Simulator$AgentHome, Simulator$Aggregate {

  //~ Instance fields ********************************************************
	
  static final public Double TWO_PI = 2 * Math.PI;
  /**
   * Wrappers of live agents; iterate, strobeDisplays, initialize and rePushDynamics walk this
   * list, and age() indexes it by position rather than by id.
   */
  public Vector agents = new Vector();
  /**
   * Simulators built by populate. reset2 agentifies exactly these; agents made later by create
   * never enter this list.
   */
  public Vector simulators = new Vector();
  /**
   * Maps agent id to that agent's simulator scope; AGENT, AGENTS and AGENT_COUNT all read from
   * here.
   */
  public HashMap supervectors = new HashMap();

  /**
   * Per-cell sets of agent scopes, indexed [row][col], parallel to cellAgents, which holds the
   * wrappers for the same cells.
   */
  public Set[][] cellIds;
  public Set[][] cellAgents;
  
  private Integer agentCount;
  private Integer defaultCount;
  Integer rows, cols;
  
  /**
   * births and birthIds are filled by create; pendingDeaths and deathIds are filled by kill. The
   * wrapper sets drive processing, and the id vectors are reported through getBirths and
   * getDeaths.
   */
  private Vector births = new Vector();
  private Vector birthIds = new Vector();
  private HashSet pendingDeaths = new HashSet();
  private Vector deathIds = new Vector();
  
  private Vector dynamics = new Vector();
  public Control control = null;
  private Script initScript = null;
  public Hashtable agentTable = new Hashtable();
  private SimGen simGen;
  public int inPinOffset;
  public int outPinCount;
  public HashMap[] inputs;
  public HashMap[] lastValues;
  public Vector[] changes;
  /**
   * Simulators of killed agents whose id was at or above defaultCount; populateOne pops from here
   * before asking the SimGen for a new one.
   */
  public Stack freeSims = new Stack();
  /**
   * Maps pin name to its global pin number: output pin i gets i + inPinOffset + 1, and "AData"
   * gets inPinOffset.
   */
  public HashMap pinIndex = new HashMap();
  /**
   * One SimGen per key, shared by every newAgentVector call that uses that key until clear()
   * empties it.
   */
  private static HashMap genCache = new HashMap();
  public static NativeFunction newAgentVectorFunc = 
    (NativeFunction) Engine.evalGlobal("newAgentVector");
  public static NativeFunction outPinValueFunc = 
    (NativeFunction) Engine.evalGlobal("outPinValueAgent");
  public static NativeFunction agentDataGlobalFunc = 
    (NativeFunction) Engine.evalGlobal("agentDataGlobal");
  public SimManagers$AgentManager agentManager;
  private Integer queriedAgentId;

  static public void clear() {
    genCache.clear();
  }

  /**
   * Maps a heading into (-π, π]. For example, 4 % 2π is 4, which exceeds π, so the result is 4 −
   * 2π ≈ −2.283. Java's % keeps the sign, so −4 stays −4 and then becomes ≈ 2.283.
   */
  static public Double normalize(Double head) {
    Double nHead = head % TWO_PI;
    if(nHead > Math.PI)
      nHead -= TWO_PI;
    else if(nHead <= -Math.PI)
      nHead += TWO_PI;
    return nHead;
  }

  /**
   * The first call for a key builds and caches a SimGen; later calls reuse it, so only the first
   * call pays the generation cost.
   */
  static public AgentVector newAgentVector(String name, Object key) {
    SimGen gen = (SimGen) genCache.get(key);
    if(gen == null) {
      gen = new SimGen(key, null);
      genCache.put(key, gen);
    }
    return (AgentVector)(gen.newInstance(name));
  }
  

  //**************************************************************************
  // Constructors
  //**************************************************************************
  public AgentVector() {/* allow for javascript constructor */ }
  public AgentVector(String name, SimGen gen, Object rows, Object cols, 
		     Object agentCount, SimGen sg, NSConsole console) {
    super(name, sg, (NSUtil.nullValue(console) ? NSConsole.activeConsole : console));
    // A name of "undefined" leaves the instance unbuilt: no grid, agents, scope or pins.
    if("undefined".equals(name))
      return;
    Integer iCount;
    // A Control in place of a count is kept in control, and the population starts at 10 agents.
    if(agentCount instanceof Control) {
			control = (Control) agentCount;
			iCount = 10;
    }
    else
      iCount = (Integer) Context.jsToJava(agentCount, Integer.class);
    Integer iRows = (Integer) Context.jsToJava(rows, Integer.class);
    Integer iCols = (Integer) Context.jsToJava(cols, Integer.class);
    // Both grids get one fresh set per cell; the reset1 and move methods assume every cell set
    // exists.
    cellIds = new HashSet[iRows][iCols];
    cellAgents = new HashSet[iRows][iCols];
    for (int i=0; i<iRows; i++)
      for (int j=0; j<iCols; j++) {
    	cellIds[i][j] = new HashSet ();
    	cellAgents[i][j] = new HashSet ();
      }
    this.simGen = gen;
    // A count that converts to null falls back to one agent.
    if(iCount == null) iCount = 1;
    defaultCount = iCount;
    agentManager = new AgentVector$LocalManager();
    // Order matters here: init fixes agentCount, the scope must exist before populate, populate
    // fills pinIndex, and initPins reads pinIndex.
    init(iCount, iRows, iCols);
    scope = NSScope.newNSScope(jsScope);
    populate(gen);
    initPins(scope);
    setAgentVectorProperties();
  }  
  
  public String getClassName(){
    return "AgentVector";
  }
  
  /**
   * A size of zero, or one equal to defaultCount, is a no-op that returns false. Any other size
   * restarts ids and rebuilds the simulators with populate. The new simulators become live agents
   * only when reset2 runs.
   */
  public Boolean reconfig(Integer newSize) {
    if(newSize.equals(0) || newSize.equals(defaultCount))
			return false;
    
    agentManager.resetIds();
    init(newSize, rows, cols);
    populate(simGen);
    return true;
  }
  
  /**
   * newX is the column and newY the row. The agent leaves both sets of its recorded cell and joins
   * both sets of the new cell, and then its recorded cell is updated.
   */
  public void moveAgentToCell(AgentWrapper aw, int newX, int newY) {
	Set oldCellIds = cellIds [(int)aw.getCellRow()] [(int)aw.getCellCol()];
	Set oldCellAgents = cellAgents [(int)aw.getCellRow()] [(int)aw.getCellCol()];
  
	oldCellIds.remove(aw.scope);  
	oldCellAgents.remove(aw);
	Set newCellIds = cellIds [newY][newX];
	Set newCellAgents = cellAgents [newY][newX];
  
	newCellIds.add (aw.scope);
	newCellAgents.add (aw);
 
	aw.setCellRow(newY);
	aw.setCellCol(newX);
  }
  //**************************************************************************
  // init
  //**************************************************************************
  
  public void init(Integer iCount, Integer iRows, Integer iCols){
    this.rows = iRows;
    this.cols = iCols;
    this.agentCount = iCount;
    if(iCount == 0) this.agentCount = defaultCount;
    else this.defaultCount = iCount;
    for(Iterator i = agents.iterator(); i.hasNext();) {
      AgentWrapper w = (AgentWrapper) i.next();
      delete(w.id.intValue());
    }
    agents.clear();
    simulators.clear();
    agentTable.clear();
    supervectors.clear();
  }
  
  //**************************************************************************
  // reset
  //**************************************************************************

  public boolean reset(Clock c, NSScope globalScope){
    reset1(c, globalScope);
    reset2();
    return true;
  }

  /**
   * Clears all per-run state. It then runs the Init_Count script, if there is one, in the outer
   * scope. A Control result is unwrapped, and an Integer or truncated Double becomes the new
   * population size. For example, 7.9 becomes 7, and reconfig(7) rebuilds unless defaultCount is
   * already 7. Negative results are clamped to 0, which reconfig ignores.
   */
  public void reset1(Clock c, NSScope globalScope) {
    this.clock = c;
    scope.setClock(c);
    jsScope.put("c$$$$", this.clock);
    freeSims.clear();

    scope.clear();
    
    // Every cell set is emptied so agents placed in the previous run do not linger.
    for(int i = 0; i < rows; i++)
        for(int j = 0; j < cols; j++) {
      	cellIds[i][j].clear();
      	cellAgents[i][j].clear();
        }
    
    scope.putGlobal("rows", rows);
    scope.putGlobal("cols", cols);
    // Super and self are published only when an outer scope is supplied; otherwise the earlier
    // globalScope stays in use.
    if(globalScope != null) {
      scope.putGlobal("Super", globalScope);
      scope.putGlobal("self", this);
      this.globalScope = globalScope;
    }
    clearBirthsDeaths();
    for(Iterator i = agents.iterator(); i.hasNext();) {
      AgentWrapper w = (AgentWrapper) i.next();
      delete(w.id.intValue());
    }
    agents.clear();
    supervectors.clear();
    agentTable.clear();
    
    if(initScript != null) {
      Context ctx = Context.getCurrentContext();
      Object result = initScript.exec(ctx, this.globalScope);
      if (result instanceof Control) 
				result = ((Control) result).getValue();

      Integer newCount = (result instanceof Integer ? (Integer) result : 
			  (result instanceof Double ? 
			   new Integer(((Double) result).intValue()) : null));
      if(newCount != null) 
	reconfig(Math.max(newCount.intValue(), 0));
    }
    // Ids restart after any reconfig so that reset2 hands out 0, 1, 2… in simulators order again.
    agentManager.resetIds();

    // The pin arrays hold outPinCount − 1 slots, one per agent output pin; the extra count in
    // outPinCount is never an index here.
    for(int i = 0; i < outPinCount - 1; i++) {
      changes[i].clear();
      inputs[i].clear();
    }
    // Every display is re-initialised against this aggregate.
    Display[] tmp = displayArray;
    for(int i = 0; i < tmp.length; i++) {
      tmp[i].init(this);
    }
	for (Control c1: (Collection<Control>) controlValues)
		c1.reset();
}

  /**
   * Each populated simulator gets a fresh id, has its dynamics reapplied, is reset and is then
   * wrapped as a live agent, with its output pins registered under the new id. lastValues is then
   * seeded from current pin values, and blast reports all of them as changes so observers see the
   * full starting state.
   */
  public void reset2() {
    for(Iterator i = simulators.iterator(); i.hasNext();) {
      Simulator s = (Simulator) i.next();
      // Reset id to get same ids as initial creation
      s.agentId = agentManager.getNextId();
      rePushDynamics(s);
      s.reset(clock, scope);
      agentify(s);
      Integer id = s.agentId;
      for(int j = 0; j < outPinCount - 1; j++) {
	inputs[j].put(id, ((Capsule)s).outPins[j]);
	lastValues[j].put(id, new Double(0.0));
      }
    }
    // length is published after agentification, so it counts the agents that are actually live.
    agentCount = new Integer(agents.size());
    scope.putGlobal("length", agentCount);

    for(int j = 0; j < outPinCount - 1; j++) {
      for(Iterator i = inputs[j].keySet().iterator(); i.hasNext();) {
				Integer id = (Integer) i.next();
				lastValues[j].put(id, ((Term) (inputs[j].get(id))).value());
			}
    }
    blast();
  }

  /**
   * For each pin name, the script function outPinValueAgent is called with (pin, this). The result
   * is stored both as a scope global and as a property of this object, and "AData" is handled the
   * same way into jsScope. The Context.enter and Context.exit calls must stay paired.
   */
  void initPins(NSScope scope) {
    Context cx = Context.enter();
    NativeFunction evt = AgentVector.outPinValueFunc;
    for(Iterator i = pinIndex.keySet().iterator(); i.hasNext();) {
      String pin = (String) i.next();
      Object p = evt.call(cx, scope, this, new Object[]{pin, this});
      scope.putGlobal(pin, p);
      ScriptableObject.putProperty(this, pin, p);
    }
    Object p = evt.call(cx, scope, this, new Object[]{"AData", this});
    jsScope.put("AData", p);
    ScriptableObject.putProperty(this, "AData", p);
    Context.exit();
  }


  //**************************************************************************
  // iterate
  // iterates through all the internal agent capsules evaluating interior
  // state, then collects output pin values into vectors 
  //**************************************************************************
  
  public void iterate() {
    // Every capsule steps before collectOut reads the pins, so changes reflect one consistent
    // step. Births apply before deaths. A newborn has no agentTable entry until processBirths
    // runs, so a kill aimed at it during the same step finds nothing.
    for(Iterator i = agents.iterator(); i.hasNext();) {
      AgentWrapper w = (AgentWrapper) i.next();
      Capsule c = (Capsule) w.simulator;
      c.iterate();
    }
    collectOut();
    processBirths();
    processDeaths();
  }
  
  //**************************************************************************
  // strobeDisplays()
  // calls the strobeDisplays() on all internal agent capsules
  //**************************************************************************
  
  public void strobeDisplays() {
    for(Iterator i = agents.iterator(); i.hasNext();)
      ((AgentWrapper) i.next()).simulator.strobeDisplays();
  }

  //... Agent Vector Container Output Methods ............................
  
  public void collectOut() {
    // Only values that differ, by equals, from the last recorded value produce a VectorValue(time,
    // id, value). For example, if agent 3 on pin 0 moves from 0.0 to 1.5, one change is added and
    // 1.5 becomes the new last value.
    for(int j = 0; j < outPinCount - 1; j++) {
      changes[j].clear();
      for(Iterator i = inputs[j].keySet().iterator(); i.hasNext();) {
        Integer id = (Integer) i.next();
        Object v = ((Term) (inputs[j].get(id))).value();
        if(lastValues[j].get(id).equals(v))
          continue;
        changes[j].add(new VectorValue(clock.current.doubleValue(), id, v));
        lastValues[j].put(id, v);
      }
    }
  }
  
  /**
   * Unlike collectOut, this reports every last value as a change regardless of whether it moved.
   */
  public void blast() {
    for(int j = 0; j < outPinCount - 1; j++) {
			changes[j].clear();
			for (Iterator i = inputs[j].keySet().iterator(); i.hasNext();) {
				Integer id = (Integer) i.next();
				Object v = lastValues[j].get(id);
				changes[j].add( new VectorValue(clock.current.doubleValue(), id, v));
				lastValues[j].put(id, v);
			}
		}
	}

  /**
   * The id is a global pin number. With inPinOffset 3, pin 4 maps to changes[0].
   */
  public Collection getOutputChanges(int id) {
    return changes[id - inPinOffset - 1];
  }
 
  /**
   * Pin sizes come from the first simulator, so at least one agent must be built. For example, an
   * agent with 2 input and 3 output pins gives inPinOffset 3 and outPinCount 4; its output pins
   * get numbers 4, 5 and 6, and AData gets 3. Every simulator's output pins start with a last
   * value of 0.0.
   */
  public void populate(SimGen g) {
    simGen = g;
    for(int i = 0; i < agentCount.intValue(); i++) {
      Simulator s = populateOne(g);
      simulators.add(s);
    }
    outPinCount = ((Simulator) simulators.elementAt(0)).getOutPinSize() + 1;
    inPinOffset = ((Simulator) simulators.elementAt(0)).getInPinSize()+ 1;
    inputs = new HashMap[outPinCount - 1];
    lastValues = new HashMap[outPinCount - 1];
    changes = new Vector[outPinCount - 1];
    for(int i = 0; i < outPinCount - 1; i++)
      pinIndex.put(((Capsule) simulators.elementAt(0)).outPins[i].name, 
		   new Integer(i + inPinOffset + 1));
    for(int j = 0; j < outPinCount - 1; j++) {
      inputs[j] = new HashMap();
      lastValues[j] = new HashMap();
      changes[j] = new Vector();
      for(Iterator i = simulators.iterator(); i.hasNext();) {
				Simulator s = (Simulator) i.next();
				Integer id = s.agentId;
				inputs[j].put(id, ((Capsule)s).outPins[j]);
				lastValues[j].put(id, new Double(0.0));
			}
    }
    pinIndex.put("AData", new Integer(inPinOffset));
  }
 
  /**
   * Takes the next id and names the simulator "<name>_<id>". A recycled simulator from freeSims is
   * preferred over a fresh instance. The simulator is tied to this container and to the world, if
   * one is set.
   */
  public Simulator populateOne(SimGen g) {
    String name;
    Simulator s;
    AgentWrapper a;
    int idx;

    idx = agentManager.getNextId();
    name = String.format("%s_%d", this.name, idx);
    a = null;
    if(freeSims.isEmpty())
       s = (Simulator) g.newInstance(name);
    else {
      s = (Simulator) freeSims.pop();
      s.setName(name);
    }
    s.setContainer(this);
    s.agentId = idx;
    s.setAgentProperties (this,supervectors);
    if (world != null)
    {
    	s.setWorldAgentProperties(world);
    }
    return s;
  }

  /**
   * The wrapper becomes the simulator's birthRecord and is stored under its id by put, in agents,
   * in agentTable, and in supervectors, which holds the simulator scope.
   */
  public AgentWrapper agentify(Simulator s) {
    Integer id = s.agentId;
    AgentWrapper ans = AgentWrapper.newWrapper(s, id, clock.current, this,world);
    s.birthRecord = ans;
    this.put(ans.id.intValue(), this, ans);
    agents.add(ans);
    supervectors.put(id, ans.simulator.scope);
    agentTable.put(id, ans);
    ans.init(s.scope);
    return ans;
  }

  //**************************************************************************
  // age()
  // Returns the age of a given agent.
  //**************************************************************************
  
  public Double age(Integer index) {
    AgentWrapper adapter =
      (AgentWrapper) agents.get(index);
    return adapter.age();
  }

  //**************************************************************************
  // supervector()
  // returns the vector of a given agent.
  //**************************************************************************

  public Object  supervector(Integer index) {
    return supervectors.get(index);
  }
  public Object  supervector(Integer index, String name) {
    return ((NSScope) supervectors.get(index)).get(name);
  }

  /**
   * An unknown id is ignored. Otherwise the heading is normalised, and trajChanged is set so the
   * trajectory is refreshed.
   */
  public void setHeading(Double heading, Integer id) {
    AgentWrapper w = (AgentWrapper) agentTable.get(id);
    if(w != null) {
      w.setHeading(normalize(heading));
      w.trajChanged = true;
    }
  }

  /**
   * x is wrapped against cols and y against rows; an unknown id is ignored.
   */
  public void move(Double otx, Double oty, Integer id) {
    AgentWrapper w = (AgentWrapper) agentTable.get(id);
    if(w != null) {
      w.setCoords(NSUtil.wrap(otx, cols), NSUtil.wrap(oty, rows));
      w.trajChanged = true;
    }
  }


  /**
   * The child's output pins are registered at once with last values of 0.0. It is then reset,
   * given the supplied properties, given the container dynamics and reset again. It is only queued
   * here; processBirths wraps it on the next iterate.
   */
  public void create(Object props, Integer parentId) {
    Simulator c = populateOne(simGen);
    c.flag = false;
    for(int j = 0; j < inputs.length; j++) {
     Integer id = c.agentId; 
     inputs[j].put(id, ((Capsule) c).outPins[j]);
     lastValues[j].put(id, new Double(0.0));
    }
    // The creating agent's id is stored as the child's defaultId.
    c.defaultId = parentId;
    c.reset1(clock, scope);
    c.setContainer(this);
    if(!NSUtil.nullValue(props))
      c.initialize((Map)Context.jsToJava(props, Map.class));
    rePushDynamics(c);
    c.reset2();
    births.add(c); // agentified later in processBirths()
    birthIds.add(c.agentId);
  }
  
	/**
	 * Like moveAgentToCell, but with no previous cell to leave; x is the column and y the row.
	 */
	public void initAgentInCell(AgentWrapper aw, int newX, int newY) {
		Set newCellIds = cellIds [newY] [newX];
		
		Set newCellAgents = cellAgents [newY] [newX];
  
		newCellIds.add (aw.scope);
		newCellAgents.add (aw);

		aw.setCellRow(newY);
		aw.setCellCol(newX);
	 }
  
	public void removeAgentFromCell(AgentWrapper aw) {
		int y, x;
		y = (int) aw.getCellRow();
		x = (int) aw.getCellCol();
		cellIds [y][x].remove(aw.scope);  
		cellAgents [y][x].remove(aw);
	}
	
	/**
	 * An unknown id is ignored. The wrapper set absorbs repeats, but deathIds gains the id once
	 * per kill call. parentId is not used.
	 */
	public void kill(Object idArg, Integer parentId) {
    Integer id = (Integer) Context.jsToJava(idArg, Integer.class);
	AgentWrapper w = (AgentWrapper) agentTable.get(id);
	if(w != null) {
      pendingDeaths.add(w);
      deathIds.add(w.id);
    }
  }

  //**************************************************************************
  // processBirths()
  // adds new elements to the collection
  //**************************************************************************
  
  private void processBirths() {
    for(Enumeration e = births.elements(); e.hasMoreElements();) {
      Simulator c = (Simulator) e.nextElement();
      agentify(c);
    }
    agentCount = new Integer(agents.size());
  }
  
  //**************************************************************************
  // processDeaths()
  // removes dying agents from collection
  //**************************************************************************
  
  private void processDeaths() {
    for(Iterator i = pendingDeaths.iterator(); i.hasNext();) {
      AgentWrapper w = (AgentWrapper) i.next();
      agents.remove(w);
      w.die();

      agentTable.remove(w.id);
      supervectors.remove(w.id);
      Simulator s = w.simulator;
      s.flag = true;
      if(w.id.intValue() >= defaultCount.intValue()) {
        freeSims.push(s);
      }
      w.simulator = null;
      Integer id = w.id;
      for(int j = 0; j < outPinCount - 1; j++) {
	inputs[j].remove(id);
	lastValues[j].remove(id);
      }
      delete(w.id.intValue());
    }
    agentCount = new Integer(agents.size());
  }

  //**************************************************************************
  // clearBirthsDeaths() 
  // Utility Functions
  //**************************************************************************

  public void clearBirthsDeaths() {
    // Empties all four birth and death queues; reset1 and cleanup rely on this.
    births.clear();
    pendingDeaths.clear();
    birthIds.clear();
    deathIds.clear();
  }

  //**************************************************************************
  // NSPart Methods
  //**************************************************************************
  
  public NSComponent getComponent(Vector scopeIndices) {
    // Components are resolved against the first simulator, standing for every agent.
    return 
		((Simulator) simulators.elementAt(0)).getComponent(scopeIndices);
  }

  /**
   * A first scope index of "Init_Count" compiles the population-size script. Any other dynamic is
   * stored with a "Super.Super." prefix and replayed onto each agent by rePushDynamics.
   */
  public void pushDynamics(Vector scopeIndices, String hook, String text) {
    if(((String)scopeIndices.elementAt(0)).equals("Init_Count"))
      initScript = Engine.compile(text);
    else
      dynamics.add(new Object[] {scopeIndices, hook, "Super.Super." + text});
  }
  
  /**
   * Any failure while replaying is rethrown as a script runtime error carrying the original
   * message.
   */
  public void rePushDynamics() {
    for(Iterator i = agents.iterator(); i.hasNext();)
      try {
				rePushDynamics(((AgentWrapper) i.next()).simulator);
      } catch(Exception e) {
				throw Context.reportRuntimeError(e.getMessage());
      }
  }
  
  public void rePushDynamics(Simulator s) {
    for(Enumeration e = dynamics.elements(); e.hasMoreElements();) {
      Object[] elem = (Object[]) e.nextElement();
      s.pushDynamics((Vector) elem[0], (String) elem[1], (String) elem[2]);
    }
  }
  
  /**
   * The first argument indexes the rows of cellIds and the second the columns. The result is a
   * script array of the scopes in that cell.
   */
  public Object agentsat(Integer xgrid, Integer ygrid) {
    Object[] idPointer = cellIds [xgrid][ygrid].toArray();
    return NSUtil.javaToJSArray(scope, idPointer);
  }
  public Object myagentsize(Integer xgrid, Integer ygrid) {
    return cellIds [xgrid][ygrid].size();
  }
  /**
   * Builds a script object {row, col} from the agent's recorded cell.
   */
  public Object cellcoords(Integer id) {
  	AgentWrapper at = (AgentWrapper) agentTable.get(id);	
    Integer r = at.getCellRow();
    Integer c = at.getCellCol();
    ScriptableObject obj = (ScriptableObject)
      Context.getCurrentContext().newObject(scope);
    obj.put("row", obj, r);
    obj.put("col", obj, c);
    return obj;
  }
  public Object location(Integer id) {
  	AgentWrapper w = (AgentWrapper) agentTable.get(id);
    Double xloc = w.getX();
    Double yloc = w.getY();
    ScriptableObject obj = (ScriptableObject)
      Context.getCurrentContext().newObject(scope);
    obj.put("x", obj, xloc);
    obj.put("y", obj, yloc);
    return obj;
  } 
  /**
   * The world is also stored, so that simulators built later by populateOne receive it.
   */
  public void setWorldAgentProperties (SimWorld world){
  	this.world = world;
  	for (Iterator i = simulators.iterator(); i.hasNext();){
  		Simulator s = (Simulator) i.next();
  		s.setWorldAgentProperties(world);
  	}
  }
  
  public void initialize(Map props) {
    for(Iterator i = agents.iterator(); i.hasNext();)
      ((AgentWrapper)i.next()).simulator.initialize(props);
  }
  
  //**************************************************************************
  // Interface Methods
  //**************************************************************************
  
  public int getRows() { return rows.intValue();}

  public int getCols() { return cols.intValue();}

  public Vector getAgentList() { return agents; }
   
  public Hashtable getAgentTable() { return agentTable; }
  
  public Vector getBirths() { return birthIds; }
  
  public Vector getDeaths() { return deathIds; }

  /**
   * Each primitive AGENT, AGENTS, AGENT_COUNT, AGENT_VALUE and AGENTS_AT is called with this
   * object as scope and receiver, and its result is stored in jsScope under the same name. A
   * default coords object {row:0, col:0} is also placed there.
   */
  public void setAgentVectorProperties() {
     NativeFunction f = ((NativeFunction)primops.get("AGENT")); 
     jsScope.put("AGENT", f.call(Context.getCurrentContext(), this, this, new Object[]{}));
     f = ((NativeFunction)primops.get("AGENTS")); 
     jsScope.put("AGENTS", f.call(Context.getCurrentContext(), this, this, new Object[]{}));
     f = ((NativeFunction)primops.get("AGENT_COUNT")); 
     jsScope.put("AGENT_COUNT", f.call(Context.getCurrentContext(), this, this, new Object[]{}));
     f = ((NativeFunction)primops.get("AGENT_VALUE")); 
     jsScope.put("AGENT_VALUE", f.call(Context.getCurrentContext(), this, this, new Object[]{}));
     f = ((NativeFunction)primops.get("AGENTS_AT")); 
     jsScope.put("AGENTS_AT", f.call(Context.getCurrentContext(), this, this, new Object[]{}));  
     Scriptable obj = 
      Context.getCurrentContext().newObject(Engine.globalScope);
     obj.put("row", obj, 0);
     obj.put("col", obj, 0 );
     jsScope.put("coords", obj);

  }
  /**
   * Unlike age(Integer), this looks the agent up by id in agentTable.
   */
  public Double jsFunction_AGE(Object id) {
	Integer i = (Integer) Context.jsToJava(id, Integer.class);
	return ((AgentWrapper) agentTable.get(i)).age();
  }

  /**
   * Any exception from create is printed and swallowed, so the calling script keeps running.
   */
  public void jsFunction_CREATE(Object o, Object id) {
    Integer i = (Integer) Context.jsToJava(id, Integer.class);
    try{
      create(o, i);
    }catch(Exception ex){ex.printStackTrace();}
  }

  public void jsFunction_MOVE(Object x, Object y, Object id) {
    Double x_m = (Double) Context.jsToJava(x, Double.class);
    Double y_m = (Double) Context.jsToJava(y, Double.class);
    Integer i = (Integer) Context.jsToJava(id, Integer.class);
    move(x_m, y_m, i);
  }

  /**
   * A null id means the calling agent sid kills itself; otherwise id is killed.
   */
  public void jsFunction_KILL(Object id, Object sid) {
    Integer i = (Integer) Context.jsToJava(sid, Integer.class);
    Integer j = 
    	NSUtil.nullValue(id) ? i : (Integer) Context.jsToJava(id, Integer.class);
    	kill(j, i);
  }

  public void jsFunction_SET_HEADING(Object angle, Object id) {
    Double angle_m = (Double) Context.jsToJava(angle, Double.class);
    Integer i = (Integer) Context.jsToJava(id, Integer.class);
    setHeading(angle_m, i);
  }
  public Object jsFunction_AGENTS_AT(Object X, Object Y) {
    Integer xgrid = (Integer) Context.jsToJava(X, Integer.class);
    Integer ygrid = (Integer) Context.jsToJava(Y, Integer.class);
    return agentsat(xgrid, ygrid);
  }

  public Object jsFunction_AGENT(Object index) {
    Integer i = (Integer) Context.jsToJava(index, Integer.class);
    return supervector(i);
  }

  public Object jsFunction_AGENT_VALUE(Object index, Object name) {
    Integer i = (Integer) Context.jsToJava(index, Integer.class);
    String s = (String) Context.jsToJava(name, String.class);
    return supervector(i, s);
  } 
  
  public Object jsFunction_CELL_COORDS(Object id) {
    Integer i = (Integer) Context.jsToJava(id, Integer.class);
    return cellcoords(i);
  } 
  
  public Object jsFunction_LOCATION(Object id) {
    Integer i = (Integer) Context.jsToJava(id, Integer.class);
    return location(i);
  } 
  
  public Object jsFunction_MYAGENT_COUNT(Object X, Object Y) {
    Integer xgrid = (Integer) Context.jsToJava(X, Integer.class);
    Integer ygrid = (Integer) Context.jsToJava(Y, Integer.class);
    return myagentsize(xgrid, ygrid);
  }
 
  /**
   * Script array of every live agent's scope; AGENT_COUNT is the size of the same map.
   */
  public Object jsGet_AGENTS(){
    return NSUtil.javaToJSArray(scope,supervectors.values().toArray());
  }
  
  public Object jsGet_AGENT_COUNT(){
    return supervectors.size();
  }
  
  public Object jsGet_vector(){return supervectors;} 
  
  public Object jsGet_Self(){return scope;}
  public Object jsGet_Super() {return globalScope;}
  public Object jsGet_self() {return this;}
  public Object jsGet_super() {return  container;}
  public Object jsGet_rows() {return  rows;}
  public Object jsGet_cols() {return  cols;};

  public Object jsGet_ids() {
    Object[] o = agentTable.keySet().toArray();
    return (NativeArray) Context.getCurrentContext().newArray(this, o);
  }
  /**
   * Converts the time, pin name and channel name from script values, then converts the result back
   * for the script.
   */
  public Object jsFunction_getValue(Object A, Object B, Object C, Object D) {
    Double y = (Double) Context.jsToJava(A, Double.class);
    String typeS = (String) Context.jsToJava(B, String.class);
    String contS = (String) Context.jsToJava(C, String.class);
    return Channel.toJS(contS, getValue(y, typeS, Channel.ofNamed(contS, D)), scope); 
  }

  public static void jsStaticFunction_clear() {
    AgentVector.clear();
  }

  //**************************************************************************
  // Interface Publisher Methods
  //**************************************************************************

  public int getInPinSize() {
    return inPinOffset;
  }

  public int getOutPinSize() {
    return outPinCount;
  }

 /**
  * AGGTYPE reports the AGENT scope kind, and CHANGES returns the change list for the pin.
  * VECTORDATA evaluates one agent's output pin, chosen by the id in the channel data, at time y.
  */
 public Object getValue(Double A, Integer B, Channel C) {
    Double y = A;
    Integer pinIndex = B;
    Channel chan = C;
    switch(chan.getType()) {
    case AGGTYPE:
      return Scope.AGENT;
    case CHANGES:
      return getChanges(pinIndex);
    case VECTORDATA:
      Integer id = (Integer) chan.getData();
      return ((Term) (inputs[pinIndex - inPinOffset - 1].get(id))).value(y);
    default: return null;
    }
  }
  
  /**
   * For "AData", channels listed here answer from the agent collections, and AGENTAGE also records
   * the queried id. Other channels, and all other pin names, go through pinIndex to the numeric
   * overload. An unknown name returns null.
   */
  public Object getValue(Double A, String B, Channel C) {
    Double y = A;
    String pinName = B;
    Channel chan = C;
    Integer pinIndex;
    if(pinName.equals("AData"))
      switch(chan.getType()) {
      
      case VECTORDATA:
      case DATA: {
      return supervectors.values().toArray();
      }
      case AGENTCOUNT: return 
	  (agentTable == null ? Integer.valueOf(0) : Integer.valueOf(agentTable.size()));
      case AGENTIDS:   return (agentTable == null ? new HashSet() : agentTable.keySet());
      case AGENTLIST:  return getAgentList();
      case AGENTBIRTHS: return getBirths();
      case AGENTDEATHS: return getDeaths();
      case AGENTAGE: return ((AgentWrapper) agentTable.get(queriedAgentId = (Integer) chan.getData())).age();
      case VECTORCOMPONENT:
	Integer id = (Integer) chan.getData();
	return ((AgentWrapper) agentTable.get(id));
      default: 
    }
    pinIndex = (Integer) this.pinIndex.get(pinName);
    if(pinIndex == null)
      return null;
    else
      return getValue(y, pinIndex, chan);
  }
  
  /**
   * Same arithmetic as getOutputChanges: global pin number minus inPinOffset minus one.
   */
  public Collection getChanges(int id) {
    return changes[id - getInPinSize() - 1];
  }
  
  public void cleanup() {
    clearBirthsDeaths();
  }

  /**
   * The aggregate has no single scalar value, so it always reports 0.0.
   */
  public Double currentValue() {
    return 0.0;
  }
}
