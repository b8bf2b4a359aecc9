package nova.visual.doc.display;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;

import nova.visual.doc.MultiDisplay;
import nova.visual.doc.PlotKind;
import nova.visual.util.Indexable;
import nova.visual.view.ModeOption;
import nova.visual.view.display.GraphDisplay;
import nova.xml.XmlWriter;

// general display info
/**
 * <p>
 * GraphInfo class.
 * </p>
 *
 */
public class GraphInfo extends DisplayInfo implements Serializable, Cloneable {

	/** The type. */
	private PlotKind type = PlotKind.TIMESERIES;

	/** The connect. */
	private Boolean connect = false;

	/** The x range. */
	private Boolean xRange = true;

	/** The manual colors. */
	private Boolean manualColors = false;

	/** The xlo. */
	private Double xlo = 0.0;

	/** The xhi. */
	private Double xhi = 12.0;

	/**
	 * Starts at 0 and changes only through setSampleCount, either directly or from
	 * clearKeyedValues in fixed-step mode.
	 */
	private int sampleCount;

	/**
	 * <p>
	 * Constructor for GraphInfo.
	 * </p>
	 *
	 * @param title
	 *            a {@link java.lang.String} object.
	 * @param context
	 *            a {@link nova.visual.doc.MultiDisplay} object.
	 */
	public GraphInfo(final String title, MultiDisplay context) {
		super(title, 1, context);
	}

	/**
	 * <p>
	 * Constructor for GraphInfo.
	 * </p>
	 *
	 * @param title
	 *            a {@link java.lang.String} object.
	 * @param newType
	 *            a {@link java.lang.String} object.
	 * @param xlo
	 *            a double.
	 * @param xhi
	 *            a double.
	 * @param xRangeAuto
	 *            a {@link java.lang.String} object.
	 * @param manualColorsStr
	 *            a {@link java.lang.String} object.
	 * @param connectStr
	 *            a {@link java.lang.String} object.
	 * @param context
	 *            a {@link nova.visual.doc.MultiDisplay} object.
	 * @param rate
	 *            a int.
	 */
	public GraphInfo(final String title,
			final String newType,
			final double xlo,
			final double xhi,
			final String xRangeAuto,
			final String manualColorsStr,
			final String connectStr,
			MultiDisplay context,
			final int rate) {
		this(title, context);
		// newType must name a PlotKind constant. Otherwise valueOf throws
		// IllegalArgumentException, or NullPointerException for null.
		this.type = PlotKind.valueOf(newType);
		this.xlo = xlo;
		this.xhi = xhi;
		// A null string gives false even though the field default is true. Otherwise only "true",
		// ignoring case, gives true.
		xRange = xRangeAuto == null ? false : new Boolean(Boolean.parseBoolean(xRangeAuto));
		manualColors = manualColorsStr == null ? false : new Boolean(Boolean
				.parseBoolean(manualColorsStr));
		// parseBoolean returns false for null, so a missing connect value means false.
		connect = new Boolean(Boolean.parseBoolean(connectStr));
		this.rate = rate;
	}

	/** {@inheritDoc} */
	@Override
	public int getItemCount() {
		// In fixed-step mode the count is always 50, regardless of items and keyed values.
		return context.isFixedStep() ? 50 : items.size();
	}

	@Override
	public Indexable getItem(int k) {
		int index = k;
		// Fixed-step mode maps every index to item 0, except SCATTER plots, which alternate
		// between items 0 and 1. For example, k 4 gives item 0 and k 5 gives item 1.
		if (context.isFixedStep()) {
			index = 0;
			if (type == PlotKind.SCATTER) {
				index = k % 2;
			}
		}
		return index >= items.size() ? null : (Indexable) items.elementAt(index);
	}

	@Override
	public void clearKeyedValues(int aIndex) {
		// Keyed values are never cleared here, and outside fixed-step mode nothing changes.
		if (!context.isFixedStep()) {
			return;
		}
		int index = aIndex;
		// SCATTER uses two indices per sample, so aIndex 7 sets sampleCount to 14.
		if (type == PlotKind.SCATTER) {
			index *= 2;
		}
		setSampleCount(index);

	}

	/**
	 * <p>
	 * Getter for the field <code>type</code>.
	 * </p>
	 *
	 * @return a {@link nova.visual.doc.PlotKind} object.
	 */
	public PlotKind getType() {
		return type;
	}

	/**
	 * <p>
	 * Setter for the field <code>type</code>.
	 * </p>
	 *
	 * @param type1
	 *            a {@link nova.visual.doc.PlotKind} object.
	 */
	public void setType(final PlotKind type1) {
		this.type = type1;
	}

	/**
	 * <p>
	 * Setter for the field <code>connect</code>.
	 * </p>
	 *
	 * @param connect
	 *            a boolean.
	 */
	public void setConnect(final boolean connect) {
		this.connect = Boolean.valueOf(connect);
	}

	/**
	 * <p>
	 * isConnect.
	 * </p>
	 *
	 * @return a boolean.
	 */
	public boolean isConnect() {
		return connect.booleanValue();
	}

	/**
	 * <p>
	 * getXValueAt.
	 * </p>
	 *
	 * @param k
	 *            a int.
	 * @return a {@link java.lang.Double} object.
	 */
	public Double getXValueAt(final int k) {
		// Returns null when k is at or past the item count, which is checked before getItem's
		// fixed-step mapping. Items must be GraphDisplay instances or the cast fails.
		return k >= items.size() ? null : ((GraphDisplay) getItem(k)).getLo();
	}

