/*
 * Holds one simulation model of a project: its elements, their connections, its script and its
 * clock settings. addModel and registerModel give each element an id, index it by id and by
 * lower-cased name in a NameRegistry, and add it to the Schematic, which holds connections, views
 * and chips. Most view, chip and port queries forward to that Schematic. Changes go through
 * markDirty, which also flags the owning project. loadModels rebuilds the name index from elements
 * that already have ids, and writeXml writes the model, its settings and the Schematic's contents
 * as XML.
 */
package nova.visual;

import java.awt.Point;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.undo.UndoManager;

import nova.common.component.RedoAction;
import nova.common.component.UndoAction;
import nova.common.component.UndoRedoAction;
import nova.exception.ModelException;
import nova.script.host.Clock;
import nova.util.ConnectionSet;
import nova.util.NameRegistry;
import nova.visual.doc.ClockChip;
import nova.visual.doc.CodeChip;
import nova.visual.doc.DocElement;
import nova.visual.doc.Pin;
import nova.visual.doc.util.ScriptTarget;
import nova.visual.util.SimSettings;
import nova.visual.view.Arrow;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

public class Model {
	/**
	 * Set by markDirty and cleared only by clearDirty.
	 */
	private boolean dirty = false;
	
	/** the project in context */
	private Project2 workspace;

	private NVFrame frame;
	
	/** the set of connections between elements */
	private Schematic registry = new Schematic(this);
	
	private String script = "";
		
	private String info = "";

	private String name = "Untitled";
		
	/**
	 * Next id that allocateId hands out; loadModels raises it past the largest id it loads.
	 */
	private Integer nextId = Integer.valueOf(0);
	
	/**
	 * Suffix for getQualifiedName and getUniqueName; 0 means the name is used without a suffix.
	 */
	private Integer seqNo = Integer.valueOf(0);
	
	/**
	 * Pending ScriptTarget entries; each entry's slot is kept equal to its index by removeItem.
	 */
	private Vector items = new Vector();
	
	private Integer actionPaneSplit;
		
	private SimSettings clockSettings = null;
			
	private boolean locked;

	private boolean capturable = true;
	
	private UndoManager undoManager = new UndoManager();
	
	private UndoAction undoAdapter = new UndoAction(undoManager);

	private RedoAction redoAdapter = new RedoAction(undoManager);

	private NameRegistry modelIndex;

	/**
	 * Leaves workspace, frame, the name index and clock settings unset; loadModels creates a new
	 * name index from getFrame().
	 */
	public Model() {
		
	}
	
	/**
	 * Takes an explicit sequence number and reports it to the project through updateCounter, where
	 * the other constructor asks the project for the next free suffix.
	 */
	public Model(Project2 workspace, String name, int seqNo, int bot, int top, int delta, int speed, int actionPaneSplit, String method) {
		this.workspace = workspace;
		this.frame = workspace.getFrame();
		this.name = name;
		this.seqNo = Integer.valueOf(seqNo);
		this.modelIndex = new NameRegistry(frame);
		workspace.updateCounter(name, seqNo);
		// The method string must name a Clock.Method constant, otherwise valueOf throws
		// IllegalArgumentException.
		setupSettings(Integer.valueOf(bot), Integer.valueOf(top), Integer.valueOf(delta), Integer.valueOf(speed), method, actionPaneSplit);
	}
	
	public Model(Project2 workspace, String name, Integer bot, Integer top, Integer delta, Integer speed, int actionPaneSplit, String method) {
		this.workspace = workspace;
		this.frame = workspace.getFrame();
		this.name = name;
		this.modelIndex = new NameRegistry(frame);
		this.seqNo = Integer.valueOf(workspace.nextSuffix(name));
		setupSettings(bot, top, delta, speed, method, actionPaneSplit);
	}
	
