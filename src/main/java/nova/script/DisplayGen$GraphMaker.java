/*
 * Reads a graph recipe's proxy and its list-valued title, display, type and connectDots entries
 * once. Each newInstance call then builds a Graph from the proxy and copies in whichever lists
 * were present. The lists are read through DisplayGen.getScenarioProp, so each may be given as a
 * string or as an array.
 */
package nova.script;

import java.util.Map;
import java.util.Vector;

import nova.script.host.Display;
import nova.script.host.Graph;

import org.mozilla.javascript.Context;

public class DisplayGen$GraphMaker extends Generator {

  private Map config;
  private String proxy;
  private Vector title, display,
   type,
   connectDots;
  final DisplayGen displayGen;

  public DisplayGen$GraphMaker(DisplayGen gen, Map initOpt) {
    displayGen = gen;
    config = initOpt;
    graphParse();
  }

  public String getClassName() {
    return "GraphMaker";
  }

  private void graphParse() {
    proxy = (String) config.get("proxy");
    title = displayGen.getScenarioProp(config, "title");
    display = displayGen.getScenarioProp(config, "display");
    type = displayGen.getScenarioProp(config, "type");
    // A list is null when its key is absent, and newInstance then leaves that graph setting
    // untouched.
    connectDots = displayGen.getScenarioProp(config, "connectDots");
  }

  public Display newInstance(String name) {
    Graph retObject;
    Context.enter();
    try {
      retObject = Graph.newGraph(proxy);
    } finally {
      Context.exit();
    }
    if (title != null) {
      retObject.setTitle(title.toArray());
    }
    if (display != null) {
      retObject.setDisplay(display.toArray());
    }
    if (connectDots != null) {
      // connectDots and type are stored as raw arrays on the graph's fields rather than passed
      // through setters.
      retObject.scatterFlagNames = connectDots.toArray();
    }
    if (type != null) {
      retObject.chartTypeNames = type.toArray();
    }
    return retObject;
  }

}
