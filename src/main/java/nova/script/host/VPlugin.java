/*
 * Binds a simulation component to a visual document plugin (DocPlugin), passing time, pin values,
 * colour and pin state on to it. Instances are made by the global script function "newVPlugin" or
 * by DisplayGen generators cached per class key. setContainer finds the DocPlugin by this object's
 * name. While an attached plugin is held, reset, strobe and show push clock times to it. Without
 * one, value lookups return null and colour defaults to black. Inputs wired with setExp are stored
 * per pin index in components and read back through getInputAt.
 */
package nova.script.host;

import java.awt.Color;
import java.util.HashMap;

import nova.common.CellPosition;
import nova.common.Channel;
import nova.common.ColoredEntity;
import nova.common.Entity;
import nova.script.DisplayGen;
import nova.script.Engine;
import nova.script.NSScope;
import nova.script.host.nvlink.ComponentProxy;
import nova.script.util.PinnedValueProvider;
import nova.visual.doc.DocPlugin;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeFunction;

public class VPlugin extends ComponentProxy implements Entity, ColoredEntity, Display
{  
    /**
     * Pin type flags; TYPE_ALL (7) is the bitwise OR of TYPE_ONE, TYPE_TWO and TYPE_FOUR (1|2|4).
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_ALL = 7;
 
  public Integer version = 1; 
  private Integer width = 0;
  private Integer height = 0;
  private String[] portNames;
  public DocPlugin docPlugin;
  public String pluginClass;
  public HashMap components = new HashMap();
  /**
   * Shared by every jsFunction___mvalue__ call on this instance; each call overwrites its data
   * with the requested cell before fetching.
   */
  Channel channel = Channel.newEmptyData();
  private boolean fixedSize = false;

  /**
   * Static, so one generator per class key is shared by all instances until clear() empties it.
   */
  private static HashMap genCache = new HashMap();
  /**
   * Resolved once at class initialisation, so the global scope must already define newVPlugin when
   * this class loads.
   */
  private static NativeFunction newPluginFunc = (NativeFunction)Engine.evalGlobal("newVPlugin");

  public static void clear()
  {
      genCache.clear();
  }
  
  /**
   * When labels is null, port labels come from the class's static LABELS(Integer, Integer) for the
   * given width and height, and the flavor from its static FLAVOR field. Any reflection failure is
   * swallowed: ver stays 1, and lab keeps whatever was set before the failure.
   */
  public static VPlugin newVPlugin(String id, String clazz, Object version, Object flavor, 
          Object width, Object height, Object labels)
  {
      Integer wi = (Integer)Context.jsToJava(width, Integer.class);
      Integer he = (Integer)Context.jsToJava(height, Integer.class);
      NativeArray lab = (NativeArray)labels;
      Integer ver = 1;
      String[] ports = null;
      try {
          Class c = Class.forName(clazz);
          if(lab == null)
          {
              ports = (String[])c.getMethod("LABELS", new Class[] { Integer.class, Integer.class }).invoke(null, wi, he);
              lab = new NativeArray(ports);
          }
          ver = (Integer)c.getField("FLAVOR").get(null);
      }
      catch(Exception err){};
      // Arguments reach the script function in the order id, clazz, labels, class flavor, version,
      // flavor, width, height; its result must be a VPlugin.
      return (VPlugin)newPluginFunc.call(Context.getCurrentContext(), Engine.globalScope, Engine.globalScope, 
              new Object[] {id, clazz, lab, ver, version, flavor, wi, he});
  }
    
  /**
   * The first call for a class key builds a DisplayGen and caches it; later calls with an equal
   * key reuse it.
   */
  public static VPlugin newVPlugin(String id, Object clazz)
  {
      DisplayGen gen = (DisplayGen)genCache.get(clazz);
      if(gen == null)
      {
          gen = new DisplayGen(clazz);
          genCache.put(clazz, gen);
      }
      return (VPlugin)gen.newInstance(id);
  }
  
  public VPlugin(){}
  