	private void setupSettings(Integer bot, Integer top, Integer delta, Integer speed, String method, int actionPaneSplit) {
		clockSettings = new SimSettings(bot, top, delta, speed, Clock.Method.valueOf(method));
		this.actionPaneSplit = Integer.valueOf(actionPaneSplit);
		// Links the undo and redo adapters to each other as peers.
		undoAdapter.setPeer(redoAdapter);
		redoAdapter.setPeer(undoAdapter);
	}
	
	
	/**
	 * Gives the element a fresh id, indexes it by id and adds it to the Schematic. An element with
	 * no name stops there and does not mark the model dirty. If the lower-cased name is already
	 * taken, a sequence number is assigned before the element is indexed under its name.
	 */
	public void addModel(DocElement d) throws ModelException {
		Integer id = allocateId();
		d.setId(id);
		modelIndex.putItemById(id.intValue(), d);
		if (registry != null) {
			registry.addMember(d);
		}
		if (d.getName() == null) {
			return;
		}
		if (modelIndex.getItemByName(d.getName().toLowerCase()) != null) {
			String base = d.getBaseName();
			// A CodeChip is counted against its base name; other elements are counted against
			// their full name.
			String key = (d instanceof CodeChip) ? d.getBaseName() : d.getName();
			d.setSeqNo(countMatchesIn(base, key, d.getKindLabel()));
		}
		modelIndex.putItemByName(d.getName().toLowerCase(), d);
		markDirty();
	}

	/**
	 * nextId is advanced before the conflict check, so an id that fails is skipped: with nextId 5
	 * and id 5 taken, this call throws and the next call tries 6.
	 */
	public int allocateId() throws ModelException {
		Integer id = nextId;
		nextId++;
		if (modelIndex.getItemById(id.intValue()) != null) {
			throw new ModelException("Model id conflict");
		}
		return id.intValue();
	}

	/**
	 * Like addModel, but keeps the element's existing id and never advances nextId.
	 */
	public void registerModel(DocElement d) {
		modelIndex.putItemById(d.getId().intValue(), d);
		if (registry != null) {
			registry.addMember(d);
		}
		if (d.getName() == null) {
			return;
		}
		if (modelIndex.getItemByName(d.getName().toLowerCase()) != null) {
			d.setSeqNo(countMatchesIn(d.getBaseName(), d.getName(), d.getKindLabel()));
		}
		modelIndex.putItemByName(d.getName().toLowerCase(), d);
		markDirty();
	}

	/**
	 * Marks the model dirty even for an unnamed element. Throws if the name index removes a
	 * different element from the one given.
	 */
	public void removeModel(DocElement d) throws ModelException {
		registry.removeMember(d);
		markDirty();
		if (d.getName() == null) {
			return;
		}
		DocElement d2 = (DocElement) modelIndex.removeItem(((DocElement) d));
		if (d2 == null) {
			return;
		}
		if (d2 != d) {
			throw new ModelException();
		}
	}

	/**
	 * Re-indexes the element from the old name to the new one in the name registry.
	 */
	public void replaceModel(String from, String to, DocElement d) {
		modelIndex.addItem(from, to, d);
		markDirty();
	}


	public void setName(String name) {
		this.name = name;
		// Every rename takes a new suffix from the project.
		this.seqNo = Integer.valueOf(workspace.nextSuffix(name));
	}
	
	public String getQualifiedName() {
		// "Untitled" never gets a suffix here; for example, "Sim" with seqNo 2 gives "Sim_2".
		return (!name.equals("Untitled") && seqNo.intValue() != 0) ? name + "_" + Integer.toString(seqNo.intValue()) : name;
	}
	
	public String getUniqueName() {
		// Unlike getQualifiedName, this also suffixes "Untitled": with seqNo 3 it gives
		// "Untitled_3".
		return seqNo.intValue() == 0 ? name : name + "_" + Integer.toString(seqNo.intValue());
	}
	
	/**
	 * Adds a view object to this model.
	 * 
	 * @param a -view object to be added to this collection
	 */
	public void addView(Arrow a) {
		// The view is bound to this model before the Schematic stores it.
		a.attachView(this);
		registry.addView(a);
	}

	public boolean removeView(Arrow a) {
		a.attachView((Model) null);
		return registry.removeView(a);
	}

	public DocElement getModel(int id) {
		return (DocElement) modelIndex.getItemById(id);
	}
	
	public DocElement getModelByName(String key) {
		return (DocElement) modelIndex.getItemByName(key);
	}
	
