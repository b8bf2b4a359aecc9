/*
 * Models a spinner whose output is a mantissa times a power: currentValue is the mantissa value
 * multiplied by the base, held in exponent, raised to the exponent range's value. Two NumericRange
 * objects hold the mantissa and exponent bounds, and their setRange calls back into recalculate
 * and pushToView. recalculate caches the product and refreshes the diagram, and getValue(atTime)
 * returns that cache. onShow and onHide step the mantissa by one unit of its last decimal.
 * setValueAndSimulate starts an automatic simulation while a console from runOnConsole is
 * attached.
 */
package nova.visual.doc;

import nova.script.NSConsole;
import nova.visual.Attributes2;
import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.doc.util.ConsoleTask;
import nova.visual.view.SpinnerView;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

public class SpinnerElement extends StubNode implements ConsoleTask {
    public SpinnerElement(String caption, Integer id, NVFrame frame) {
        super(caption, id, frame);
        setView(new SpinnerView(this));
    }

    @Override
    public ElementType getKind() {
        return ElementType.SPINNER;
    }

    /**
     * Adopts an existing view; currentValue stays null until something calls recalculate, so
     * getCurrentValue needs a recalculation first.
     */
    public SpinnerElement(SpinnerView view, NVFrame frame) {
        super(view, frame);
    }

    @Override
    public void copyFrom(DocElement original) {
        // Keys are assigned directly, bypassing the setters, so neither the view labels nor the
        // frame are updated. Each range is cloned, and recalculate runs last so the cached product
        // matches the copied state.
        SpinnerElement element = (SpinnerElement) original;
        super.copyFrom(element);
        upKey = element.getUpKey();
        downKey = element.getDownKey();
        valueRange = element.valueRange.copy();
        exponentRange = element.exponentRange.copy();
        exponent = element.exponent;
        recalculate();
    }


    public SpinnerView getSpinnerView() {return (SpinnerView) super.getView();}

    /**
     * Mantissa range: 0 to 100, starting at 50 with two decimals.
     */
    private NumericRange valueRange = new NumericRange(this, 0, 100, 50, 2);
    /**
     * Base of the power: 1 makes the factor 1, Math.E uses Math.exp, any other value uses
     * Math.pow.
     */
    private double exponent = 1;
    /**
     * Exponent range: -10 to 10, starting at 0, so the initial factor is 1 for any base.
     */
    private NumericRange exponentRange = new NumericRange(this, -10, 10, 0, 2);

    public double getMin() {
        return valueRange.min;
    }

    /**
     * The bound and decimal setters write range fields directly, skipping NumericRange.setRange,
     * so nothing is re-centred, recalculated or refreshed.
     */
    public void setMin(double min) {
        this.valueRange.min = min;
    }

    public double getMax() {
        return valueRange.max;
    }

    public void setMax(double max) {
        this.valueRange.max = max;
    }

    public int getDecimals() {
        return valueRange.decimals;
    }

    public void setDecimals(int d) {
        this.valueRange.decimals = d;
    }

    public double getValue() {
        return valueRange.value;
    }

    /**
     * Changing the mantissa recalculates the cached product at once and refreshes the diagram.
     */
    public void setValue(double value) {
        this.valueRange.value = value;
        recalculate();
    }

    public double getExponent() {
        return exponent;
    }

    /**
     * Stores the base without recalculating; the next setValue or setExponentValue picks it up.
     */
    public void setExponent(double e) {
        this.exponent = e;
    }

    public double getExponentMin() {
        return this.exponentRange.min;
    }

    public void setExponentMin(double min) {
        this.exponentRange.min = min;
    }

    public double getExponentMax() {
        return this.exponentRange.max;
    }

    public void setExponentMax(double max) {
        this.exponentRange.max = max;
    }

    public double getExponentValue() {
        return exponentRange.value;
    }

    /**
     * Like setValue, this recalculates and refreshes immediately.
     */
    public void setExponentValue(double value) {
        this.exponentRange.value = value;
        recalculate();
    }

    public int getExponentDecimals() {
        return exponentRange.decimals;
    }

    public synchronized void setExponentDecimals(int d) {
        this.exponentRange.decimals = d;
    }

