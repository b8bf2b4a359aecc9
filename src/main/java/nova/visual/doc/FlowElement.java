/*
 * A flow arrow joining an optional source and target TraceElement. A null end is drawn and saved
 * as a free point. Besides its main ArrowView it keeps extra phantom arrows in itemsById; accept
 * pushes each value to all of them and repaints. Link changes go through paired slots: clearLinks
 * and onLinkRemoved move the current ends into saved fields, while onLinkReattach and saveLinks
 * put them back and stop the simulation. The flow follows the console's "interactMode" property:
 * init and addToDiagram register it as a listener, and unregisterFromSheet removes it.
 */
package nova.visual.doc;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;

import nova.visual.Attributes2;
import nova.visual.ElementType;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.Schematic;
import nova.visual.doc.util.DocItem;
import nova.visual.view.ArrowView;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

/**
 * A flow connecting a source and a target element of a diagram.
 */
public class FlowElement extends DiagramBase implements PropertyChangeListener, DocItem {
	/**
	 * A null end means the flow is not linked there; appendXml then writes a SourceCloud or
	 * TargetCloud point instead of an id.
	 */
	private TraceElement source2 = null;
	private TraceElement target = null;
	/**
	 * The last ends removed, kept so reattaching can restore them.
	 */
	private TraceElement savedSource = null;
	private TraceElement savedTarget = null;
	private boolean biflow = true;
	/**
	 * Mirrors the console interact mode; it changes only through setInteractive.
	 */
	private boolean interactive = false;

	@Override
	public ElementType getKind() {
		return ElementType.FLOW;
	}

	/**
	 * Builds its own ArrowView before init, and the frame must be non-null because init uses its
	 * console.
	 */
	public FlowElement(String label, Integer id, NVFrame frame) {
		super(label, id, frame);
		setView(new ArrowView(this));
		init();
	}

	public FlowElement(ArrowView view, NVFrame frame) {
		super(view, frame);
		init();
	}

	public FlowElement(ArrowView view, Integer id, NVFrame frame) {
		super(view, id, frame);
		init();
	}

	@Override
	public void init() {
		getFrame().getConsole().addPropertyChangeListener(this);
		setInteractive(getFrame().getConsole().getInteractMode());
		super.init();
	}

	@Override
	public void accept(Object value) {
		getArrowView().setValue(value);
		getArrowView().repaintPanel();
		Iterator viz = this.itemsById.values().iterator();
		while (viz.hasNext()) {
			VisualElement cv = (VisualElement) viz.next();
			((ArrowView) cv).setValue(value);
			cv.repaintPanel();
		}
	}

	/**
	 * Asks the source to drop this flow downstream and the target to drop it upstream, on port 0.
	 * Each call comes before onLinkRemoved, which needs the field still set to match the end.
	 */
	public void restoreLinks() {
		if (this.source2 != null) {
			this.source2.removeDownstream(this, 0);
			onLinkRemoved(this.source2);
		}
		if (this.target != null) {
			this.target.removeUpstream(this, 0);
			onLinkRemoved(this.target);
		}
	}

	/**
	 * Uses equals, and the source is checked first, so an element that is both ends clears only
	 * the source. An element that is neither end changes nothing.
	 */
	public void onLinkRemoved(TraceElement dataElement) {
		if (dataElement.equals(this.source2)) {
			this.savedSource = this.source2;
			getArrowView().removeStart();
			this.source2 = null;
		} else if (dataElement.equals(this.target)) {
			this.savedTarget = this.target;
			getArrowView().removeEnd();
			this.target = null;
		}
	}

	/**
	 * Compares by identity with the saved ends and restores only the field. The arrow's start and
	 * end and the trace element's link lists are left as they are.
	 */
	public void onLinkReattach(TraceElement dataElement) {
		if (dataElement == this.savedSource) {
			this.source2 = this.savedSource;
		} else if (dataElement == this.savedTarget) {
			this.target = this.savedTarget;
		}
		getConsole().stopSim();
	}

	/**
	 * Both ends are taken from the saved slots, which may be null.
	 */
	public void saveLinks() {
		this.source2 = this.savedSource;
		this.target = this.savedTarget;
		getConsole().stopSim();
	}

	@Override
	public void unregisterFromSheet(Schematic sheet) {
		super.unregisterFromSheet(sheet);
		getFrame().getConsole().removePropertyChangeListener(this);
		restoreLinks();
	}

	/**
	 * Undo and redo put a removed flow back through here, so it listens to the console again.
	 */
	@Override
	public void addToDiagram(Model newDiagram) {
		super.addToDiagram(newDiagram);
		getFrame().getConsole().addPropertyChangeListener(this);
	}

