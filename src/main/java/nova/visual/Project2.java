/*
 * Holds a workspace of models keyed by name, together with the current model, two dependency
 * orders, counters per name, an undo manager and project-level flags. Creating, adding, deleting,
 * merging and loading all change the entries table and then call rebuildOrder or reindex. Those
 * topologically sort the models upward and downward and put the current model at the end of the up
 * order and at the front of the down order. writeXml walks the up order, so the orders must be up
 * to date before saving. Default sizes and the clock method are read from the settings controller.
 */
package nova.visual;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import nova.Nova;
import nova.common.HelpSettings;
import nova.script.host.Clock;
import nova.util.ProjectUndoManager;
import nova.util.UsageMap;
import nova.visual.doc.CodeModel;
import nova.visual.util.KeyBindings;
import nova.visual.util.topsort.GraphNode;
import nova.visual.util.topsort.SortOrder;
import nova.visual.util.topsort.TopSort;
import nova.xml.XmlWriter;

public class Project2 implements HelpSettings {
    /**
     * Keys are qualified names, except that the first constructor keys its initial model by the
     * plain name it is given.
     */
    private Hashtable entries = new Hashtable();

    private String name = null;

    private File file = null;

    private URL url = null;

    private boolean dirty = false;

    private boolean locked = false;

    private DisplayMode layoutMode = DisplayMode.ON;

    /**
     * The model that rebuildOrder holds out of the sort and pins to the front of downOrder and the
     * end of upOrder.
     */
    private Model current;

    /**
     * Defaults to the frame's main divider position for the preferred layout size; the first
     * constructor replaces it with its argument.
     */
    private Integer mainPaneSplit = NVFrame.mainDividerLocations[Nova.preferences.layoutSize
            .ordinal()];

    private ModelController settings = null;

    private NVFrame frame = null;

    /**
     * Results of rebuildOrder: upOrder sets the order models are written to XML, and downOrder
     * serves indexOf and downIterator.
     */
    private List upOrder, downOrder;

    /**
     * Overwritten with the frame's console script on every writeXml.
     */
    private String script = "";

    /**
     * The last suffix handed out for each name; nextSuffix advances it and updateCounter raises
     * it.
     */
    private Hashtable counters = new Hashtable();

    private ProjectUndoManager undoManager;

    private KeyBindings attributes;

    /**
     * Builds a project with one model keyed under the plain name s, which reindex then keeps as
     * current. The frame is read from ms, so ms must not be null.
     */
    public Project2(final String s, final ModelController ms, final int sp) {
        super();

        name = s;
        settings = ms;
        frame = ms.getFrame();
        mainPaneSplit = sp;

        undoManager = new ProjectUndoManager(
                this, frame);

        attributes = new KeyBindings();

        // The numbers and the RK4 clock name are fixed here, whereas createUntitled and addChip
        // take theirs from the settings controller.
        current = new Model(this, s, Integer.valueOf(0), Integer.valueOf(6000 * 2),
                Integer.valueOf(100), Integer.valueOf(1000),
                NVFrame.dividerLocations[Nova.preferences.layoutSize.ordinal()],
                "RK4");

        entries.put(s, current);

        reindex();
    }

    /**
     * Builds a project from a main model and the chips it holds, pointing each of them at this
     * workspace. settings and attributes stay null here, so setSettings must be called before
     * createUntitled, addChip or the default getters.
     */
    public Project2(final Model firstEntry, final ProjectUndoManager undoManager,
            final NVFrame f2) {

        final Model mainModel = firstEntry;

        name = mainModel.getQualifiedName();
        frame = f2;

        register(mainModel);

        this.undoManager = undoManager;

        // Only the main model's direct chip objects are registered, not chips nested inside them.
        for (final Iterator i = firstEntry.getChipObjects().iterator(); i
                .hasNext();) {
            register((Model) i.next());
        }

        for (final Iterator i2 = entries.values().iterator(); i2.hasNext();) {
            ((Model) i2.next()).setWorkspace(this);
        }

        // current is set before reindex so that rebuildOrder puts the main model at the head of
        // downOrder.
        current = mainModel;
        reindex();
    }

    private void register(final Model model) {
        entries.put(model.getQualifiedName(), model);
    }

    /**
     * After the rebuild, the head of downOrder is the old current model when one was set;
     * otherwise it is whichever model sorts first.
     */
    private void reindex() {
        rebuildOrder();
        current = (Model) downOrder.get(0);
    }

