/*
 * Sheet element whose value comes from an Evaluable source, by default the shared zero value,
 * evaluated at a given time whatever the state. Setting a new source refreshes the view's tooltip,
 * sets the lock highlight from the source's error flag and updates the diagram. Setting text
 * builds a ScriptChecker but leaves the view alone until pushText runs, as onAdded does. Its
 * connections combine its own inputs, parameter sources, every sheet annotation at pin 0 and every
 * source holder. connectTo and connectWith reset or replace the source and then rewire the given
 * ConsoleTask targets.
 */
package nova.visual.doc.util;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import nova.common.AbstractSlot;
import nova.common.ColoredEntity;
import nova.common.Evaluable;
import nova.common.ScriptChecker;
import nova.visual.NVFrame;
import nova.visual.doc.DocElement;
import nova.visual.util.ExpressionEditor;
import nova.visual.util.IndexedObj;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

/*
 * Superclass for data containing document sheet elements, such as slots and
 * constants.
 */
public abstract class AbstractDocNode extends DocElement implements
		Cloneable, ColoredEntity {
	public void linkTo(AbstractDocNode dest, int destPin) {
	}

	protected Evaluable source = ExpressionEditor.zeroValue;
	/**
	 * Starts as the zero value's string and changes only through setText, so it can differ from
	 * source.toString() after setSource.
	 */
	protected transient String text = source.toString();

	@Override
	public String getMoniker(int state) {
		return toString();
	}

	public AbstractDocNode() {
	}

	public AbstractDocNode(String name, Integer id, NVFrame frame) {
		super(name, id.intValue(), frame);
	}

	public AbstractDocNode(VisualElement view, NVFrame frame) {
		super(view, frame);
	}

	public AbstractDocNode(VisualElement view, Integer id, NVFrame frame) {
		super(view, id, frame);
	}

	public Evaluable getSource() {
		return source;
	}

	/**
	 * Each source change drives three updates in order: tooltip, lock state from isError(), then
	 * the diagram.
	 */
	public void setSource(Evaluable newsource) {
		source = newsource;
		notifyText(newsource.toString());
		setLocked(newsource.isError());
		updateDiagram();
	}

	@Override
	public void onAdded() {
		pushText();
	}

	/**
	 * Only stores state; the view sees the new text when pushText or onAdded runs.
	 */
	public void setText(String newtext) {
		text = newtext;
		source = new ScriptChecker(newtext, this.getName());
	}

	public String getText() {
		return text;
	}

	public String getSourceText() {
		return source.toString();
	}

	public void pushText() {
		notifyText(text);
	}

	// slots do not show the expression as tooltip
	public void notifyText(String newtext) {
		// Tooltips go only to non-slot nodes that have a view; a node without a view ignores the
		// call.
		if (view != null && !(this instanceof AbstractSlot)) {
			view.setToolTip(newtext);
		}
	}

	@Override
	public int getPinType(int pin) {
		return 1;
	}

	public AbstractDocNode copyNode() {
		return (AbstractDocNode) super.copyShallow();
	}

	@Override
	public Object getValue(double time, int state) {
		return getValue(time);
	}

	@Override
	public Object getValue(double time) {
		return source.evaluate(time);
	}

	@Override
	public boolean isMovable() {
		// True only for a ScriptChecker source that reports an error; any other Evaluable, the
		// zero value included, gives false.
		if (source instanceof ScriptChecker)
			return ((ScriptChecker) source).isError();
		return false;
	}

	/**
	 * The sheet's ConsoleTask elements (sliders, spinners) are each added with pin 0.
	 */
	public Collection getConnections() {
		// A HashSet drops duplicates, so an element reached by more than one route appears once.
		HashSet t = new HashSet();
		t.addAll(inputs);
		t.addAll(getSheet().getParams().getSourcesOf(this));
		Vector v = getSheet().getAnnotations();
		Iterator i = v.iterator();
		while (i.hasNext()) {
			// Each annotation is cast to ConsoleTask and wrapped at pin 0; source holders below go
			// in without wrapping.
			ConsoleTask o = (ConsoleTask) i.next();
			t.add(new IndexedObj((DocElement) o, Integer.valueOf(0)));
		}
		Vector u = getSheet().getSourceHolders();
		i = u.iterator();
		while (i.hasNext()) {
			SourceHolder o = (SourceHolder) i.next();
			t.add(o);
		}
		return t;
	}

	public Collection getSelfConnections() {
		HashSet t = new HashSet();
		t.add(new IndexedObj(this, Integer.valueOf(0)));
		return t;
	}

	public Collection getAllConnections() {
		return getSelfConnections();
	}

	public void reset() {
	}

	public void setLocked(boolean b) {
		// A locked node, meaning its source has an error, is shown without highlight; the diagram
		// then rechecks what can be captured.
		if (view != null)
			getView().setHighlight(!b);
		if (diagram != null)
			diagram.updateCapturable();
	}

	@Override
	public void appendXml(StringBuffer b, int num) {
		super.appendXml(b, num);

		// Writes the source expression as the "exp" attribute after the superclass attributes.
		if (getSource() != null)
			XmlWriter.writeAttributes(b, new String[] { "exp",
					getSource().toString() });
	}

	@Override
	public Color getColor() {
		return null;
	}

	@Override
	public void setColor(Color c) {
	}

	/**
	 * The node is reset to the zero value and the given dependencies are disconnected from it.
	 * Targets must be ConsoleTask DocElements.
	 */
	public void connectTo(HashSet targets) {
		// setSource resets the tooltip, lock state and diagram before any target is touched.
		setSource(ExpressionEditor.zeroValue);
		IndexedObj[] targ = new IndexedObj[targets.size()];
		Iterator i = targets.iterator();
		int k = 0;
		while (i.hasNext()) {
			targ[k++] = new IndexedObj((DocElement) (ConsoleTask) i.next(), 
					Integer.valueOf(0));
		}
		// Pin -1 is passed on with the pin-0 target array so every listed target is disconnected
		// from this node.
		getConnectionSet()
				.disconnectAll(targ, this, -1);
	}

	/**
	 * Unlike connectTo, it keeps the given expression as source and connects the targets
	 * through it.
	 */
	public void connectWith(ScriptChecker e, HashSet targets) {
		// Unlike connectTo, the expression stays as the source and the targets replace the node's
		// inputs rather than being removed.
		setSource(e);
		IndexedObj[] targ = new IndexedObj[targets.size()];
		Iterator i = targets.iterator();
		int k = 0;
		while (i.hasNext()) {
			targ[k++] = new IndexedObj((DocElement) (ConsoleTask) i.next(), 
					Integer.valueOf(0));
		}
		getConnectionSet()
				.replaceInputs(targ, this, -1);
	}

	public void accept(Object o) {
	}

	public void setAttribute(String att, String val) {
		// Only ScriptChecker sources take attribute updates; any other source ignores them.
		if (source instanceof ScriptChecker)
			((ScriptChecker) source).updateSource(att, val);
	}

	@Override
	public DocElement copyShallow() {
		return copyNode();
	}

	@Override
	public Object clone() {
		return copyNode();
	}
}
