/*
 * Reads a plugin display's proxy, vclass name, input and output counts and labels array from a
 * recipe once, then creates a VPlugin from them on each newInstance call.
 */
package nova.script;

import java.util.Map;

import nova.script.host.Display;
import nova.script.host.VPlugin;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;

public class DisplayGen$VPluginMaker extends Generator {

  private Map config;
  private String proxy, pluginClass;
  private Integer inputs, outputs;
  private NativeArray labels;
  final DisplayGen displayGen;

  public DisplayGen$VPluginMaker(DisplayGen gen, Map initOpt) {
    displayGen = gen;
    config = initOpt;
    vpluginParse();
  }

  public String getClassName() {
    return "VPluginMaker";
  }

  private void vpluginParse() {
    proxy = (String) config.get("proxy");
    pluginClass = (String) config.get("vclass");
    Object iob = config.get("inputs");
    Object oob = config.get("outputs");
    // labels must already be a script array for the cast to succeed; inputs and outputs go through
    // jsToJava, so script numbers become Integers.
    labels = (NativeArray) config.get("labels");
    inputs = (Integer) Context.jsToJava(iob, Integer.class);
    outputs = (Integer) Context.jsToJava(oob, Integer.class);
  }

  public Display newInstance(String name) {
    VPlugin retObject;
    Context.enter();
    try {
    // Creation runs inside an entered Rhino context that is exited in finally. The two zeros are
    // passed unchanged on every call.
    retObject =
      VPlugin.newVPlugin(
        proxy,
        pluginClass,
        0,
        0,
        inputs,
        outputs,
        labels);
    } finally {
      Context.exit();
    }
    return retObject;
  }

}
