/*
 * An input pin whose expression text is pushed into the script terms attached to it, with a
 * highlight on its PinOneView that follows the console's interactMode property. Each constructor
 * registers the pin as a listener on the frame console and sets the highlight from the current
 * interact mode. The pin can join the diagram's batch list, and its slot there is kept in
 * batchOrder. loadProperties restores pin number, text, batch flag and slot, the bot/top/delta
 * bounds and precision from attributes, and appendXml writes them back.
 */
package nova.visual.doc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;

import nova.script.NSConsole;
import nova.script.host.NSComponent;
import nova.script.host.Term;
import nova.visual.Attributes2;
import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.view.PinOneView;
import nova.visual.view.VisualElement;
import nova.visual.doc.util.DocItem;
import nova.visual.doc.util.ScriptTarget;
import nova.xml.XmlWriter;

public class InputPin extends Pin
    implements PropertyChangeListener, DocItem, ScriptTarget
{
    
    /**
     * Written to XML only when greater than zero, and also returned by getIndex.
     */
    protected Integer precision;

    private NSConsole console;
    /**
     * Holds at most one Term, because attachComponent clears the set before adding. It is set to
     * null whenever the text is not numeric, which turns setLabel and attachComponent's term
     * update into no-ops.
     */
    private HashSet terms;
    private boolean batched;
	/**
	 * A value of -1 means no slot. setBatched fills it from the diagram, and loadProperties or
	 * setSlot can overwrite it.
	 */
	private int batchOrder;

    /**
     * The constructors default these to 0/20000/1000, but loadProperties falls back to 0/12000/100
     * when an attribute is absent.
     */
    private Integer bot;
    private Integer top;
    private Integer delta;

    public InputPin(String label, Integer pinNo, NVFrame frame)
    {
        super(label, pinNo, frame);

        this.precision = 0;
        batched = false;
        batchOrder = -1;
      
        terms = new HashSet();
        console = null;

        this.bot=0;
        this.top=20000;
        this.delta=1000;

        setView(new PinOneView(this));
        // Registering here is what lets propertyChange react to interactMode changes for the
        // lifetime of the pin.
        getFrame().getConsole().addPropertyChangeListener(this);
        setEnabled(getFrame().getConsole().getInteractMode()); 
    }

    public InputPin(PinOneView view, NVFrame frame)
    {
    	super(view, frame);
    	this.precision = 0;
        batched = false;
        batchOrder=-1;
      
        terms = new HashSet();
        console = null;
        
        this.bot = 0;
        this.top = 20000;
        this.delta = 1000;
   
        getFrame().getConsole().addPropertyChangeListener(this);
        setEnabled(getFrame().getConsole().getInteractMode());
    }

    public InputPin(PinOneView view, Integer pinNo, NVFrame frame)
    {
        super(view, pinNo, frame);
        this.precision = 0;
        batched = false;
        batchOrder=-1;
      
        terms = new HashSet();
        console = null;
        
        this.bot = 0;
        this.top = 20000;
        this.delta = 1000;

        getFrame().getConsole().addPropertyChangeListener(this);
        setEnabled(getFrame().getConsole().getInteractMode());
    }

    public ElementType getKind()
    {
        return ElementType.DINPUT;
    }

    public PinOneView getPinOneView()
    {
        return (PinOneView)super.getView();
    }

    /**
     * A newly attached Term replaces any previous one. The highlight starts even when the
     * component is not a Term or the term set is null.
     */
    public void attachComponent(NSComponent com)
    {
        if (terms != null && com instanceof Term)
        {
            terms.clear();
            terms.add((Term)com);
        }

        getPinOneView().startHighlight();
    }

    public void setEnabled(Boolean flag)
    {
        // Pins with non-numeric text ignore mode changes. For numeric pins, interactive mode on
        // pauses the highlight and off resumes it.
        if (!isNumeric()) return;

        if (flag) getPinOneView().pauseHighlight();
        else      getPinOneView().resumeHighlight();
    }

	public boolean isBatched()
	{ return batched; }

	public void setBatched(boolean flag)
	{
        // The diagram is only touched on a real transition, so calling with the current flag again
        // neither adds a second entry nor removes one. Un-batching leaves the old batchOrder value
        // in place.
        if (flag && !batched) batchOrder = getDiagram().addItem((ScriptTarget)this);
        if (!flag && batched) getDiagram().removeItem((ScriptTarget)this);
        
		batched = flag;
	}

	public Integer getBot()
	{
		return bot;
	}
	
	public void setBot(Integer b)
	{
		bot = b;
	}
	
	public Integer getTop()
	{
		return top;
	}
	
	public void setTop(Integer t)
	{
		top = t;
	}
	
	public Integer getDelta()
	{
		return delta;
	}
	
	public void setDelta(Integer d)
	{
		delta = d;	
	}
	
	public void setText(String text)
	{
        super.setText(text);
        
        // Text is re-checked after each change: for example, "5" recreates an empty term set if it
        // was null, while "a+b" drops the set to null.
        if (isNumeric() && terms == null) terms = new HashSet();
	    if (!isNumeric() && terms != null) terms = null;
    }
    
	public void setLabel(String text)
	{
        if (terms == null) return;

        // The new text becomes the expression of every held term. An attached console then re-runs
        // its auto simulation so results follow the edit.
        Iterator iter = terms.iterator();
        while(iter.hasNext()) ((Term)iter.next()).setExp(text);

        if (console != null) console.doAutoSim(); 
    }
    
    public void attachConsole(NSConsole con)
    {
        console = con;
    }

    public void loadProperties(Attributes2 a)
    {
        pinNo = (Integer)getPropertyOr(a, "pinNo", 0);
        setText((String)getPropertyOr(a, "exp", "0"));
        property = (Boolean)getPropertyOr(a, "property", false);
        
        // setBatched may assign a fresh slot from the diagram, but the next line overwrites it
        // with the saved batchOrder, so the stored slot wins.
        setBatched(((Boolean)getPropertyOr(a, "batched", false)).booleanValue());
        batchOrder = (Integer) getPropertyOr(a, "batchOrder", -1);
        
        bot = (Integer) getPropertyOr(a, "bot", 0);
        top = (Integer) getPropertyOr(a, "top", 12000);
        delta = (Integer) getPropertyOr(a, "delta", 100);
        
        setPrecision ((Integer)getPropertyOr(a, "precision", 0));
        
    }

    public static Class getViewClass()
    {
        return PinOneView.class;
    }

	public void appendXml(StringBuffer buf, int indent)
	{
		super.appendXml(buf, indent);

        // Zero precision is omitted; loadProperties defaults a missing precision to 0, so the
        // value round-trips unchanged.
        if (precision.intValue() > 0)
            XmlWriter.writeAttributes(buf, new String[] {"precision", Integer.toString(precision.intValue())});

		XmlWriter.writeAttributes(buf, new String[] {"batched", Boolean.toString(batched),
                                                     "bot",     bot.toString(),
                                                     "top",     top.toString(),
                                                     "delta",   delta.toString(),
                                                     "batchOrder",   Integer.toString(getSlot())});

        // With no comment the element is self-closed. Otherwise a nested comment element is
        // written and the end tag is named after the kind.
        if (comment == null) XmlWriter.closeEmpty(buf);
        else
        {
            XmlWriter.closeStart(buf);
            XmlWriter.emptyTag(buf, indent+3, "comment", new String[] {"value", comment});
            XmlWriter.endTag(buf, indent, getKind().toString());
        }
	}

    /**
     * The index reported here is the precision value.
     */
    public Integer getIndex()
    {
        return precision;
        
    }

    public void setPrecision(Integer i)
    {
        precision=i;
    }

    public void dispose()
    {
        console = null;
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        // Only interactMode events matter; the new value is expected to be a Boolean.
        if (e.getPropertyName().equals("interactMode"))
        {
            setEnabled((Boolean)e.getNewValue());
        }
    }


    public VisualElement getView()
    { return getPinOneView(); }
    
    /**
     * These expose batchOrder as the slot used by the batch list.
     */
    public void setSlot(int slot) 
    {
        batchOrder = slot;
    }

    public int getSlot() {
        return batchOrder;
    }

} // InputPin
