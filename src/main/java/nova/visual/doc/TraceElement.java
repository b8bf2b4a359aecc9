/*
 * Diagram element drawn as a HistoryGraphView that reports its kind as STOCK and keeps lists of
 * upstream and downstream FlowElements. Each constructor runs init, subscribes to the console's
 * property changes and applies the current interact mode. Later interactMode events switch the
 * graph painter on or off, and clearDisplays events repaint the view. The flags noNeg, travel,
 * history and discrete are written as XML attributes and read back by loadProperties.
 * setRangeAndValue sets the painter range and hands a value to the first upstream flow, if there
 * is one.
 */
package nova.visual.doc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ImageIcon;

import nova.common.ChannelIcons;
import nova.visual.Attributes2;
import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.Schematic;
import nova.visual.doc.util.DocItem;
import nova.visual.view.HistoryGraphView;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

public class TraceElement extends DiagramBase implements PropertyChangeListener, DocItem {

    public TraceElement(String caption, Integer id, NVFrame frame) {
        super(caption, id, frame);
        setView(new HistoryGraphView(this));
        // Reassigns the vectors that the field initialisers already created; the other
        // constructors keep those.
        upstream = new Vector();
        downstream = new Vector();

        init();
        // Registration routes mode and clear events from the console to propertyChange.
        getConsole().addPropertyChangeListener(this);
        applyInteractMode(getConsole().getInteractMode());
    }

    public TraceElement(HistoryGraphView view, NVFrame frame) {
        super(view, frame);

        init();
        getConsole().addPropertyChangeListener(this);
        applyInteractMode(getConsole().getInteractMode());
    }

    public TraceElement(HistoryGraphView view, Integer id, NVFrame frame) {
        super(view, id, frame);
        init();
        getConsole().addPropertyChangeListener(this);
        applyInteractMode(getConsole().getInteractMode());
    }

    @Override
    public ElementType getKind() {
        return ElementType.STOCK;
    }

    @Override
    public ImageIcon getIcon() {
        // Discrete traces show the SEQUENCE icon; all others use the inherited icon.
        if (discrete)
            return ChannelIcons.getIcon(ElementType.SEQUENCE);
        else
            return super.getIcon();
    }

    public HistoryGraphView getHistoryGraphView() {return (HistoryGraphView) super.getView();}

    @Override
    public void loadProperties(Attributes2 attrs) {
        // Missing attributes default to false, zero or an empty expression. discrete is assigned
        // directly, so refreshAll does not run as it would in setDiscrete.
        noNeg = (Boolean) getPropertyOr(attrs, "noNeg", false);
        travel = (Boolean) getPropertyOr(attrs, "travel", false);
        history = (Integer) getPropertyOr(attrs, "history", 0);
        setText((String) getPropertyOr(attrs, "exp", ""));
        discrete = (Boolean) getPropertyOr(attrs, "discrete", false);
    }

    @Override
    public void copyFrom(DocElement other) {
        // Flags are copied, but the copy gets fresh empty link lists, so it starts unconnected and
        // never shares the original's flows.
        super.copyFrom(other);

        init();
        upstream =new Vector<>();
        downstream =new Vector<>();

        noNeg = ((TraceElement) other).noNeg;
        travel = ((TraceElement) other).travel;
        history = ((TraceElement) other).history;
        discrete = ((TraceElement) other).discrete;
    }

    @Override
    public void unregisterFromSheet(Schematic diagram) {
        // Each linked flow, upstream and downstream, is told the link to this element is gone.
        super.unregisterFromSheet(diagram);

        for (FlowElement f : (Vector<FlowElement>) upstream)
            f.onLinkRemoved(this);
        for (FlowElement f : (Vector<FlowElement>) downstream)
            f.onLinkRemoved(this);

    }

    private boolean noNeg = false;
    private boolean exclusive = false;
    private boolean discrete = false;
    private int history = 0;
    private boolean travel = false;
    /**
     * Raw vectors of FlowElement; the first upstream entry receives values from setRangeAndValue.
     */
    protected Vector upstream = new Vector();
    protected Vector downstream = new Vector();

