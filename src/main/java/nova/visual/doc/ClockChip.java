/*
 * Diagram element for a simulation clock bound to a Model. It carries run settings (start, end,
 * step and integration method) and mirrors the model's column and row counts as its primary and
 * secondary pins. The model-taking constructor copies the model's clock settings before building
 * its ChipView. setModel and createEditor call syncWithModel, which remaps connections and
 * relabels the view only when the counts change. Settings round-trip through XML attributes, and
 * through SimSettings via applyParams and getParams.
 */
package nova.visual.doc;

import java.util.Collection;
import java.util.HashSet;

import nova.common.Scope;
import nova.script.host.Clock;
import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.ElementType;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.util.IndexedObj;
import nova.visual.util.SimSettings;
import nova.visual.view.ChipView;
import nova.visual.view.EdgeStyle;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

public class ClockChip extends DiagramRoot {

    private Model model;

    private Boolean clocked = false;
    /**
     * These defaults match the fallbacks used by loadProperties when an attribute is missing.
     */
    private Integer bottom = 0;
    private Integer top = 12000;
    private Integer delta = 100;
    private Clock.Method method = Clock.Method.RK4;


    public ClockChip(String title, Integer superIdKey, NVFrame frame) {
        super(title, superIdKey.intValue(), frame);
        setView(new ChipView(this));
        init();
    }

    public ClockChip(ChipView view, NVFrame frame) {
        super(view, frame);
        init();
    }

    public ClockChip(ChipView view, Integer superIdKey, NVFrame frame) {
        super(view, superIdKey.intValue(), frame);
        init();
    }

    public ClockChip(String title, Integer superIdKey, Model model, NVFrame frame) {
        super(title, superIdKey.intValue(), frame);
        this.model = model;
        // Copies the model's clock settings into the fields before the view is created and init
        // runs.
        applyParams(model.getClockSettings());
        setView(new ChipView(this));
        init();
    }

    @Override
    public void init() {
        super.init();
        if (model != null) {
            syncWithModel();
        }
    }

    public void syncWithModel() {
        // Requires a non-null model. The early return means pins are remapped and labels rebuilt
        // only after a size change.
        boolean rebuild = primaryCount != model.getColumnCount()
                || secondaryCount != model.getRowCount();
        if (!rebuild) {
            return;
        }
        setStart(model.getColumnCount());
        setCount(model.getRowCount());
        ChipView view = getView10();
        if (view != null) {

            if (rebuild) {
                String[][] left = model.getPropertyRows();
                String[][] right = model.getValueRows();
                // Connections are remapped only while the chip sits on a diagram; the layout and
                // labels are refreshed either way.
                if (left != null && getDiagram() != null) {
                    getConnectionSet().remapPins(this, right[0], 0, left[0], 0, EdgeStyle.INNIE);
                    getConnectionSet().remapPins(this, right[1], right[0].length, left[1], left[0].length, EdgeStyle.OUTIE);
                }
            }
            view.updateLayout();
            view.setPortLabels(buildInputNames());
        }
    }


    /**
     * The label array covers every pin: primaryCount names followed by secondaryCount names, all
     * taken from the model's elements in index order.
     */
    private String[] buildInputNames() {
        String[] names = new String[primaryCount + secondaryCount];
        for (int i = 0; i < names.length; i++) {
            names[i] = getLabel(i);
        }
        return names;
    }

    @Override
    public void createEditor(CircuitCanvas canvas) {
        if (model != null) {
            syncWithModel();
        }
        super.createEditor(canvas);
    }

    @Override
    public ElementType getKind() {
        return ElementType.CHIP;
    }

    public Model getModel() {
        return model;
    }

    public int getOriginOffset() {
        return 0;
    }

    public int getBaseIndex() {
        return primaryCount;
    }

    public int getInputPosition() {
        return getBaseIndex();
    }

    public int getSize4() {
        return secondaryCount;
    }

    @Override
    public int getPrimaryCount() {
        return primaryCount;
    }

    public void setStart(int start) {
        this.primaryCount = start;
    }

