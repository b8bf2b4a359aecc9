/*
 * An output pin shown with a PinTwoView, without the terms, batching and bounds of the input pin.
 * loadProperties restores pin number, expression text and property flag, and appendXml adds the
 * closing, or an optional nested comment element, after the Pin attributes.
 */
package nova.visual.doc;

import nova.visual.Attributes2;
import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.view.PinOneView;
import nova.visual.view.PinTwoView;
import nova.visual.view.VisualElement;
import nova.visual.doc.util.DocItem;
import nova.xml.XmlWriter;

public class OutputPin extends Pin
	implements DocItem
{
    public OutputPin(String label, Integer pinNo, NVFrame frame)
    {
        super(label, pinNo, frame);
        // Only this constructor creates a view; the others receive one.
        setView(new PinTwoView(this));
    }
    
    public OutputPin(PinTwoView view, NVFrame frame)
    {
    	super(view, frame);
    }

    public OutputPin(PinTwoView view, Integer pinNo, NVFrame frame)
    {
        super(view, pinNo, frame);
    }

    public ElementType getKind()
    {
        return ElementType.DOUTPUT;
    }

    public PinTwoView getPinTwoView()
    {
        return (PinTwoView)super.getView();
    }

	public void loadProperties(Attributes2 a)
	{
        // Missing attributes default to pin 0, expression "0" and property false.
        pinNo = (Integer)getPropertyOr(a, "pinNo", 0);
        setText((String)getPropertyOr(a, "exp", "0"));
        property = (Boolean)getPropertyOr(a, "property", false);
	}

    public static Class getViewClass()
    {
        return PinTwoView.class;
    }

	public void appendXml(StringBuffer buf, int indent)
	{
		super.appendXml(buf, indent);

        // With no comment the element is self-closed; otherwise a nested comment element is
        // written and closed with the kind's end tag.
        if (comment == null) XmlWriter.closeEmpty(buf);
        else
        {
            XmlWriter.closeStart(buf);
            XmlWriter.emptyTag(buf, indent+3, "comment", new String[] {"value", comment});
            XmlWriter.endTag(buf, indent, getKind().toString());
        }
	}

    
    public VisualElement getView()
    { return getPinTwoView(); }

} // OutputPin
