/*
 * Abstract base for plugin elements of the circuit editor: it keeps per-pin types, input enable
 * flags, one queue and one cached value slot per output, and a string property table saved to XML.
 * Pins share one index space, with inputs at 0 to getSize()-1 and outputs after them, so every
 * output array is indexed by pin minus getSize(). Arrays are built in initOutputs (reached through
 * init or initView), and the host VPlugin must be set before beginStep runs. Each step, beginStep
 * clears stored values and queues, takes clock data, refreshes live inputs from the host and calls
 * onStep. Subclasses then read inputs through pullInputs, which feeds onValueAdded, and write
 * outputs through recordValue, which both stores and queues them.
 */
package nova.visual.doc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import nova.common.AbstractSlot;
import nova.common.Channel;
import nova.common.DataKind;
import nova.common.IntPair;
import nova.common.Scope;
import nova.common.TimedValue;
import nova.script.NSConsole;
import nova.script.host.Clock;
import nova.script.host.VPlugin;
import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.EditMode;
import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.doc.util.CacheBank;
import nova.visual.util.IndexedObj;
import nova.visual.util.ValueCallback;
import nova.visual.util.XmlProperties;
import nova.visual.view.BeveledPanel;
import nova.visual.view.ElementPanel;
import nova.visual.view.ElementView;
import nova.visual.view.NodeView2;
import nova.visual.view.PinPanel2;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

/**
 * Base class of plugin elements, with their pins, properties and views.
 */
@SuppressWarnings("rawtypes")
public abstract class DocPlugin extends AbstractSlot implements ValueCallback {
	/**
	 * Index 0 is returned by getBaseColor and index 1 by getHighlightColor and getDefaultColor.
	 */
	public static final Color[] colors = new Color[]{Color.black,new Color(255,150,255)};
	public static final int defaultWidth = 30;
	public static final int defaultHeight = 30;

	public static final String LABELS_KEY = "Labels";
	
	/**
	 * Stays null until setPortNames; getLabel then falls back to the pin number as text.
	 */
	protected String[] portNames = null;
	
	/**
	 * Input types are indexed by input number, output types by pin minus the input count;
	 * initPinTypes fills both with 1.
	 */
	protected int[] inputPinTypes,outputPinTypes;
	protected String[] inputNames = new String[0];
	/**
	 * Null until setInputNames is called, so the enable methods need that call first.
	 */
	protected boolean[] inputEnabled;
	/**
	 * Last time given to setTime or pullInputs; the agent queries read at this time and
	 * recordValue stamps queued items with it.
	 */
	protected double time = 0;
	protected double delta = 0;
	/**
	 * One counter per output, all zero from initState; recordOutput passes the entry to
	 * valueStore.expire.
	 */
	protected int[] pinCounts;
	/**
	 * One flag per input; the host overwrites it in each beginStep, and a false entry makes every
	 * input reader return null or 0.
	 */
	protected boolean[] liveConnections;
	/**
	 * One Vector per output, emptied at the start of each step and by each pullInputs call.
	 */
	protected Vector[] outputQueues;
	protected XmlProperties properties = new XmlProperties();
	protected CacheBank valueStore;
	/**
	 * Makes the first syncSizes push pin counts to the view even when the cached counts already
	 * match.
	 */
	protected Boolean firstUpdate = true;
	protected Hashtable entities = new Hashtable();
	protected Clock clock;
	protected NSConsole console;

	protected VPlugin plugin;
	/**
	 * These channels are reused for every query; the agent queries set agentType's kind and read
	 * it while holding this object's lock.
	 */
	protected Channel valueType = Channel.emptyChanges();
	protected Channel scalarType = Channel.emptyData();
	protected Channel agentType = Channel.emptyComponent();
	protected Channel aggregateType = Channel.newEmptyData();

	@Override
	public String getKindName() {
		return this.getTypeName();
	}
	
	public String getTypeName() {
		return "Plugin";
	}

	/**
	 * Input flags start true, so inputs count as live until the host reports otherwise in
	 * beginStep.
	 */
	protected void initState() {
		initPinTypes();
		pinCounts = new int[getDepth()];
		for (int i = 0; i < pinCounts.length; i++) {
			pinCounts[i] = 0;
		}
		liveConnections = new boolean[getSize()];
		for (int i = 0; i < liveConnections.length; i++) {
			liveConnections[i] = true;
		}
	}

