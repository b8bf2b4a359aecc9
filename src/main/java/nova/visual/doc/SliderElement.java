/*
 * Models a slider control in a diagram: it stores a value with min, max and decimal count plus
 * optional up and down key codes, and keeps its SliderView in step. Range and key changes flow
 * through update and the key setters, which push range and labels to the view and notify the
 * frame. The pinned flag exists only as the view's lock state. onShow and onHide step the value by
 * one unit of the last decimal place and move the view. When runOnConsole has supplied a console,
 * they also start an automatic simulation; execute drops that console again.
 */
package nova.visual.doc;

import nova.script.NSConsole;
import nova.visual.Attributes2;
import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.doc.util.ConsoleTask;
import nova.visual.view.SliderView;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

public class SliderElement extends StubNode implements ConsoleTask {
    /**
     * Builds the element with a fresh SliderView; the other constructor adopts an existing view
     * instead.
     */
    public SliderElement(String caption, Integer id, NVFrame frame) {
        super(caption, id, frame);
        setView(new SliderView(this));
    }

    @Override
    public ElementType getKind() {
        return ElementType.SLIDER;
    }

    /**
     * Fields keep their initial 0, 100, 50 and two decimals until loadProperties or copyFrom
     * replaces them.
     */
    public SliderElement(SliderView view, NVFrame frame) {
        super(view, frame);
    }

    @Override
    public void copyFrom(DocElement original) {
        SliderElement element = (SliderElement) original;
        super.copyFrom(element);

        // update() marks the element modified and pushes the range and keys to the view, if the
        // copy has one yet (copy() gives it its view afterwards), before the value is copied. The
        // value is then assigned directly, so copying never starts a simulation run.
        update(element.getMin(), element.getMax(), element.getDecimals(), element.getDownKey(), element.getUpKey());

        value = element.getValue();
    }


    public SliderView getSliderView() {return (SliderView) super.getView();}

    /**
     * These initial values match the defaults loadProperties uses when an attribute is absent.
     */
    private double min = 0;
    private double max = 100;
    private double value = 50;
    private int decimals = 2;

    public double getMin() {
        return min;
    }

    /**
     * Each range setter calls updateDiagram before storing; none of them clamps the value or
     * touches the view.
     */
    public void setMin(double min) {
        updateDiagram();
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        updateDiagram();
        this.max = max;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        updateDiagram();
        this.decimals = decimals;
    }

    public Double getValue() {
        return value;
    }

    /**
     * Stores only; view, diagram and simulation are left alone, unlike setValueAndSimulate.
     */
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Moves the view's slider without changing the stored value, and does nothing while there is
     * no view.
     */
    public void setViewValue(double value) {
        if (view != null)
            getSliderView().setSliderValue(value);
    }

    @Override
    public void onShow() {
        // Steps up by one unit of the last shown decimal: with two decimals and value 50, the step
        // is 0.01 and the new value 50.01; at or above max nothing changes.
        Double currentValue = getValue();
        if (currentValue >= max)
            return;
        Double step = Math.pow(10, -decimals);
        Double newValue = currentValue + step;

        // The view is moved first, then the value is stored and a simulation runs if a console is
        // attached.
        getSliderView().setSliderValue(newValue);
        setValueAndSimulate(newValue);
    }

    @Override
    public void onHide() {
        // Mirror of onShow: with no decimals and value 3 the step is 1, giving 2; at or below min
        // nothing changes.
        Double currentValue = getValue();
        if (currentValue <= min)
            return;

        Double step = Math.pow(10, -decimals);
        Double newValue = currentValue - step;

        getSliderView().setSliderValue(newValue);
        setValueAndSimulate(newValue);
    }

    public static Class getViewClass() {
        return SliderView.class;
    }

