/*
 * Script scope in which names found in the bindings map resolve to a Special's current value on
 * every read, while other names fall back to the normal ScriptableObject lookup. setSpecial
 * replaces the map, and clone copies it so that the copy can change apart from the original.
 */
package nova.script;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import nova.script.util.Special;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class NSBindings extends ScriptableObject {

  public Map bindings;

  /**
   * Key set of bindings; setSpecial and clone refresh it so it always matches the current map.
   */
  private Set keys;

  public NSBindings(Map m) {
    bindings = m;
    keys = bindings.keySet();
  }

  public NSBindings(Map m, Scriptable parent) {
    bindings = m;
    keys = bindings.keySet();
    setParentScope(parent);
  }

  public Object get(final String symbol, final Scriptable scope) {
    Object result = null;
    if (!keys.contains(symbol)) {
      Object fast = super.get(symbol, scope);
      return fast;
    }
    // Every bound value must be a Special, or this cast fails.
    Special s = (Special) bindings.get(symbol);
    result = s.value();
    return result;
  }
    
  public void setSpecial(Map specialBindings) {
    bindings = specialBindings;
    keys = bindings.keySet();
  }

 public NSBindings clone() {
    NSBindings clone = new NSBindings(bindings);
    clone.bindings = new HashMap();
    clone.bindings.putAll(this.bindings);
    clone.keys = clone.bindings.keySet();
    clone.setParentScope(this.getParentScope());
    return clone;
  }

  public String getClassName() {
    return "NSBindings";
  }
  
}
