/*
 * Keeps a diagram element that shows a bound model's agent data as pins on an ArrayView, with one
 * extra leading init-count pin and one extra data pin. refresh sizes the pin counts from the
 * model, moves existing connections onto the model's property and value rows when the size
 * changes, and relabels every cell. The constructor that takes a model, init and createEditor all
 * lead into refresh. Indices below primaryCount are the pins returned by getAllConnections, and
 * indices from primaryCount on are the self connections. loadProperties and appendXml share
 * attribute names, while rows and cols are stored view parameters kept apart from the pin counts.
 */
package nova.visual.doc;

import java.util.Collection;
import java.util.HashSet;

import nova.common.AbstractSlot;
import nova.common.Scope;
import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.ElementType;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.doc.util.SourceHolder;
import nova.visual.util.IndexedObj;
import nova.visual.view.ArrayView;
import nova.visual.view.EdgeStyle;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

/**
 * Vector of agents with reference text.
 *
 */
public class AgentVectorDoc extends AbstractSlot implements SourceHolder {

    public static final String INIT_COUNT_LABEL = "Init_Count";
    public static final String DATA_LABEL = "AData";
    /**
     * The data label followed by the bracketed field list of each agent record.
     */
    public static final String DATA_FORMAT_LABEL = DATA_LABEL + ": [x,y,theta,births,deaths]";

    // element data
    private Model model;        // model
    /**
     * Stored view parameters persisted by appendXml; refresh never reads them and sizes the pins
     * through primaryCount and secondaryCount instead.
     */
    private int rows = 3;
    private int cols = 3;
    /**
     * Console init string: setModel sets it to the model's quoted qualified name, while bindModel
     * leaves it alone and loadProperties reads it as stored.
     */
    private String initializer = "";
    /**
     * Kept as text; it starts as "10", but loadProperties falls back to "1" when the attribute is
     * absent.
     */
    private String length = "10";
    private Boolean clocked = false;

    public AgentVectorDoc(String name, Integer count, NVFrame frame) {
        super(name, count, frame);
        setView(new ArrayView(this));
        init();
    }

    public AgentVectorDoc(ArrayView view, NVFrame frame) {
        super(view, frame);
        init();
    }

    public AgentVectorDoc(ArrayView view, Integer gid, NVFrame frame) {
        super(view, gid, frame);
        init();
    }

    public AgentVectorDoc(String name, Integer count, Model model, NVFrame frame) {
        super(name, count, frame);
        // The model is bound before init, so init runs refresh and sizes the pins from it; the
        // other constructors start without a model and skip refresh.
        this.model = model;
        setView(new ArrayView(this));
        init();
    }

    @Override
    public void init() {
        super.init();
        if (model != null) {
            refresh();        // update model data
        }
    }

