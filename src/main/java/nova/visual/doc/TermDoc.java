/*
 * Keeps an equation term element drawn as a CircleView, with phantom CircleViews registered by id
 * in itemsById that mirror its value and repaints. While the term has no inputs and its source
 * yields a weight, it holds a set of attached script Term components that receive new expressions
 * through setLabel; otherwise the set is dropped. It listens to the console for interactMode
 * changes and pauses or resumes the view's overlay through setEnabled. As a ScriptTarget it
 * registers with its diagram when batched and keeps the returned order in batchOrder. appendXml
 * writes that order with the batch range, flags, precision, comment and phantoms.
 */
package nova.visual.doc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import nova.common.Evaluable;
import nova.common.ScriptChecker;
import nova.exception.ModelException;
import nova.script.Engine;
import nova.script.NSConsole;
import nova.script.host.NSComponent;
import nova.script.host.Term;
import nova.visual.Attributes2;
import nova.visual.ElementType;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.doc.util.DocItem;
import nova.visual.doc.util.ScriptTarget;
import nova.visual.view.CircleView;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

import org.mozilla.javascript.Context;

/**
 * Equation term.
 *
 */
public class TermDoc extends DiagramBase implements PropertyChangeListener, DocItem, ScriptTarget {

    // flags
    private boolean graphTerm;
    private boolean property;
    private boolean batched = false;

    // assignment context
    private Integer precision = 0;
    /**
     * Batch range and step. loadProperties uses other defaults when the attributes are absent: bot
     * 0, top 12000 and delta 100.
     */
    private Integer bot = 0;
    private Integer top = 20000;
    private Integer delta = 1000;
    /**
     * Stays -1 until the batch registry, setSlot or the file read assigns an order.
     */
    private int batchOrder = -1;

    // term group
    private HashSet terms = new HashSet();
    /**
     * The last state passed to setEnabled, reported by isInteracting.
     */
    private boolean interactMode = false;
    /**
     * Set by attachConsole and cleared by dispose; setLabel triggers an auto simulation only while
     * it is set.
     */
    private NSConsole console = null;

    public TermDoc(String name, Integer gid, NVFrame frame) {
        super(name, gid, frame);
        setView(new CircleView(this));
        init();
    }

    public TermDoc(CircleView view, NVFrame frame) {
        super(view, frame);
        init();
    }

    public TermDoc(CircleView view, Integer gid, NVFrame frame) {
        super(view, gid, frame);
        init();
    }

    @Override
    public void init() {
        // Subscribes to the console so that propertyChange can follow later mode changes, and
        // applies the console's current interact mode before the base initialisation.
        getConsole().addPropertyChangeListener(this);
        setEnabled(getConsole().getInteractMode());
        super.init();
    }

    @Override
    public ElementType getKind() {
        return ElementType.TERM;
    }

    @Override
    public void moveToDiagram(Model diagram) throws ModelException {
        super.moveToDiagram(diagram);
        setBatched(batched);
    }

    @Override
    public void loadProperties(Attributes2 props) {
        // The expression is set first, so the term set is created or dropped according to whether
        // the loaded expression is evaluable.
        setText((String) getPropertyOr(props,"exp",""));
        setProperty((Boolean) getPropertyOr(props,"property",false));
        graphTerm = (Boolean) getPropertyOr(props,"graphTerm",false);
        precision = (Integer) getPropertyOr(props,"precision",0);
        // Stored directly, without registering with the diagram through setBatched.
        batched = (Boolean)(getPropertyOr(props,"batched",false));
        bot = (Integer)(getPropertyOr(props,"bot",0));
        top = (Integer)(getPropertyOr(props,"top",12000));
        delta = (Integer)(getPropertyOr(props,"delta",100));
        // The stored order is kept until setBatched or setSlot changes it.
        batchOrder = (Integer)(getPropertyOr(props,"batchOrder",-1));
    }