  /**
   * An id of "undefined" returns right after super(id), leaving width and height 0, version 1 and
   * pluginClass null; any failure looking up LABELS leaves portNames null.
   */
  public VPlugin(String id, String clazz, Object flavor, Object instance, 
          Object data, Object width, Object height)
  {
    super(id); 
        if("undefined".equals(id))
            return;

        Class c = null;
        this.width = (Integer)Context.jsToJava(width, Integer.class);
        this.height = (Integer)Context.jsToJava(height, Integer.class);
    this.version = (Integer)Context.jsToJava(flavor, Integer.class);
    this.pluginClass = clazz;

    try {
        c = Class.forName(clazz);
        portNames = (String[])c.getMethod("LABELS", new Class[] { Integer.class, Integer.class }).
                invoke(null, this.width, this.height);
    }
    catch(Exception err)
    {

    }
  }
  
  @Override
  public String getClassName(){ return "VPlugin"; }

    /**
     * When a plugin is already held, only its attachment is re-checked. Otherwise it is looked up
     * by name, and only an attached one is registered, finished, and used to replace portNames,
     * version and fixedSize.
     */
    private boolean findAProxy()
    {        
        if(docPlugin != null)
        {
            if(!isVisible()) return false;
            return true;
        }
        
        docPlugin = (DocPlugin)findProxy(name, DocPlugin.class);
        if(!isVisible()) return false;
        docPlugin.setPlugin(this);
        docPlugin.onFinish();

        portNames = docPlugin.getPortNames();
        version = docPlugin.getVersion();        
        fixedSize = docPlugin.isFixedSize();
        return true;
    }
    
    /**
     * A detached plugin is dropped here, so the next setContainer searches for it again.
     */
    public boolean isVisible()
    {
        if(docPlugin == null)
        {
            return false;
        }
        if(!docPlugin.isAttached())
        {
            docPlugin = null;
            return false;
        }
        return true;
    }
    
  /**
   * Case-insensitive linear search; the first match wins. For example, with {"in", "Out"}, "OUT"
   * gives 1 and an unknown label gives null.
   */
  public Integer labelToPin(String name)
  {
    if(portNames == null) return null;
    for(int i=0; i<portNames.length; i++)
      if(portNames[i].equalsIgnoreCase(name)) return (Integer)i;
    return null;
  }
  
  @Override
  public void init(SimManagers$DisplayManager manager)
  {
      // Only fixed-size plugins are finished here; reset finishes the others on every run.
      if(docPlugin == null || !fixedSize)
          return;
      
        docPlugin.onFinish();
  }
   
  public boolean reset(Clock clock, NSScope scope)
  {
      // The base reset runs first so clock is set before beginStep receives it; this method
      // returns true in every case.
      super.reset(clock);
      if(docPlugin != null){
        docPlugin.beginStep(clock);
        if(!fixedSize)
            docPlugin.onFinish();
      }
        return true;
  }
  
  public void reset()
  {
      
  }
  
  @Override
  public boolean setContainer(Simulator sim)
  {
      super.setContainer(sim);
      return findAProxy();
  }

  public void strobe(Object signal)
  {
    // Only Capsule signals act, sending the upcoming time clock.next, whereas show sends
    // clock.current.
    if(signal instanceof Capsule)
    {
       if(docPlugin != null)
        {
            docPlugin.setTime(clock.next);
        }
    }
  }
  
  public Object getInputAt(double time, int index, Channel valueObj)
  {
    // The int index autoboxes to the same Integer key that setExp stores; a pin with nothing wired
    // yields null.
    VPlugin.IndexedComponent comp = (IndexedComponent)components.get(index);
    if(comp == null) return null;
    return comp.getValue(time, valueObj);
  }
  
  public void setExp(NSComponent comp, Integer pinIndex, String label)
  {
    // Replaces any earlier wiring for the same pin index.
    VPlugin.IndexedComponent comp2 = new IndexedComponent(comp, label);
    components.put(pinIndex, comp2);
  }
  
    public void setExp(NSComponent comp, Integer pinIndex)
    {
        setExp(comp, pinIndex, null);
    }

  public void show()
  {
     if(docPlugin != null)
    {    
      docPlugin.setTime(clock.current);
    }
  }
  
  protected class IndexedComponent
  {
      public NSComponent component = null;
      public String pinName;
      
      public IndexedComponent(NSComponent obj, String label)
      {
        component = obj;
        pinName = label;
      }
      