	/**
	 * <p>
	 * getYValueAt.
	 * </p>
	 *
	 * @param k
	 *            a int.
	 * @return a {@link java.lang.Double} object.
	 */
	public Double getYValueAt(final int k) {
		// The same bound and GraphDisplay rule as getXValueAt apply.
		return k >= items.size() ? null : ((GraphDisplay) getItem(k)).getHi();
	}

	/**
	 * <p>
	 * getShapeAt.
	 * </p>
	 *
	 * @param k
	 *            a int.
	 * @return a {@link nova.visual.view.ModeOption} object.
	 */
	public ModeOption getShapeAt(final int k) {
		// The same bound and GraphDisplay rule as getXValueAt apply.
		return k >= items.size() ? null : ((GraphDisplay) getItem(k)).getMode();
	}

	/**
	 * <p>
	 * getColorAt.
	 * </p>
	 *
	 * @param k
	 *            a int.
	 * @return a {@link java.awt.Color} object.
	 */
	public Color getColorAt(final int k) {
		// The same bound and GraphDisplay rule as getXValueAt apply.
		return k >= items.size() ? null : ((GraphDisplay) getItem(k)).getColor();
	}

	/**
	 * <p>
	 * Getter for the field <code>xlo</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.Double} object.
	 */
	public Double getXlo() {
		return xlo;
	}

	/**
	 * <p>
	 * Setter for the field <code>xlo</code>.
	 * </p>
	 *
	 * @param xlo1
	 *            a {@link java.lang.Double} object.
	 */
	public void setXlo(final Double xlo1) {
		this.xlo = xlo1;
	}

	/**
	 * <p>
	 * Getter for the field <code>xhi</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.Double} object.
	 */
	public Double getXhi() {
		return xhi;
	}

	/**
	 * <p>
	 * Setter for the field <code>xhi</code>.
	 * </p>
	 *
	 * @param xhi1
	 *            a {@link java.lang.Double} object.
	 */
	public void setXhi(final Double xhi1) {
		this.xhi = xhi1;
	}

	/**
	 * <p>
	 * Setter for the field <code>xRange</code>.
	 * </p>
	 *
	 * @param xRange1
	 *            a {@link java.lang.Boolean} object.
	 */
	public void setXRange(final Boolean xRange1) {
		this.xRange = xRange1;
	}

	/**
	 * <p>
	 * Getter for the field <code>xRange</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.Boolean} object.
	 */
	public Boolean getXRange() {
		return xRange;
	}

	/**
	 * Gets the rate.
	 *
	 * @return the rate
	 */
	@Override
	public int getRate() {
		return rate;
	}

	/**
	 * Sets the rate.
	 *
	 * @param rate
	 *            the rate to set
	 */
	@Override
	public void setRate(int rate) {
		this.rate = (int) rate;
	}

	/**
	 * @param sampleCount1
	 */
	public void setSampleCount(final int sampleCount1) {
		this.sampleCount = sampleCount1;
	}

	/**
	 * @return the sample count
	 */
	public int getSampleCount() {
		return sampleCount;
	}

	/**
	 * Gets the manual colors.
	 *
	 * @return the manualColors
	 */
	public Boolean getManualColors() {
		return manualColors;
	}

	/**
	 * Sets the manual colors.
	 *
	 * @param manualColors
	 *            the manualColors to set
	 */
	public void setManualColors(Boolean manualColors) {
		this.manualColors = manualColors;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Appends the XML representation of this graph data source.
	 */
	@Override
	public void appendXml(final StringBuffer out, final int indent) {
		// TIMESERIES and BAR omit the connect attribute; every other plot type writes it after
		// type.
		if ((type.equals(PlotKind.TIMESERIES) || type.equals(PlotKind.BAR))) {
			XmlWriter.startTag(out,
					indent,
					"GraphInfo",
					"title",
					title,
					"type",
					type.toString(),
					"xlo",
					Double.toString(xlo.doubleValue()),
					"xhi",
					Double.toString(xhi.doubleValue()),
					"xRange",
					Boolean.toString(xRange.booleanValue()),
					"manualColors",
					Boolean.toString(manualColors.booleanValue()),
					"rate",
					Integer.toString(rate));
		} else {
			XmlWriter.startTag(out,
					indent,
					"GraphInfo",
					"title",
					title,
					"type",
					type.toString(),
					"connect",
					connect.toString(),
					"xlo",
					Double.toString(xlo.doubleValue()),
					"xhi",
					Double.toString(xhi.doubleValue()),
					"xRange",
					Boolean.toString(xRange.booleanValue()),
					"manualColors",
					Boolean.toString(manualColors.booleanValue()),
					"rate",
					Integer.toString(rate));
		}
		// Items are nested three columns deeper, as in DisplayInfo.
		final int nextIndent = indent + 3;
		for (final Iterator iter = items.iterator(); iter.hasNext();) {
			final Indexable item = (Indexable) iter.next();
			item.writeXml(out, nextIndent);
		}
		XmlWriter.endTag(out, indent, "GraphInfo");
	}

	/**
	 * <p>
	 * deepCopyGraph.
	 * </p>
	 *
	 * @return a {@link GraphInfo} object.
	 */
	public GraphInfo deepCopyGraph() {
		// Calls super.deepCopy explicitly because deepCopy is overridden to come here. The result
		// is a GraphInfo since Object.clone keeps the runtime class, and fields such as type, xlo
		// and sampleCount are carried over with it.
		return (GraphInfo) super.deepCopy();
	}

	/** {@inheritDoc} */
	@Override
	public DisplayInfo deepCopy() {
		// Routed through deepCopyGraph so deepCopy, clone and deepCopyGraph all produce the same
		// kind of copy.
		return deepCopyGraph();
	}

	/** {@inheritDoc} */
	@Override
	public Object clone() {
		return deepCopyGraph();
	}
}