    /**
     * Moves every model in the other project's down order into this one, giving each a new
     * sequence number for its name before its qualified name is read as the key. Every entry of
     * the other project is then pointed at this workspace, and the orders are rebuilt.
     */
    public void mergeFrom(final Project2 other) {
        for (final Iterator i = other.downOrder.iterator(); i.hasNext();) {
            final Model m = (Model) i.next();
            final String ix = m.getName();
            m.setSeqNo(nextSuffix(ix));
            entries.put(m.getQualifiedName(), m);
        }
        for (final Iterator i2 = other.entries.values().iterator(); i2
                .hasNext();) {
            ((Model) i2.next()).setWorkspace(this);
        }

        reindex();
        setDirty(true);
    }

    public void setCurrent(final Model mi) {
        current = mi;
    }

    public Model getCurrent() {
        return current;
    }

    /**
     * The current model is held out of the sort and then appended to upOrder and put first in
     * downOrder, so it comes last going up and first going down, whatever its dependencies. If
     * current is null, the exception is swallowed and the orders are just the sorted entries. If
     * current isn't stored under its qualified name, remove finds nothing and it is sorted like
     * any other model.
     */
    private void rebuildOrder() {
        Model removed = null;
        try {
            removed = (Model) entries
                .remove(current.getQualifiedName());
        } catch (final NullPointerException ne) {
        }
        upOrder = GraphNode.extractNodes(TopSort
                .sortUp(GraphNode.buildGraph(entries.values())));

        downOrder = GraphNode.extractNodes(TopSort
                .sortDown(GraphNode.buildGraph(entries.values())));

        if (removed == null) {
            return;
        }
        // Putting the model back restores the entries table; the remove above had taken it out.
        entries.put(removed.getQualifiedName(), removed);
        upOrder.add(removed);
        downOrder.add(0, removed);
    }

    /**
     * Applies the same hold-out scheme to any collection: start is removed from the caller's cards
     * and not put back, the rest are sorted in dir, and start is appended for UP or put first
     * otherwise. If cards didn't contain start, the sorted order is returned unchanged.
     */
    public static List orderAround(final Model start,
            final Collection cards, final SortOrder dir) {
        final boolean removed = cards.remove(start);
        final List order = GraphNode.extractNodes(TopSort
                .sort(GraphNode.buildGraph(cards), dir));
        if (!removed) {
            return order;
        }
        if (dir.equals(SortOrder.UP)) {
            order.add(start);
        } else {
            order.add(0, start);
        }
        return order;
    }

    /**
     * Writes a project tag with name, version and split, a locked attribute when set, then every
     * code base held by the undo manager, every model in up order, and a script tag when the
     * console script isn't empty. Child elements are indented three levels deeper.
     */
    public void writeXml(final StringBuffer os, final int depth) {

        XmlWriter.openTag(os, depth, "project", "name", name, "version",
                Nova.versionString, "mainPaneSplit", Integer
                        .toString(mainPaneSplit.intValue()));
        if (locked) {
            XmlWriter.writeAttributes(os, new String[]{"locked", "true"});
        }
        XmlWriter.closeStart(os);

        for (final CodeModel base : (Collection<CodeModel>) undoManager
                .getBases()) {
            base.writeXmlBase(os, depth + 3);
        }

        for (final Iterator models = upOrder.iterator(); models.hasNext();) {
            final Model model = (Model) models.next();
            model.writeXml(os, depth + 3);
        }

        // The console script is copied into the script field here, so getScript reflects the most
        // recent write.
        script = getFrame().getConsoleScript();
        if (script.length() > 0) {
            XmlWriter.emptyTag(os, depth + 3, "script", new String[]{"value", script});
        }

        XmlWriter.endTag(os, depth, "project");
    }

    /**
     * Gives the position in downOrder, or null when the model isn't in it; after a rebuild the
     * current model is at 0.
     */
    public Integer indexOf(final Model model) {
        return downOrder.contains(model) ? Integer.valueOf(downOrder
                .indexOf(model)) : null;
    }

    /**
     * Returns the list field itself, which stays valid until the next rebuild replaces it.
     */
    public List getOrder(final SortOrder order) {
        return order.equals(SortOrder.UP) ? upOrder : downOrder;
    }

    public void clearDirty() {
        dirty = false;
        for (final Iterator i = entries.values().iterator(); i.hasNext();) {
            ((Model) i.next()).clearDirty();
        }
    }

    /**
     * True only when the project has one entry, its current model is named Untitled, and the
     * project flag is clear.
     */
    public boolean isUntitled() {
        return entries.size() == 1 && getCurrentName().equals("Untitled")
                && !isDirty();
    }

