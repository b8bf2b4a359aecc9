/*
 * Converts spinner settings from a recipe map once, at construction, and builds a Spinner from
 * them on each newInstance call. The settings come in two groups: model values under keys starting
 * with m, and element values under keys starting with e plus an element base. The name given to
 * newInstance is not used, so all spinners from one maker share these settings.
 */
package nova.script;

import java.util.Map;

import nova.script.host.Control;
import nova.script.host.Spinner;

import org.mozilla.javascript.Context;

public class ControlGen$SpinnerMaker extends Generator {

 private Map config;

  private Double modelMinimum,
                 modelMaximum,
                 modelValue,
                 elementBase,
                 elementMinimum,
                 elementMaximum,
                 elementValue;

  private Integer modelDecimals,
                  elementDecimals;

  private String proxy;

  final ControlGen controlGen;

  public ControlGen$SpinnerMaker(ControlGen gen, final Map initOpt) {
    controlGen = gen;
    config = initOpt;
    sliderParse();
  }

  public String getClassName() {
    return "SpinnerMaker";
  }

  private void sliderParse() {
    // Each value goes through jsToJava, so script numbers and wrapped values become the requested
    // String, Double or Integer, unlike the plain casts in the slider maker.
    proxy = (String) Context.jsToJava(config.get("proxy"), String.class);
    modelMinimum = (Double) Context.jsToJava(config.get("mlo"), Double.class);
    modelMaximum = (Double) Context.jsToJava(config.get("mhi"), Double.class);
    modelValue = (Double) Context.jsToJava(config.get("mvalue"), Double.class);
    modelDecimals = (Integer) Context.jsToJava(config.get("mdec"), Integer.class);
    elementBase = (Double) Context.jsToJava(config.get("ebase"), Double.class);
    elementMinimum = (Double) Context.jsToJava(config.get("elo"), Double.class);
    elementMaximum = (Double) Context.jsToJava(config.get("ehi"), Double.class);
    elementValue = (Double) Context.jsToJava(config.get("evalue"), Double.class);
    elementDecimals = (Integer) Context.jsToJava(config.get("edec"), Integer.class);
  }

  public Control newInstance(String name) {
    Control retObject;
    Context.enter();
    try {
    // In each group newSpinner takes the decimals before the current value, which is a different
    // order from the one the fields are read in. The context is exited in finally even if creation
    // fails.
    retObject =
      Spinner.newSpinner(
        proxy,
        modelMinimum,
        modelMaximum,
        modelDecimals,
        modelValue                   ,
        elementBase      ,
        elementMinimum ,
        elementMaximum ,
        elementDecimals    ,
        elementValue);
    } finally {
      Context.exit();
    }
    return retObject;
  }

}
