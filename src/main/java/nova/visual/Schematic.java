/*
 * Holds one model's diagram content as two lists: document members and the Arrow connectors
 * between them. Pin members are also grouped by ElementType in a port table, and pin numbers are
 * kept in a flat array. Members are added through setContents or insertMember, which also file
 * pins into the port table. reindexPorts numbers the inputs first and the outputs after them, and
 * rebuildPorts places each pin at its number. attach, rebind, detach and release create, move and
 * drop the views on a CircuitCanvas. copy and clone make a shallow clone, then relink deep-copies
 * the members, arrows and parameter connections through an old-to-new map.
 */
package nova.visual;

import java.awt.Point;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import nova.common.AbstractSlot;
import nova.exception.ModelException;
import nova.util.ConnectionSet;
import nova.util.NameUtil;
import nova.visual.doc.AgentVectorDoc;
import nova.visual.doc.CellMatrixDoc;
import nova.visual.doc.CellNode;
import nova.visual.doc.ClockChip;
import nova.visual.doc.CodeChip;
import nova.visual.doc.CodeModel;
import nova.visual.doc.CommandNode;
import nova.visual.doc.DiagramBase;
import nova.visual.doc.DocElement;
import nova.visual.doc.DocPlugin;
import nova.visual.doc.FlowElement;
import nova.visual.doc.Pin;
import nova.visual.doc.SpaceDoc;
import nova.visual.doc.TermDoc;
import nova.visual.doc.TraceElement;
import nova.visual.doc.util.ConsoleTask;
import nova.visual.doc.util.DocItem;
import nova.visual.doc.util.SourceHolder;
import nova.visual.doc.util.XmlWritable;
import nova.visual.util.CanvasController;
import nova.visual.view.Arrow;
import nova.visual.view.ElementView;
import nova.visual.view.VisualElement;

/**
 * A group of document members and connector views belonging to a model
 */
public class Schematic implements Cloneable {

	// Model and linked canvas
    private Model owner;
    /**
     * Null while no canvas is attached, and insertMember only creates editors while it is set;
     * release clears it but detach leaves it in place.
     */
    private CircuitCanvas canvas;

    // Document members
    private Vector items = new Vector();
    /**
     * Only Arrow connectors are kept here; every document member lives in items.
     */
    private Vector views = new Vector();
    /**
     * One Vector of Pin members per ElementType; the order inside each list is what reindexPorts
     * turns into pin numbers.
     */
    private DocumentLists portTable;
    /**
     * Snapshot made by saveState; it stays null until saveState is first called.
     */
    private DocumentLists savedPorts;
    /**
     * Pins indexed by pin number, inputs first and then outputs, so its length always equals the
     * input count plus the output count.
     */
    protected  Pin[] ports;

    // Parameter connections
    private ConnectionSet params = new ConnectionSet();

    /**
     * Create a new item layer
     */
    public Schematic(Model m) {
        // initialize only resets the port state, so it does not depend on the owner being set
        // first.
        this.owner = m;
        initialize();
    }

    /**
     * Create an item layer from the given canvas elements, copying them
     */
    public Schematic(HashSet members, Model m) {
        initialize();
        this.owner = m;
        // getRegistry supplies the Schematic whose parameter connections are filtered down to the
        // gathered documents.
        addItems(members, m.getRegistry());
        // After relink this layer holds only copies of the gathered documents and arrows, and its
        // port table is rebuilt from those copies.
        relink();
    }

