/*
 * A TimedValue keyed by an Integer id, for a value at one element of a vector; update replaces the
 * id along with the time, value and index.
 */
package nova.common;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class VectorValue extends TimedValue
{
	public Integer id;
	
	public VectorValue(double time, Integer id, Object value)
	{
		this(time, id, value, 0);
	}
	
	public VectorValue(double time, Integer id, Object value, int index)
	{
		super(time, value, index);
		this.id = id;
	}

	// Methods
	public void update(double time, Object key, Object value, int index)
	{
		assign(time, value, index);
		// The key must be an Integer or null, or the cast throws ClassCastException.
		this.id = (Integer)key;
	}
				
	public String toString()
	{
		return "[" + time + " " + id + " " + value + "]";
	}
	
	public ScriptableObject toScriptable(Scriptable scope)
	{
		Context cx = Context.getCurrentContext();
		
		// Needs a Rhino Context entered on this thread. It yields {time, id, value}, matching the
		// shape described on TimedValue.toScriptable.
		ScriptableObject valueObj = (ScriptableObject) cx.newObject(scope);

		ScriptableObject.putProperty(valueObj, "time", time);
		ScriptableObject.putProperty(valueObj, "id", id);
		ScriptableObject.putProperty(valueObj, "value", value);
		
		return valueObj;
	}
	
	public Integer getId() { return this.id; }
	public Object getKey() { return getId(); }
}
