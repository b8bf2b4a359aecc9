package nova.script;

import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import nova.script.host.Clock;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Complex scope chain for script execution.
 * Includes a time-swappable scope for temporary clock.
 * Closure storage base class.
 */
public class NSScope extends ScriptableObject
{
	/**
	 * Unqualified put writes here. A change of clock marker swaps active with standby, so values
	 * staged with putLater become visible once the clock moves on.
	 */
	public ScriptableObject active;
	public ScriptableObject standby;

	/**
	 * Script function that builds a new NSScope.
	 */
	private static NativeFunction newScopeFunction =
			(NativeFunction) Engine.evalGlobal("newNSScope");

	/**
	 * Top level scope is null.
	 */
	public static NSScope newNSScope(Object bindings)
	{
		// The script function builds the scope. A null upper scope makes it top level.
		return (NSScope) newScopeFunction.call(Context.getCurrentContext(), Engine.globalScope, Engine.globalScope, new Object[]{bindings, null});
	}

	/**
	 * Specify upper level scope.
	 */
	public static NSScope newNSScope(Object bindings, Object upperScope)
	{
		return (NSScope) newScopeFunction.call(Context.getCurrentContext(), Engine.globalScope, Engine.globalScope, new Object[]{bindings, upperScope});
	}

	/**
	 * Does nothing.
	 */
	public NSScope()
	{
	}

	/**
	 * Storage object.
	 * <br>
	 * Uses the bindings map as extension if given, else a fresh object.
	 */
	public NSScope(Engine env, Object bindings)
	{
		globalScope = env.scope;
		// instanceof is already false for null, so a null binding takes the fresh-object branch.
		if (bindings != null && bindings instanceof Map)
			extension = new NSBindings((Map) bindings);
		// The root scope is a top-level object.
		else
			extension = Context.getCurrentContext().newObject(globalScope);
		init();
	}

	public String getClassName()
	{
		return "NSScope";
	}

	public Clock clock;

	public void setClock(Clock clock)
	{
		this.clock = clock;
		// Recurses down nested NSScopes, so every level reads the same clock.
		if (globalScope instanceof NSScope)
		{
			((NSScope) globalScope).setClock(clock);
		}
	}
	/**
	 * Starts at 0.0, so the first push swaps if the clock marker is already nonzero.
	 */
	public Double clockMarker = 0.0;
	public Scriptable globalScope = null;
	public Scriptable extension = null;

	/**
	 * Links the extension into the scope chain and sets up
	 * the active and standby copies.
	 */
	public void init()
	{
		extension.setParentScope(globalScope);
		// The extension hangs under globalScope, while this object takes globalScope's parent and
		// sits beside it in the chain.
		setParentScope(globalScope.getParentScope());
		active = (ScriptableObject) extension;
		// Standby starts as a copy, so a first swap does not lose the initial bindings.
		standby = copy((ScriptableObject) extension);
	}

	/**
	 * Main entry
	 */
	public Object get(String name)
	{
		return get(name, this);
	}

	/**
	 * Return NOT_FOUND if not found.
	 */
	@Override
	public Object get(String name, Scriptable start)
	{
		// A null extension means the no-argument constructor was used and init never ran, so plain
		// ScriptableObject behaviour applies.
		if (extension == null)
			return super.get(name, start);
		// Swap first, so the lookup sees the object for the current time step.
		push();
		Object value = extension.get(name, start);
		// Null, NOT_FOUND and undefined all fall through, so a binding holding undefined is
		// shadowed by a global of the same name.
		if (value == null || value == Scriptable.NOT_FOUND || value == Context.getUndefinedValue())
		{
			value = globalScope.get(name, start);
		}
		return value;
	}

	@Override
	public Object get(int index, Scriptable start)
	{
		if (extension == null)
			return super.get(index, start);
		push();
		Object value = extension.get(index, start);
		if (value == null || value == Scriptable.NOT_FOUND || value == Context.getUndefinedValue())
		{
			value = globalScope.get(index, start);
		}
		return value;
	}

	public void putGlobal(String name, Object value)
	{
		// Skips push and the active/standby pair.
		globalScope.put(name, globalScope, value);
	}

	public void put(String name, Object value)
	{
		push();
		active.put(name, active, value);
	}

	public void putLater(String name, Object value)
	{
		// Lands in standby and stays hidden until the next marker change swaps it in.
		push();
		standby.put(name, standby, value);
	}

	public void putBoth(String name, Object value)
	{
		push();
		active.put(name, active, value);
		standby.put(name, standby, value);
	}

	public Scriptable getExtension()
	{
		return extension;
	}

	/**
	 * @see org.mozilla.javascript.ScriptableObject#delete(java.lang.String)
	 */
	@Override
	public void delete(String name)
	{
		if (extension == null)
		{
			super.delete(name);
			return;
		}
		// Standby is left untouched, so the name can reappear after a swap.
		extension.delete(name);
		globalScope.delete(name);
	}

