/*
 * Abstract base for diagram elements that show values from connected sources in one or more boxes,
 * each configured by a DisplayInfo in the displays array. Subclasses supply updateDisplay,
 * evaluateAt, handle and getValueFor, and this class drives them: evaluate walks the displays
 * calling evaluateAt, and rebuild calls updateDisplay for each display. reset decides whether to
 * clear based on fixedStep, the reset type and whether the frame panel is attached. The step
 * counter, fixedStep and oneShot flags are shared by index resolution, display counting and
 * evaluation. A "clearDisplays" property change from the console triggers a SUPERHARD reset.
 */
package nova.visual.doc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import nova.script.host.Clock;
import nova.script.host.Clock.SimMode;
import nova.script.host.Simulator$ResetType;
import nova.script.reflect.RunData;
import nova.visual.NVFrame;
import nova.visual.doc.display.DisplayInfo;
import nova.visual.util.IndexedObj;
import nova.visual.util.Indexable;
import nova.visual.util.ValueCallback;
import nova.visual.view.ItemView;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

public abstract class MultiDisplay extends DocElement 
	implements PropertyChangeListener, ValueCallback
{
    public static final int DEFAULT_DISPLAY_COUNT = 1;
    
    protected DisplayInfo[] displays; // contain the config info
	/**
	 * Reallocated on each rebuild with one row per display.
	 */
	protected String[][] values;
	protected int count = DEFAULT_DISPLAY_COUNT; // number of boxes to show
	/**
	 * Set to -1 by a clearing reset. In one-shot mode step+1 is also the number of displays
	 * reported.
	 */
	protected int step = 0; // latest step
	/**
	 * Passed to each DisplayInfo when keyed values are cleared.
	 */
	protected int resolution = 100;
    protected SimMode simMode;
    protected boolean fixedStep;// true if using a stepped display
    protected boolean oneShot;
    /**
     * One flag per display, cleared on rebuild and set by evaluateDisplay when that display's
     * source yields RunData instead of a number.
     */
    protected boolean[] rundataFlags;
	protected Clock clock;
    /**
     * Remembers the last reset so that a HARD reset arriving right after a SUPERHARD one is
     * skipped.
     */
    protected Simulator$ResetType resetType = null;

    public abstract void handle(int stamp, Object o, boolean done);
    public abstract void updateDisplay(DisplayInfo disp, int index, int stamp);
    public abstract void evaluateAt(double time, DisplayInfo disp, int slot, int stamp);
    public abstract boolean isPinned();
    public abstract void setPinned(boolean flag);
		

	public MultiDisplay(String name, Integer id, NVFrame frame)
	{
		super(name, id.intValue(), frame);
		
        getConsole().addPropertyChangeListener(this);

        createDisplays();
       
	}

	public MultiDisplay(ItemView view, NVFrame frame)
	{
		super(view, frame);

        getConsole().addPropertyChangeListener(this);

        createDisplays();
	}

    /**
     * Create the DisplayInfo objects.  Subclasses should override
     * this method if they want a different range or title scheme.
     *
     * By default, creates one DisplayInfo object with a title equal to
     * the getName() of this element.
     *
     */
    protected void createDisplays()
    {
        displays = new DisplayInfo[1];

        displays[0] = new DisplayInfo(getName(), DEFAULT_DISPLAY_COUNT, this);
    }


	public void copyFrom(DocElement e)
	{
		super.copyFrom(e);
		
		MultiDisplay d = (MultiDisplay)e;
		
		// Displays are deep-copied from the source, but copyState then copies element state from
		// this element into each of them. resize finally adopts the source's count and marks the
		// view modified.
		displays = new DisplayInfo[d.displays.length];
		for (int i=0; i<displays.length; i++)
		{
		    displays[i] = d.displays[i].deepCopy();
		}
		copyState(this);
		
		step = d.step;
		resolution = d.resolution;
        simMode = d.simMode;
		
		resize(d.count);
	}
    
    /**
     * Attachment is judged by whether the item view's panels currently have a parent component.
     */
    public boolean isAttached()
    { return (getItemView().getPanel2().getParent() != null); }

	public boolean isFrameAttached()
	{ return (getItemView().getPanel().getParent() != null); }
	
	public void reset(Clock clock, Simulator$ResetType type)
	{
		// Only records the clock and its simulation mode; no display is cleared here.
		this.clock = clock;
        this.simMode = clock.getSimMode();
	}
	
	public void onFinish()
	{
		reset(Simulator$ResetType.HARD);
	}

	private boolean canReset(Simulator$ResetType type)
	{
        // simple case
        if (!fixedStep) return true;
        
        // else attached in fixed mode, so only
        // reset on a hard (or superhard) reset
        // if we're not required to display previous
        // results
		if (!type.isHard()) return false;
		return (type == Simulator$ResetType.SUPERHARD ||
                !isFrameAttached());
	}

	/**
	 * Reset the displays based on the specified type.
	 */
	public void reset(Simulator$ResetType type)
	{
	    // The HARD is recorded but not acted on, so a second HARD in a row does proceed.
	    if (type==Simulator$ResetType.HARD && resetType==Simulator$ResetType.SUPERHARD)
	    {
	        resetType = type;
	        return;
	    }
	    
	    resetType = type;
	    
		boolean clear = canReset(type);
		
		// Without a view there is nothing to refresh, so only the internal arrays are rebuilt.
		if (view == null)
		{
			rebuild(clear);
			return;
		}

		getItemView().refresh();
		getItemView().onToggle(clear);
		
		// reset the step
		step = (clear) ? -1 : fixedStep ?
                step + (type==Simulator$ResetType.MEDIUM ? 1 : 0) : 0;
		// reset display info
		if (fixedStep && step==-1)
		{
			clearKeyedValues();
		}
		if (!fixedStep) resetDisplays();

		rebuild(clear);
	}

	public void rebuild(boolean clear)
	{
		boolean oldMode = fixedStep;
		// While clearing, fixedStep is forced off so resolveIndex uses each display's item count.
		// The original mode is restored at the end.
		if (clear) setFixedStep(false);

		int stamp = 0;

		
		values = new String[getDisplays().length][];
		
        rundataFlags = new boolean[getDisplays().length];
        for (int i=0; i<getDisplays().length; i++) rundataFlags[i] = false;

        for (Iterator di=displayIterator(); di.hasNext(); stamp++)
		{
		    DisplayInfo disp = (DisplayInfo)di.next();
			// The display's position is passed with its resolved index.
			updateDisplay(disp, stamp, resolveIndex(disp, stamp));
		}

		setFixedStep(oldMode);
	}

	
	public void evaluate(double time)
	{
	    // One-shot mode evaluates only display 0 and passes the current step as the slot.
	    // Otherwise each display is evaluated with its position as the slot.
	    if (isOneShot())
	    {
		    DisplayInfo disp = getDisplay(0);
		    int index = resolveIndex(disp, 0);

		    evaluateAt(time, disp, step, index);		                
	    }
	    else
	    {
		    int stamp = 0;
		    for (Iterator iter=displayIterator(); iter.hasNext(); stamp++)
		    {
		        DisplayInfo disp = (DisplayInfo)iter.next();
		        int index = resolveIndex(disp, stamp);
		        
                evaluateAt(time, disp, stamp, index);
		    }
		}
	}

	public boolean hasSingleValues()
	{
	    // Also true when there are no displays or a display has no items.
	    for (int i=0; i<getDisplays().length; i++)
	    {
	        DisplayInfo disp = getDisplay(i);
	        if (disp.getItems().size() > 1) return false;
	    }
	    
	    return true;
	}
	
    protected int resolveIndex(DisplayInfo disp, int stamp)
    {
        int index;
        // Examples: without fixed step a display with 3 items gives 3. With fixed step, step -1
        // gives 0 and step 4 gives 5.
        if (!fixedStep)
            index = disp.getItemCount();
        else
            index = Math.max(0, step+1);
        
        return index;
    }

	protected int getHostCount()
	{ return ((ItemView)view).getSelectedTab(); }

	public MultiDisplay getParentNode()
	{ return (MultiDisplay)super.copyShallow(); }

	public int getStep()
	{ return step; }

	public int getDisplayCount()
	{
	    // In one-shot mode the count follows the step rather than the array length.
	    if (isOneShot()) return step+1;
	    return displays.length;
	}

    protected DisplayInfo[] getDisplays()
    { return displays; }
	
	public Iterator displayIterator()
	{ return Arrays.asList(displays).iterator(); }

    protected List getCurrentList()
    { return getDisplay(getItemView().getDefault()).getItems(); }

	public int getActiveCount()
	{
	    if (isOneShot()) return step+1;
	    return count;
	}
	
    public boolean resize(int numBoxes)
	{
	    return resizeDisplays(numBoxes, true);
	}

    public boolean resizeDisplays(int newSize, boolean clearViewSize)
	{
		int oldCount = getActiveCount();
		// Despite the name, this is true for any change in size, including a shrink.
		boolean increased = (oldCount != newSize);

		if (oldCount != newSize)
		{
			count = newSize;

			// Example: going from 2 to 4 keeps displays 0 and 1 and adds two template copies
			// titled with indexes starting at the old count, 2.
			DisplayInfo[] newDisplays =new DisplayInfo[newSize];
			copyDisplays(displays, newDisplays, new DisplayInfo(getName(), DEFAULT_DISPLAY_COUNT, this), oldCount);
			displays = newDisplays;
		}

		// update the view size
		if (clearViewSize && view != null) getItemView().setModified(true);

		return increased;
	}
	
	public void setDisplayCount(int newCount)
	{
		if (newCount != count) resize(newCount);
	}

	/**
	 * One-shot mode always shows the first display's title.
	 */
	public String getDisplayName(int i)
	{ return displays[isOneShot() ? 0 : i].getTitle(); }

    public void setDisplayName(int i, String title)
    { displays[i].setTitle(title); }

	public String getDisplayNames()
	{
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i<displays.length; i++)
			buffer.append(displays[i].getTitle() + " ");
		return buffer.toString().trim();
	}

	/**
	 * Titles are split on whitespace, so a title containing spaces does not round-trip through
	 * getDisplayNames. At least one token per display is needed, or the names array is indexed
	 * past its end; extra tokens are ignored.
	 */
	public void setDisplayNames(String data)
	{
		StringTokenizer tk = new StringTokenizer(data);
		Vector v = new Vector();
		while (tk.hasMoreElements()) v.add(tk.nextToken());

		String[] names = (String[])v.toArray(new String[0]);

		for (int i=0; i<displays.length; i++)
			displays[i].setTitle(names[i]);
	}
	
	public void setName(String name)
	{
		// Without a diagram, or when the names match ignoring case, nothing changes. Otherwise the
		// rename is routed through the diagram.
		if (diagram == null || getName().equalsIgnoreCase(name)) return;

		// do rename from parent
		diagram.replaceModel(name, name, this);
	}
    
	public boolean isFixedStep()
    { return fixedStep; }

	public void setFixedStep(boolean flag)
    { fixedStep = flag; }
	
    public void setFixedStepAndClear(boolean flag)
    {
		fixedStep = flag;
		getConsole().clearDisplays();
    }

    public boolean isOneShot()
    { return oneShot; }

    public void setOneShot(boolean flag)
    { oneShot = flag; }


	public int getDisplayPrecision(int i)
	{ return getDisplay(i).getRate(); }

	public void setDisplayPrecision(int i, int prec)
	{ getDisplay(i).setRate(prec); }

	public void refresh(double time)
	{ if (isAttached()) evaluate(time); }
	    
    private void clearKeyedValues()
    {
        for (DisplayInfo disp : displays)
            disp.clearKeyedValues(resolution);
    }

	private void resetDisplays()
	{
	    for (DisplayInfo disp : displays)
	        disp.reset();
	}
	
	public static void copyDisplays(DisplayInfo[] src, DisplayInfo[] dest, DisplayInfo templ, int index)
	{
		// Overlapping entries are shared references, not copies. Only the extra slots get fresh
		// deep copies of the template, with titles numbered upward from index.
		for (int i=0; i<Math.min(src.length, dest.length); i++)
		    dest[i] = src[i];

		for (int i=src.length; i<dest.length; i++)
		{
		    dest[i] = templ.deepCopy();
            dest[i].setIndexedTitle(index++);
		}
	}

    public Double evaluateDisplay(double time, int stamp, int index, DisplayInfo disp, int offset)
    {
        Indexable ts = disp.getItem(stamp);
        Double value=null;

        // In fixed-step mode, stamps below offset read the value cached for that time, while
        // stamps at or past offset are computed from the item and stored. Example: with offset 2,
        // stamp 1 is read from the cache and stamp 3 is computed and cached.
        if (isFixedStep())
        {
        	value = (stamp < offset) ?
        	    disp.getKeyedValue(stamp, time) :
        	        ((Number)ts.getValue(time)).doubleValue();
        	if (stamp >= offset) disp.putKeyedValue(stamp, time, value);
        }
        else
        {
            Object obj = ts.getValue(time);
            // RunData cannot be shown as a number, so the display is flagged and 0.0 returned.
            // Integers are widened, and any other type also reads as 0.0.
            if (obj instanceof RunData)
            {
                rundataFlags[index] = true;
                return 0.0;
            }

            value = (obj instanceof Double)  ? (Double)obj :
            (obj instanceof Integer) ? ((Integer)obj).doubleValue() :
            0.0;
        }
        
        return value;
    }

    public RunData getRunData(double time, int stamp, DisplayInfo disp)
    {
        Indexable ts = disp.getItem(stamp);
        // The item's value must be RunData or the cast throws ClassCastException.
        return (RunData)ts.getValue(time);
    }
	
	public void writeXml(StringBuffer buf, int indentStyle)
	{
		XmlWriter.openTag(buf, indentStyle,  "displays");
		XmlWriter.closeStart(buf);

		// Each display writes itself inside one displays element, indented three further.
		for (DisplayInfo disp : displays)
		    disp.appendXml(buf, indentStyle+3);

		XmlWriter.endTag(buf, indentStyle, "displays");
	}

    public static final String indentOf(int n)
	{ return XmlWriter.indent(n); }

	public void setDisplay(int i, DisplayInfo disp)
	{ displays[i] = disp; }

	public void setDisplays(DisplayInfo[] disps)
	{ displays = disps; }
	
	public ItemView getItemView()
	{
		return (ItemView)super.getView();
	}
	
	public void postCopy(HashMap map)
	{
		// Each display re-points its items through the map supplied after a copy.
		for (int i=0; i<displays.length; i++)
			displays[i].resolveItems(map);
	}
	
	public void propertyChange(PropertyChangeEvent e)
	{
		if (e.getPropertyName().equals("clearDisplays"))
		    reset(Simulator$ResetType.SUPERHARD);
	}
	
	public Collection getConnections()
	{ return getConnectionSet().getSourcesOf(this); }
	
	public void connect(IndexedObj[] from, int toId)
	{ getConnectionSet().replaceInputs(from, this, toId); }
	
	public void disconnect()
	{ getConnectionSet().removeItem(this); }

    public void copyState(DocElement e)
    {
        for (DisplayInfo disp : displays)
            disp.copyFrom(e);
    }

    public abstract Indexable getValueFor(IndexedObj hook, int slot);
    
	public void connectPin(int pinIndex, IndexedObj hook)
	{
        // The subclass wraps the hook in an Indexable, which is appended to the display at
        // pinIndex.
        DisplayInfo disp = getDisplay(pinIndex);
        disp.addItem(getValueFor(hook, pinIndex));
	}
    
	public void setPinSource(int pinIndex, IndexedObj hook)
	{
        DisplayInfo disp = getDisplay(pinIndex);
        // Despite the name, this removes the hook from the display's items.
        disp.removeItem(hook);
	}

	public DisplayInfo getDisplay(int stamp)
	{
        // In one-shot mode every stamp maps to the first display.
        if (isOneShot()) stamp = 0;
        return displays[stamp];
	}
    
	public Clock getClock()
	{ return clock; }
	
    public VisualElement getView()
    {return getItemView();}
    
    public Collection getPins()
    {
    	Vector v=new Vector();
    	
    	// One IndexedObj per display, carrying this element and the display's position.
    	for(int i=0;i<displays.length;i++)
    	{
    		v.add(new IndexedObj(this, Integer.valueOf(i)));
    	}
    	return v;
    }
	/**
	 * Both delegate to getParentNode, which returns a cast shallow copy from DocElement.
	 */
	public Object clone()
	{ return getParentNode(); }

	public DocElement copyShallow()
	{ return getParentNode(); }

}
