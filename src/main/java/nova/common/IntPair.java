package nova.common;

import nova.script.Engine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Wrapper class that hides the details of offering a pair of integers
 * that are easy to use in JS. Class is not intended for general use and
 * should be used carefully. Properties are set to public for convenience
 * instead of the clumsy get/set methods.
 */
public class IntPair {
	/**
	 * Fields are public and mutable, so a holder of this pair sees later writes.
	 */
	public int first;
	public int second;
	
	public IntPair(int x, int y) {
		first = x;
		second = y;
	}
	
	/**
	 * @return a JS object/instance wrapping this object. Note that the context has to 
	 * be initialized before this call.
	 */
	public Scriptable toJsArray() {
		// Like CellPosition.toJsArray, this needs an entered context and uses the global scope.
		// The result is [first, second].
		return Context.getCurrentContext().newArray(Engine.globalScope, new Object[] { Integer.valueOf(first), Integer.valueOf(second) });
	}
}
