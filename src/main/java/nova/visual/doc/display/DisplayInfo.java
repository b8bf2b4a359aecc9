package nova.visual.doc.display;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import nova.visual.doc.DocElement;
import nova.visual.doc.MultiDisplay;
import nova.visual.util.Indexable;
import nova.xml.XmlWriter;

// the superclass for all display items (numeric displays)
/**
 * <p>
 * DisplayInfo class.
 * </p>
 *
 */
public class DisplayInfo implements Serializable, Cloneable {

	/** The items. */
	protected Vector items = new Vector();

	/** The title. */
	protected String title;

	/**
	 * Read by getItem and getItemCount. The no-argument constructor leaves it null, so a context
	 * must be set before those calls.
	 */
	protected MultiDisplay context;

	/** The rate. */
	protected int rate = 1;
	/**
	 * Holds one HashMap from key to value per position, grown on demand by putKeyedValue.
	 */
	public Vector keyedValues = new Vector();

	public DisplayInfo() {
	}

	/**
	 * <p>
	 * Constructor for DisplayInfo.
	 * </p>
	 *
	 * @param title
	 *            a {@link java.lang.String} object.
	 * @param rate
	 *            a int.
	 * @param context
	 *            a {@link nova.visual.doc.MultiDisplay} object.
	 */
	public DisplayInfo(final String title, final int rate, MultiDisplay context) {
		this.title = title;
		this.rate = rate;
		this.context = context;
	}

	/**
	 * <p>
	 * setIndexedTitle.
	 * </p>
	 *
	 * @param k
	 *            a int.
	 */
	public void setIndexedTitle(int k) {
		setTitle(title + "-" + k);
	}

	/**
	 * <p>
	 * Getter for the field <code>items</code>.
	 * </p>
	 *
	 * @return a {@link java.util.Vector} object.
	 */
	public Vector getItems() {
		return items;
	}

	/**
	 * <p>
	 * addItem.
	 * </p>
	 *
	 * @param newItem
	 *            a {@link nova.visual.util.Indexable} object.
	 */
	public void addItem(final Indexable newItem) {
		// Items stay unique by equals, so adding a duplicate is ignored.
		if (!items.contains(newItem)) {
			items.add(newItem);
		}
	}

	/**
	 * <p>
	 * removeItem.
	 * </p>
	 *
	 * @param check
	 *            the object to compare the items against.
	 */
	public void removeItem(final Object check) {
		// Removes every item equal to check. check must be non-null.
		final Iterator it = items.iterator();
		while (it.hasNext()) {
			final Indexable item = (Indexable) it.next();
			if (check.equals(item)) {
				it.remove();
			}
		}
	}

	/**
	 * <p>
	 * Getter for an item.
	 * </p>
	 *
	 * @return a {@link nova.visual.util.Indexable} object.
	 */
	public Indexable getItem(final int k) {
		int index = k;
		// In fixed-step mode every index maps to the first item.
		if (context.isFixedStep()) {
			index = 0;
		}
		// An index at or past the item count yields null.
		return (index >= items.size()) ? null : (Indexable) items.elementAt(index);
	}

	/**
	 * <p>
	 * getItemCount.
	 * </p>
	 *
	 * @return a int.
	 */
	public int getItemCount() {
		// In fixed-step mode the count is the number of keyed positions, not the number of items.
		return context.isFixedStep() ? keyedValues.size(): items.size();
	}

	/**
	 * <p>
	 * clearKeyedValues.
	 * </p>
	 *
	 * @param aIndex
	 *            a int.
	 */
	public void clearKeyedValues(int aIndex) {
			// aIndex is ignored and every position is dropped.
			keyedValues.clear();
	}

	/**
	 * <p>
	 * getKeyedValue.
	 * </p>
	 *
	 * @param position
	 *            a int.
	 * @param key
	 *            a {@link java.lang.Double} object.
	 * @return a {@link java.lang.Double} object.
	 */
	public Double getKeyedValue(int position, Double key) {
		// Returns null both for a position not yet filled and for a missing key.
		return position < keyedValues.size() ? (Double) ((HashMap) keyedValues.elementAt(position)).get(key)
				: null;
	}

	/**
	 * <p>
	 * putKeyedValue.
	 * </p>
	 *
	 * @param position
	 *            a int.
	 * @param key
	 *            a {@link java.lang.Double} object.
	 * @param value
	 *            a {@link java.lang.Double} object.
	 */
	@SuppressWarnings("unchecked")
	public void putKeyedValue(int position, Double key, Double value) {
		// Pads with empty maps up to position. Example: position 3 on an empty list adds four maps
		// and writes into the last one.
		while (position >= keyedValues.size()) {
			keyedValues.add(new HashMap<Double, Double>());
		}

		((HashMap<Double, Double>) keyedValues.elementAt(position)).put(key, value);
	}

	/**
	 * <p>
	 * reset.
	 * </p>
	 */
	public void reset() {

	}