	public Collection getModels() {
		return modelIndex.getItems();
	}

	
	public int countMatches(String base, String key) {
		return modelIndex.assignIndex(base, key);
	}

	public int countMatchesIn(String base, String key, String cap) {
		return modelIndex.assignIndexNamed(base, key, cap);
	}

	public void updateCount(String base, String key) {
		modelIndex.releaseName(base, key);
	}
	
	public boolean hasPendingItems() {
		return items.size() > 0;
	}
	
	/**
	 * Returns the index of the first equal entry, so the index of the new item is returned only if
	 * no equal entry was already in the list; adding to a list of two gives 2.
	 */
	public Integer addItem(ScriptTarget item) {
		items.add(item);
		return items.indexOf(item);
	}
	
	/**
	 * Removes the first equal entry, then renumbers every remaining slot: with slots 0, 1 and 2,
	 * removing 1 moves the former 2 to slot 1. The return value is always -1.
	 */
	public Integer removeItem(ScriptTarget item) {
		items.remove(item);
		for (ScriptTarget st:(Vector<ScriptTarget>)items) {
			st.setSlot(items.indexOf(st));
		}
		return -1;
	}
	
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Also flags the project; clearDirty does not reset the project's flag.
	 */
	public void markDirty() {
		dirty = true;
		if (workspace != null) {
			workspace.setDirty(true);
		}
	}

	public void clearDirty() {
		dirty = false;
	}

	public Schematic getRegistry() {
		return registry;
	}

	public String getName() {
		return name;
	}

	public void setSeqNo(int id) {
		seqNo = id;
	}

	public void setWorkspace(Project2 workspace) {
		this.workspace = workspace;
	}

	public Collection getViewObjects() {
		return registry.collectLabels();
	}

	public Collection getChipObjects() {
		return registry.collectItems();
	}

	public void addChip(CircuitCanvas chip) {
		registry.attach(chip);
	}

	public void removeChip(CircuitCanvas chip) {
		registry.syncView(chip);
	}

	public int getColumnCount() {
		return registry.getInputCount();
	}

	public int getRowCount() {
		return registry.getOutputCount();
	}

	public List getChips() {
		return registry.getDocItems();
	}

	public List getSelection() {
		return registry.getUtilItems();
	}

	public Point[] getPoints() {
		return registry.getBounds();
	}

	public void refresh() {
		registry.saveState();
	}

	public String[][] getPropertyRows() {
		return registry.getSavedStrings();
	}

	public String[][] getValueRows() {
		return registry.getPortNames();
	}

	public void setUndoAdapter(UndoAction undoAdapter) {
		this.undoAdapter = undoAdapter;
	}

	public UndoRedoAction getUndoAdapter() {
		return undoAdapter;
	}

	public void setRedoAdapter(RedoAction redoAdapter) {
		this.redoAdapter = redoAdapter;
	}