    @Override
    public void attachComponent(NSComponent comp) {
        // Only Term components are collected, and only while the term set exists; the overlay is
        // stopped for any attached component.
        if (terms != null) {
            if (comp instanceof Term) {
                terms.add((Term) comp);
            }
        }
        getGraph().stopOverlay();
    }

    @Override
    public void setEnabled(Boolean b) {
        interactMode = b;
        // A term without a computable weight only repaints its main view and phantoms and leaves
        // the overlay as it is.
        if (!isEvaluable())    // not evaluable: only repaint
        {
            if (getGraph() != null) {
                getGraph().repaintPanel();
                for (VisualElement e : (Collection<VisualElement>) itemsById.values()) {
                    e.repaintPanel();
                }
            }
            return;
        }
        // Interact mode on pauses the overlay, and off resumes it.
        if (b) {
            getGraph().pauseOverlay();    // turn OFF overlay
        } else // turn ON overlay
        {
            getGraph().resumeOverlay();
        }
        if (getGraph() != null) {
            getGraph().repaintPanel();
            for (VisualElement e : (Collection<VisualElement>) itemsById.values()) {
                e.repaintPanel();
            }
        }
    }

    //views
    
    public CircleView getGraph() {
        return (CircleView) view;
    }

    public boolean isProperty() {
        return property;
    }

    public void setProperty(boolean prop) {
        property = prop;
    }

    public boolean isGraphTerm() {
        return graphTerm;
    }

    public void setGraphTerm(boolean graphTerm) {
        this.graphTerm = graphTerm;
    }

    @Override
    public Integer getIndex() {
        // The index reported to callers is the display precision.
        return precision;
    }

    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    @Override
    public void accept(Object o) {
        // The value goes to the main view and to every phantom, all of which createItem builds as
        // CircleViews.
        getGraph().setValue(o);
        getGraph().repaintPanel();
        for (VisualElement e : (Collection<VisualElement>) itemsById.values()) {
            ((CircleView) e).setValue(o);
            e.repaintPanel();
        } 
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // Keeps the term set present exactly while the term is evaluable: it is created when the
        // term becomes evaluable and discarded with its components when it stops. Each check
        // evaluates the weight again.
        if (isEvaluable() && terms == null) {
            terms = new HashSet();
        }
        if (!isEvaluable() && terms != null) {
            terms = null;
        }
    }

    @Override
    public void setSource(Evaluable source) {
        super.setSource(source);
        // Same rule as setText, applied after the source changes.
        if (isEvaluable() && terms == null) {
            terms = new HashSet();
        }
        if (!isEvaluable() && terms != null) {
            terms = null;
        }
    }

    @Override
    public void setLabel(String exp) {
        // Without a term set, nothing is forwarded and no auto simulation runs.
        if (terms == null) {
            return;
        }
        // Pushes the new expression to every attached Term, then lets the console run its auto
        // simulation.
        Iterator it = terms.iterator();
        while (it.hasNext()) {
            ((Term) it.next()).setExp(exp);
        }
        if (console != null) {
            console.doAutoSim();
        }
    }

    public boolean isBatched() {
        return batched;
    }

    public void setBatched(boolean mode) {
        // register as batch target
        if (mode && !batched) {
            // Registering stores the slot the diagram returns; calling again with the same mode
            // leaves the registry untouched.
            batchOrder = getDiagram().addItem((ScriptTarget) this);
        }
        // unregister as batch target
        if (!mode && batched) {

            // On removal, batchOrder takes whatever removeItem returns.
            batchOrder = getDiagram().removeItem((ScriptTarget) this); 
        }
        batched = mode;
    }

    public Integer getBot() {
        return bot;
    }

