/*
 * Holds a spinner parsed from a project script. Range, step, bounds, wrap step, initial value and
 * the two formatting counts are kept as boxed values that stay null when not supplied, and node
 * identity and arrow links go to ScriptNode.
 */
package nova.xml.script;

public class SpinnerItem extends ScriptNode {
    Double minimum;
    Double maximum;
    Double stepSize;
    Double initialValue;
    Double lowerBound;
    Double upperBound;
    Double wrapStep;
    Integer precision;
    Integer digits; // number of digits

    /**
     * The parameter order differs from the field order: digits comes before the bounds and
     * initialValue comes last, so callers must follow this list exactly.
     */
    public SpinnerItem(int id, String name, String node, String inputs, String leftarrow1, String leftarrow2,
                       String rightarrow, Double minimum, Double maximum, Double stepSize, Integer digits,
                       Double lowerBound, Double upperBound, Double wrapStep, Integer precision,
                       Double initialValue) {
        super(name, node, id, inputs, leftarrow1, leftarrow2, rightarrow);
        this.minimum = minimum;
        this.maximum = maximum;
        this.stepSize = stepSize;
        this.precision = digits;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.wrapStep = wrapStep;
        this.digits = precision;
        this.initialValue = initialValue;
    }

    @Override
    public String typeName() {
        return "Spinner";
    }
}
