/*
 * Wraps Rhino evaluation for the program. Static helpers evaluate or compile source in the shared
 * global scope or in a given scope, and each goes through ContextFactory.call, so a context is
 * entered and exited around the work. Each instance holds its own scope object, created with
 * newObject in the global scope and parented to it, and reads and writes symbols there.
 * setGlobalScope must run before any instance is built or any global lookup happens, because both
 * use globalScope directly.
 */
package nova.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/* Script scope whose parent is the shared global scope; evaluates and
 * compiles scripts and gives symbol-level put/get access.
 */

public class Engine extends ScriptableObject {

  public Scriptable scope;

  public static void setGlobalScope(final Scriptable gs) {
    Engine.globalScope = gs;
  }

  public static Scriptable globalScope;

  public static Object evalGlobal(final String script) {
    ContextFactory cf = ContextFactory.getGlobal();
    return cf.call(new ContextAction() {
      public Object run(Context cx) {
        Object result =
          cx.evaluateString(globalScope, script, "<Global>", 1, null);
        return result;
      }
    });
  }

  public Engine() {
    Context c = Context.enter();
    scope = c.newObject(globalScope);
    scope.setParentScope(globalScope);
    Context.exit();
  }

  /**
   * Chains three levels: this scope's parent becomes pscope, and pscope's own parent is reset to
   * the global scope, so pscope itself is changed.
   */
  public Engine(Scriptable pscope) {
    this();
    scope.setParentScope(pscope);
    pscope.setParentScope(globalScope);
  }

  public Object eval(final String script) {
    return eval(script, scope);
  }

  public static Object eval(final String script, final Scriptable p) {
    ContextFactory cf = ContextFactory.getGlobal();
    return cf.call(new ContextAction() {
      public Object run(Context cx) {
        Object result =
          cx.evaluateString(p, script, "<stdin>", 1, null);
        return result;
      }
    });
  }

  /**
   * Compiles without a scope; the returned Script can be run later against any scope.
   */
  public static Script compile(final String script) {
    ContextFactory cf = ContextFactory.getGlobal();
    return (Script) cf.call(new ContextAction() {
      public Object run(Context cx) {
        Object result =
          cx.compileString(script, "<stdin>", 1, null);
        return result;
      }
    });
  }

  public void put(String sym, Object obj) {
    scope.put(sym, scope, obj);
  }

  public static Object getGlobal(String sym) {
    return globalScope.get(sym, globalScope);
  }

  public Object get(String sym) {
    return scope.get(sym, scope);
  }

  /**
   * Replacing the scope also reparents the new scope onto the global scope, so globals stay
   * visible from it.
   */
  public void setScope(Scriptable ns) {
    scope = ns;
    ns.setParentScope(globalScope);
  }
  
  public Scriptable newScriptable() {
    // Needs a context already entered on this thread, since Context.getCurrentContext returns null
    // when none is.
    Context c = Context.getCurrentContext();
    Scriptable retScriptable = c.newObject(scope);
    return retScriptable;
  }
    
  public void putAll(Scriptable m) {
    // Copies each property of m into this scope; every id must be a String for the cast to
    // succeed.
    for (Object leid: ((ScriptableObject) m).getAllIds()) {
      String kx = (String) leid;
      scope.put(kx, scope, m.get(kx, m));
    }
  }

  public String getClassName() {
    return "Engine";
  }

}
