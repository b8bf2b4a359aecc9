/*
 * Keeps a simulation variable whose value is stored per time step in a TimeFunc. Its start value
 * comes from the compiled initial script and its per-step result from the compiled changer script.
 * reset recompiles only code cleared by setInit or setChanger, then evaluates the start value into
 * history, scope and current, and re-locates the trace display. setValue adds a change to current,
 * clamps it, defers the scope update with putLater, and records it at clock.next. The js-prefixed
 * members expose the code, history and run data to scripts.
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

public class Variable extends Iterable implements ColoredEntity, Iterable$State
{
    public String changer = "0";
    public String initial = "0";   
    public Script initialCode = null;
    
    /**
     * Time-keyed values; reset clears them and applies the history limit.
     */
    private TimeFunc values = new TimeFunc(); 
    
    /**
     * Compiled lazily in reset; setChanger nulls it to force recompilation.
     */
    private Script changerCode = null;
    public Boolean nonNeg = false;
    /**
     * A null history becomes a limit of 0 in reset.
     */
    public Integer history = 5;
    public Map valueMap;
    public Color color;
    private Double current = 0.0;
    private TraceElement trace = null;
    private NSConsole console;
    /**
     * The latest changer result, shown beside the value in the trace; reset clears it.
     */
    private Double lastValue = null;
    
    private static NativeFunction newVariableFunc = (NativeFunction)Engine.evalGlobal("newVariable");

    public static Variable newVariable(String id)
    {
        return (Variable)newVariableFunc.call(Context.getCurrentContext(), Engine.globalScope, Engine.globalScope, 
                new Object[] {id});
    }
    
    public Variable(){
    }
    
    public Variable(String name) {
        super(name);
    }

  @Override
  public String getClassName(){ return "Variable"; }
  
  public boolean reset(Clock clock, NSScope scope)
  {
        super.reset(clock);
        console = clock.getConsole();
        values.clear();
        values.setHistory((history == null) ? 0 : history);
        
        // compile changer and initial code
        if (changerCode == null) {
            changerCode = getCode(changer);
        }

        if (initialCode == null) {
            initialCode = getInitial(initial);
        }

        Double starting;
        try{
            // A failing initial script makes reset return false before the trace lookup and before
            // lastValue is cleared.
            Object res = initialCode.exec(Context.getCurrentContext(), scope);
            starting = objToDouble(res);       
            values.put(objToDouble(clock), starting);
            scope.put(name, starting);
            current = starting;
        }
        catch(Exception e)
        {
            return false;
        }

        // locate the trace element
        if (trace == null) {
            trace = (TraceElement) ComponentProxy.findProxy(getName(), TraceElement.class, clock.getConsole().getProject());
        }
          if(trace != null){
              trace.onFinish();
              if(trace != null)
                  trace.setRange(0.0, current);
          }
        
        lastValue = null;
        
        return true;
  }
  
  public void initialize(Clock clock, Object obj)
  {
      // History stores the converted double, while scope receives the original object.
      values.put(clock.current, objToDouble(obj));
      container.scope.put(name, obj);
  }
  
  /**
   * Evaluates the changer code and remembers the result.
   */
    Double process(Clock clock, NSScope scope)
    {
        // Context.toNumber converts any script result, giving NaN for non-numeric results.
        lastValue = Context.toNumber(changerCode.exec(Context.getCurrentContext(), scope));
        return lastValue;
    }
  
  public Object contents()
  {
        Double[] times = values.getAllKeys();
        Object[] allValues = values.getAllValues();

        // Values are interleaved as time, value pairs. For example, times {0, 1} and values {5, 6}
        // give [0, 5, 1, 6].
        Object[] result = new Object[times.length + allValues.length];
        for(int i=0; i<times.length; i++)
        {
            result[2*i] = times[i];
            result[2*i+1] = allValues[i];
        }
            
        return NSUtil.javaToJSArray(container.scope, result);
  }
  
  public Object history(Double count)
  {
	// Returns every value the TimeFunc still holds, as a script array.
	Object[] objects = values.getAllValues();
    return NSUtil.javaToJSArray(container.scope, objects);
  }

    public Double currentValue() {
        // Gives 0.0 before a clock is assigned.
        return clock == null ? 0.0 : valueAt(clock.current).doubleValue();
    }

    public Double valueAt(Double moment)
    {
        Object temp = values.get(moment);
        return (Double)temp;
    }
    
    public Object jsFunction_valueAt(Object moment)
    {
        Double temp = (Double)Context.jsToJava(moment, Double.class);
        return valueAt(temp);
    }
    
    void setCurrent(Object val, NSScope scope)
    {
        Double temp = (Double)val;
        // putBoth updates scope immediately, unlike setValue's deferred putLater.
        scope.putBoth(name, val);
        current = temp;
    }
    
    void setValue(Clock clock, Object val, NSScope scope)
    {
        // val is a change added to current. For example, current 2.0 and val -2.0000001 give about
        // -1e-7, which snaps to 0.0. With nonNeg, current 1 and val -3 give -2, which is clamped
        // to 0. The clamp is skipped when the zero snap applies.
        Double temp = current + (Double)val;
        
        //reset near zero values
        if(Math.abs(temp) < 1e-6)
            temp = 0.0;
        else if(nonNeg)
            temp = Math.max(temp, 0.0);
            
        Double moment = clock.next;
        scope.putLater(name, temp);
        current = temp;
        
        //purge values past because run manager not running
        if(!console.isRunManagerEnabled() && ((moment % steps) < 1e-5))
            values.purge(moment, clock.delta);
	    
        values.put(moment, temp);        
    }

    public void showInteractive()
    {
        Object val = values.get(clock.current);
        if(trace != null && val instanceof Number)
        {
            // The changer result is shown only once process has run since the last reset.
            if(lastValue != null && lastValue instanceof Number)
                trace.setRangeAndValue(clock.current, Double.valueOf(((Number)val).doubleValue()), Double.valueOf(lastValue.doubleValue()));
            else
                trace.setRange(clock.current, Double.valueOf(((Number)val).doubleValue()));
        }
    }

    void setCrib(Clock clock, Double val, NSScope scope)
    {
        // Schedules current + val in scope without changing current or the stored history.
        Double temp = current + val;
        scope.putLater(name, temp);
    }
    
    void saveRawValue(Double time, Double val)
    {
        // Stores val directly, skipping the zero snap and the non-negative clamp.
        values.put(time, val);
    }
    
    public Object getValue(double time, int index){
        return getValue(time);
    }

    public Object getValue(double time){
        return values.get(time);
    }
  
  public Color getColor()
  {
    return color;
  }
  
  public void setColor(Color c)
  {
      color = c;
  }
  
  public Object jsGet_initial()
  {
      return initial;
  }
  
  public void jsSet_initial(String str)
  {
      setInit(str);
  }  
    
  public Object jsGet_history()
  {
      return history;
  }
  
  public Object jsGet_prime()
  {
      return changer;
  }
  
  public Object jsGet_run()
  {
      return RunData.newRunData(values);
  }
  
  public void jsSet_prime(String str)
  {
      setChanger(str);
  }
  
    public void setInit(String initcode)
    {
        initial = initcode;
        // Clearing the compiled form makes the next reset compile the new text.
        initialCode = null;
    }
    
    public void setChanger(String codeChanger)
    {
        changer = codeChanger;
        changerCode = null;
    }
    
    public void setNonNeg(String value)
    {
        // Boolean.parseBoolean is true only for "true" in any letter case; any other text gives
        // false.
        nonNeg = Boolean.parseBoolean(value);
    }
    public boolean isNonneg(){
    	return nonNeg;
    }
    
    public void setVerbose(String value)
    {
        verbose = Boolean.parseBoolean(value);
    }
    public boolean isVerbose(){
    	return verbose;
    }
    
    public void setHistory(String value)
    {
        // Integer.parseInt throws NumberFormatException on non-numeric text.
        history = Integer.parseInt(value);
    }
    
    public void jsSet_verbose(Object value)
    {
        verbose = (Boolean)Context.jsToJava(value, Boolean.class);
    }
    
    public Boolean jsGet_verbose()
    {
        return verbose;
    }
    
    public String info(String orig)
    {
      String labelText = orig + "." + name;
      // The label is padded to orig's length plus 17 and followed by a 12-wide, 4-decimal value.
      // For example, orig "sim" gives a width of 20 for "sim.x".
      int num = orig.length() + 17;
      String format = "%-"+num+"s %12.4f\n";
      
      return String.format(format, labelText, valueAt(clock.current));
    }

}