    public void setBot(Integer bot) {
        this.bot = bot;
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

    @Override
    public void appendXml(StringBuffer xmlBuff, int indent) {

        // batchOrder is written through getSlot, so it carries the value last stored by setSlot,
        // setBatched or loadProperties.
        super.appendXml(xmlBuff, indent);
        // write graph size attributes
        XmlWriter.writeAttributes(xmlBuff, "width", Integer.toString(getGraph().getPanelWidth()),
              "height", Integer.toString(getGraph().getPanelHeight()));
        // write rest of attributes
        XmlWriter.writeAttributes(xmlBuff, "batched", Boolean.toString(batched), "bot", bot.toString(),
              "top", top.toString(), "delta", delta.toString(), "batchOrder", Integer.toString(getSlot()));
        // The optional flags are written only when set, and precision only when it is positive.
        if (isGraphTerm()) {
            XmlWriter.writeAttributes(xmlBuff, "graphterm", "true");
        }
        if (isProperty()) {
            XmlWriter.writeAttributes(xmlBuff, "property", "true");
        }
        if (precision > 0) {
            XmlWriter.writeAttributes(xmlBuff, "precision", Integer.toString(precision));
        }
        // if this term is solo, close tag is output
        if (comment == null && itemsById.isEmpty()) {
            // A term with no comment and no phantoms is written as a single empty tag.
            XmlWriter.closeEmpty(xmlBuff);
            return;
        }
        XmlWriter.closeStart(xmlBuff);
        // write comment
        if (comment != null) {
            XmlWriter.emptyTag(xmlBuff, indent + 3, "comment", "value", comment);
        }
        // write phantoms
        for (VisualElement e : (Collection<VisualElement>) itemsById.values()) {
            // Each phantom is written with its width and height as x and y and its mode as
            // phantomId.
            XmlWriter.emptyTag(
                  xmlBuff,
                  indent + 3,
                  "phantom",
                  new String[]{"x", Integer.toString(e.getWidth()),
                     "y", Integer.toString(e.getHeight()),
                     "phantomId", Integer.toString(e.getMode())});
        }
        // close parent
        XmlWriter.endTag(xmlBuff, indent, getKind().toString());
    }

    @Override
    public VisualElement createItem(Integer id) {
        // Phantom views are built with true as the second CircleView argument and registered under
        // the given id, which includes them in every later value update and repaint.
        CircleView view = new CircleView(this, true);
        addItem(view, id);
        return view;
    }

    //weight value
    
    @Override
    public Double getWeight() {
        // A script-backed source is evaluated globally by the engine and converted to Double with
        // Rhino's jsToJava; any other source is evaluated at 0 and cast. Either way, a failure
        // throws, which isEvaluable turns into false.
        Evaluable e = getSource();
        if (e instanceof ScriptChecker) {
            return (Double) Context.jsToJava(Engine.evalGlobal(((ScriptChecker) e).getSource()),
                  Double.class);
        }
        return (Double) e.evaluate(0d);
    }
    
    public boolean isInteracting() {
        return interactMode;
    }

    public boolean isEvaluable() {
        // A term fed by other elements is not evaluable, whatever its weight. Otherwise every call
        // computes the weight once.
        if (inputs.size() != 0)
        {
            return false;
        }
        try {
            getWeight();        // throws if the weight cannot be computed
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    // ScriptTarget

    @Override
    public void setSlot(int ix) {
        // Stores the order assigned by the batch registry; appendXml writes it as batchOrder.
        this.batchOrder = ix;
    }

    @Override
    public int getSlot() {
        return batchOrder;
    }

    // DocElement
    
    @Override
    public void dispose() {
        // Only the console reference is released, after which setLabel skips auto simulation.
        this.console = null;
    }        

    // console
    
    @Override
    public void attachConsole(NSConsole console) {
        this.console = console;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only interactMode changes matter, and their new Boolean value drives setEnabled.
        if (evt.getPropertyName().equals("interactMode")) {
            setEnabled((Boolean)(evt.getNewValue()));
        }
    }

    @Override
    public VisualElement getView() {
        return getGraph();
    }
}
