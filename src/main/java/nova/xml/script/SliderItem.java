/*
 * Holds a slider parsed from a project script. The shared node fields go to ScriptNode, and the
 * range, step and decimal settings are kept as boxed values that may be null.
 */
package nova.xml.script;

public class SliderItem extends ScriptNode {
    Double minimum;
    Double maximum;
    Double stepSize;
    Integer decimals; // number of decimals

    /**
     * ScriptNode receives name, node and then id, an order that differs from this parameter list.
     */
    public SliderItem( int id, String name, String node, String inputs, String leftarrow1, String leftarrow2,
                      String rightarrow, Double minimum, Double maximum, Double stepSize, Integer decimals) {
        super(name, node, id, inputs, leftarrow1, leftarrow2, rightarrow);
        this.minimum = minimum;
        this.maximum = maximum;
        this.stepSize = stepSize;
        this.decimals = decimals;
    }

    @Override
    public String typeName() {
        return "Slider";
    }
}