    private void addItems(Collection members, Schematic folded) {
        // This local views shadows the field and collects the documents behind the visual
        // elements, not connector views.
        Vector elements = new Vector();
        Vector views = new Vector();
        Vector arrows = new Vector();

        for (Iterator j = members.iterator(); j.hasNext();) {
            CanvasController w = (CanvasController) j.next();
            if (w instanceof VisualElement) {
                elements.add(w);
                views.add(((VisualElement)w).getDocument());
            }
            else {
                // Any member that is not a VisualElement must be an Arrow, or this cast throws
                // ClassCastException.
                arrows.add((Arrow)w);
            }
        }

        // Only the parameter connections of the folded item that refer to the gathered documents
        // are carried over. Ports are tagged, and members are not re-parented here because relink
        // copies them afterwards. The arrows are only listed for relink, so they stay in their model.
        setContents(views, new Vector(), ConnectionSet.filterByItems(views, folded.getParams()), true, false);
        // The arrows are appended directly rather than through addView, so setLayer and
        // removeFromGroup are never called on them.
        this.views.addAll(arrows);
    }

    public void setContents(Collection objects, Collection views, ConnectionSet params, boolean tag, boolean shift) {
        // Both lists are replaced outright; previous members are dropped without their sheet being
        // cleared.
        this.items = new Vector();
        this.views = new Vector();
        if (params != null) {
            // A null params argument keeps the current connections instead of clearing them.
            this.params = params;
        }
        for (Iterator j = objects.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if (m == null) {
                continue;
            }
            // With tag false, each pin is only appended to its list and not renumbered one by one;
            // shift decides whether the member is bound to this sheet.
            insertMember(m, false, shift);
            if (m != null) {
                m.attachView(owner);
            }
        }

        // Add the connector views
        for (Iterator j = views.iterator(); j.hasNext();) {
            Arrow arrow = (Arrow)j.next();
            addView(arrow);
            arrow.attachView(owner);
        }

        // The members are kept in their natural sort order, the same order writeTo uses.
        items = sortedCopy(items);
        // reindexPorts must run before rebuildPorts when tag is set, because rebuildPorts places
        // pins at their existing numbers. Without tag, the pins must already carry distinct
        // numbers below the total port count.
        if (tag) {
            reindexPorts();
        }
        rebuildPorts();
    }

    /**
     * Initialize document and state
     */
    private void initialize () {
        // Only the port table and port array are reset; items, views and params are left as they
        // are.
        reset();
    }

    /**
     * Reset the contents of the document
     */
    public void reset () {
        // After a reset, getInputCount and getOutputCount return 0 and getPort fails for every
        // slot until pins are added again.
        this.portTable = new DocumentLists();
        this.ports = new Pin[0];
    }

    /**
     * Add a member to a diagram
     *
     * @param member Atomic member
     */
    public void addMember (DocElement member) {
        // Tagging renumbers the pins at once, and binding makes this layer the member's sheet.
        insertMember(member, true, true);
    }

    /**
     * Insert a member to the document
     *
     * @param m Atomic member
     */
    public void insertMember (DocElement m, boolean tag, boolean bind) {
        // A CodeModel member is stored and may be bound, but it gets no port entry and no editor.
        items.add(m);
        if (bind) {
            m.setSheet(this);
        }

        if ((m instanceof CodeModel)) {
            return;
        }

        if ((m instanceof Pin)) {
            addPort((Pin)m, tag);
        }

        // Editors are created only while a canvas is attached; members added earlier get theirs
        // when attach or rebind runs.
        if (canvas != null) {
            m.createEditor(canvas);
            m.getView().bringToFront(canvas);
            canvas.repaint();
        }
    }

    /**
     * Remove a member from a diagram
     *
     * @param m Atomic member
     */
    public void removeMember (DocElement m) {
        // removePort always reindexes, so the remaining pins close the gap; removing b from inputs
        // a=0, b=1, c=2 leaves a=0, c=1.
        items.remove(m);
        if ((m instanceof Pin)) {
            removePort((Pin)m);
        }
        m.setSheet((Schematic)null);
    }

    public void addView(Arrow g) {
        // The arrow is taken out of any previous group before it is listed here and given this
        // layer.
        g.removeFromGroup();
        this.views.add(g);
        g.setLayer(this);
    }

    public boolean removeView(Arrow g) {
        // The layer reference is cleared even when the arrow was not in this layer; the return
        // value says whether it was.
        g.setLayer(null);
        return this.views.remove(g);
    }

