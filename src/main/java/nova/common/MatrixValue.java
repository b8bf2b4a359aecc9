/*
 * A TimedValue keyed by a CellPosition, for a value at one cell of a matrix; update and
 * toScriptable extend the base fields with the coordinates.
 */
package nova.common;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class MatrixValue extends TimedValue
{
	public CellPosition coords;
	
	public MatrixValue(double time, CellPosition coords, Object value)
	{
		this(time, coords, value, 0);
	}
	
	public MatrixValue(double time, CellPosition coords, Object value, int index)
	{
		super(time, value, index);
		this.coords = coords;
	}

	// Methods
	public void update(double time, Object key, Object value, int index)
	{
		assign(time, value, index);
		// The key must be a CellPosition, or the cast throws ClassCastException.
		this.coords = (CellPosition)key;
	}
				
	public String toString()
	{
		return "[" + time + " " + coords + " " + value + "]";
	}
	
	public ScriptableObject toScriptable(Scriptable scope)
	{
		Context cx = Context.getCurrentContext();
		
		// Needs a Rhino Context entered on this thread. It yields {time, coords, value}, and
		// coords must be set before toJsObject is called.
		ScriptableObject valueObj = (ScriptableObject) cx.newObject(scope);

		ScriptableObject.putProperty(valueObj, "time", time);
		ScriptableObject.putProperty(valueObj, "coords", coords.toJsObject(scope));
		ScriptableObject.putProperty(valueObj, "value", value);
		
		return valueObj;
	}
	
	public CellPosition getCoords() { return this.coords; }
	public Object getKey() { return getCoords(); }
}
