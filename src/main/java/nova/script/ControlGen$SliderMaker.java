/*
 * Reads slider settings once from a recipe map and builds a Slider from them on each newInstance
 * call. The name passed to newInstance is not used, so every slider from one maker gets the same
 * proxy, range, decimals and start value.
 */
package nova.script;

import java.util.Map;

import nova.script.host.Control;
import nova.script.host.Slider;

import org.mozilla.javascript.Context;

public class ControlGen$SliderMaker extends Generator {

  private Map config;

  private Double minimum, maximum, value;

  private Integer decimals;

  private String proxy;

  final ControlGen controlGen;

  public ControlGen$SliderMaker(ControlGen gen, final Map initOpt) {
    controlGen = gen;
    config = initOpt;
    sliderParse();
  }

  public String getClassName() {
    return "SliderMaker";
  }

  private void sliderParse() {
    proxy = (String) config.get("proxy");
    minimum = ((Number) config.get("lo")).doubleValue();
    maximum = ((Number) config.get("hi")).doubleValue();
    value = ((Number) config.get("value")).doubleValue();
    // The recipe must hold numbers under lo, hi, value and dec; a missing key throws a
    // NullPointerException here, while the maker is being built.
    decimals = ((Number) config.get("dec")).intValue();
  }

  public Control newInstance(String name) {
    Control retObject;
    // Slider.newSlider runs inside an entered Rhino context, which the finally block exits even if
    // creation throws.
    Context.enter();
    try {
    retObject =
      Slider.newSlider(
        proxy,
        minimum,
        maximum,
        decimals,
        value);
    } finally {
      Context.exit();
    }
    return retObject;
  }

}