	/**
	 * @see org.mozilla.javascript.ScriptableObject#delete(int)
	 */
	@Override
	public void delete(int index)
	{
		if (extension == null)
		{
			super.delete(index);
			return;
		}
		extension.delete(index);
		globalScope.delete(index);
	}

	/**
	 * Clear and recreate the active and standby scope objects.
	 */
	public void clear()
	{
		// Do not copy clocktime data.
		active = active instanceof NSBindings ? new NSBindings(((NSBindings) active).bindings, globalScope) : (ScriptableObject) Context.getCurrentContext().newObject(globalScope);
		// Keeps the old extension's parent. Standby is copied after this so that it shares that
		// parent.
		active.setParentScope(extension.getParentScope());
		standby = copy(active);
		extension = active;
		// Resetting the marker keeps the next push from swapping at once. Without a clock push never swaps.
		if (clock != null)
			clockMarker = clock.marker();
	}

	/**
	 * Copy and rebind a scriptable object.
	 */
	public ScriptableObject copy(ScriptableObject scriptable)
	{
		if (scriptable instanceof NSBindings)
		{
			return ((NSBindings) scriptable).clone();
		}
		Scriptable result = Context.getCurrentContext().newObject(scriptable.getParentScope());
		// Shallow copy: values are shared, not cloned. Each id is cast to String.
		for (Object id : scriptable.getAllIds())
		{
			String name = (String) id;
			result.put(name, result, scriptable.get(id));
		}
		result.setParentScope(scriptable.getParentScope());
		return (ScriptableObject) result;
	}

	public void push()
	{
		double marker;
		// Compares primitive doubles, since == on Double would compare identity. With clockMarker
		// 0.0 and marker 1.0 it swaps and records 1.0, and further calls at 1.0 do nothing.
		if (clock != null && clockMarker.doubleValue() != (marker = clock.marker().doubleValue()))
			swap(marker);
	}

	public void swap()
	{
		swap(clock.marker());
	}

	public void swap(double marker)
	{
		clockMarker = marker;
		ScriptableObject temp = active;
		active = standby;
		standby = temp;
		// The extension follows active, so get, has and the three-argument put see the swapped-in
		// object.
		extension = active;
	}

	/**
	 * Return concatenated list of keys for us and our parent scope.
	 *
	 * @see org.mozilla.javascript.ScriptableObject#getIds()
	 */
	@Override
	public Object[] getIds()
	{
		if (extension == null)
			return super.getIds();
		Vector v = new Vector();
		Object[] ids = extension.getIds();
		// Global ids come first. A name present in both levels is listed twice.
		v.addAll(Arrays.asList(globalScope.getIds()));
		v.addAll(Arrays.asList(ids));
		return v.toArray();
	}

	/**
	 * Defer to upper scope.
	 */
	@Override
	public Scriptable getParentScope()
	{
		if (extension == null)
			return super.getParentScope();
		return globalScope.getParentScope();
	}

	/**
	 * Defer to upper scope.
	 */
	@Override
	public Scriptable getPrototype()
	{
		if (extension == null)
			return super.getPrototype();
		return globalScope.getPrototype();
	}

	@Override
	public boolean has(int index, Scriptable start)
	{
		if (extension == null)
			return super.has(index, start);
		return extension.has(index, start) || globalScope.has(index, start);
	}

	@Override
	public boolean has(String name, Scriptable start)
	{
		if (extension == null)
			return super.has(name, start);
		return extension.has(name, start) || globalScope.has(name, start);
	}

	@Override
	public boolean hasInstance(Scriptable instance)
	{
		if (extension == null)
			return super.hasInstance(instance);
		return extension.hasInstance(instance) || globalScope.hasInstance(instance);
	}

	/**
	 * Defer to overlay, masking upper levels.
	 */
	@Override
	public void put(String name, Scriptable start, Object value)
	{
		if (extension == null)
		{
			super.put(name, start, value);
			return;
		}
		// Ignores start and does not push, so it writes whichever object is active right now.
		extension.put(name, extension, value);
	}

	@Override
	public void put(int index, Scriptable start, Object value)
	{
		if (extension == null)
		{
			super.put(index, start, value);
			return;
		}
		extension.put(index, extension, value);
	}

	@Override
	public void setParentScope(Scriptable scope)
	{
		if (extension == null)
		{
			super.setParentScope(scope);
			return;
		}
		globalScope.setParentScope(scope);
	}

	@Override
	public void setPrototype(Scriptable scope)
	{
		if (extension == null)
		{
			super.setPrototype(scope);
			return;
		}
		extension.setPrototype(scope);
		globalScope.setPrototype(scope);
	}

	public Object getDefaultValue(Class hint)
	{
		return toString();
	}

	@Override
	public String toString()
	{
		return String.format("[NSScope %x]", hashCode());
	}
}