    public Point[] getBounds() {
        // The minimums start at Integer.MAX_VALUE and the maximums at 0, so a maximum is never
        // below 0.
        int minX = 2147483647;
        int minY = 2147483647;
        int maxX = 0;
        int maxY = 0;
        Vector objects = getWidgets();
        // An empty layer reports the fixed box (0,0)-(50,50).
        if (objects.size() == 0) {
            minX = minY = 0;
            maxX = maxY = 50;
        }
        else {
            for (Iterator j = objects.iterator(); j.hasNext();) {
                CanvasController e = (CanvasController)j.next();
                // getZoom and getGridSize feed the minimum corner, and getRotation and getScale
                // the maximum corner. For two widgets with getZoom 10 and 30 and getRotation 40
                // and 80, the result is minX 10 and maxX 80.
                minX = Math.min(minX, e.getZoom());
                minY = Math.min(minY, e.getGridSize());
                maxX = Math.max(maxX, e.getRotation());
                maxY = Math.max(maxY, e.getScale());
            }
        }

        return new Point[] { new Point(minX, minY), new Point(maxX, maxY) };
    }

    /**
     * Attach to a canvas, creating views as appropriate
     */
    public void attach (CircuitCanvas canvas) {
        // The canvas is cleared before any editor is created, so only this layer's views end up on
        // it.
        this.canvas = canvas;
        canvas.setCircuitQuietly(owner);
        canvas.removeAll();
        canvas.getDiagram().updateButtons();
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if ((m instanceof ClockChip)) {
                ((ClockChip)m).removeFrom(canvas);
            }
            // Members with no view get no editor.
            if (m.getView() == null) {
                continue;
            }
            m.createEditor(canvas);
        }