	public UndoRedoAction getRedoAdapter() {
		return redoAdapter;
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	public void setUndoManager(UndoManager undoManager) {
		this.undoManager = undoManager;
	}

	public int getViewCount() {
		return registry.getMemberCount();
	}

	public void reset() {
		registry.detach();
	}

	public SimSettings getClockSettings() {
		return clockSettings;
	}

	public int getActionPaneSplit() {
		return actionPaneSplit;
	}

	public Integer getId() {
		// The position of this model in its project, or null without a project; writeXml calls
		// intValue on it and so needs a project.
		return workspace == null ? null : workspace.indexOf(this);
	}

	public void setScript(String script) {
		this.script = script;
	}

	/**
	 * Pulls the current script from the frame, then reloads clock settings.
	 */
	public void refreshScript() {
		setScript(frame.getLocalScript());
		updateClockSettings();
	}

	public boolean hasChipNamed(String key) {
		// Each chip is cast to ClockChip. The qualified name of the model it uses is compared
		// case-sensitively.
		for (ClockChip chip: (List<ClockChip>)getChips()) {
			if (key.equals(chip.getModel().getQualifiedName())) {
				return true;
			}
		}
		return false;
	}

	public void updateClockSettings() {
		Clock topClock = frame.getConsole().getTopClock();
		// Settings are read from the view options unless a batching top clock shows its own.
		if (topClock == null || !topClock.isBatching()) {
			clockSettings = getFrame().getViewOptions();
		}
	}
	
	@Override
	public String toString() {
		return getQualifiedName();
	}

	/**
	 * Adds all the given model objects in a batch process.
	 * Rebuilds the name registry from the elements' existing ids and
	 * sequence numbers, then hands the elements, wires and parameters
	 * to the schematic and finally notifies each element.
	 */
	public void loadModels(Collection views, HashSet wires, ConnectionSet params) {
		// A fresh registry discards every earlier id and name entry before the loaded elements are
		// indexed.
		modelIndex = new NameRegistry(getFrame());
		Vector models = new Vector();
		for (VisualElement e: (Collection<VisualElement>)(views)) {
			DocElement d = e.getDocument();
			models.add(d);
			modelIndex.putItemById(d.getId().intValue(), d);
			// Keeps new ids above every loaded one: loaded ids 0, 3 and 7 leave nextId at 8.
			nextId = Math.max(nextId.intValue(), d.getId().intValue()+1);
			String base = d.getBaseName();
			// Elements with no base name get indexed by id only, not by name.
			if (base != null) {
				Integer seq = modelIndex.getNameCount(base.toLowerCase());
	    		if (seq == null) {
	    			seq = Integer.valueOf(0);
	    		}
	    		// The name count ends at one past the highest loaded sequence number for the base:
	    		// seqNos 0 and 2 under "flow" give a count of 3.
	    		modelIndex.setNameCount(base.toLowerCase(), Math.max(d.getSeqNo() + 1, seq.intValue()));
	    		modelIndex.putItemByName(d.getName().toLowerCase(), d);
			}
		}
		// now reinsert the connections and parameters
		getRegistry().setContents(models, wires, params, false, true);
		// notify the elements once all of them are registered
		for (DocElement d:(Vector<DocElement>)models) {
			// A failing element only prints its stack trace, so the remaining elements are still
			// notified.
			try {
				d.onAdded();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void insertChip(CircuitCanvas chip) {
		registry.rebind(chip);
	}

	public void clearRegistry() {
		registry.release();
	}

	public void writeXml(StringBuffer xml, int ind) {
		// Requires clock settings and a project to be set, because every setting and getId() are
		// unboxed here.
		XmlWriter.startTag(xml, ind, "model", new String[] { "id",
				Integer.toString(getId().intValue()), 
				"base", name, 
				"seqNo", Integer.toString(seqNo.intValue()), 
				"bot",
				Integer.toString(clockSettings.start.intValue()),
				"top", Integer.toString(clockSettings.end.intValue()),
				"delta", Integer.toString(clockSettings.dt.intValue()),
				"speed", Integer.toString(clockSettings.speed.intValue()),
				"method", clockSettings.method.toString(),
				"actionPaneSplit",
				Integer.toString(actionPaneSplit.intValue()),
				"script", getScript() });
		// Connections and parameters are written nested three columns deeper than the model tag.
		getRegistry().writeTo(xml, ind + 3);
		// The info tag appears only when info is non-empty.
		if (info != null && info.length() > 0) {
			XmlWriter.emptyTag(xml, ind + 3, "info", new String[] { "value",
					info });
		}
		XmlWriter.endTag(xml, ind, "model");
	}

	public Project2 getWorkspace() {
		return workspace;
	}

	public Pin getElement(int slot) {
		return registry.getPort(slot);
	}

	public void setParams(ConnectionSet params) {
		registry.setParams(params);
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getScript() {
		return script;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isCapturable() {
		return capturable;
	}

	public boolean updateCapturable() {
		// Recomputes the flag from whether the Schematic allows deletion and passes the result to
		// the console.
		capturable = registry.canDelete();
		frame.getConsole().setCapturable(capturable);
		return capturable;
	}

	public void setActionPaneSplit(int actionPaneSplit) {
		this.actionPaneSplit = Integer.valueOf(actionPaneSplit);
	}

	public NVFrame getFrame() {
		return frame;
	}
	
	
}
