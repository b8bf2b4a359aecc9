/*
 * Describes one plotted series of a graph: its axis bounds, label, colour, scale mode and a
 * precision count, plus an optional ColoredEntity that supplies values. getValue reads that entity
 * at the series' own index, so values stay 0 until setSeries is called. writeXml saves the
 * settings as one empty GraphDisplay element, and clone and copy both go through duplicate.
 */
package nova.visual.view.display;

import java.awt.Color;

import nova.common.ColoredEntity;
import nova.visual.doc.util.AbstractDocNode;
import nova.visual.util.Indexable;
import nova.visual.util.IndexedObj;
import nova.visual.view.ModeOption;
import nova.xml.XmlWriter;

public class GraphDisplay extends IndexedObj implements Indexable {

    private double lo;
    private double hi;
    private String alias;
    private ModeOption mode;
    private Color color;
    /**
     * getCount and setCount read and write this field, and writeXml saves it under "precision".
     */
    private Integer precision = 2;
    private ColoredEntity function = null;

    /**
     * Index -1 is passed to the parent class, and precision keeps its default of 2.
     */
    public GraphDisplay(ColoredEntity parent, String mode, double lo, double hi, String alias, Color color) {
        super(parent, -1);
        setModeName(mode);
        this.lo = lo;
        this.hi = hi;
        setLabel(alias);
        this.color = color;
    }

    public GraphDisplay(AbstractDocNode parent, int index, String mode, double lo, double hi, String alias, Color color) {
        super(parent, index);
        setModeName(mode);
        this.lo = lo;
        this.hi = hi;
        setLabel(alias);
        this.color = color;
    }

    /**
     * Only this constructor sets precision, from points, which must be non-null because writeXml
     * unboxes it.
     */
    public GraphDisplay(ColoredEntity parent, int index, String mode, double lo, double hi, String alias, Color color, Integer points) {
        super(parent, index);
        setModeName(mode);
        this.lo = lo;
        this.hi = hi;
        setLabel(alias);
        setCount(points);
        this.color = color;
    }

    /**
     * Takes the binding and index from an existing item and the mode object directly, with no name
     * lookup.
     */
    public GraphDisplay(IndexedObj item, double lo, double hi, String alias, ModeOption mode, Color color) {
        super(item.getBinding(), item.getIndex());
        this.lo = lo;
        this.hi = hi;
        setLabel(alias);
        this.mode = mode;
        this.color = color;
    }

    @Override
    public void setSeries(ColoredEntity model) {
        function = model;
    }

    @Override
    public Object getValue(double t) {
        if (function != null) {
            return function.getValue(t, index.intValue());
        }
        return 0;
    }

    public GraphDisplay duplicate() {
        // This must call super.duplicate(), because duplicate is overridden here and would recurse
        // without end.
        return (GraphDisplay)super.duplicate();
    }

    public void setLo(double lo) {
        this.lo = lo;
    }

    public void setHi(double hi) {
        this.hi = hi;
    }

    public void setMode(ModeOption mode) {
        this.mode = mode;
    }

    /**
     * Only the exact, case-sensitive name "Self" selects SELF; any other string selects AUTO, and
     * a null name throws.
     */
    public void setModeName(String name) {
        if (name.equals("Self")) {
            this.mode = ModeOption.SELF;
        } else {
            this.mode = ModeOption.AUTO;
        }
    }

    /**
     * lo and hi are primitives, so these return boxed values that are never null.
     */
    public Double getLo() {
        return lo;
    }

    public Double getHi() {
        return hi;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public ModeOption getMode() {
        return mode;
    }

    @Override
    public void setLabel(String s) {
        alias = s;
    }

    @Override
    public String getLabel() {
        return alias;
    }

    @Override
    public void writeXml(StringBuffer buf, int depth) {
        // id falls back to 0 when the inherited object has no super id; color, mode and precision
        // must be non-null because each is dereferenced here.
        XmlWriter.emptyTag(buf, depth, "GraphDisplay",
                new String[]{
                        "id", Integer.toString((object.getSuperId() == null) ? 0 : object.getSuperId().intValue()),
                        "index", Integer.toString(getIndex().intValue()),
                        "color", Integer.toString(color.getRGB()),
                        "precision", Integer.toString(precision.intValue()),
                        "scale", mode.toString(),
                        "lo", Double.toString(lo),
                        "hi", Double.toString(hi),
                        "alias", alias
                }
        );
    }

    @Override
    public Integer getCount() {
        return precision;
    }

    @Override
    public void setCount(Integer c) {
        precision = c;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public Indexable copy() {
        return duplicate();
    }

}