    /**
     * The mode argument is ignored in all four link methods; duplicates are kept, and
     * Vector.remove drops only the first match.
     */
    public void addUpstream(FlowElement in, int mode) {
        upstream.add(in);
    }

    public void addDownstream(FlowElement out, int mode) {
        downstream.add(out);
    }

    public void removeUpstream(FlowElement in, int mode) {
        upstream.remove(in);
    }

    public void removeDownstream(FlowElement out, int mode) {
        downstream.remove(out);
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public boolean isTravel() {
        return travel;
    }

    public void setTravel(boolean travel) {
        this.travel = travel;
    }

    public boolean isNoNeg() {
        return noNeg;
    }

    public void setNoNeg(boolean noNeg) {
        this.noNeg = noNeg;
    }

    public boolean isDiscrete() {
        return discrete;
    }

    public void setDiscrete(boolean discrete) {
        // Unlike the other flag setters, this one calls refreshAll, since getIcon depends on the
        // flag.
        this.discrete = discrete;
        refreshAll();
    }

    public int getHistory() { return history;}
    public void setHistory (int history) {this.history = history;}

    @Override
    public VisualElement createItem(Integer id) {
        VisualElement v = new HistoryGraphView(this, true);
        addItem(v, id);
        return v;
    }

    @Override
    public void appendXml(StringBuffer sb, int startx) {
        // width, height, history, travel and noNeg are always written, and discrete only when
        // true.
        super.appendXml(sb, startx);
        XmlWriter.writeAttributes(sb, new String[]{"width", Integer.toString(getHistoryGraphView().getPanelWidth()),
                "height", Integer.toString(getHistoryGraphView().getPanelHeight()),
                "history", Integer.toString(history),
                "travel", Boolean.toString(travel),
                "noNeg", Boolean.toString(noNeg)
        });
        if (discrete)
            XmlWriter.writeAttributes(sb, new String[]{"discrete", "true"});
        if (comment == null)
            XmlWriter.closeEmpty(sb);
        else {
            // With a comment, the element gets a comment child plus one phantom child per
            // itemsById entry, carrying that view's width, height and mode as x, y and phantomId.
            XmlWriter.closeStart(sb);
            if (comment != null)
                XmlWriter.emptyTag(sb, startx + 3, "comment", new String[]{"value", comment});

            for (VisualElement view : (Collection<VisualElement>) itemsById.values())
                XmlWriter.emptyTag(sb, startx + 3, "phantom", new String[]{"x", Integer.toString(view.getWidth()),
                        "y", Integer.toString(view.getHeight()),
                        "phantomId", Integer.toString(view.getMode())});
            XmlWriter.endTag(sb, startx, getKind().toString());
        }
    }

    public void applyInteractMode(Boolean edit) {
        // In edit mode the painter is active only when travel is set; otherwise it is reset.
        if (edit)
            getHistoryGraphView().setPainterActive(travel);
        else
            getHistoryGraphView().resetPainter();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Property names other than these two are ignored.
        if (evt.getPropertyName().equals("interactMode")) {
            applyInteractMode((Boolean)evt.getNewValue());
        } else if (evt.getPropertyName().equals("clearDisplays")) {
            onFinish();
        }
    }


    @Override
    public void onFinish() {
        // A clearDisplays event arrives here, so clearing and finishing both just repaint the
        // view.
        getHistoryGraphView().repaintView();
    }

    public void setRange(Double min, Double max) {
        // Changes only the painter's displayed range; no flow is contacted.
        getHistoryGraphView().setPainterRange(min, max);
    }

    public void setRangeAndValue(Double min, Double max, Double value) {
        getHistoryGraphView().setPainterRange(min, max);
        // Without an upstream flow, only the range changes and the value is dropped.
        if (upstream.size() == 0)
            return;
        FlowElement source = (FlowElement) upstream.elementAt(0);
        source.accept(value);
    }

    @Override
    public VisualElement getView() {
        return getHistoryGraphView();
    }

}
