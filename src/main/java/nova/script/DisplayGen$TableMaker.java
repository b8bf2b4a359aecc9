/*
 * Builds a Table from a recipe's proxy on each newInstance call and applies the title and display
 * lists, which are read once through DisplayGen.getScenarioProp. The name argument is not used.
 */
package nova.script;

import java.util.Map;
import java.util.Vector;

import nova.script.host.Display;
import nova.script.host.Table;

import org.mozilla.javascript.Context;

public class DisplayGen$TableMaker extends Generator {

  private Map config;
  private String proxy;
  private Vector title, display;
  final DisplayGen displayGen;

  public DisplayGen$TableMaker(DisplayGen gen, Map initOpt) {
    displayGen = gen;
    config = initOpt;
    tableParse();
  }

  public String getClassName() {
    return "TableMaker";
  }

  private void tableParse() {
    proxy = (String) config.get("proxy");
    title = displayGen.getScenarioProp(config, "title");
    display = displayGen.getScenarioProp(config, "display");
  }

  public Display newInstance(String name) {
    Table retObject;
    Context.enter();
    try {
      retObject = Table.newTable(proxy);
    } finally {
      Context.exit();
    }
    // A list whose key was absent is null here, so this code leaves the new table's title or
    // display as the table created it.
    if (title != null) {
      retObject.setTitle(title.toArray());
    }
    if (display != null) {
      retObject.setDisplay(display.toArray());
    }
    return retObject;
  }

}
