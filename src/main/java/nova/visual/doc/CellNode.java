/*
 * Represents a diagram slot whose pins mirror a Model's grid. The model's column count becomes
 * primaryCount and its row count becomes secondaryCount. syncWithModel runs at init when a model
 * is already attached, and again before an editor is created. It resizes the counts, remaps
 * existing connections onto the model's row names and relabels the RegisterBlock view. Pins
 * 0..primaryCount-1 are reported as all-connections, and the next secondaryCount pins as
 * self-connections. The extra settings (count, initializer, connector, clocked) are loaded from
 * and written to XML attributes.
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
import nova.visual.view.EdgeStyle;
import nova.visual.view.RegisterBlock;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

public class CellNode extends AbstractSlot implements SourceHolder {

    private Model model;
    /**
     * Serialized as the count attribute, separately from secondaryCount, and otherwise reached
     * only through getCount2 and setCount2. It defaults to 10 here but to 0 when the attribute is
     * missing on load.
     */
    private int count = 10;
    private String initializer = "";
    private String connector = "null";
    private Boolean clocked = false;

    public CellNode(String baseName, Integer superIdKey, NVFrame frame) {
        super(baseName, superIdKey.intValue(), frame);
        setView(new RegisterBlock(this));
        init();
    }

    public CellNode(RegisterBlock view, NVFrame frame) {
        super(view, frame);
        init();
    }

    public CellNode(RegisterBlock view, Integer superIdKey, NVFrame frame) {
        super(view, superIdKey.intValue(), frame);
        init();
    }

    /**
     * This is the only constructor that attaches a model before init, so only this path syncs pins
     * at construction. The other paths sync later, in createEditor.
     */
    public CellNode(String baseName, Integer superIdKey, Model model, NVFrame frame) {
        super(baseName, superIdKey.intValue(), frame);
        this.model = model;
        setView(new RegisterBlock(this));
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
        if (model == null) {
            primaryCount = 0;
            secondaryCount = 0;
        }
        // Rebuild happens only when a model is attached and its grid size differs from the stored
        // counts. With no model the counts are zeroed and nothing is remapped. Example: stored
        // counts 2 and 3 against a model with 2 columns and 4 rows give rebuild true.
        boolean rebuild = model == null ? false : primaryCount != model.getColumnCount()
                || secondaryCount != model.getRowCount();
        if (rebuild) {
            setStart(model.getColumnCount());
            setCount(model.getRowCount());
        }
        if (getRegisterBlock() != null) {
            if (rebuild) {
                // Both arrays are grouped by row. Row 0 names are remapped as INNIE pins from pin
                // 0. Row 1 names are remapped as OUTIE pins starting right after the first value
                // row. Example: three names in right[0] make the OUTIE group start at pin 3. A
                // non-null left requires right to have two rows.
                String left[][] = model.getPropertyRows();
                String right[][] = model.getValueRows();
                if (left != null) {
                    getConnectionSet().remapPins(this, right[0], 0, left[0], 0, EdgeStyle.INNIE);
                    getConnectionSet().remapPins(this, right[1], right[0].length, left[1], left[0].length, EdgeStyle.OUTIE);
                }
            }
            getRegisterBlock().updateLayout();
            // Labels need a model because getLabel reads element names from it. A zero pin total
            // leaves the view's labels untouched.
            if (primaryCount + secondaryCount > 0 && model != null) {
                String[] names;
                {
                    names = new String[primaryCount + secondaryCount];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = getLabel(i);
                    }
                }
                getRegisterBlock().setLabels(names);
            }
        }
    }


    @Override
    public void createEditor(CircuitCanvas canvas) {
        syncWithModel();
        super.createEditor(canvas);
    }

    @Override
    public ElementType getKind() {
        return ElementType.CELLNETWORK;
    }


    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
        // Stores the qualified name wrapped in double quotes, so a model named a.b yields the
        // initializer "a.b" with the quotes included. Pins are not resynced here; that happens in
        // syncWithModel.
        initializer = "\"" + model.getQualifiedName() + "\"";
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

    public int getSnapshotStart() {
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


    public RegisterBlock getRegisterBlock() {
        return (RegisterBlock) super.getView();
    }

    /**
     * Attaches a model without rewriting initializer, so a value just loaded from XML survives.
     */
    public void setModelOnly(Model model) {
        this.model = model;
    }

    public Boolean getClocked() {
        return clocked;
    }

    public void setClocked(Boolean clocked) {
        this.clocked = clocked;

    }


    @Override
    public Collection getSelfConnections() {
        Collection c = new HashSet();
        // Self-connections cover the pins after the primary ones. Example: 2 columns and 3 rows
        // give all-connections {0,1} and self-connections {2,3,4}.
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
        return Scope.CELL;
    }

    @Override
    public String getLabel(int index) {
        // Requires a model; the pin index maps straight onto the model's element list.
        return model.getElement(index).getName();
    }

    public String getInitializer() {
        return initializer;
    }

    public void setInitializer(String initializer) {
        this.initializer = initializer;
    }

    public String getConnector() {
        return connector;
    }

    public void setConnector(String connector) {
        this.connector = connector;
    }


    @Override
    public void loadProperties(Attributes2 el) {
        clocked = (Boolean) getPropertyOr(el, "clocked", false);
        count = (Integer) getPropertyOr(el, "count", 0);
        initializer = (String) getPropertyOr(el, "initializer", "");
        connector = (String) getPropertyOr(el, "connector", "");
        // Uses setModelOnly so the initializer loaded above is not replaced by the quoted model
        // name.
        setModelOnly((Model) getPropertyOr(el, "model", null));
    }

    @Override
    public void appendXml(StringBuffer buf, int level) {

        super.appendXml(buf, level);
        // The count attribute writes the count field, not the secondary pin count.
        XmlWriter.writeAttributes(buf, new String[] {
                "width", Integer.toString(view.getPanelWidth()),
                "height", Integer.toString(view.getPanelHeight()),
                "count", Integer.toString(count),
                "initializer", initializer,
                "connector", connector,
                "clocked", Boolean.toString(clocked),
        });
        // The model attribute is written only when a model is attached.
        if (model != null) {
            XmlWriter.writeAttributes(buf, new String[] {
                    "model", model.getQualifiedName(),
            });
        }
        XmlWriter.closeEmpty(buf);
    }

    public int getCount2() {
        return this.count;
    }

    public void setCount2(int count) {
        this.count = count;
    }

    @Override
    public VisualElement getView() {
        return getRegisterBlock();
    }
}