    /**
     * Refresh view to model connections.
     */
    public void refresh() {
        // set dims to current size
        if (model == null) {
            // With no model there are no pins, so both counts drop to zero and the labelling step
            // below is skipped.
            primaryCount = secondaryCount = 0;
        }
        // Each count has one more slot than the model reports. Example: a model with 2 columns and
        // 1 row needs primaryCount 3 and secondaryCount 2, and any other pair triggers a resize.
        boolean resize = model == null ? false :
             (primaryCount != model.getColumnCount() + 1 || secondaryCount != model.getRowCount() + 1);
        if (resize) {
            setRowCount(model.getColumnCount() + 1);
            setColCount(model.getRowCount() + 1);
        }
        // reset view
        if (getArrayView() != null) {
            if (resize) {
                // Existing connections are moved onto the new layout: the first value row maps
                // onto the first property row as INNIE pins from index 0, and the second onto the
                // second as OUTIE pins, offset by the first rows' lengths.
                String proxyIds[][] = model.getPropertyRows();
                String idRows[][] = model.getValueRows();

                if (proxyIds != null) {
                    getConnectionSet().remapPins(
                          this, idRows[0], 0, proxyIds[0], 0, EdgeStyle.INNIE);
                    getConnectionSet().remapPins(
                          this, idRows[1], idRows[0].length, proxyIds[1], proxyIds[0].length, EdgeStyle.OUTIE);
                }
            }
            getArrayView().updateSize();
            // set cell labels for matching data
            if (primaryCount + secondaryCount > 0) {
                // One label per index from 0 to primaryCount + secondaryCount - 1, numbered the
                // same way getLabel numbers them.
                String[] labels = new String[primaryCount + secondaryCount];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = getLabel(i);
                }
                getArrayView().setLabels(labels);
            }
        }
    }

    @Override
    public void createEditor(CircuitCanvas logic) {
        refresh();
        super.createEditor(logic);
    }

    @Override
    public ElementType getKind() {
        return ElementType.AGENTVECTOR;
    }

    // model access

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
        // Unlike bindModel, this also rewrites the initializer: a model named a.b gives the text
        // "a.b", quotes included. Neither refreshes the pins.
        initializer = "\"" + model.getQualifiedName() + "\"";
    }
    
    public int getOffset() {
        return 0;
    }

    public int getRowCountValue() {
        return primaryCount;
    }
    
    public int getItemCount() {
        return getRowCountValue();
    }

    public int getColCount() {
        return secondaryCount;
    }

    @Override
    public int getPrimaryCount() {
        return primaryCount;
    }

    public void setRowCount(int rows) {
        this.primaryCount = rows;
    }

    @Override
    public int getSecondaryCount() {
        return secondaryCount;
    }

    public void setColCount(int cols) {
        this.secondaryCount = cols;
    }

    //views
    
    public ArrayView getArrayView() {
        return (ArrayView) super.getView();
    }

    public void bindModel(Model m) {
        // Sets the model only; the initializer and the pin counts stay as they are until refresh
        // runs.
        this.model = m;
    }

    public Boolean isClocked() {
        return clocked;
    }

    public void setClocked(Boolean b) {
        clocked = b;
    }

    //model-related

    @Override
    public Collection getSelfConnections() {
        HashSet ids = new HashSet();
        // Self connections are the trailing indices; with counts 3 and 2 these are indices 3 and
        // 4.
        for (int i = primaryCount; i < primaryCount + secondaryCount; i++) {
            ids.add(new IndexedObj(this, i));
        }
        return ids;
    }

    @Override
    public Collection getAllConnections() {
        HashSet ids = new HashSet();
        // Only the leading indices 0 to primaryCount - 1.
        for (int i = 0; i < primaryCount; i++) {
            ids.add(new IndexedObj(this, i));
        }
        return ids;
    }

    @Override
    public String getMoniker(int i) {
        String label = getLabel(i);
        String name = getName();
        // Element name, a dot and the cell label; index 0 of an element named v gives
        // v.Init_Count.
        return name + "." + label;
    }

    // views

    @Override
    public int getSize() {
        return primaryCount;
    }

    @Override
    public int getDepth() {
        return secondaryCount;
    }

    @Override
    public String getLabel(int i) {
        // Index 0 is the init-count pin and index primaryCount is the data pin. Other indices map
        // to model elements with those two slots skipped: i - 1 before the data pin and i - 2
        // after it. With counts 3 and 2, indices 1 and 2 give elements 0 and 1, and index 4 gives
        // element 2. Any index other than the two fixed ones needs a bound model.
        return i == 0 ? INIT_COUNT_LABEL : i == primaryCount ? DATA_LABEL :
              model.getElement(i < primaryCount + 1 ? i - 1 : i - 2).getName();
    }

    // console init string

    public String getInitializer() {
        return initializer;
    }

    public void setInitializer(String initializer) {
        this.initializer = initializer;
    }

    public Model getBoundModel() {
        return model;
    }

    /**
     * Loads agent array properties.
     */
    @Override
    public void loadProperties(Attributes2 props) {
        // graphics data - sizes set dynamically
        clocked = (Boolean) getPropertyOr(props,"clocked",false);
        length = (String) getPropertyOr(props,"length","1");
        rows = (Integer)(getPropertyOr(props,"rows",0));
        cols = (Integer)(getPropertyOr(props,"cols",0));
        initializer = (String)(getPropertyOr(props,"initializer",""));
        // Binds without refresh and without rewriting the initializer read just before; a missing
        // model attribute leaves the model null.
        bindModel((Model)(getPropertyOr(props,"model",null)));
     }

    /**
     * Get XML representation.
     */
    @Override
    public void appendXml(StringBuffer xmlBuff, int indent) {

        // The base class writes its part of the start tag first. The attributes below are appended
        // to it, and the tag is closed empty because the element has no children.
        super.appendXml(xmlBuff, indent);
        // write graph size attributes
        XmlWriter.writeAttributes(xmlBuff, "width", Integer.toString(view.getPanelWidth()),
              "height", Integer.toString(view.getPanelHeight()), "length", length);
        XmlWriter.writeAttributes(xmlBuff, "rows", Integer.toString(rows),
              "cols", Integer.toString(cols), "clocked",  Boolean.toString(clocked));
        if (initializer != null) {
            XmlWriter.writeAttributes(xmlBuff, "initializer", initializer);
        }
        // Written only while a model is bound, under the same "model" key that loadProperties
        // reads.
        if (model != null) {
            XmlWriter.writeAttributes(xmlBuff, "model", model.getQualifiedName());
        }
        XmlWriter.closeEmpty(xmlBuff);
    }
    
    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }
    
    // scope
    
    @Override
    public Scope getScope() {
        return Scope.AGENT;
    }

    @Override
    public VisualElement getView() {
        // Returns the ArrayView that the constructors install, typed as a plain VisualElement.
        return getArrayView();
    }
}