    public boolean isPinned() {
        // Pinned exists only as the view's lock flag, so both accessors need a view.
        return getSpinnerView().getLocked();
    }

    public void setPinned(boolean pinned) {
        getSpinnerView().setLocked(pinned);
    }

    /**
     * Cache of mantissa times factor, written only by recalculate; null until the first
     * recalculation.
     */
    private Double currentValue;

    /**
     * Return the current calculated value of the spinner.
     */
    public synchronized double getCurrentValue() {
        return currentValue;
    }

    /**
     * Sets the value of the mantissa field in the view.
     */
    public void setViewValue(double value) {
        if (view != null)
            getSpinnerView().setMantissa(value);
    }

    /**
     * Synchronized together with getCurrentValue, so a read never overlaps a recalculation.
     */
    public synchronized void recalculate() {
        // The diagram is refreshed after currentValue is updated.
        double eval;  // compute exponentiation using the selected method
        // Example: base 10, exponent value 2 and mantissa 3.5 give factor 100 and a result of 350;
        // base 1 gives 3.5 whatever the exponent.
        if (exponent == 1)
            eval = 1;
        else if (exponent == Math.E)
            eval = Math.exp(exponentRange.value);
        else
            eval = Math.pow(exponent,exponentRange.value);

        currentValue = valueRange.value * eval;
        if (diagram != null)
            diagram.refresh();
    }

    public static Class getViewClass() {
        return SpinnerView.class;
    }

    @Override
    public void appendXml(StringBuffer sb, int startx) {
        // Writes mantissa bounds, value and decimals as lo, hi, value and dec. The exponent range
        // goes out as elo, ehi, evalue and edec, and the base as exponent. Pinned and keys appear
        // only when set, and a comment adds a child element and a closing tag.
        super.appendXml(sb, startx);
        XmlWriter.writeAttributes(sb, new String[]{"width", Integer.toString(getSpinnerView().getWidth()),
                "height", Integer.toString(getSpinnerView().getHeight())});
        XmlWriter.writeAttributes(sb, new String[]{"lo", Double.toString(valueRange.min),
                "hi", Double.toString(valueRange.max),
                "value", Double.toString(valueRange.value),
                "dec", Integer.toString(valueRange.decimals)});

        XmlWriter.writeAttributes(sb, new String[]{"elo", Double.toString(exponentRange.min),
                "ehi", Double.toString(exponentRange.max),
                "evalue", Double.toString(exponentRange.value),
                "edec", Integer.toString(exponentRange.decimals),
                "exponent", Double.toString(exponent)});
        XmlWriter.writeAttributes(sb, new String[]{
                "altX", Integer.toString(getSpinnerView().getX()),
                "altY", Integer.toString(getSpinnerView().getY())});
        if (isPinned())
            XmlWriter.writeAttributes(sb, new String[]{"pinned", Boolean.toString(true)});
        if (downKey != null)
            XmlWriter.writeAttributes(sb, new String[]{"downKey", Integer.toString(downKey)});
        if (upKey != null)
            XmlWriter.writeAttributes(sb, new String[]{"upKey", Integer.toString(upKey)});

        if (comment == null)
            XmlWriter.closeEmpty(sb);
        else {
            XmlWriter.closeStart(sb);
            XmlWriter.emptyTag(sb, startx + 3, "comment", new String[]{"value", comment});
            XmlWriter.endTag(sb, startx, getKind().toString());
        }
    }

