/*
 * Abstract base for diagram pins, holding a pin number and a property flag that are copied between
 * elements and written as XML attributes. Bounds and pin values are delegated to the sheet, keyed
 * by the subclass's getKind. The numeric check reads the pin's source as a weight.
 */
package nova.visual.doc;

import nova.common.AbstractSlot;
import nova.common.Evaluable;
import nova.common.ScriptChecker;
import nova.visual.NVFrame;
import nova.visual.view.VisualElement;
import nova.visual.doc.util.AbstractDocNode;
import nova.xml.XmlWriter;

public abstract class Pin extends AbstractDocNode
{
	protected int pinNo;
	/**
	 * Written to XML only when true.
	 */
	protected boolean property = false;
	protected AbstractSlot wire;
	
	public Pin(String label, Integer pinNo, NVFrame frame)
	{ super(label, pinNo, frame);}
	
	public Pin(VisualElement view, NVFrame frame)
	{ super(view, frame);}
	
	public Pin(VisualElement view, Integer pin, NVFrame frame)
	{ super(view, pin, frame);}
	
    public void copyFrom(DocElement e)
	{
        super.copyFrom(e);
		pinNo = ((Pin)e).pinNo;
		property = ((Pin)e).property;
	}
    
    public void appendXml(StringBuffer buf, int indent)
	{
		super.appendXml(buf, indent);
		
        XmlWriter.writeAttributes(buf, new String[] {"pinNo", Integer.toString(pinNo)});
        if (property) XmlWriter.writeAttributes(buf, new String[] {"property", Boolean.toString(property)});
	}

	public int getPinNo()					{ return pinNo; }
	
	public void setPinNo(int pinNo)			{ this.pinNo = pinNo; }

    /**
     * Each subclass gets its own bounds and pin values because the sheet is queried by element
     * kind.
     */
    public int getLowerBound()              { return getSheet().getLowerBound(getKind()); }
    public int getUpperBound()              { return getSheet().getUpperBound(getKind()); }
    public void setPinValue(int numFires)   { getSheet().setPinValue(pinNo, numFires, getKind()); }

    public boolean isProperty()             { return property; }
    public void setProperty(boolean flag)   { property = flag; }
    
    public Double getWeight()
	{
	    Evaluable e = getSource();
	    // Script source is parsed as a number and throws NumberFormatException when it is not one.
	    // Any other source is evaluated at time 0.0, and the result is cast to Double.
	    if (e instanceof ScriptChecker)
            return Double.parseDouble(((ScriptChecker)e).getSource());
	    else
	        return (Double)e.evaluate(0.0);
	}

    public boolean isNumeric()
    {
        // Any pin with inputs counts as non-numeric. Otherwise, for example, a source of "3.5"
        // gives true and "a+1" gives false. Only NumberFormatException is treated as non-numeric.
        if (inputs.size() != 0) return false;

        try { getWeight(); return true; }
        catch (NumberFormatException e) { return false; }
    }

    
} // Pin