	/**
	 * <p>
	 * deepCopy.
	 * </p>
	 *
	 * @return a {@link DisplayInfo} object.
	 */
	public DisplayInfo deepCopy() {
		try {
			// super.clone copies fields shallowly, so keyedValues and context are shared with the
			// copy. Only items is rebuilt, from a copy of each item.
			final DisplayInfo result = (DisplayInfo) super.clone();
			final Vector newList = new Vector();
			for (final Iterator iter = items.iterator(); iter.hasNext();) {
				final Indexable item = (Indexable) iter.next();
				newList.add(item.copy());
			}
			result.items = newList;
			return result;
		} catch (final CloneNotSupportedException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Makes the given display element the context of this info, as a copy needs after deepCopy,
	 * which leaves it on the context of the original.
	 */
	public void copyFrom(DocElement owner) {
		context = (MultiDisplay) owner;
	}

	/**
	 * <p>
	 * clearItems.
	 * </p>
	 */
	public void clearItems() {
		items.removeAllElements();
	}

	/**
	 * <p>
	 * getItemsSize.
	 * </p>
	 *
	 * @return a int.
	 */
	public int getItemsSize() {
		return items.size();
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		for (final Iterator it = items.iterator(); it.hasNext();) {
			final Indexable i = (Indexable) it.next();
			// A comma follows every item except the last element instance.
			final String end = (i == items.lastElement()) ? "" : ",";
			sb.append(i.getDisplayName() + end);
		}
		return sb.toString().trim();
	}

	/**
	 * <p>
	 * getNames.
	 * </p>
	 *
	 * @return an array of {@link java.lang.String} objects.
	 */
	public String[] getNames() {
		final String[] names = new String[items.size()];
		for (int ii = 0; ii < items.size(); ii++) {
			final Indexable item = (Indexable) items.get(ii);
			if (!"".equals(item.getLabel())) {
				names[ii] = item.getLabel();
			} else {
				names[ii] = item.getDisplayName();
			}
		}
		return names;
	}

	/**
	 * <p>
	 * getIds.
	 * </p>
	 *
	 * @return an array of {@link java.lang.Integer} objects.
	 */
	public Integer[] getIds() {
		final Integer[] ids = new Integer[items.size()];
		for (int ii = 0; ii < items.size(); ii++) {
			final Indexable item = (Indexable) items.get(ii);
			ids[ii] = item.getCount();
		}
		return ids;
	}

	/**
	 * <p>
	 * Setter for the field <code>title</code>.
	 * </p>
	 *
	 * @param title
	 *            a {@link java.lang.String} object.
	 */
	public void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * <p>
	 * Getter for the field <code>title</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * <p>
	 * appendXml.
	 * </p>
	 *
	 * @param out
	 *            a {@link java.lang.StringBuffer} object.
	 * @param indent
	 *            a int.
	 */
	public void appendXml(final StringBuffer out, final int indent) {
		XmlWriter.startTag(out,
				indent,
				"DisplayInfo",
				"title",
				title,
				"rate",
				Integer.toString(rate));
		// Items are nested three columns deeper than the DisplayInfo tag.
		final int nextIndent = indent + 3;
		for (final Iterator iter = items.iterator(); iter.hasNext();) {
			final Indexable item = (Indexable) iter.next();
			item.writeXml(out, nextIndent);
		}
		XmlWriter.endTag(out, indent, "DisplayInfo");
	}

	/**
	 * <p>
	 * addAllTo.
	 * </p>
	 *
	 * @param collection
	 *            a {@link java.util.Collection} object.
	 */
	public void addAllTo(final Collection collection) {
		for (final Iterator iter = items.iterator(); iter.hasNext();) {
			final Indexable item = (Indexable) iter.next();
			item.setMembers(collection);
		}
	}

	/*
	 * resolve the order dependencies in loading the items
	 */
	/**
	 * <p>
	 * resolveItems.
	 * </p>
	 *
	 * @param map
	 *            a {@link java.util.HashMap} object.
	 */
	public void resolveItems(final HashMap map) {
		for (final Iterator iter = items.iterator(); iter.hasNext();) {
			final Indexable ii = (Indexable) iter.next();
			// Items whose binding has no entry in map are dropped, and the rest are attached to
			// the element found. Map values must be DocElements.
			final DocElement doc = (DocElement) map.get(ii.getBinding());
			if (doc == null) {
				iter.remove();
			} else {
				ii.setObject(doc);
			}
		}

	}

	/**
	 * Gets the rate.
	 *
	 * @return the rate
	 */
	public int getRate() {
		return rate;
	}

	/**
	 * Sets the rate.
	 *
	 * @param rate
	 *            the rate to set
	 */
	public void setRate(int rate) {
		this.rate = rate;
	}

	/** {@inheritDoc} */
	@Override
	public Object clone() {
		// Gives a copy of items rather than the shallow Object.clone.
		return deepCopy();
	}
}