    @Override
    public void loadProperties(Attributes2 attrs) {
        // setValue recalculates while the base and exponent value still hold earlier values; the
        // final result comes from setExponentValue. Absent attributes default to exponent decimals
        // 0, base 2 and exponent value 2, unlike the field initial values.
        setMin((Double) getPropertyOr(attrs, "lo", 0d));
        setMax((Double) getPropertyOr(attrs, "hi", 100d));
        setDecimals((Integer) getPropertyOr(attrs, "dec", 2));
        setValue((Double) getPropertyOr(attrs, "value", 50d));
        setExponentMin((Double) getPropertyOr(attrs, "elo", -10d));
        setExponentMax((Double) getPropertyOr(attrs, "ehi", 10d));
        setExponentDecimals((Integer) getPropertyOr(attrs, "edec", 0));
        // setExponent stores the base before setExponentValue on the next line recalculates.
        setExponent((Double) getPropertyOr(attrs, "exponent", 2d));
        setExponentValue((Double) getPropertyOr(attrs, "evalue", 2d));
        setPinned((Boolean) getPropertyOr(attrs, "pinned", false));
        // These key setters call the view and the frame without null checks, so both must exist
        // here.
        setDownKey((Integer) getPropertyOr(attrs, "downKey", null));
        setUpKey((Integer) getPropertyOr(attrs, "upKey", null));

        // A missing altX or altY falls back to the view's width or height.
        getSpinnerView().setPosition2(
                (Integer) getPropertyOr(attrs, "altX", view.getWidth()),
                (Integer) getPropertyOr(attrs, "altY", view.getHeight()));


    }

    /**
     * Sends both range objects and the key codes to the view; NumericRange.setRange calls this
     * after each actual range change.
     */
    public void pushToView() {
        getSpinnerView().setRanges(valueRange, exponentRange, upKey, downKey);
    }


    @Override
    public Object getValue(double atTime) {
        return getCurrentValue();
    }

    @Override
    public void execute() {
        // Forgets the console, so later steps no longer start automatic simulation.
        console = null;
    }


    private NSConsole console = null;

    @Override
    public void runOnConsole(NSConsole console) {
        this.console = console;
    }

    /**
     * The simulation runs only when runOnConsole has supplied a console that execute has not yet
     * cleared.
     */
    public void setValueAndSimulate(double value) {
        setValue(value);
        // recalculate() already refreshed after computing the new value. This refresh follows the
        // update.
        if (diagram != null)
            diagram.refresh();
        if (console != null)
            console.doAutoSim();
    }

    /**
     * Exponent counterpart of setValueAndSimulate: recalculates through setExponentValue,
     * refreshes, then simulates if a console is attached.
     */
    public void setExponentValueAndSimulate(double value) {
        setExponentValue(value);
        if (diagram != null)
            diagram.refresh();
        if (console != null)
            console.doAutoSim();
    }

    @Override
    public void onShow() {
        // Steps the mantissa, not the product: with two decimals 50 becomes 50.01, so with base 10
        // and exponent 2 the result moves from 5000 to 5001.
        Double currentValue = getValue();
        if (currentValue >= valueRange.max)
            return;
        Double step = Math.pow(10,-valueRange.decimals);
        Double newValue = currentValue + step;

        // The view's mantissa field is set first; setValueAndSimulate then recalculates and
        // refreshes.
        getSpinnerView().setMantissa(newValue);
        setValueAndSimulate(newValue);

    }

    @Override
    public void onHide() {
        // Steps down by the same unit; at or below the mantissa min nothing changes.
        Double currentValue = getValue();
        if (currentValue <= valueRange.min)
            return;

        Double step = Math.pow(10,-valueRange.decimals);
        Double newValue = currentValue - step;

        getSpinnerView().setMantissa(newValue);
        setValueAndSimulate(newValue);
    }

    /**
     * Both getters return the live range objects, so edits through them change this element
     * directly.
     */
    public NumericRange getValueRange() {
        return valueRange;
    }

    public NumericRange getExponentRange() {
        return exponentRange;
    }

    @Override
    public void onStart() {
        getSpinnerView().beginEdit();
    }

    private Integer upKey = null;

    public Integer getUpKey() {
        return upKey;
    }

    public void setUpKey(Integer upKey) {
        // Each key setter passes the full key pair to the view labels and the frame, so the frame
        // always sees both keys.
        this.upKey = upKey;
        getSpinnerView().setLabels(upKey, downKey);
        frame.onKeysChanged(this, upKey, downKey);
    }

    private Integer downKey = null;

    public Integer getDownKey() {
        return downKey;
    }

    public void setDownKey(Integer downKey) {
        this.downKey = downKey;
        getSpinnerView().setLabels(upKey, downKey);
        frame.onKeysChanged(this, upKey, downKey);
    }


    @Override
    public VisualElement getView() {
        return getSpinnerView();
    }

}