    @Override
    public void appendXml(StringBuffer sb, int startx) {
        super.appendXml(sb, startx);
        XmlWriter.writeAttributes(sb, new String[]{"width", Integer.toString(getSliderView().getPanelWidth()),
                "height", Integer.toString(getSliderView().getPanelHeight())});
        XmlWriter.writeAttributes(sb, new String[]{"lo", Double.toString(min),
                "hi", Double.toString(max),
                "value", Double.toString(value),
                "dec", Integer.toString(decimals)});
        if (downKey != null)
            XmlWriter.writeAttributes(sb, new String[]{"downKey", Integer.toString(downKey)});
        if (upKey != null)
            XmlWriter.writeAttributes(sb, new String[]{"upKey", Integer.toString(upKey)});
        XmlWriter.writeAttributes(sb, new String[]{
                "altX", Integer.toString(getSliderView().getX()),
                "altY", Integer.toString(getSliderView().getY())});
        if (isPinned())
            XmlWriter.writeAttributes(sb, new String[]{"pinned", Boolean.toString(true)});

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
        // Setters run in order: bounds, value, pin state, then keys. setDownKey reports to the
        // frame before upKey is loaded, so the frame first sees the previous upKey.
        setMin((Double) getPropertyOr(attrs, "lo", 0d));
        setMax((Double) getPropertyOr(attrs, "hi", 100d));
        setDecimals((Integer) getPropertyOr(attrs, "dec", 2));
        setValue((Double) getPropertyOr(attrs, "value", 50d));
        setPinned((Boolean) getPropertyOr(attrs, "pinned", false));
        setDownKey((Integer) getPropertyOr(attrs, "downKey", null));
        setUpKey((Integer) getPropertyOr(attrs, "upKey", null));

        // A missing altX or altY falls back to the view's width or height.
        getSliderView().setPosition2(
                (Integer) getPropertyOr(attrs, "altX", view.getWidth()),
                (Integer) getPropertyOr(attrs, "altY", view.getHeight()));


    }

    /**
     * Goes through the individual setters, so updateDiagram also runs inside setMin, setMax and
     * setDecimals, and the frame hears about keys twice. The view range is set last and skipped
     * without a view.
     */
    public void update(double min, double max, int decimals, Integer downKey, Integer upKey) {
        updateDiagram();
        setMin(min);
        setMax(max);
        setDecimals(decimals);
        setDownKey(downKey);
        setUpKey(upKey);
        if (getSliderView() != null)
            getSliderView().setRange(min, max, decimals);
    }

    @Override
    public Object getValue(double atTime) {
        return getValue();
    }

    @Override
    public void execute() {
        // Forgets the console from runOnConsole, so later key steps store the value without
        // starting a simulation.
        console = null;
    }


    private NSConsole console = null;

    @Override
    public void runOnConsole(NSConsole console) {
        this.console = console;
    }

    /**
     * Without a console this does the same as setValue.
     */
    public void setValueAndSimulate(double value) {
        setValue(value);
        if (console != null)
            console.doAutoSim();
    }

    /**
     * Re-applies the stored settings through update, so the view gets the range and labels again
     * and the frame is told the keys.
     */
    public void applyToView() {
        update(min,max,decimals, downKey, upKey);
    }

    public boolean isPinned() {
        // Both pinned accessors read or write the view's lock flag, so they need a view.
        return getSliderView().getLocked();
    }

    public void setPinned(boolean pinned) {
        getSliderView().setLocked(pinned);
    }

    @Override
    public void onStart() {
        getSliderView().beginEdit();
    }

    private Integer upKey = null;

    public Integer getUpKey() {
        return upKey;
    }

    /**
     * Both key setters refresh the view's labels when a view exists and report the full key pair
     * to the frame, so a change to one key reaches the frame together with the other's current
     * value.
     */
    public void setUpKey(Integer upKey) {
        this.upKey = upKey;
        if (getSliderView() != null)
            getSliderView().setLabels(upKey, downKey);
        if (frame != null)
            frame.onKeysChanged(this, upKey, downKey);
    }

    private Integer downKey = null;

    public Integer getDownKey() {
        return downKey;
    }

    public void setDownKey(Integer downKey) {
        this.downKey = downKey;
        if (getSliderView() != null)
            getSliderView().setLabels(upKey, downKey);
        if (frame != null)
            frame.onKeysChanged(this, upKey, downKey);
    }


    @Override
    public VisualElement getView() {
        return getSliderView();
    }

}
