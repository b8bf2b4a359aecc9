/*
 * Base class and shared factory for the script-visible generators. newObjectInstance resolves a
 * recipe, given directly or by registry name, and picks SimGen, DisplayGen or ControlGen from the
 * recipe's specifies value. It asks that generator for an instance and caches the generator per
 * recipe, so later calls reuse it. Subclasses override newInstance, whose base version returns
 * null. The jsStaticFunction_ methods expose clear and newInstance to scripts.
 */
package nova.script;

import java.util.HashMap;
import java.util.Map;

import nova.script.host.Control$ControlType;
import nova.script.host.Display$DisplayType;
import nova.script.host.Project;
import nova.script.host.Simulator$SimType;
import nova.script.rhino.Global;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptableObject;

public class Generator extends ScriptableObject {

  /**
   * Maps each recipe object to the generator built for it; all callers share it until clear is
   * called.
   */
  private static HashMap cache = new HashMap();

  public static void clear() {
    cache.clear();
  }

  public Generator () {
  	super();
  }

  public void jsConstructor() {
  	// not needed - the subclass constructors do the work.
  }

  public String getClassName() {
    return "Generator";
  }

  public Object newInstance(String name) {
    return null;
  }

  public static Object newObjectInstance(String name, Object configObj) {
    return newObjectInstance(name, configObj, null);
  }

  public static Object newObjectInstance(String name, Object configObj,
   Project proj) {
    // Only the name main is kept as the instance name, and a string recipe name replaces it below.
    String instanceName = (name.equals("main") ? name : null);
    if (configObj instanceof String) {
   instanceName = (String) configObj;
   // Without a project the registry map comes from the global scope. With one, the project's own
   // classRegistry is tried first and the console's __classreg__ map second.
   if (proj == null) {
     Map m = (Map) ((NativeJavaObject) Engine.evalGlobal("__classreg__")).unwrap();
     configObj = m.get(configObj);
   }
   else {
        Global g = proj.getConsole().getGlobal();
        Object nobj = proj.classRegistry.get(configObj);
        if (nobj == null) {
      Map m = (Map) ((NativeJavaObject) Engine.eval("__classreg__", g)).unwrap();
      nobj = m.get(configObj);
      configObj = nobj;
        }
        else
            configObj = nobj;
        }
        
      if (configObj == null) {
        throw Context.reportRuntimeError("Generator: argument not found: "+name);
      }
    }
    // The lookup is by recipe map, so two names that resolve to one map share a generator. A
    // cached generator also ignores proj and instanceName on later calls.
    Generator retObject = (Generator)cache.get(configObj);
    
    if (retObject != null) {
      return retObject.newInstance(name);
    }
 
// Pick the generator from the kind of object the recipe specifies.
    Map recipe = (Map) configObj;
    String simSpec = (String) recipe.get("specifies");
    // Each enum is tried in turn, and if specifies matches several of them the last match wins:
    // ControlGen over DisplayGen over SimGen. A null specifies throws a NullPointerException,
    // which these catches do not handle.
    try {
      Enum.valueOf(Simulator$SimType.class, simSpec.toUpperCase());
    
      retObject = new SimGen(recipe, instanceName, proj);
    }
    catch (IllegalArgumentException ignore) { };
    
    try {
      Enum.valueOf(Display$DisplayType.class, simSpec.toUpperCase());
    
      retObject = new DisplayGen(recipe);
    }
    catch (IllegalArgumentException ignore) { };
    
    try {
      Enum.valueOf(Control$ControlType.class, simSpec.toUpperCase());
      
      retObject = new ControlGen(recipe);
    }
    catch (IllegalArgumentException ignore) { };
    // The generator is cached only after its first instance is built, so a first newInstance that
    // throws leaves nothing cached.
    if (retObject != null) {
      Object finalObject = retObject.newInstance(name);
      cache.put(configObj, retObject);
      return finalObject;
    }
    
    // Returns null when specifies names no simulator, display or control type.
    return null;
  }

  public static void jsStaticFunction_clear() {
    clear();
  }

  public static Object jsStaticFunction_newInstance(Object name, Object recordObj) {
    String tx = (String) Context.jsToJava(name, String.class);
    try {
      return newObjectInstance(tx, recordObj);
    }
    catch (Exception uhoh) {
// Any failure is printed and returned to the script as null.
uhoh.printStackTrace();
      return null;
    }
  }

}