	/**
	 * Unlike onLinkRemoved, this leaves the arrow and the trace elements untouched and only swaps
	 * the fields.
	 */
	public void clearLinks() {
		this.savedSource = this.source2;
		this.savedTarget = this.target;
		this.target = null;
		this.source2 = null;
		getConsole().stopSim();
	}

	/**
	 * The repaint is skipped when there is no arrow view yet; phantom arrows are repainted too.
	 */
	public void setInteractive(Boolean interactive2) {
		this.interactive = interactive2;
		if (getArrowView() != null) {
			getArrowView().repaintPanel();
			Iterator viz = this.itemsById.values().iterator();
			while (viz.hasNext()) {
				VisualElement cv = (VisualElement) viz.next();
				cv.repaintPanel();
			}
		}
	}

	@Override
	public void loadProperties(Attributes2 attributes2) {
		setText((String) getPropertyOr(attributes2, "exp", ""));
		this.biflow = ((Boolean) getPropertyOr(attributes2, "biflow", Boolean.valueOf(true))).booleanValue();
	}

	@Override
	public void copyFrom(DocElement baseElement) {
		super.copyFrom(baseElement);
		FlowElement flow = (FlowElement) baseElement;
		this.biflow = flow.biflow;
		setSource(flow.getSource2());
		setTarget(flow.getTarget());
	}

	/**
	 * The copy gets no view from copy(false) and receives the arrow view's copyWith result.
	 * Cloning runs no constructor, so init is not called and the copy listens to the console only
	 * after addToDiagram.
	 */
	public FlowElement copyWithMap(HashMap map) {
		FlowElement fe = (FlowElement) super.copy(false);
		ArrowView view2 = getArrowView().copyWith(fe, map);
		fe.setView(view2);
		return fe;
	}

	public boolean isBiflow() {
		return this.biflow;
	}

	public void setBiflow(boolean biflow2) {
		this.biflow = biflow2;
	}

	public TraceElement getSource2() {
		return this.source2;
	}

	public void setSource(TraceElement newSource) {
		this.source2 = newSource;
	}

	public TraceElement getTarget() {
		return this.target;
	}

	public void setTarget(TraceElement newTarget) {
		this.target = newTarget;
	}

	public ArrowView getArrowView() {
		return (ArrowView) super.getView();
	}

	@Override
	public void appendXml(StringBuffer buffer, int indent) {
		super.appendXml(buffer, indent);
		XmlWriter.writeAttributes(buffer, new String[] { "width", Integer.toString(getArrowView().getPanelWidth()), "height", Integer.toString(getArrowView().getPanelHeight()), "biflow", Boolean.toString(this.biflow) });
		if (this.source2 != null) {
			XmlWriter.writeAttributes(buffer, new String[] { "sourceId", Long.toString(this.source2.getId().intValue()) });
		}
		if (this.target != null) {
			XmlWriter.writeAttributes(buffer, new String[] { "targetId", Long.toString(this.target.getId().intValue()) });
		}
		XmlWriter.closeStart(buffer);
		if (this.source2 == null) {
			Point pt = getArrowView().getStartPoint();
			XmlWriter.emptyTag(buffer, indent + 3, "SourceCloud", new String[] { "x", Integer.toString(pt.x), "y", Integer.toString(pt.y) });
		}
		if (this.target == null) {
			Point pt2 = getArrowView().getEndPoint();
			XmlWriter.emptyTag(buffer, indent + 3, "TargetCloud", new String[] { "x", Integer.toString(pt2.x), "y", Integer.toString(pt2.y) });
		}
		if (this.comment != null) {
			XmlWriter.emptyTag(buffer, indent + 3, "comment", new String[] { "value", this.comment });
		}
		Iterator it = this.itemsById.values().iterator();
		while (it.hasNext()) {
			VisualElement viz = (VisualElement) it.next();
			XmlWriter.emptyTag(buffer, indent + 3, "phantom", new String[] { "x", Integer.toString(viz.getWidth()), "y", Integer.toString(viz.getHeight()), "phantomId", Integer.toString(viz.getMode()) });
		}
		XmlWriter.endTag(buffer, indent, "Flow");
	}

	@Override
	public VisualElement createItem(Integer id) {
		ArrowView arrow = new ArrowView(this, true);
		addItem(arrow, id);
		return arrow;
	}

	public boolean isInteractive() {
		return this.interactive;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("interactMode")) {
			setInteractive((Boolean) event.getNewValue());
		}
	}

	@Override
	public VisualElement getView() {
		return getArrowView();
	}

}
