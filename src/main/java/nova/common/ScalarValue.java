/*
 * A TimedValue with no key, for channels whose data carries no index: getKey gives null, and
 * update ignores the key it is passed.
 */
package nova.common;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ScalarValue extends TimedValue
{	
	public ScalarValue(double time, Object value)
	{
		this(time, value, 0);
	}
	
	public ScalarValue(double time, Object value, int index)
	{
		super(time, value, index);
	}

	// Methods
	public void update(double time, Object key, Object value, int index)
	{
		assign(time, value, index);
	}
				
	public String toString()
	{
		return "[" + time + " " + value + "]";
	}
	
	public ScriptableObject toScriptable(Scriptable scope)
	{
		Context cx = Context.getCurrentContext();
		
		// Needs a Rhino Context entered on this thread. It yields only {time, value}, with no id
		// or coords.
		ScriptableObject valueObj = (ScriptableObject) cx.newObject(scope);

		ScriptableObject.putProperty(valueObj, "time", time);
		ScriptableObject.putProperty(valueObj, "value", value);
		
		return valueObj;
	}
	
	public Integer getId() { return null; }
	public Object getKey() { return getId(); }
}