	/**
	 * Gives the element its NodeView2 before anything reads getView14.
	 */
	public DocPlugin(String host,Integer id,NVFrame frame) {
		super(host,id,frame);
		setView(new NodeView2(this));
	}
	
	/**
	 * Constructor that createPlugin finds by reflection; after the view exists it loads the pinned
	 * flag and position from props.
	 */
	public DocPlugin(String host,Integer id,
			Attributes2 props,NVFrame frame) {
		this(host,id,frame);
		setView(new NodeView2(this));
		loadProperties(props);
	}

	public DocPlugin(NodeView2 view,NVFrame frame) {
		super(view,frame);
	}
	
	public Integer getVersion() {
		return 1;
	}
	
	/**
	 * The class needs a public (String, Integer, Attributes2, NVFrame) constructor, and it must
	 * extend DocPlugin or the cast fails. Order and layout are applied after construction.
	 */
	public static DocPlugin createPlugin(String hostClass,Integer order,
			String host,Integer id,Attributes2 props,NVFrame frame) 
					throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
			// The class name usually comes from the className attribute that appendXml writes.
			Class<?> cl = Class.forName(hostClass);
			Constructor<?> con = cl.getConstructor(
					new Class<?>[]{String.class,Integer.class,
					Attributes2.class,NVFrame.class}
					);
			DocPlugin pv = (DocPlugin)con.newInstance(
					new Object[]{host,id,props,frame});
			// The order argument overrides the id passed to the constructor.
			pv.setId(order.intValue());
			pv.layoutView();
			return pv;
	}
	
	@Override
	protected void init() {
		initView(null);
	}
	
	protected void initView(Attributes2 attributes) {
		// Outputs must exist before prepareView; a panel is created only when the view has none,
		// and saved layout is applied last.
		super.init();
		initOutputs();
		prepareView();
		if (getView14().panel2 == null) {
			getView14().setPanel(createPanel(getView14()));
		}
		if (attributes != null) {
			readLayout(attributes);
	    }
	}
	
	protected void initOutputs() {
		initState();
		outputQueues = new Vector[getDepth()];
		for (int i = 0; i < outputQueues.length; i++) {
			outputQueues[i] = new Vector();
		}
		// Default store sized to the output count; initValueStore can replace it with a typed
		// store that keeps history.
		valueStore = new CacheBank(getDepth(),this,false);
	}

	protected void initPinTypes() {
		inputPinTypes = new int[getSize()];
		for (int i = 0; i < inputPinTypes.length; i++) {
			inputPinTypes[i] = 1;
		}
		outputPinTypes = new int[getDepth()];
		for (int i = 0; i < outputPinTypes.length; i++) {
			outputPinTypes[i] = 1;
		}
	}

	protected int[] getInputPinTypes() {
		return inputPinTypes;
	}

	protected int[] getOutputPinTypes() {
		return outputPinTypes;
	}

	/**
	 * One index space: with 2 inputs, index 1 sets input 1 and index 3 sets output 1; an index
	 * past all pins throws ArrayIndexOutOfBoundsException.
	 */
	protected void setPinType(int index,int type) {
		if (index < inputPinTypes.length) {
			inputPinTypes[index] = type;
		}
		else {
			outputPinTypes[index - inputPinTypes.length] = type;
		}
	}

	@Override
	public int getPinType(int index) {
		// Out-of-range indexes give 0: with 2 inputs and 1 output, index 2 is output 0 and index 3
		// returns 0.
		if (index<0) return 0;
		int[] ins = getInputPinTypes();
		if (index<ins.length) return ins[index];
		int[] outs = getOutputPinTypes();
		if ((index - ins.length)<outs.length) return outs[index - ins.length];
		return 0;
	}
	
	protected void initValueStoreDefault(int histLen,int initVal) {
		// Same as initValueStore with the init flag false.
		initValueStore(histLen, initVal, false);
	}
	
	protected void initValueStore(int histLen,int initVal,boolean init) {
		valueStore = new CacheBank(getOutputPinTypes(),histLen,initVal,this,init);
	}

	public void prepareView() {	 }

	public void refresh() {
		updateLayout(false);
	}
	
	/**
	 * When cached counts match and the call is not from a tool, only the view is refreshed;
	 * otherwise init rebuilds all arrays, which also drops stored values and queues.
	 */
	public void updateLayout(boolean tool) {
		if ((primaryCount == getSize() && secondaryCount == getDepth()) && !tool) {
			refreshView2();
		}
		else {
			primaryCount = getSize();
			secondaryCount = getDepth();
			init();
			getView14().refresh();
		}
		NVFrame frame = getFrame();
		if (frame != null) frame.repaint();
	}
	
	public void refreshView2() {
		prepareView();
		getView14().refresh();
	}
	
	@Override
	public void onStart() { }

	public void beginStep(Clock c) {
	 	// Stores and queues are emptied before onStep so it starts from a clean step.
	 	valueStore.clearAll();
	 	for (int i = 0; i < outputQueues.length; i++) {
			outputQueues[i].clear();
	 	}
		clock = c;
		console = c.getConsole();
		delta = c.getDelta();
		// Requires setPlugin beforehand; refreshing here means this step's input reads see the
		// current wiring.
		plugin.getLiveConnections(liveConnections);
		onStep();
	}
	
	public void onStep() { }

	public void onReset() { }

	public String[] getPortNames() {
		return portNames;
	}
	
	/**
	 * Sets the port names and passes them to the view, if there is one.
	 * @param names The names of input and output pins as varargs
	 */
	public void setPortNames(String... names) {
		// Keeps the caller's array; the view only gets the names when it already exists.
		this.portNames = names;
		if (view != null) {
			getView14().setPinNames(names);
		}
	}

	public void setPropertyPairs(String... settings) {
		setProperties(new XmlProperties(settings));
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void setProperty(String key,String val) {
		properties.setProperty(key, val);
	}

	public void setProperties(Properties props) {
		// Null resets to an empty table; any Properties that is not an XmlProperties throws
		// ClassCastException.
		properties = (props == null) ? new XmlProperties() : (XmlProperties)props;
	}

	/**
	 * @return List of input names
	 */
	public List<String> getInputNames() {
		// Fixed-size list backed by the inputNames array.
		return Arrays.asList(inputNames);
	}

	/**
	 * Sets the input names and enables all inputs.
	 * @param names Names of inputs as string varargs
	 */
	public void setInputNames(String... names) {
		// Rebuilds the flags to the new name count, so any earlier disabled input becomes enabled
		// again.
		this.inputNames = names;
	    this.inputEnabled = new boolean[names.length];
		for (int i = 0; i < inputEnabled.length; i++) {
			inputEnabled[i] = true;
		}
	}
	
	/**
	 * Notifies plugin that it has been activated.
	 * Sets the interaction mode of the current frame to NORMAL.
	 * @param modifier The modifier passed on to onActivate
	 */
	public void activate(int modifier) {
		NVFrame fr = getFrame();
		// The mode is set before the hook, so onActivate sees NORMAL mode.
		if (fr != null) fr.setInteractionMode(EditMode.NORMAL);
		onActivate(modifier);
	}
	
	public void onActivate(int modifier) { }

	public boolean isInputEnabled(int i) {
		// Unlike the setters below, this has no bounds check.
		return inputEnabled[i];
	}
	
	public void setInputEnabled(int i,boolean b) {
		// Indexes past the end are ignored; a negative index still throws.
		if (i < inputEnabled.length) inputEnabled[i] = b;
	}

	public void enableInput(int i) {
		if (i < inputEnabled.length) inputEnabled[i] = true;
	}

	public void disableInput(int i) {
		if (i < inputEnabled.length) inputEnabled[i] = false;
	}

	public void layoutView() {
		getView14().updateLayout();
	}

	public void syncSizes() {
		// Only the first call or a change in getSize or getDepth against the cached counts reaches
		// the view.
		boolean sizeChanged = primaryCount != getSize() || secondaryCount != getDepth();
		boolean changed = sizeChanged;
		if (!firstUpdate && !changed) {
			return;
		}
		firstUpdate = false;
		primaryCount = getSize();
		secondaryCount = getDepth();
		if (getView14() != null) {
			getView14().setPinCountIn(getSize());
			getView14().setPinCountOut(getDepth());
			getView14().updateLayout();
		}
	}
	
	public void setTime(double t) {
		// The field is set before the hook, so onTimeChanged can read it.
		time = t;
		onTimeChanged(t);
	}
	
	/**
	 * Called for each timed value pulled from an input
	 * @param tv The timed value of the input
	 * @param index The input index
	 */
	public void onValueAdded(TimedValue tv,int index) { }

	public void onTimeChanged(double t) { }

	// CallBack methods

	@Override
	public void handle(int number,Object value,boolean input) { }
	
	@Override
	public void createEditor(CircuitCanvas tool) {
		// Brings the view's pin counts in line before the editor is built.
		syncSizes();
		super.createEditor(tool);
	}
	
	@Override
	public ElementType getKind() {
		return ElementType.PLUGIN;
	}

	public int getBaseIndex() {
		return 0;
	}

	public int getAltX() {
		// Returns the cached input count, and getAltY returns the same number.
		return primaryCount;
	}
	
	public int getAltY() {
		return getAltX();
	}
	
	public void onConnectionChanged(int pin,int offset) { }
	
	public int getCachedOutputCount() {
		// Cached output count, updated by syncSizes and updateLayout.
		return secondaryCount;
	}
	
	public NodeView2 getView14() {
		// Throws ClassCastException if the view was replaced by one that is not a NodeView2.
		return (NodeView2) super.getView();
	}
	
	@Override
	public void appendXml(StringBuffer bf, int ind) {
		// Writes size, class name, pin counts and view position as attributes, pinned only when
		// true and macro for a DocGroup, then the properties nested at ind+3, closed by a tag
		// named after getKind; readLayout and createPlugin read these back.
		super.appendXml(bf,ind);
		XmlWriter.writeAttributes(bf,new String[]{"width",Integer.toString(view.getPanelWidth()),
				"height",Integer.toString(view.getPanelHeight()),"className",this.getClass().getName()});
		XmlWriter.writeAttributes(bf,new String[]{"inputs", 
			Integer.toString(getSize()),"outputs",Integer.toString(getDepth())});
		XmlWriter.writeAttributes(bf,new String[]{"altX",Integer.toString(getView14().getX()),"altY",
				Integer.toString(getView14().getY())});
		if (isPinned())
			XmlWriter.writeAttributes(bf,new String[]{"pinned",Boolean.toString(true)});
		if (this instanceof DocGroup)
			XmlWriter.writeAttributes(bf,new String[]{"macro","true"});
		XmlWriter.closeStart(bf);
		properties.writeXml(bf,ind+3);
		XmlWriter.endTag(bf,ind,getKind().toString());
	}
	
	@Override
	public void loadProperties(Attributes2 atts) {
		// A missing pinned attribute gives false, and missing x or y fall back to the view's width
		// or height.
		setPinned((Boolean)this.getPropertyOr(atts, "pinned", false));
		getView14().setPositionPoint(new Point(
				(Integer)getPropertyOr(atts, "x", view.getWidth()),
				(Integer)getPropertyOr(atts, "y", view.getHeight())));
	}
	
	/**
	 * Initializes the size of plugin elements from XML defs
	 */
	public void readLayout(Attributes2 atts) {
		// Missing attributes fall back to the current view size; the count hooks get the saved
		// inputs and outputs, or the current counts when absent.
		getView14().setEditorSize(new Dimension((Integer)getPropertyOr(atts, "width", view.getWidth()),
				(Integer)getPropertyOr(atts, "height", view.getHeight())));
		getView14().setPosition2((Integer)getPropertyOr(atts, "altX", view.getWidth()), 
				(Integer)getPropertyOr(atts, "altY", view.getHeight()));
		Integer ii = (Integer)getPropertyOr(atts,"inputs",getSize());
		onInputCountChanged(ii);
		ii = (Integer)getPropertyOr(atts,"outputs",getDepth());
		onOutputCountChanged(ii);
	}
	
	protected void onInputCountChanged(Integer num) { }
	
	protected void onOutputCountChanged(Integer num) { }

	@Override
	public Collection getSelfConnections() {
		HashSet con = new HashSet();
		// Uses the cached counts: 2 inputs and 3 outputs give pins 2, 3 and 4, and the set stays
		// stale until syncSizes or updateLayout runs.
		for (int i = primaryCount; i < (primaryCount + secondaryCount); i++) {
			con.add(new IndexedObj(this,i));
		}
		return con;
	}

	@Override
	public Collection getAllConnections() {
		HashSet con = new HashSet();
		// Input pins 0 to primaryCount-1, again from the cached count.
		for (int i = 0; i < primaryCount; i++) { 
			con.add(new IndexedObj(this,i));
		}
		return con;
	}
	
	@Override
	public String getMoniker(int i) {
		// With name "P" and no port names, pin 2 gives "P.2".
		String label = getLabel(i);
		String name = getName();
		return name + "." + label;
	}
	
	@Override
	public String getLabel(int i) {
		String[] pnames = portNames;
		return (pnames != null && i >= 0 && i < pnames.length) ? pnames[i] : Integer.toString(i);
	}
	
	@Override
	public abstract int getSize();
	
	@Override
	public abstract int getDepth();
	
	@Override
	public Object getValue(double time,int index) {
		// Reads through a fresh empty data channel.
		return fetchValue(time,index,Channel.newEmptyData());
	}

	/**
	 * Retrieves the stored value of an output pin
	 * @param t The query time
	 * @param pin The pin index
	 * @param ch The channel of the request
	 * @return The stored value
	 */
	public Object fetchValue(double t, int pin,Channel ch) {
		// Converts the absolute pin to an output slot: with 2 inputs, pin 3 reads slot 1.
		return valueStore.getValue(pin - getSize(),t,ch);
	}
	
	public double getInitialValue(int pin) {
		return 0.0;
	}
	
	protected double computeValue(double time,int pin) {
		return 0.0;
	}
	
	@Override
	public Scope getScope() {
		return Scope.NONE;
	}
	
	public Collection getInputCollection(double time,int index) {
		// Takes an input index and returns null when there is no host or the input is not live.
		if (plugin == null || !liveConnections[index]) return null;
		Collection c = (Collection)plugin.getInputAt(time,index,valueType);
		return c;
	}
	
	/**
	 * Reads the given inputs at the given time
	 * @param time The time
	 * @param indexes The inputs to pull
	 */
	public synchronized void pullInputs(double time,int... indexes) {
		// Clears every output queue first, so items queued earlier in the step are dropped; then
		// each listed input's values reach onValueAdded in collection order, dead inputs are
		// skipped and a repeated index is read twice.
		this.time = time;
		for (int i = 0; i < getDepth(); i++) {
			outputQueues[i].clear();
		}
		for (int i = 0; i < indexes.length; i++) {
			int ix = indexes[i];
			Collection c = getInputCollection(time, ix);
			if (c == null) continue;
			Iterator it = c.iterator();
			while (it.hasNext()) {
				TimedValue tv = (TimedValue)it.next();
				onValueAdded(tv,ix);
			}
		}
	}
	
	public Collection getOutputQueue(int index) {
		// Takes an absolute pin number, like fetchValue.
		return outputQueues[index - getSize()];
	}

	protected Object getInputValue(double time,int index) {
		if (plugin == null || !liveConnections[index]) return null;
		Object inner = plugin.getInputAt(time, index, Channel.newEmptyData());
		return inner;
	}

	protected Object getInputValueTyped(double time, int index, Channel ch) {
		if (plugin == null || !liveConnections[index]) return null;
		return plugin.getInputAt(time, index, ch);
	}

	protected synchronized Integer getAgentCount(int i) {
		agentType.setType(DataKind.AGENTCOUNT);
		// Gives 0 when there is no host, the input is dead or the host returns null.
		if (plugin == null || !liveConnections[i]) return 0;
		Integer ic = (Integer)plugin.getInputAt(time, i, agentType);
		return (ic == null) ? 0 : ic;
	}
	
	protected synchronized Collection getAgentIds(int i) {
		agentType.setType(DataKind.AGENTIDS);
		if (plugin == null || !liveConnections[i]) return null;
		Collection inner = (Collection)plugin.getInputAt(time, i, agentType);
		return inner;
	}

	protected synchronized IntPair getGridDimension(int i) {
		agentType.setType(DataKind.GRIDDIMENSION);
		if (plugin == null || !liveConnections[i]) return null;
		IntPair pair = (IntPair)plugin.getInputAt(time, i, agentType);
		return pair;
	}

	public Scope getAggregateType(int index) {
		// Queries at the stored time field through the shared aggregateType channel.
		aggregateType.setType(DataKind.AGGTYPE);
		Scope d = (Scope)getInputValueTyped(time, index, aggregateType);
		return d;
	}
	
	public IndexedObj getEntity(int index) {
		// Lookup is keyed by the boxed index and gives null when absent.
		Integer i = Integer.valueOf(index);
		return (IndexedObj)entities.get(i);
	}
	
	IndexedObj findFirstEntity(int i) {
		// First source wired to pin i, or null when nothing is connected.
		IndexedObj[] arr = getConnectionSet().getSources(this, i);
		if (arr.length == 0) return null;
		return arr[0];
	}
	
	public void onFinish() { }

	protected void recordOutput(int i) {
		// Takes an output slot, not an absolute pin.
		valueStore.expire(i, time, pinCounts[i]);
	}

	protected void recordValue(int pin,double time,Object value) {
		recordValue(pin,time,Channel.newEmptyData(),value);
	}
	
	protected void recordValue(int pin,double time,Channel ch,Object value) {
		// Converts to a slot; without a console or with the run manager off, positive times that
		// are multiples of 100 expire the slot first, so 200 expires it while 150 and 0 do not.
		pin -= getSize();
		if ((console == null || !console.isRunManagerEnabled()) && (time>0) && (time % 100 == 0)) recordOutput(pin);
		valueStore.putValue(pin,time,ch,value);
		// The stored value uses the time argument, but the queued item is stamped with the time
		// field, which may differ.
		addOutputItem(this.time, ch, value, pin + getSize());
	}

	public void addOutputItem(double time, Channel ch, Object value, int pin) {
		// Takes an absolute pin number and converts it to a queue slot.
		outputQueues[pin - getSize()].add(TimedValue.create(time, ch, value));
	}

	public VPlugin getPlugin() {
		return plugin;
	}

	public void setPlugin(VPlugin plugin) {
		this.plugin = plugin;
	}
	
	public String joinValues(Object[] values) {
		// Joins with commas and no spaces; an empty array gives an empty string and a null element
		// throws.
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			bf.append(values[i].toString());
			if (i<values.length-1) {
				bf.append(",");
			}
		}
		return bf.toString();
	}

	public Double[] parseDoubles(String p) {
		Vector v = new Vector();
		// StringTokenizer drops empty tokens and bad numbers become 0.0: "1, x,,3" gives 1.0, 0.0,
		// 3.0.
		StringTokenizer tok = new StringTokenizer(p,",");
		while (tok.hasMoreElements()) {
			String s = tok.nextToken();
			try {
				Double d = Double.parseDouble(s.trim());
				v.add(d);
			} 
			catch (Exception ex) {
				v.add(new Double(0));
			}
		}
		return (Double[])v.toArray(new Double[0]);
	}

	public String getStringProperty(String key,String def) {
		String str = properties.getProperty(key);
		// The default is used only when the key is missing, not when the text is empty.
		return (str == null) ? def : str;
	}
	
	public Integer getIntPropertyOr(String key,Integer def) {
		try {
			// A missing key passes null to the parser, which throws and so also yields def.
			return Integer.parseInt(getProperty(key));
		} catch (Exception ex) {
			return def;
		}
	}
	
	public Long getLongPropertyOr(String key,Long def) {
		try {
			return Long.parseLong(getProperty(key));
		} catch (Exception ex) {
			return def;
		}
	}

	public Float getFloatPropertyOr(String key, Float def) {
		try {
			return Float.parseFloat(getProperty(key));
		} catch (Exception ex) {
			return def;
		}
	}

	public Double getDoublePropertyOr(String key, Double def) {
		try {
			return Double.parseDouble(getProperty(key));
		} catch (Exception ex) {
			return def;
		}
	}

	/**
	 * Boolean.parseBoolean accepts null and never throws. A missing key gives def, and any
	 * other text than "true" in any case gives false.
	 */
	public Boolean getBooleanPropertyOr(String key, Boolean def) {
		try {
			return (getProperty(key) == null) ? def : Boolean.parseBoolean(getProperty(key));
		} catch (Exception ex) {
			return def;
		}
	}

	public Integer getIntProperty(String key) {
		// No catch here: a missing key gives null, but malformed text throws
		// NumberFormatException.
		return (getProperty(key) == null) ? null : Integer.parseInt(getProperty(key));
	}
	
	public Long getLongProperty(String key) {
		return (getProperty(key) == null) ? null : Long.parseLong(getProperty(key));
	}
	
	public Float getFloatProperty(String key) {
		return (getProperty(key) == null) ? null : Float.parseFloat(getProperty(key));
	}
	
	public Double getDoubleProperty(String key) {
		return (getProperty(key) == null) ? null : Double.parseDouble(getProperty(key));
	}
	
	public Boolean getBooleanProperty(String key) {
		return (getProperty(key) == null) ? null : Boolean.parseBoolean(getProperty(key));
	}

	public void setIntProperty(String key,Integer i) {
		// A null argument throws NullPointerException when unboxed, here and in the setters below.
		setProperty(key,Integer.toString(i));
	}
	
	public void setLongProperty(String key,Long l) {
		setProperty(key,Long.toString(l));
	}
	
	public void setFloatProperty(String key,Float f) {
		setProperty(key,Float.toString(f));
	}
	
	public void setDoubleProperty(String key,Double d) {
		setProperty(key,Double.toString(d));
	}
	
	public void setBooleanProperty(String key,Boolean b) {
		setProperty(key,Boolean.toString(b));
	}

	protected String[] getLabels() {
		if (getProperty(LABELS_KEY) == null) return null;
		// Tokens are trimmed and empty ones dropped, so "a, b,,c" gives a, b and c; a missing key
		// gives null.
		StringTokenizer tok = new StringTokenizer(getProperty(LABELS_KEY),",");
		Vector v = new Vector();
		while(tok.hasMoreElements()) { 
			v.add(tok.nextToken().trim());
		}
		return (String[])v.toArray(new String[0]);
	}
	
	protected void setLabels(String[] labels) {
		// Joins without trimming; reading back with getLabels trims whitespace and drops empty
		// labels.
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < labels.length; i++) {
		    bf.append(labels[i]);
			if (i < (labels.length - 1)) bf.append(",");
		}
		setProperty(LABELS_KEY,bf.toString());
	}	
	
	public BeveledPanel getPanel() {
		return (BeveledPanel)getView14().panel2;
	}
	
	public BeveledPanel createPanel(ElementView view) {
		return new BeveledPanel(view);
	}
	
	public PinPanel2 getPluginView() {
		return getView14().createPanel();
	}
	
	public Dimension getViewSize() {
		return getView14().panel2.getSize();
	}

	public boolean isAttached() {
		// True once the panel has been added to a parent container.
		return getView14().getPanel2().getParent() != null;
	}
	
	public Dimension getDefaultSize() {
		return new Dimension(DocPlugin.defaultWidth,DocPlugin.defaultHeight);
	}

	public Color getDefaultColor() {
		return getHighlightColor();
	}

	public Color getHighlightColor() {
		return DocPlugin.colors[1];
	}
	
	public Color getBaseColor() {
		return DocPlugin.colors[0];
	}
	
	public boolean isFixedSize() {
		return false;
	}
	
	public boolean isPinned() {
		return getView14().getLocked();
	}
	
	public void setPinned(boolean p) {
		getView14().setLocked(p);
	}
	
	@Override
	public ElementPanel createEditor(ElementView view) {
		// Built by createPanel, so a subclass that overrides it changes this editor too.
		ElementPanel comp = createPanel(view);
		return comp;
	}

	@Override
	public VisualElement getView() {
		return getView14();
	}

}
