/*
 * Diagram element that displays one CodeModel, possibly shared with other chips. The model's
 * argument names become the first pins and its result names the pins after them. setModel
 * registers the chip as a user of the model, so changes on the model reach every user through
 * syncWithModel and setTitle. Renaming and locking are routed through the model rather than
 * applied to the chip alone. Removing the chip from a sheet drops it from the model's users.
 */
package nova.visual.doc;

import java.util.Collection;
import java.util.HashSet;

import nova.common.AbstractSlot;
import nova.common.Scope;
import nova.util.ChipNamer;
import nova.util.NameUtil;
import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.Schematic;
import nova.visual.util.IndexedObj;
import nova.visual.view.EdgeStyle;
import nova.visual.view.ProgramView;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

public class CodeChip extends AbstractSlot {

    private CodeModel codeModel;

    public CodeChip(String baseName, CodeModel codeModel, ChipNamer chipNamer, NVFrame frame) {
        super(baseName, 0, frame);
        setView(new ProgramView(this));
        setModel(codeModel);
        // Naming happens after the model is attached and before init; the view text is then
        // refreshed with the resulting name.
        setBaseName(chipNamer.name(this));
        getProgramView().refreshText(getName());
        init();
    }

    public CodeChip(ProgramView view, Integer superIdKey, CodeModel codeModel, NVFrame frame) {
        super(view, superIdKey.intValue(), frame);
        setModel(codeModel);
        init();

    }

    public void syncWithModel() {
        // Remaps only when the model's last signature changed a pin count. Result pins start after
        // the arguments: with old args [a] and new args [a, b], old result pins begin at 1 and new
        // ones at 2.
        if (codeModel.isChanged()) {
            getConnectionSet().remapPins(this, codeModel.getArgNames(), 0, codeModel.getOldArgNames(), 0, EdgeStyle.INNIE);
            getConnectionSet().remapPins(this, codeModel.getResultNames(), codeModel.getArgNames().length, codeModel.getOldResultNames(), codeModel.getOldArgNames().length, EdgeStyle.OUTIE);
        }
        ProgramView view = getProgramView();
        if (view != null) {
            view.updateLayout();
            view.setPortLabels(buildPinNames());
            view.repaintPanel();
        }
        // Calls the superclass setter directly, because this class's setLocked writes back into
        // the model, and the model's setReadOnly walks all users again.
        super.setLocked(codeModel.isMovable());
    }

    @Override
    public void copyFrom(DocElement old) {
        // keep this chip's own sequence number across the copy
        Integer idHold = this.seqNo;
        super.copyFrom(old);
        this.seqNo = idHold;
    }

    private String[] buildPinNames() {
        String[] names = new String[getPrimaryCount() + getSecondaryCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getLabel(i);
        }
        return names;
    }

    @Override
    public void setLocked(boolean b) {
        // Locking one chip makes the shared model read-only, which highlights every chip that uses
        // it.
        codeModel.setReadOnly(b);
    }


    @Override
    public void setName(String name) {
        // Renames the model rather than the chip. CodeModel.setName then calls setTitle on each
        // user, this chip included.
        codeModel.setName(NameUtil.normalize(name));
    }

    public void setTitle(String title) {
        // super.setName sets the chip's own name, bypassing the override that would rename the
        // model again.
        super.setName(title);
        getProgramView().refreshText(getName());
    }


    @Override
    public void createEditor(CircuitCanvas canvas) {
        syncWithModel();
        super.createEditor(canvas);
    }

    @Override
    public ElementType getKind() {
        return ElementType.CODECHIP;
    }


    public CodeModel getCodeModel() {
        return codeModel;
    }

    public int getOriginOffset() {
        return 0;
    }

    public int getBaseIndex() {
        return getPrimaryCount();
    }

    public int getInputPosition() {
        return getBaseIndex();
    }

    public int getCount() {
        return getSecondaryCount();
    }

    @Override
    public int getPrimaryCount() {
        // Pin counts always come from the model, so they change as soon as a new signature is set,
        // even before syncWithModel runs.
        return codeModel==null?0:codeModel.getArgCount();
    }

    @Override
    public int getSecondaryCount() {
        return codeModel==null?0:codeModel.getResultCount();
    }

    public ProgramView getProgramView() {
        return (ProgramView)super.getView();
    }

    @Override
    public void appendXml(StringBuffer buf, int level) {
        // Writes only identity and view geometry. The signature and body are written by CodeModel,
        // and loadProperties reads nothing back.
        XmlWriter.openTag(buf, level,
                getKind().toString(),
                "id", Long.toString(getId()),
                "base", getBaseName(),
                "seqNo", Long.toString(getSeqNo()),
                "x", Integer.toString(getProgramView().getWidth()),
                "y", Integer.toString(getProgramView().getHeight()));

        XmlWriter.writeAttributes(buf, new String[] {
                "width", Integer.toString(view.getPanelWidth()),
                "height", Integer.toString(view.getPanelHeight()),
        });
        XmlWriter.closeEmpty(buf);
    }

    @Override
    public Collection getSelfConnections() {
        Collection c = new HashSet();
        for (int i = getPrimaryCount(); i < getPrimaryCount() + getSecondaryCount(); i++) {
            c.add(new IndexedObj(this, i));
        }
        return c;
    }

    @Override
    public Collection getAllConnections() {
        Collection c = new HashSet();
        for (int i = 0; i < getPrimaryCount(); i++) {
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
    public void unregisterFromSheet(Schematic diagram) {
        super.unregisterFromSheet(diagram);
        if (codeModel != null) {
            // Leaving the sheet removes the chip from the model's users; a model left with no
            // users is skipped when saving.
            codeModel.removeUser(this);
        }
    }

    @Override
    public int getSize() {
        return getPrimaryCount();
    }

    @Override
    public int getDepth() {
        return getSecondaryCount();
    }

    @Override
    public Scope getScope() {
        return Scope.NONE;
    }

    @Override
    public String getLabel(int index) {
        // Returns null for an index past the last result pin.
        return codeModel.getPinName(index);
    }

    @Override
    public void loadProperties(Attributes2 el) {
    }

    public String getArgsText() {
        return codeModel.getArgsText();
    }

    public String getResultsText() {
        return codeModel.getResultsText();
    }

    /**
     * Returns the model's statics text.
     */
    public String getArgs() {
        return codeModel.getStaticsText();
    }

    /**
     * Returns the model's source body.
     */
    public String getResults() {
        return codeModel.getSource();
    }

    public void setSourceText(String source) {
        codeModel.setSourceText(source);
    }

    public void setModel(CodeModel codeModel) {
        // Deregisters from the previous model first, so that model stops syncing or renaming this
        // chip. The new model must be non-null because it is registered with straight away.
        if (this.codeModel != null) {
            this.codeModel.removeUser(this);
        }
        this.codeModel = codeModel;
        this.codeModel.addUser(this);

    }

    public void setSignature(String args, String results, String statics) {
        codeModel.setSignature(args, results, statics);
    }

    @Override
    public VisualElement getView() {
        return getProgramView();
    }

}
