/*
 * Turns a control recipe, or the name of one in the script-level class registry, into a generator
 * for sliders or spinners. The constructor picks the control type from the recipe's specifies
 * string and hands the recipe to the matching maker. newInstance then delegates to that maker.
 */
package nova.script;

import java.util.Map;

import nova.script.host.Control;
import nova.script.host.Control$ControlType;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;

public class ControlGen extends Generator {

  public Control$ControlType type;

  public Generator maker = null;

  public ControlGen(Object configObj) {
    // A string argument is looked up in the __classreg__ map held in the global scope; an unknown
    // name raises a script runtime error.
    if (configObj instanceof String) {
      Map m = (Map) ((NativeJavaObject) Engine.getGlobal("__classreg__")).unwrap();
      configObj = m.get(configObj);
      if (configObj == null) {
        throw Context.reportRuntimeError("SimGen: argument not found");
      }
    }
    Map controlRecipe = (Map) configObj;
    String simSpec = (String) controlRecipe.get("specifies");
    try {
      type = 
        Enum.valueOf(Control$ControlType.class, simSpec.toUpperCase());
    }
    catch (Exception uhoh) {
      type = Control$ControlType.SLIDER;
    }
    switch (type) {
    case SLIDER:
      maker = new ControlGen$SliderMaker(this, controlRecipe);
      break;
    case SPINNER:
      maker = new ControlGen$SpinnerMaker(this, controlRecipe);
      break;
    // Any other control type leaves maker null.
    default:
      break;
    }
  }

  public String getClassName() {
    return "ControlGen";
  }

  public Control newInstance(String name) {
    return (Control) maker.newInstance(name);
  }

}