      public Object getValue(Double seconds){
          return getValue(seconds, Channel.newEmptyData());
      }

      public Object getValue(Double seconds, Channel value){
          // Script chips are asked for the pin's value. A plain value is returned as it is, while
          // a function is called with (seconds, channel) against the container and converted by
          // the channel's type. Context.enter is always paired with exit in finally.
          if(component instanceof CodeChip)
          {
              NSScope scope = container.scope;
              Context context = Context.enter();
              try{
                Object obj = ((CodeChip)component).value(pinName);
                if(!(obj instanceof NativeFunction)) 
                    return obj;
                else{
                    obj = ((NativeFunction)obj).call(context, scope, container, new Object[]{seconds, value.toScriptable()});
                    return Channel.toJava(value.getType(), obj);
                }
              }
              catch(RuntimeException err){
                  // Rethrown unchanged; the finally block still exits the context.
                  throw err;
              }
              finally{
                  Context.exit();
              }
          }
          else if(component != null)
          {
              // PinnedValueProvider is tested first, so a component that also implements
              // ColoredEntity gets a per-pin lookup.
              if(component instanceof PinnedValueProvider)
                  return ((PinnedValueProvider)component).getValue(seconds, pinName, value);
              else if(component instanceof ColoredEntity)
                  return ((ColoredEntity)component).getValue(seconds.doubleValue());
          }
          return null;
      }
      
    public boolean isAlive()
    {
        return component != null;
    }
      
    public String toString()
    {
        return "["+component.toString()+ " " + pinName+"]";
    }
  }
  
    public Object jsFunction___value__(Object arg)
    {
      // Script-visible value lookup for a pin at the current clock time, or at time 0 before a
      // clock exists.
      Integer arg1 = (Integer)Context.jsToJava(arg, Integer.class);
      return docPlugin == null ? null : docPlugin.getValue(clock==null?0:clock.current, arg1);
    }

    public Object jsFunction___mvalue__(Object input, Object rowArg, Object colArg)
    {
      int index = (Integer)Context.jsToJava(input, Integer.class);
      int row = (Integer)Context.jsToJava(rowArg, Integer.class);
      int col = (Integer)Context.jsToJava(colArg, Integer.class);
      // For example, mvalue(2, 1, 3) fetches pin 2 at cell row 1, column 3.
      channel.setData(new CellPosition(row, col));
      return docPlugin == null ? null : docPlugin.fetchValue(clock==null?0:clock.current, index, channel);
    }

    public static void jsStaticFunction_clear(){
        VPlugin.clear();
    }

  @Override
  public Object getValue(double time){
      // Unindexed values are not supplied; only the indexed overload delegates to the plugin.
      return null;
  }

  @Override
  public Object getValue(double time, int index){
      return docPlugin == null ? null : docPlugin.getValue(time, index);
  }
  
  public Color getColor()
  {
    return docPlugin == null ? Color.black : docPlugin.getDefaultColor();
  }
  
  public void setColor(Color c)
  {
  }
  
  public String toString()
  {     
    // The name appears only while a plugin is held; otherwise the result is "[Object VPlugin ]".
    return String.format("[Object VPlugin %s]", docPlugin == null ? "" : name);
  }
  
    public Simulator getContainer() {
      return container;
    }

  public int getPinType(int index)
  {
      return TYPE_NONE;
  }
  
  public Integer getId()
  {
      return 0;
  }
      
  public Double currentValue(){ return 0.0; }
  
  public void getLiveConnections(boolean[] list)
  {
      // Marks each slot true only when that pin index has a wired, non-null component.
      for(int i=0; i<list.length; i++){
          VPlugin.IndexedComponent comp = (VPlugin.IndexedComponent)components.get(i);
          list[i] = comp != null && comp.isAlive();       
      }
  }
  
  public boolean isPinned()
  {
      return docPlugin != null && docPlugin.isPinned();
  }
  
  public void setPinned(boolean pin)
  {
      if(docPlugin != null)
          docPlugin.setPinned(pin);
  }
  
  public int compareTo(Object other)
  {
      // Every VPlugin compares equal to another; any other object makes this one order first.
      if(other instanceof VPlugin)
          return 0;
      else return -1;
  }
}
