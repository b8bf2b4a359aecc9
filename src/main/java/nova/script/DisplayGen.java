/*
 * Turns a display recipe, or a name looked up in the global __classreg__ map, into a generator for
 * tables, graphs or plugin displays. The constructor maps the recipe's specifies string onto a
 * display type and builds the matching maker, and newInstance delegates to it. The makers call
 * back into getScenarioProp to read their list-valued settings.
 */
package nova.script;

import java.util.Map;
import java.util.Vector;

import nova.script.host.Display;
import nova.script.host.Display$DisplayType;
import nova.script.host.nvlink.ComponentProxy;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;

public class DisplayGen extends Generator {

  public Display$DisplayType type;

  public Generator maker = null;

  public DisplayGen(Object configObj) {
    String simSpec;
    if (configObj instanceof String) {
      Map m = (Map) ((NativeJavaObject) Engine.getGlobal("__classreg__")).unwrap();
      configObj = m.get(configObj);
      if (configObj == null) {
        throw Context.reportRuntimeError("DisplayGen: argument not found");
      }
    }
    Map displayRecipe = (Map) configObj;
    simSpec = (String) displayRecipe.get("specifies");
    try {
      type = 
        Enum.valueOf(Display$DisplayType.class, simSpec.toUpperCase());
    }
catch (Exception uhoh) {
   type = Display$DisplayType.RASTER;
}
    switch (type) {
    case TABLE:
      maker = new DisplayGen$TableMaker(this, displayRecipe);
      break;
    case GRAPH:
      maker = new DisplayGen$GraphMaker(this, displayRecipe);
      break;
    case VPLUGIN:
      maker = new DisplayGen$VPluginMaker(this, displayRecipe);
      break;
    default:
      break;
    }
  }

  public String getClassName() {
    return "DisplayGen";
  }

  public Display newInstance(String name) {
    // Types with no maker, including the RASTER fallback, are reported as a script runtime error
    // that names the type.
    if (maker == null) {
      throw Context.reportRuntimeError("DisplayGen: no maker for display type " + type);
    }
    return (Display) maker.newInstance(name);
  }

/** Reads a list property from the recipe; a string is first parsed as an array.
 */
  Vector getScenarioProp(Map config, String name) {
    Object nfn = config.get(name);
    // A string value is first passed through NSUtil.stringToArray; any other value goes straight
    // to the converter.
    if (nfn instanceof String) {
      nfn = NSUtil.stringToArray((String) nfn);
    }
    // A missing key gives null. Otherwise the value is converted by ComponentProxy.ArrayConverter
    // and cast to Vector, which the makers turn into arrays with toArray.
    return (nfn == null ? null
            :
              ((Vector) new ComponentProxy.ArrayConverter().
                toJava(nfn, Object.class)));
  }

}
