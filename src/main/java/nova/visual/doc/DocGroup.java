/*
 * Plugin node holding an ordered list of DocItems. When the group is added, every item is bound,
 * and a ModelException is rethrown as a Rhino runtime error. On serialisation the group's own XML
 * comes first; its items follow only while the console is capturing, after the prepareCapture hook
 * runs.
 */
package nova.visual.doc;

import java.util.Iterator;
import java.util.Vector;

import nova.exception.ModelException;
import nova.visual.Attributes2;
import nova.visual.NVFrame;
import nova.visual.view.NodeView2;

import org.mozilla.javascript.Context;

public abstract class DocGroup extends DocPlugin {
	/**
	 * Insertion order is both the bind order and the XML write order.
	 */
	protected Vector items = new Vector();

	public DocGroup(String title, Integer label, NVFrame frame) {
		super(title, label, frame);
	}

	public DocGroup(String title, Integer label, Attributes2 info, NVFrame frame) {
		super(title, label, info, frame);
	}

	public DocGroup(NodeView2 node, NVFrame frame) {
		super(node, frame);
	}

	public void addItem(DocItem item) {
		items.add(item);
	}

	public void clearItems() {
		items.clear();
	}

	/**
	 * Empty hook that runs just before the items are written, so subclasses can update them.
	 */
	protected void prepareCapture() {
	}

	@Override
	public String getMoniker(int index) {
		return super.getMoniker(index);
	}

	@Override
	public void onAdded() {
		try {
			bindAll();
		} catch (ModelException e) {
			// reportRuntimeError returns the exception, which is thrown here to turn the checked
			// error into an unchecked one.
			throw Context.reportRuntimeError(e.getMessage());
		}
	}

	public void bindAll() throws ModelException {
		// bind all items
		for (Iterator i = items.iterator(); i.hasNext();) {
			DocItem item = (DocItem) i.next();
			item.bind();
		}
	}

	@Override
	public void refreshView2() {
		// The view is prepared and the state initialised before the view refreshes.
		prepareView();
		initState();
		getView14().refresh();
	}

	@Override
	public void appendXml(StringBuffer buf, int indent) {
		super.appendXml(buf, indent);
		// items are only written while capturing
		if (!frame.getConsole().isCapturing())
			return;

		prepareCapture();

		for (Iterator i = items.iterator(); i.hasNext();) {
			DocItem item = (DocItem) i.next();
			item.writeXml(buf, indent);
		}
	}

}