        // Connector arrows are pointed at the new canvas after all member editors exist.
        for (Iterator j = views.iterator(); j.hasNext();) {
            ((Arrow)j.next()).setDiagram(canvas);
        }
    }

    /**
     * Update the view of the item from a canvas
     */
    public void syncView(CircuitCanvas canvas) {
        // Only views that are ElementViews and report getLocked are attached to the canvas's
        // diagram layer; other views are left as they are.
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if ((m instanceof ClockChip)) {
                ((ClockChip)m).removeFrom(canvas);
            }
            VisualElement view = m.getView();
            if ((view != null) &&
                ((view instanceof ElementView)) &&
                (((ElementView)view).getLocked())) {
                ((ElementView)view).attachToLayer(canvas.getDiagram());
            }
        }
    }

    /**
     * Detach a canvas
     */
    public void detach() {
        // Does nothing when no canvas is attached.
        if (canvas == null) {
            return;
        }
        for (Iterator j = getItems().iterator(); j.hasNext();) {
            CanvasController w = (CanvasController)j.next();
            // getItems adds a null entry for every member without a view, so those entries are
            // skipped here.
            if (w == null) {
                continue;
            }
            // Mode is switched off both on the canvas and on its diagram.
            w.setMode(false, canvas);
            w.setMode(false, canvas.getDiagram());
        }
        canvas.removeAll();
        // The canvas field is kept here, unlike in release, so later insertMember calls still
        // create editors on it.
        canvas.setCircuitQuietly((Model)null);
    }

    /**
     * Rebind to the given canvas
     */
    public void rebind(CircuitCanvas canvas) {
        // Every member must have a view here, because getView is dereferenced without a check.
        this.canvas = canvas;
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            m.getView().addTo(canvas);
            m.getView().bringToFront(canvas);
        }
        for (Iterator j = views.iterator(); j.hasNext();) {
            Arrow arrow = (Arrow)j.next();
            arrow.setDiagram(canvas);
        }
        canvas.repaint();
    }

    /**
     * Detach a canvas
     */
    public void release () {
        // Does nothing when no canvas is attached.
        if (canvas == null) {
            return;
        }
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if (m.getView() == null)
            {
                continue;
            }
            m.getView().setTool(canvas);
        }
        for (Iterator j = views.iterator(); j.hasNext();) {
            Arrow g = (Arrow)j.next();
            g.setTool(canvas);
        }
        canvas.repaint();
        // With the canvas cleared, insertMember stops creating editors until attach or rebind is
        // called again.
        canvas = null;
    }

    /**
     * Return a collection of the models used by this layer
     */
    public Collection collectLabels() {
        // Models are gathered in a HashSet, so a model used by several members appears once; a
        // null model from the last three kinds can also end up in the set.
        HashSet keys = new HashSet();
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if ((m instanceof ClockChip)) {
                keys.add(((ClockChip)m).getModel());
            }
            else if ((m instanceof CellMatrixDoc)) {
                keys.add(((CellMatrixDoc)m).getModel());
            }
            else if ((m instanceof CellNode)) {
                keys.add(((CellNode)m).getModel());
            }
            else if ((m instanceof AgentVectorDoc)) {
                keys.add(((AgentVectorDoc)m).getBoundModel());
            }
        }

        return keys;
    }

    /**
     * Return a collection of the models used by this layer, with the models they contain
     */
    public Collection collectItems() {
        // Like collectLabels, but each model also contributes its getChipObjects contents, and
        // null models are skipped for every kind except ClockChip.
        HashSet keys = new HashSet();
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if ((m instanceof ClockChip)) {
                // The ClockChip model is dereferenced without a null check, so it must be
                // non-null.
                Model subDoc = ((ClockChip)m).getModel();
                keys.add(subDoc);
                // Besides the model itself, the contents of its getChipObjects collection are
                // added too.
                keys.addAll(subDoc.getChipObjects());
            }
            else if ((m instanceof CellMatrixDoc)) {
                Model subDoc = ((CellMatrixDoc)m).getModel();
                if (subDoc == null)
                    continue;
                keys.add(subDoc);
                keys.addAll(subDoc.getChipObjects());
            }
            else if ((m instanceof CellNode)) {
                Model subDoc = ((CellNode)m).getModel();
                if (subDoc == null) {
                    continue;
                }
                keys.add(subDoc);
                keys.addAll(subDoc.getChipObjects());
            }
            else if ((m instanceof AgentVectorDoc)) {
                Model subDoc = ((AgentVectorDoc)m).getBoundModel();
                if (subDoc == null) {
                    continue;
                }
                keys.add(subDoc);
                keys.addAll(subDoc.getChipObjects());
            }
        }

        return keys;
    }

    /**
     * Get all elements
     */
    public Vector getAllElements() {
        // Returns members first and then arrows, in their stored order.
        Vector members = new Vector();
        members.addAll(items);
        members.addAll(views);
        return members;
    }

    /**
     * Return all util items
     */
    public Vector getUtilItems() {
        Vector members = new Vector();
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if ((m instanceof DocItem)) {
                members.add((DocItem)m);
            }
        }
        return members;
    }

    /**
     * Return a list of all items
     */
    public Vector getItems() {
        // Returns each member's view followed by the arrows; a member without a view yields a null
        // entry.
        Vector objects = new Vector();
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            objects.add(m.getView());
        }
        for (Iterator j = views.iterator(); j.hasNext();) {
            Arrow g = (Arrow)j.next();
            objects.add(g);
        }

        return objects;
    }

    /**
     * Get all items, including sub diagram items
     */
    public Vector getAllItems() {
        Vector objects = new Vector();
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement member = (DocElement)j.next();
            objects.add(member.getView());
            // Only one level is expanded: the items of a DiagramBase are added, but their own
            // sub-diagrams are not.
            if ((member instanceof DiagramBase)) {
                DiagramBase doc = (DiagramBase)member;
                for (Iterator k = doc.getItems().iterator(); k.hasNext();) {
                    VisualElement widget = (VisualElement)k.next();
                    objects.add(widget);
                }
            }
        }
        for (Iterator j = views.iterator(); j.hasNext();) {
            Arrow g = (Arrow)j.next();
            objects.add(g);
        }

        return objects;
    }

    /**
     * Return the member count
     */
    public int getMemberCount() {
        return this.items.size();
    }

    /**
     * Sets the owning model
     *
     * @param owner owning model
     */
    public void setOwner(Model owner) {
        this.owner = owner;
    }

    /**
     * Return a copy of the given vector, sorted
     */
    private Vector sortedCopy(Vector members) {
        // Arrays.sort on objects is stable and uses the elements' natural ordering, so members
        // that compare equal keep their relative order.
        DocElement[] array = new DocElement[members.size()];
        array = (DocElement[])members.toArray(array);
        Arrays.sort(array);
        Vector order = new Vector();
        order.addAll(Arrays.asList(array));
        return order;
    }

    /**
     * Return a vector with the sorted members followed by the views
     */
    public Vector getSortedElements() {
        // Members are sorted, while arrows keep their insertion order after them.
        Vector members = sortedCopy(items);
        Vector order = new Vector();
        for (Iterator j = members.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            order.add(m);
        }
        for (Iterator j = views.iterator(); j.hasNext();) {
            Arrow g = (Arrow)j.next();
            order.add(g);
        }

        return order;
    }

    /**
     * Rebuild the port list
     */
    private void rebuildPorts() {
        // Unlike reindexPorts, this keeps the existing pin numbers; it only reorders each list and
        // fills the array from those numbers.
        this.ports = new Pin[getUpperBound(ElementType.DINPUT) + getUpperBound(ElementType.DOUTPUT)];
         // EnumSet.range walks the constants from DINPUT to DOUTPUT in their declared order.
         for (Iterator iter = EnumSet.range(ElementType.DINPUT, ElementType.DOUTPUT).iterator(); iter.hasNext();) {
            ElementType key = (ElementType)iter.next();
            Vector members = portTable.listFor(key);
            DocumentOrder[] uid = new DocumentOrder[members.size()];
            for (int i = 0; i < uid.length; i++) {
                uid[i] = new DocumentOrder((Pin)members.elementAt(i));
            }
            // Each list is sorted through DocumentOrder wrappers and then rewritten in place, so
            // the port table itself takes the sorted order.
            Arrays.sort(uid);
            members.removeAllElements();
            for (int i = 0; i < uid.length; i++) {
                Pin port = uid[i].document;
                members.add(port);
                // A pin number at or beyond the total port count throws
                // ArrayIndexOutOfBoundsException, and two pins with the same number leave one slot
                // empty.
                this.ports[port.getPinNo()] = port;
            }
        }
    }

    /**
     * Get the port offset for the given class
     */
    public int getLowerBound(ElementType key) {
        // Outputs start right after the inputs; with 3 inputs and 2 outputs, DOUTPUT starts at 3
        // and the port array has length 5.
        switch (key) {
        case DINPUT:
            return 0;
        case DOUTPUT:
            return getUpperBound(ElementType.DINPUT);
        }
        return 0;
    }

    /**
     * Return the port size for the given class
     */
    public int getUpperBound(ElementType key) {
        // Despite the name, this is the number of ports of that kind, not an index.
        return portTable.listFor(key).size();
    }

    /**
     * Move a port to be at the given entry
     */
    public void setPinValue(int offset, int delta, ElementType key) {
        // offset and delta are global pin numbers and are turned into indices within the kind's
        // list. With 3 inputs, moving an output from slot 4 to slot 3 becomes a move from list
        // index 1 to 0.
        if (offset == delta) {
            return;
        }
        int diff = getLowerBound(key);
        offset -= diff;
        delta -= diff;
        moveInList(offset, delta, portTable.listFor(key));
    }

    /**
     * Move in a portlist
     */
    private void moveInList(int src, int delta, Vector members) {
        // The pin is removed first, so delta is an index into the shortened list. Both indices
        // must lie within the list for that kind.
        Pin port = (Pin)members.elementAt(src);
        members.remove(port);
        members.add(delta, port);
        reindexPorts();
        // After the move every pin is renumbered, and the owning model is refreshed to show the
        // new order.
        owner.refresh();
    }

    /**
     * Save the current state
     */
    public void saveState() {
        // The copy lets the port names from before an edit be read back through getSavedStrings.
        this.savedPorts = portTable.copy();
    }

    /**
     * Return an array of saved strings
     */
    public String[][] getSavedStrings() {
        // Returns null until saveState has been called.
        return savedPorts == null ? (String[][])null : savedPorts.names();
    }

    /**
     * Return an array of strings
     */
    public String[][] getPortNames() {
        return portTable.names();
    }

    /**
     * Get the input count for the item
     */
    public int getInputCount() {
        return portTable.listFor(ElementType.DINPUT).size();
    }

    /**
     * Get the output count for the item
     */
    public int getOutputCount() {
        return portTable.listFor(ElementType.DOUTPUT).size();
    }

    /**
     * Add a port to the property table
     */
    private void addPort(Pin port, boolean tag) {
        // The pin is filed under its own kind; without tag, the numbering and the ports array are
        // left stale until a later reindex or rebuild.
        portTable.listFor(port.getKind()).add(port);
        if (tag) {
            reindexPorts();
        }
    }

    /**
     * Remove a port from the property table
     */
    private void removePort(Pin port) {
        // Removal always renumbers, because every later pin's number shifts.
        portTable.listFor(port.getKind()).remove(port);
        reindexPorts();
    }

    /**
     * Rebuild the indexing of the ports
     */
    public void reindexPorts() {
        // Numbers run on across the kinds: inputs [a, b] and outputs [c] give a=0, b=1, c=2.
        int offset = 0;
        this.ports = new Pin[getUpperBound(ElementType.DINPUT) + getUpperBound(ElementType.DOUTPUT)];
        for (Iterator iter = EnumSet.range(ElementType.DINPUT, ElementType.DOUTPUT).iterator(); iter.hasNext();) {
            ElementType type = (ElementType)iter.next();
            Vector members = portTable.listFor(type);
            for (int i = 0; i < members.size(); i++) {
                Pin n = (Pin)members.elementAt(i);
                n.setPinNo(offset + i);
                this.ports[(offset + i)] = n;
            }
            offset += members.size();
        }
    }

    /**
     * Write the members of this group
     */
    public void writeTo(StringBuffer buffer, int depth) {
        // Every member and arrow must be XmlWritable; they are written as sorted members, then
        // arrows, then the parameter connections.
        for (Iterator j = getSortedElements().iterator(); j.hasNext();) {
            XmlWritable element = (XmlWritable)j.next();
            element.appendXml(buffer, depth);
        }
        // Parameter connections are written last, after every element they may refer to.
        params.writeXml(buffer, depth);
    }

    /**
     * Return a copy of this layer
     */
    public Schematic copy() {
        // If the clone itself fails, null is returned; if relink throws, the partly relinked clone
        // is returned.
        Schematic result = null;
        try {
            // super.clone shares the items, views, params and port table with this layer, and
            // relink replaces them in the clone only.
            result = (Schematic)super.clone();
            result.relink();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Rebuild the inner documents of this item
     */
    private void relink() {
        Vector members = new Vector();
        Vector views = new Vector();
        HashMap links = new HashMap();

        // Resetting first gives the copy its own port table, so pins added below do not land in
        // the original's lists.
        initialize();

        // Handle elements
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            // Flow elements are skipped in this pass, so every other member already has a copy in
            // links when the flow elements are copied.
            if ((m instanceof FlowElement)) {
                continue;
            }

            DocElement n = m.copy(true);
            n.setSheet(this);
            members.add(n);
            links.put(m, n);
            if ((n instanceof Pin)) {
                // Copied pins are filed without renumbering, so they keep the numbers rebuildPorts
                // needs.
                addPort((Pin)n, false);
            }
        }

        // Handle flow elements
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if (!(m instanceof FlowElement)) {
                continue;
            }

            // copyWithMap uses the old-to-new map so the copied flow element refers to the copied
            // members.
            FlowElement dp = ((FlowElement)m).copyWithMap(links);
            dp.setSheet(this);
            members.add(dp);
            links.put(m, dp);
        }

        // Copy the connector views
        for (Iterator j = this.views.iterator(); j.hasNext();) {
            Arrow g = (Arrow)j.next();
            // Arrows are copied through the same map; an arrow whose copy comes back null is
            // dropped.
            Arrow g2 = g.copy(links);
            if (g2 == null) {
                continue;
            }
            views.add(g2);
        }

        // Parameter connections are remapped to point at the copied members.
        params = params.remapItems(links);

        // Handle post copies
        for (Iterator j = members.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            // postCopy runs only after every member and flow element has been copied, so each copy
            // can resolve references to any other copy.
            m.postCopy(links);
        }

        this.items = members;
        this.views = views;
        // The copies are sorted the same way setContents sorts its members.
        this.items = sortedCopy(items);

        // The pins still carry their copied numbers, so rebuildPorts can place them without
        // renumbering.
        rebuildPorts();
    }

    /**
     * Translate
     */
    public void move(Point loc) {
        // Every member view and every arrow handle receives the same point, so the whole group
        // moves together.
        for (Iterator j = items.iterator(); j.hasNext();) {
            ((DocElement)j.next()).moveView(loc);
        }
        for (Iterator j = views.iterator(); j.hasNext();) {
            ((Arrow)j.next()).moveHandle(loc);
        }
    }

    /**
     * Set enabled
     */
    public void setEnabled(boolean s) {
        // Every member must have a view here; flow elements also show or hide their arrow handles.
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            m.getView().selectIn(s);
            if ((m instanceof FlowElement)) {
                ((FlowElement)m).getArrowView().setHandlesVisible(s);
            }
        }
        for (Iterator j = views.iterator(); j.hasNext();) {
            Arrow g = (Arrow)j.next();
            g.selectionChanged(s);
        }
    }

    /**
     * Clear the model reference of all elements
     */
    public void clearSelections() {
        // Both members and arrows must be XmlWritable; each has its model reference set to null.
        for (Iterator j = getAllElements().iterator(); j.hasNext();) {
            XmlWritable m = (XmlWritable)j.next();
            m.attachView(null);
        }
    }

    /**
     * Link all items to the given model
     */
    public void bindTo(Model m) throws ModelException {
        // If moveToDiagram throws partway through, the members before the failing one have already
        // been moved and the arrows are untouched.
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement doc = (DocElement)j.next();
            doc.moveToDiagram(m);
        }

        for (Iterator j = views.iterator(); j.hasNext();) {
            Arrow a = (Arrow)j.next();
            a.setGroup(m);
        }

        // The model receives the same ConnectionSet object, not a copy.
        m.setParams(params);
    }

    /**
     * Update all automatically embedded items
     */
    public void refreshEmbeds(NVFrame tma) throws ModelException {
        // Each CodeChip is replaced by a new one built from the code model found by its normalized
        // base name in the current project.
        Iterator j = items.iterator();
        Vector c = new Vector();
        while (j.hasNext()) {
            DocElement item = (DocElement)j.next();
            if (!(item instanceof CodeChip))
            {
                continue;
            }
            CodeChip reader = (CodeChip)item;
            CodeModel doc = reader.getCodeModel();
            String src = NameUtil.normalize(doc.getBaseName());
            CodeModel codeModel = CodeModel.fromSource(src, tma.getCurrentProject());
            // When the lookup returns a different model, the old model's state is copied into it
            // before the new chip uses it.
            if (codeModel != doc) {
                codeModel.copyFrom(doc);
            }
            CodeChip replacement = new CodeChip(src, codeModel, tma.getProjectSettings(), tma);
            // The tooltip and centre position are carried over from the old chip's program view.
            replacement.getProgramView().setToolTip(reader.getProgramView().getLabel());
            replacement.getProgramView().setPositionPoint(reader.getProgramView().getCenter());
            c.add(replacement);
            // The iterator's own remove is used, and replacements are held in c, so items is not
            // changed directly while it is being iterated.
            j.remove();
        }

        // The new chips are appended at the end without sorting or insertMember, so they get no
        // sheet binding or editor here.
        items.addAll(c);
    }

    /**
     * Return a vector of all common members
     */
    public Vector getCommonItems() {
        Vector slots = new Vector();
        // Only members that implement AbstractSlot are returned, in item order.
        for (Iterator j = getElements().iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if ((m instanceof AbstractSlot)) {
                slots.add((AbstractSlot)m);
            }
        }
        return slots;
    }

    /**
     * Return all document items
     */
    public Vector getDocItems() {
        Vector v = new Vector();
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if ((m instanceof ClockChip)) {
                v.add((ClockChip)m);
            }
        }
        return v;
    }

    /**
     * Return all widgets
     */
    public Vector getWidgets() {
        Vector v = new Vector();
        for (Iterator j = items.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            v.add(m.getView());
        }
        for (Iterator j = views.iterator(); j.hasNext();) {
            Arrow a = (Arrow)j.next();
            v.add(a);
        }
        return v;
    }

    /**
     * Return the member value
     */
    public Vector getElements() {
        // This is the live list, not a copy, so changes to it change this layer.
        return this.items;
    }

    /**
     * Return the i'th port object by slot no
     */
    public Pin getPort(int slotNo) {
        // Throws ArrayIndexOutOfBoundsException for a slot outside 0 to the total port count minus
        // one.
        return ports[slotNo];
    }

    /**
     * Get the parameters for the layer
     */
    public ConnectionSet getParams() {
        return this.params;
    }

    /**
     * Add the given parameter connections to this layer
     */
    public void setParams(ConnectionSet params) {
        // Merges into the existing connections, whereas setContents replaces them.
        this.params.addAll(params);
    }

    /**
     * Return a vector of renderable members for file format
     */
    public Vector getRenderables() {
        // Keeps only the listed member kinds, in item order; other members such as annotations are
        // left out.
        Vector v = getElements();
        Vector out = new Vector();
        for (Iterator j = v.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if (((m instanceof TraceElement)) ||
                ((m instanceof FlowElement)) ||
                ((m instanceof CommandNode)) ||
                ((m instanceof Pin)) ||
                ((m instanceof TermDoc)) ||
                ((m instanceof ClockChip)) ||
                ((m instanceof DocPlugin)) ||
                ((m instanceof CodeChip)) ||
                ((m instanceof CellMatrixDoc)) ||
                ((m instanceof CellNode)) ||
                ((m instanceof AgentVectorDoc)) ||
                ((m instanceof SpaceDoc))) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * Return a vector of annotations
     */
    public Vector getAnnotations() {
        Vector v = getElements();
        Vector out = new Vector();
        for (Iterator j = v.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if ((m instanceof ConsoleTask)) {
                out.add((ConsoleTask)m);
            }
        }

        return out;
    }

    /**
     * Return a vector of guide items
     */
    public Vector getSourceHolders() {
        Vector v = getElements();
        Vector out = new Vector();
        for (Iterator j = v.iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if ((m instanceof SourceHolder)) {
                out.add((SourceHolder)m);
            }
        }

        return out;
    }

    /**
     * Return true if the given container can be deleted
     */
    public boolean canDelete() {
        // A single movable member blocks deletion, and an empty layer can always be deleted.
        for (Iterator j = getElements().iterator(); j.hasNext();) {
            DocElement m = (DocElement)j.next();
            if (m.isMovable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clone the item
     */
    @Override
    public Object clone() {
        // Delegates to copy, so a clone gets deep-copied members through relink, not shared ones.
        return copy();
    }
}