    @Override
    public int getSecondaryCount() {
        return secondaryCount;
    }

    public void setCount(int count) {
        this.secondaryCount = count;
    }

    public ChipView getView10() {
        return (ChipView)super.getView();
    }

    public void setModel(Model model) {
        // Attaching a different model sets primaryCount to -1, so for any non-negative column
        // count syncWithModel sees a mismatch and rebuilds. Reattaching the same model resyncs
        // only if its sizes changed. A null model is stored without syncing.
        boolean changed = model != this.model;
        this.model = model;
        if (this.model != null) {
            if (changed) setStart(-1);
            syncWithModel();
        }
    }


    public Boolean getClocked() {
        return clocked;
    }

    public void setClocked(Boolean clocked) {
        this.clocked = clocked;

    }

    public Integer getBottom() {
        return bottom;
    }

    public void setBottom(Integer bottom) {
        this.bottom = bottom;
    }

    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public Integer getDelta() {
        return delta;
    }

    public void setDelta(Integer delta) {
        this.delta = delta;
    }

    public Clock.Method getMethod() {
        return method;
    }

    public void setMethod(Clock.Method method) {
        this.method = method;
    }

    @Override
    public void appendXml(StringBuffer buf, int level) {

        super.appendXml(buf, level);
        // Requires a model; its qualified name is written unconditionally.
        XmlWriter.writeAttributes(buf, new String[] {
                "width", Integer.toString(view.getPanelWidth()),
                "height", Integer.toString(view.getPanelHeight()),
                "model", model.getQualifiedName(),
                "clocked", Boolean.toString(clocked),

        });
        // bottom is saved under the key bot, which is the key loadProperties reads back.
        XmlWriter.writeAttributes(buf, new String[] {
            "bot", bottom.toString(),
            "top", top.toString(),
            "delta", delta.toString(),
            "method", method.toString()
        });
        XmlWriter.closeEmpty(buf);
    }


    @Override
    public Collection getSelfConnections() {
        Collection c = new HashSet();
        for (int i = primaryCount; i < primaryCount + secondaryCount; i++) {
            c.add(new IndexedObj(this, i));
        }
        return c;
    }

    @Override
    public Collection getAllConnections() {
        Collection c = new HashSet();
        for (int i = 0; i < primaryCount; i++) {
            c.add(new IndexedObj(this, i));
        }
        return c;
    }


    @Override
    public String getMoniker(int index) {
        String label = getLabel(index);
        String name = getName();
        return name + "." + label;
    }

    @Override
    public int getSize() {
        return primaryCount;
    }

    @Override
    public int getDepth() {
        return secondaryCount;
    }

    @Override
    public Scope getScope() {
        return Scope.NONE;
    }

    @Override
    public String getLabel(int index) {
        // Returns an empty string when no model is attached, so building names cannot fail on a
        // missing model.
        return model!=null?model.getElement(index).getName():"";
    }

    @Override
    public void loadProperties(Attributes2 el) {
        clocked = (Boolean) getPropertyOr(el, "clocked", false);
        bottom = (Integer) getPropertyOr(el, "bot", 0);
        top =  (Integer) getPropertyOr(el, "top", 12000);
        delta = (Integer) getPropertyOr(el, "delta", 100);
        // Enum.valueOf throws IllegalArgumentException if the saved text is not a constant name.
        // The model itself is not restored here.
        method = Clock.Method.valueOf((String)getPropertyOr(el, "method", "RK4"));
    }

    public void removeFrom(CircuitCanvas diagram) {
        if (model != null) {
            model.removeChip(diagram);
        }
    }


    public void applyParams(SimSettings params) {
        bottom = params.start;
        top = params.end;
        delta = params.dt;
        method = params.method;
    }

    public SimSettings getParams() {
        // Speed is not held by the chip; it is read from the model's clock settings on each call,
        // so a model is required.
        return new SimSettings(bottom, top, delta, model.getClockSettings().speed, method);
    }

    @Override
    public VisualElement getView() {
        return getView10();
    }
}
