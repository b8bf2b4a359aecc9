/*
 * Abstract document node that owns a main view plus numbered child visual items, kept in itemsById
 * under an integer label that each item also stores as its mode. Most operations, such as building
 * the editor, moving, tooltips, renaming, repainting and collecting links, act on the main view
 * and then on every item. Labels come from the lastId counter when none is given. A copy made with
 * its view gets fresh items created for it, so the copy shares no item objects with the source.
 */
package nova.visual.doc;

import java.awt.BasicStroke;
import java.awt.Point;
import java.awt.Stroke;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import nova.visual.CircuitCanvas;
import nova.visual.NVFrame;
import nova.visual.Schematic;
import nova.visual.doc.util.AbstractDocNode;
import nova.visual.view.Arrow;
import nova.visual.view.VisualElement;

public abstract class DiagramBase extends AbstractDocNode {

	/**
	 * Thin dashed stroke with round ends and joins: 1 unit wide, drawing 2 units then skipping 2,
	 * with the pattern starting at offset 0.
	 */
	public static final Stroke DASH_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
			1.0f, new float[] { 2.0f, 2.0f }, 0f);

	public DiagramBase(String title, Integer label, NVFrame frame) {
		super(title, label, frame);
	}

	public DiagramBase(VisualElement copyView, NVFrame frame) {
		super(copyView, frame);
	}

	public DiagramBase(VisualElement baseView, Integer label, NVFrame frame) {
		super(baseView, label, frame);
	}

	/**
	 * Subclasses build the visual element for a label; getRootItem passes null to ask for the root
	 * element.
	 */
	abstract public VisualElement createItem(Integer label);

	public VisualElement getRootItem() {
		return createItem(null);
	}

	@Override
	public DocElement copy(boolean copyView) {
		DiagramBase c = (DiagramBase) super.copy(copyView);

		// The copy's map is emptied and refilled with each item's counterpart made by createFor
		// for the copy, under the same label.
		if (copyView) {
			c.itemsById.clear();
			for (Iterator i = itemsById.values().iterator(); i.hasNext();) {
				VisualElement item = (VisualElement) i.next();
				c.itemsById.put(item.getMode(), item.createFor(c));
			}
		}
		return c;
	}

	@Override
	protected void copyFrom(DocElement source) {
		super.copyFrom(source);
		// Gives the target its own empty maps instead of sharing the source's; copy(true) then
		// fills itemsById.
		itemsById = new HashMap();
		idsByView = new Hashtable();
	}

	@Override
	public void createEditor(CircuitCanvas desk) {
		super.createEditor(desk);

		// Every item is placed on the same canvas after the base editor is created.
		for (Iterator i = itemsById.values().iterator(); i.hasNext();) {
			VisualElement item = (VisualElement) i.next();
			item.addTo(desk);
		}
	}

	@Override
	public void moveView(Point offset) {
		super.moveView(offset);
		// All items shift by the same offset, so they keep their places relative to the main view.
		for (Iterator i = itemsById.values().iterator(); i.hasNext();) {
			VisualElement v = (VisualElement) i.next();
			v.moveBy(offset);
		}
	}

	@Override
	public void notifyText(String text) {
		// The main view is skipped when null, but items still get the tooltip.
		if (view != null)
			view.setToolTip(text);

		for (Iterator j = itemsById.values().iterator(); j.hasNext();) {
			VisualElement item = (VisualElement) j.next();
			item.setToolTip(text);
		}
	}

	// Add item

	public void moveItem(int x, int y, Integer label) {
		// With no label the next counter value is used: if lastId is 4, the label and lastId both
		// become 5.
		if (label == null) {
			label = ++lastId;
		}
		VisualElement newItem = createItem(label);

		// recompute lastId
		lastId = Math.max(label.intValue(), lastId);
		newItem.setPosition(x, y);
	}

	public void addItem(VisualElement item, Integer label) {
		// Unlike moveItem, an explicit label here does not raise lastId; with lastId 2 and no
		// label, the item gets label 3.
		if (label == null) {
			lastId++;
			label = lastId;
		}
		item.setMode(label);
		// The label becomes the item's mode and its key, so an item already stored under that
		// label is replaced.
		itemsById.put(item.getMode(), item);
	}

	public void removeItem(VisualElement item) {
		// The item is looked up by its mode; its links are detached even if it was not in the map.
		itemsById.remove(Integer.valueOf(item.getMode()));
		item.detachLinks();
	}

	@Override
	public void setSheet(Schematic schematic) {
		super.setSheet(schematic);

		// getView() must not be null here; when the desk is null, items only have their links
		// detached.
		CircuitCanvas desk = (CircuitCanvas) getView().getDesk();
		for (Iterator j = itemsById.values().iterator(); j.hasNext();) {
			VisualElement item = (VisualElement) j.next();
			item.detachLinks();

			if (desk != null) {
				item.setTool(desk);
			}
		}
	}

	public void refreshAll() {
		getView().repaintPanel();
		for (Iterator i = itemsById.values().iterator(); i.hasNext();) {
			VisualElement v = (VisualElement) i.next();
			v.repaintPanel();
		}
	}

	public Collection getItems() {
		// Returns the map's live values view, so later addItem and removeItem calls show through
		// it.
		return itemsById.values();
	}

	public Integer getIdFor(Arrow flow) {
		// Returns null when the arrow has no recorded id.
		return (Integer) idsByView.get(flow);
	}

	public VisualElement getItem(int label) {
		// The int is boxed to match the Integer keys; null when no item has that label.
		return (VisualElement) itemsById.get(label);
	}

	@Override
	public void setName(String title) {
		super.setName(title);
		String name = getName();
		view.refreshText(name);

		for (Iterator i = itemsById.values().iterator(); i.hasNext();) {
			VisualElement v = (VisualElement) i.next();
			v.refreshText(name);
		}
	}

	public VisualElement getTopItem() {
		return view;
	}

	public Collection collectAnchors() {
		// A set, so a link attached to both the view and an item appears once.
		Set result = new HashSet();
		result.addAll(view.getLinks());
		for (Iterator i = itemsById.values().iterator(); i.hasNext();) {
			VisualElement item = (VisualElement) i.next();
			result.addAll(item.getLinks());
		}
		return result;
	}

	public boolean containsItem(VisualElement link) {
		// Compares identity, not equals, against the main view and then each item.
		if (link == view)
			return true;
		for (Iterator i = itemsById.values().iterator(); i.hasNext();) {
			VisualElement item = (VisualElement) i.next();
			if (link == item)
				return true;
		}
		return false;
	}

	protected HashMap itemsById = new HashMap(); // item id -> VisualElement
	protected int lastId = 0;
	protected Hashtable idsByView = new Hashtable(); // Arrow -> Integer
}
