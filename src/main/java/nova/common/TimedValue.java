/*
 * Base for a value stamped with a time and an index, with subclasses adding an optional key. Both
 * constructors and the subclasses' update methods go through assign, so time, value and index are
 * set together.
 */
package nova.common;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public abstract class TimedValue
{
	public double time;
	public Object value;
	public int index = 0;
	
	public TimedValue(double time, Object value)
	{
		assign(time, value, 0);
	}
				
	public TimedValue(double time, Object value, int index)
	{
		assign(time, value, index);
	}
				
	void assign(double time, Object value, int index)
	{
		this.time = time;
		this.value = value;
		this.index = index;
	}
	
	public abstract Object getKey();
	
	/**
	  * @param key is CellPosition or Integer id
	  */
	public abstract void update(double time, Object key, Object value, int index);
	
	/**
	  * @return {time:<double>, Id?:<int>, value:<object>}
	  */
	public abstract ScriptableObject toScriptable(Scriptable scope);
	
	/**
	 * Creates a value whose key is taken from the channel's data
	 */
	public static TimedValue create(double time, Channel channel, Object value)
	{
		// The channel's kind picks the subclass: VECTORDATA gives a VectorValue keyed by the
		// channel's Integer, MATRIXDATA gives a MatrixValue keyed by its CellPosition, and any
		// other kind gives a key-less ScalarValue.
		switch (channel.getType())
		{
			case VECTORDATA: return new VectorValue(time, (Integer)channel.getData(), value);
			case MATRIXDATA: return new MatrixValue(time, (CellPosition)channel.getData(), value);
			default: return new ScalarValue(time, value);
		}
	}
}
