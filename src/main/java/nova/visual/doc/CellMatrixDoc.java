/*
 * Keeps a diagram element that shows a bound model's elements as a grid of pins on an ArrayBlock,
 * one pin per model element with no extra slots. refresh takes the pin counts straight from the
 * model's column and row counts and remaps existing connections onto the model's property and
 * value rows when they change. It then lays the block out again and labels each cell with its
 * model element's name. Pins below primaryCount are returned by getAllConnections and the rest by
 * getSelfConnections. loadProperties and appendXml share attribute names, while rows and cols are
 * stored view parameters kept apart from the pin counts.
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
import nova.visual.view.ArrayBlock;
import nova.visual.view.EdgeStyle;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

/**
 * Matrix object.
 *
 */
public class CellMatrixDoc extends AbstractSlot implements SourceHolder {

    // element data
    private Model model;        // bound model
    /**
     * Stored view parameters written by appendXml; refresh does not use them and sizes the pins
     * through primaryCount and secondaryCount.
     */
    private int rows = 3;
    private int cols = 3;
    /**
     * Console init string: setModel sets it to the quoted qualified model name, and bindModel
     * leaves it unchanged.
     */
    private String initializer = "";
    private Boolean clocked = false;

    public CellMatrixDoc(String name, Integer gid, NVFrame frame) {
        super(name, gid, frame);
        setView(new ArrayBlock(this));
        init();
    }

    public CellMatrixDoc(ArrayBlock view, NVFrame frame) {
        super(view,frame);
        init();
    }

    public CellMatrixDoc(ArrayBlock view, Integer gid, NVFrame frame) {
        super(view, gid, frame);
        init();
    }

    public CellMatrixDoc(String name, Integer gid, Model model, NVFrame frame) {
        super(name, gid, frame);
        // The model is bound before init, so init refreshes the pins from it; the other
        // constructors skip refresh because no model is set.
        this.model = model;

        setView(new ArrayBlock(this));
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
     * Refresh matrix view to model connections.
     */
    public void refresh() {
        // set dims to current size
        if (model == null) {
            // With no model, both counts drop to zero and no labels are set.
            primaryCount = secondaryCount = 0;
        }
        // The counts match the model directly, with no offset. Example: a model with 4 columns and
        // 2 rows needs primaryCount 4 and secondaryCount 2.
        boolean resize = model == null ? false :
              (primaryCount != model.getColumnCount() || secondaryCount != model.getRowCount());
        if (resize) {
            setRowCount(model.getColumnCount());
            setColCount(model.getRowCount());
        }
        // reset view
        if (getArrayBlock() != null) {
            if (resize) {
                // On a resize, existing connections are moved: the first value row maps onto the
                // first property row as INNIE pins from index 0, and the second maps as OUTIE pins
                // offset by the first rows' lengths.
                String proxyIds[][] = model.getPropertyRows();
                String idRows[][] = model.getValueRows();

                if (proxyIds != null) {
                    getConnectionSet().remapPins(
                          this, idRows[0], 0, proxyIds[0], 0, EdgeStyle.INNIE);
                    getConnectionSet().remapPins(
                          this, idRows[1], idRows[0].length,
                          proxyIds[1], proxyIds[0].length, EdgeStyle.OUTIE);
                }
            }
            // set cell labels
            getArrayBlock().updateLayout();
            // Labels are read from the model for every index; with counts 4 and 2 they are the
            // names of elements 0 to 5.
            if (primaryCount + secondaryCount > 0 && model != null) {
                String[] labels = new String[primaryCount + secondaryCount];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = getLabel(i);
                }
                getArrayBlock().setLabels(labels);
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
        return ElementType.CELLMATRIX;
    }

    public Model getModel() {
        return this.model;
    }

    public void setModel(Model model) {
        this.model = model;
        // Besides binding, this rewrites the initializer to the quoted qualified name. Example:
        // a.b becomes the text "a.b" with its quotes.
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
    
    public ArrayBlock getArrayBlock() {
        return (ArrayBlock) super.getView();
    }

    public void bindModel(Model m) {
        // Sets the model only, leaving the initializer and the pin counts until refresh runs.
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
        // Indices primaryCount to primaryCount + secondaryCount - 1; with counts 4 and 2 these are
        // indices 4 and 5.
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
        // Element name, a dot and the cell label taken from the model element.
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
        // The index is used directly as the model element index, so a bound model is required.
        return model.getElement(i).getName();
    }

    public String getInitializer() {
        return initializer;
    }

    public void setInitializer(String initializer) {
        this.initializer = initializer;
    }

    /**
     * Loads cell matrix properties.
     */
    @Override
    public void loadProperties(Attributes2 props) {
        clocked = (Boolean)(getPropertyOr(props,"clocked",false));
        rows = (Integer)(getPropertyOr(props,"rows",0));
        cols = (Integer)(getPropertyOr(props,"cols",0));
        initializer = (String)(getPropertyOr(props,"initializer",""));
        // The model is bound without a refresh and without overwriting the initializer read just
        // before; if the attribute is absent, the model stays null.
        bindModel((Model)(getPropertyOr(props,"model",null)));
     }

    /**
     * Get XML representation.
     */
    @Override
    public void appendXml(StringBuffer xmlBuff, int indent) {

         // The base class starts the tag, these attributes are appended to it, and the tag is
         // closed empty.
         super.appendXml(xmlBuff, indent);
        // write graph size attributes
        XmlWriter.writeAttributes(xmlBuff, "width", Integer.toString(view.getPanelWidth()),
              "height", Integer.toString(view.getPanelHeight()));
        // write rest of attributes
        XmlWriter.writeAttributes(xmlBuff, "rows", Integer.toString(rows),
              "cols", Integer.toString(cols));
       // Unlike the model attribute, the initializer and clocked attributes are written every
       // time.
       XmlWriter.writeAttributes(xmlBuff, "initializer", initializer, "clocked", Boolean.toString(clocked));
       // The model attribute is written only when a model is bound; the initializer may name it.
       if (model != null) {
           XmlWriter.writeAttributes(xmlBuff, "model", model.getQualifiedName());
       }
        // close tag
        XmlWriter.closeEmpty(xmlBuff);
    }
    
    // view parameters

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }
    
    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }
    
    // scope
    
    @Override
    public Scope getScope() {
        // Places the matrix in the cell scope.
        return Scope.CELL;
    }

    @Override
    public VisualElement getView() {
        return getArrayBlock();
    }
}
