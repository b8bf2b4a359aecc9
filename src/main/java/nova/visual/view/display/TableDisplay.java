/*
 * Pairs an IndexedObj binding (entity and index) with a display label and a numeric precision.
 * Values are read from a source set separately through setSeries, and the object writes itself as
 * one TableDisplay XML tag. duplicate, clone and copy all return the result of asTableDisplay.
 */
package nova.visual.view.display;

import nova.common.ColoredEntity;
import nova.visual.util.Indexable;
import nova.visual.util.IndexedObj;
import nova.xml.XmlWriter;

// this wraps a column/value source with a label 

public class TableDisplay extends IndexedObj implements Indexable
{
	private String alias;
	private Integer tableId = null;
    /**
     * The default of 2 holds for the two constructors without a count; the first constructor takes
     * it from f. getCount and setCount read and write this field, so the IndexedObj count slot
     * carries the precision.
     */
    private Integer precision = 2;
    private ColoredEntity valueSource = null;

    public TableDisplay(ColoredEntity o, int index, String l, Integer f)
    {
    	super(o, Integer.valueOf(index));
    	this.setLabel(l);
    	this.setCount(f);
    }

    public TableDisplay(ColoredEntity o, String l)
    {
    	// This constructor binds index 0.
    	super(o, Integer.valueOf(0));
    	this.setLabel(l);
    }
    
    public TableDisplay(IndexedObj io, String l)
    {
    	super(io.getBinding(),io.getIndex());
    	this.setLabel(l);
    }

	@Override
	public void setSeries(ColoredEntity o)
	{ 
		valueSource = o;
	}

	@Override
	public Object getValue(double d)
	{
    	// Reads from the series given to setSeries at this object's index; until one is set it
    	// returns an Integer 0.
    	if (valueSource != null)
    		return valueSource.getValue(d, index.intValue());
    	else
    		{ return 0; }
	}

	@Override
	public void setLabel(String s)
	{
		this.alias = s;
	}

	@Override
	public String getLabel()
	{
		return alias;
	}

	public TableDisplay asTableDisplay()
	{
		// super.duplicate skips the override below, which calls back here and would otherwise
		// recurse forever.
		return (TableDisplay) super.duplicate();
	}

	@Override
	public void writeXml(StringBuffer sb, int indent)
	{
        // The id written is tableId when one is set, otherwise the bound object's id.
        XmlWriter.emptyTag(sb, indent, "TableDisplay", new String[]{
        		"id",Integer.toString((tableId == null?object.getId():tableId).intValue()),
        		"index",Integer.toString(this.getIndex().intValue()),
        		"precision",Integer.toString(precision.intValue()),
        		"alias",alias});
	}

	/**
	 * Passing null makes writeXml fall back to the bound object's id.
	 */
	public void setTableId(Integer id)
	{
		tableId = id;
	}

	@Override
	public Integer getCount()
	{
		return precision;
	}

	@Override
	public void setCount(Integer i)
	{
		precision = i;
	}
	
	@Override
	public IndexedObj duplicate()
	{
		return asTableDisplay();
	}

	@Override
	public Object clone()
	{
		return asTableDisplay();
	}

	@Override
	public Indexable copy()
	{
		return asTableDisplay();
	}
}
