/*
 * Pairs a DataKind with the value a wire carries, and converts that value between Java and the
 * Rhino JavaScript engine. Setting the data refines the kind within its family from the data's
 * class, and every change drops the cached script object. The static toJS and toJava methods map
 * values of a given kind each way, wrapping any cast failure in a RuntimeException that names the
 * kind and the data.
 */
package nova.common;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import nova.script.Engine;
import nova.script.host.AgentWrapper;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class Channel
{
	private DataKind type = DataKind.DATA;	// What is carried in the wire type
	private Object data = null;				// What is carried in the wire data
	/**
	 * Built lazily by toScriptable and cleared by setType and setData, so it is rebuilt after
	 * either the type or the data changes.
	 */
	private Scriptable scriptable = null;	// Cache for Scriptable object representation of channel value
	
	private Channel(DataKind type, Object data)
	{
		this.type = type;
		// Going through setData lets the data's class refine the kind given here; for example,
		// ofData(5) becomes VECTORDATA.
		setData(data);
	}
	
	//////////////////////////////////////////////////////////
	// Methods
	
	public boolean isData() { return type.compareTo(DataKind.MATRIXDATA) <= 0; }
	
	/**
	 * The family checks compare enum positions, so they rely on DataKind declaring each family as
	 * a contiguous run: data kinds up to MATRIXDATA, components from COMPONENT to MATRIXCOMPONENT,
	 * and agent or grid kinds from AGENTCOUNT to GRIDDIMENSION.
	 */
	public boolean isComponent() {
		return type.compareTo(DataKind.COMPONENT) >= 0 && type.compareTo(DataKind.MATRIXCOMPONENT) <= 0;
	}

	public boolean isAgentOrGrid() {
		return type.compareTo(DataKind.AGENTCOUNT) >= 0 && type.compareTo(DataKind.GRIDDIMENSION) <= 0;
	}
	
	/**
	 * Unlike setData, this keeps the kind exactly as given and does not reclassify it from the
	 * current data.
	 */
	public synchronized void setType(DataKind type) { this.type = type; scriptable = null; }
	
	public DataKind getType() { return type; }
	
	/**
	 * Agent and grid kinds report no data even when some is stored.
	 */
	public Object getData() { return isAgentOrGrid() ? null : data; }
	
	public synchronized void setData(Object data) {
		this.data = data;
		scriptable = null;
		
		// Integer data marks the vector kind, CellPosition the matrix kind, and anything else,
		// including null, the scalar kind. Kinds outside the data and component families are kept
		// as they are.
		if (isData()) {
			if (data instanceof Integer) type = DataKind.VECTORDATA;
			else if (data instanceof CellPosition) type = DataKind.MATRIXDATA;
			else type = DataKind.DATA;
		}
		else if (isComponent()) {
			if (data instanceof Integer) type = DataKind.VECTORCOMPONENT;
			else if (data instanceof CellPosition) type = DataKind.MATRIXCOMPONENT;
			else type = DataKind.COMPONENT;
		}
	}
	
	public static Channel newEmptyData() { return new Channel(DataKind.DATA, null); }

	public static Channel ofType(DataKind type) { return new Channel(type, null); }
	public static Channel of(DataKind type, Object data) { return new Channel(type, data); }

	public static Channel ofData(Object data) { return new Channel(DataKind.DATA, data); }
	public static Channel ofChanges(Object data) { return new Channel(DataKind.CHANGES, data); }
	public static Channel ofComponent(Object data) { return new Channel(DataKind.COMPONENT, data); }
	
	public static Channel emptyData() { return ofData(null); }
	public static Channel emptyChanges() { return ofChanges(null); }
	public static Channel emptyComponent() { return ofComponent(null); }

	/**
	 * Needs a Rhino Context entered on the current thread. It yields {id: kind name}, plus param
	 * holding the Integer, or the CellPosition as a JS array, when the data is one of those.
	 */
	public Scriptable toScriptable() {
	  if (scriptable == null) {
			Context cx = Context.getCurrentContext();
			Scriptable chanObj = cx.newObject(Engine.globalScope);

			chanObj.put("id", chanObj, type.toString());

			if (data instanceof Integer) { chanObj.put("param", chanObj, data); } else if (data instanceof CellPosition) { chanObj.put("param", chanObj, ((CellPosition) data).toJsArray()); }

			scriptable = chanObj;
		}
		return scriptable;
	}

	public static Channel ofNamed(String type, Object data) {
		// The name must spell a DataKind constant exactly, or Enum.valueOf throws
		// IllegalArgumentException.
		return Channel.of(Enum.valueOf(DataKind.class, type), toJavaValue(data));
	}

	private static Object toJavaValue(Object data) {
		// Null-like values and Integers pass through unchanged; anything else must be a
		// ScriptableObject describing a cell position.
		return (NSUtil.nullValue(data) || data instanceof Integer) ? data : CellPosition.fromJsObject((ScriptableObject)data);
	}

	@SuppressWarnings("unchecked")
	public static Object toJS(String type, Object data, Scriptable scope) {
	  // This is resolved outside the try, so an unknown name throws IllegalArgumentException
	  // directly rather than the wrapped error.
	  DataKind kind = Enum.valueOf(DataKind.class, type);

		try {
			switch (kind)
			{
			case AGENTIDS: case AGENTBIRTHS: case AGENTDEATHS: case NODEIDS: // Vector<Integer>
				return NSUtil.javaToJSArray(scope, ((Collection)data).toArray());
	
			case AGENTLIST: case NODELIST: // Vector of agents
				return NSUtil.javaToJSArray(scope, ((Collection)data).toArray());
			
			case AGENTCOUNT: case NODECOUNT: // Integer
				// A missing count becomes 0 instead of a JS null.
				if (data == null) return 0;
				else return Context.javaToJS(data, Engine.globalScope);
	
			case GRIDDIMENSION: // IntPair 
				return ((IntPair)data).toJsArray();
	
			case CHANGES: // Vector<TimedValue>
		  	// Each TimedValue becomes a script object built by its own subclass, holding time,
		  	// value and any id or coords.
		  	Vector<TimedValue> changes = (Vector<TimedValue>)data;
		    Object[] objValues = new Object[changes.size()];
	    	int index = 0;
		    for (TimedValue cs : changes)
		    	objValues[index++] = cs.toScriptable(scope);
		
	    	return NSUtil.javaToJSArray(scope, objValues);
	
			case AGGTYPE: // Scope
				return data.toString();
	
			case VECTORCOMPONENT: // AgentWrapper
				// Scripts see the simulator's own script object, not the wrapper.
				return ((AgentWrapper)data).simulator.scriptObject;
				
			default:
				return data;
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(String.format("%s channel, wrong data type: %s",
				kind, data), e);
		}
	}

	@SuppressWarnings("unchecked")
	public static Object toJava(DataKind kind, Object data) {
		try {
			switch (kind)
			{
			case AGENTIDS: case AGENTBIRTHS: case AGENTDEATHS: case NODEIDS: // Vector<Integer>
			  Vector<Integer> vec = new Vector<Integer>();
			  // Null-like input gives an empty vector; otherwise each element is coerced to
			  // Integer, so a JS number such as 3.0 becomes 3.
			  if (NSUtil.nullValue(data)) return vec;
			  for (Object obj : (List<Object>)data) {
				  vec.add((Integer)Context.jsToJava(obj, Integer.class));
			  }
			  return vec;

			case AGENTLIST: case NODELIST: // Vector of agents
			  Vector varr = new Vector();
			  if (NSUtil.nullValue(data)) return varr;
			  varr.addAll((List)data);
			  return varr;
			  
			case AGENTCOUNT: case NODECOUNT: // Integer
				if (NSUtil.nullValue(data)) return 0;
				else return Context.jsToJava(data, Integer.class);

			case GRIDDIMENSION: { // IntPair
				// Only the first two elements are read, as the pair's members, and they must
				// already be Integers.
				Object[] arr = ((NativeArray)data).toArray();
				return new IntPair((Integer)arr[0], (Integer)arr[1]);
			}
			
			case AGGTYPE: // Scope
				// The string must match a Scope constant name exactly.
				return (Scope)Enum.valueOf(Scope.class, (String)data);
			
			case VECTORCOMPONENT: // AgentWrapper
				if (NSUtil.nullValue(data)) return null;
				else return data;
				
			default:
				return data;
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(String.format("%s channel, wrong data type: %s",
				kind, data), e);
		}
	}

	public String typeName() { return (type == null) ? null : type.toString(); }
	
	public Object toJSValue()
	{
		Object obj = null;
		// Unlike toScriptable, this builds a fresh object on each call: a cell becomes {row, col},
		// and anything else goes through Rhino's standard conversion.
		if (data instanceof CellPosition)
		{
			Context cx = Context.getCurrentContext();
			Scriptable valueObj = cx.newObject(Engine.globalScope);
			valueObj.put("row", valueObj, new Integer(((CellPosition)data).getRow()));
			valueObj.put("col", valueObj, new Integer(((CellPosition)data).getCol()));

			obj = valueObj;
		}
		else obj = Context.javaToJS(data, Engine.globalScope);
		
		return obj;
	}
	
	//////////////////////////////////////////////////////////
	// Override methods

	public String toString() { return "Channel"; }
}