    /**
     * Passing false goes through clearDirty, so every model is cleared as well; passing true
     * changes only the project flag.
     */
    public void setDirty(final boolean flag) {
        dirty = flag;
        if (!flag) {
            clearDirty();
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * The Untitled fallback depends on entries being empty, not on current being null.
     */
    public String getCurrentName() {
        if (entries.isEmpty()) {
            return "Untitled";
        }
        return getCurrent().getName();
    }

    public void renameCurrent(final String newName) {
        if (!entries.isEmpty()) {
            renameChip(getCurrent().getQualifiedName(), newName);
        }
    }

    /**
     * The current model is renamed when it is still named Untitled or its name differs from
     * newName; the project name is set in either case.
     */
    public void setName(final String newName) {
        final String cn = getCurrentName();
        if (cn.equals("Untitled") || !cn.equals(newName)) {
            renameCurrent(newName);
        }

        name = newName;
    }

    public void saveAs(final String newName, final File f) {
        setFile(f);
        setName(newName);
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces every entry with the given models keyed by qualified name and makes the last one
     * current so that it leads downOrder. An empty vector makes lastElement throw
     * NoSuchElementException. Each attribute value is then registered as a code base with the undo
     * manager; a null table adds none.
     */
    public void load(final Vector models, final Hashtable attributes) {
        entries.clear();
        for (final Iterator models_i = models.iterator(); models_i.hasNext();) {
            final Model m = (Model) models_i.next();
            entries.put(m.getQualifiedName(), m);
        }

        setCurrent((Model) models.lastElement());
        reindex();

        if (attributes == null) {
            return;
        }

        for (final Iterator i = attributes.values().iterator(); i.hasNext();) {
            undoManager.addBase((CodeModel) i.next());
        }
    }

    public Model getChip(final String name) {
        return (Model) entries.get(name);
    }

    public Iterator downIterator() {
        return downOrder.iterator();
    }

    public void setSettings(final ModelController m) {
        settings = m;
    }

    public NVFrame getFrame() {
        return frame;
    }

    /**
     * The defaults are read from the settings controller on every call: width from origin X,
     * height from origin Y, spacing from the default size, and count from the grid size.
     */
    public Integer getDefaultWidth() {
        return settings.getOriginX();
    }

    public Integer getDefaultHeight() {
        return settings.getOriginY();
    }

    public Integer getDefaultSpacing() {
        return settings.getDefaultSize();
    }

    public Integer getDefaultCount() {
        return settings.getGridSize();
    }

    public ProjectUndoManager getUndoManager() {
        return undoManager;
    }

    /** The code models that chips on this project's diagrams use now. */
    public UsageMap getUsageMap() {
        return new UsageMap(this);
    }

    public void setUndoManager(final ProjectUndoManager manager) {
        undoManager = manager;
    }

    /**
     * Depth-first search through view objects: true when registerType is dependent itself or can
     * be reached from it. If A shows B and B shows C, dependsOn(A, C) recurses A, then B, then C
     * and returns true.
     */
    public boolean dependsOn(final Model dependent,
            final Model registerType) {
        if (dependent.equals(registerType)) {
            return true;
        }
        for (final Iterator i = dependent.getViewObjects().iterator(); i
                .hasNext();) {
            if (dependsOn((Model) i.next(), registerType)) {
                return true;
            }
        }
        return false;
    }

    public void onClose() {
    }

    /**
     * Refreshes the script first, then clears the model's own dirty flag if it was set; the
     * project flag is not touched.
     */
    public void refreshChip(final Model model) {
        model.refreshScript();
        if (!model.isDirty()) {
            return;
        }
        model.clearDirty();
    }

    /**
     * A case-only change is ignored. The model is re-keyed under its new qualified name, as
     * register keys it.
     */
    public void renameChip(final String oldQualifiedName,
            final String newName) {
        if (oldQualifiedName.equalsIgnoreCase(newName)) {
            return;
        }
        // When nothing is stored under the old name, the call does nothing.
        final Model m = (Model) entries.remove(oldQualifiedName);
        if (m == null) {
            return;
        }
        m.setName(newName);
        entries.put(m.getQualifiedName(), m);
    }

    /**
     * Adds an Untitled model built from the settings defaults and clock, makes it current, and
     * names the project after it; existing entries are kept.
     */
    public void createUntitled() {
        final Model m = new Model(this, "Untitled",
                getDefaultWidth(), getDefaultCount(),
                getDefaultHeight(), getDefaultSpacing(),
                NVFrame.dividerLocations[Nova.preferences.layoutSize
                        .ordinal()],
                getClockMethod().toString());
        register(m);
        current = m;
        name = "Untitled";
        rebuildOrder();
        setDirty(true);
    }

    /**
     * Unlike createUntitled, this leaves current as it is, so the new model is sorted with the
     * others while current stays pinned.
     */
    public void addChip(final String newName) {
        final Model model = new Model(this, newName,
                getDefaultWidth(), getDefaultCount(),
                getDefaultHeight(), getDefaultSpacing(),
                NVFrame.dividerLocations[Nova.preferences.layoutSize
                        .ordinal()],
                getClockMethod().toString());

        register(model);

        rebuildOrder();
        setDirty(true);
    }

    private Clock.Method getClockMethod() {
        return settings
                .getClock();
    }
    
    /**
     * Every model is asked, including the named one itself, whether it holds a chip with that
     * name.
     */
    private boolean isReferenced(final String modelName) {
        for (final Iterator i = entries.values().iterator(); i.hasNext();) {
            if (((Model) i.next()).hasChipNamed(modelName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for the current model, for a model that any entry still uses, and when the
     * user cancels the confirmation; only otherwise is the entry removed and the orders rebuilt.
     * name must be a present key, since m is used at once.
     */
    public boolean deleteChip(final String name) {
        final Model m = (Model) entries.get(name);
        if (m.equals(current)) {
            return false;
        }

        if (isReferenced(name)) {
            JOptionPane.showMessageDialog(getFrame(),
                        "You must first delete all " + m
                                + " chips from all capsules",
                        "Deletion Error", JOptionPane.ERROR_MESSAGE);
                return false;
        }

        final int rv = JOptionPane.showConfirmDialog(getFrame(),
                "Really delete " + m + "?", "Delete card source",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (rv != JOptionPane.OK_OPTION) {
            return false;
        }

        entries.remove(name);
        rebuildOrder();
        return true;
    }

    /**
     * previousName must be a present key; the model is re-keyed under its new qualified name. If
     * it is the current model of a project still named Untitled, the project takes the new name
     * too.
     */
    public void setChipName(final String previousName, final String newName) {
        final Model model = (Model) entries.get(previousName);
        model.setName(newName);

        final String qualifiedName = model.getQualifiedName();

        // The remove comes before the put, so the entry is kept even when the qualified name
        // doesn't change.
        entries.remove(previousName);
        entries.put(qualifiedName, model);

        if (model == current && name.equals("Untitled")) {
            name = newName;
        }
        setDirty(true);
    }

    public void finishEdit() {
        rebuildOrder();
        setDirty(true);
    }

    /**
     * Returns 0 the first time a name is seen and one more than the last value on each later call:
     * calls for "A" give 0, 1, 2. After updateCounter("A", 5), the next call gives 6.
     */
    public int nextSuffix(final String name) {
        final Integer next = (Integer) counters.get(name);
        if (next == null) {
            counters.put(name, 0);
            return 0;
        }
        counters.put(name, next.intValue() + 1);
        return next.intValue() + 1;
    }

    /**
     * Raises a name's counter to n but never lowers it, so that nextSuffix afterwards returns more
     * than n. The local current shadows the model field.
     */
    public void updateCounter(final String name, final int n) {
        final Integer current = (Integer) counters.get(name);
        final Integer v = current == null ? n : Math
                .max(current.intValue(), n);
        counters.put(name, v);
    }

    public void setLocked(final boolean flag) {
        locked = flag;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setFile(final File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setUrl(final URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    /**
     * Enum.valueOf matches case exactly and throws IllegalArgumentException for a name that isn't
     * a DisplayMode constant.
     */
    public void setLayoutModeName(final String name) {
        layoutMode = Enum.valueOf(DisplayMode.class, name);
    }

    public void setLayoutMode(final DisplayMode k) {
        layoutMode = k;
    }

    public DisplayMode getLayoutMode() {
        return layoutMode;
    }

    public String getScript() {
        return script;
    }

    public void setScript(final String script) {
        this.script = script;
    }

    public Integer getMainPaneSplit() {
        return mainPaneSplit;
    }

    public void setMainPaneSplit(final Integer splitLoc) {
        mainPaneSplit = splitLoc;
    }

    /**
     * Only clears each model's registry; the orders and dirty flags are left unchanged.
     */
    public void updateAll() {
        final Collection models = entries.values();
        for (final Iterator i = models.iterator(); i.hasNext();) {
            final Model model = (Model) i.next();
            model.clearRegistry();
        }
    }

    public KeyBindings getAttributes() {
        return attributes;
    }
}
