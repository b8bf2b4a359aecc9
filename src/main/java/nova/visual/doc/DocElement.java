/*
 * Base type for the elements of a diagram document. Each element combines a normalized base name
 * and a sequence number into its display name, and fires "name" change events when both are set
 * together. It holds a view, an optional owning Model, a sheet and lists of input and output
 * links. It moves between diagrams by detaching from the old one before attaching and adding to
 * the new one. Copies come from a field-by-field clone followed by copyFrom, which gives each copy
 * fresh, empty link lists. appendXml leaves the start tag open so subclasses can add attributes
 * and children.
 */
package nova.visual.doc;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

import nova.common.ChannelIcons;
import nova.common.Entity;
import nova.exception.ModelException;
import nova.script.NSConsole;
import nova.util.ConnectionSet;
import nova.util.NameUtil;
import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.ElementType;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.Schematic;
import nova.visual.doc.util.ValueSource;
import nova.visual.doc.util.XmlWritable;
import nova.visual.view.ElementPanel;
import nova.visual.view.ElementView;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;

/**
 * Base class of the document-side model elements.
 */
public abstract class DocElement implements Cloneable, Comparable, Entity, ValueSource, XmlWritable {
	/**
	 * Bit flags meant to be combined with OR; FLAG_ALL is INPUT|OUTPUT|HIDDEN, that is 1|2|4 = 7.
	 */
	public static final int FLAG_NONE = 0x0;
	public static final int FLAG_INPUT = 0x1;
	public static final int FLAG_OUTPUT = 0x2;
	public static final int FLAG_HIDDEN = 0x4;
	public static final int FLAG_ALL = 0x7;
	/**
	 * May be null: createEditor, setSeqNo, moveView and removeFromSheet check for that, but
	 * setLocation, getLocation, refreshView and appendXml need it set.
	 */
	protected VisualElement view;
	protected String name;
	protected Integer seqNo;
	protected Integer id;
	protected String comment;
	/**
	 * Null while the element is detached; attachView is the only method here that sets it to a
	 * diagram.
	 */
	protected Model diagram = null;
	/**
	 * Raw Vectors that allow duplicates; copyFrom replaces both with new empty ones, so a copy
	 * never shares links with its original.
	 */
	protected Vector inputs = new Vector();
	protected Vector outputs = new Vector();
	protected Schematic sheet = null;
	protected NVFrame frame = null;
	/**
	 * Listeners added through addPropertyListener get the "name" events fired by setNameAndSeqNo.
	 */
	protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	public DocElement(String name, int seqNo, NVFrame frame) {
		setNameAndSeqNo(name, seqNo);
		this.frame = frame;
	}

	public DocElement(VisualElement view, NVFrame frame) {
		this(view, null, frame);
	}

	/**
	 * Name and sequence number come from the view's label and level; the id may be null when
	 * called through the two-argument constructor.
	 */
	public DocElement(VisualElement view, Integer id, NVFrame frame) {
		this.view = view;
		this.id = id;
		this.frame = frame;
		this.name = view.getLabel();
		this.seqNo = view.getLevel();
	}

	/**
	 * Leaves the name null, so getName and toString return null, and leaves frame null, so
	 * getConsole cannot be used.
	 */
	public DocElement() {
		setNameAndSeqNo((String) null, 0);
	}

	public abstract ElementType getKind();

	/**
	 * Hook for subclasses; FlowElement uses it to register with the console.
	 */
	protected void init() { }

	public void loadProperties(Attributes2 attributes2) { }

	/**
	 * The old composite name is read before either field changes, so the event carries both the
	 * old and new getName values. PropertyChangeSupport sends no event when those two are equal
	 * and non-null.
	 */
	public void setNameAndSeqNo(String name, int seqNo) {
		String oldName = getName();
		this.name = normalizeName(name);
		this.seqNo = seqNo;
		String newName = getName();
		this.propertySupport.firePropertyChange(new PropertyChangeEvent(this, "name", oldName, newName));
	}

	public static String normalizeName(String name) {
		return NameUtil.normalize(name);
	}

	public ImageIcon getIcon() {
		return ChannelIcons.getIcon(getKind());
	}

	/**
	 * Replaces each underscore with a space, for example "Tank_3" becomes "Tank 3"; null gives an
	 * empty string.
	 */
	public static String toDisplayName(String name) {
		if (name == null) {
			return "";
		}
		char[] charArray = new char[name.length()];
		name.getChars(0, name.length(), charArray, 0);
		for (int i = 0; i < charArray.length; i++) {
			if (charArray[i] == '_') {
				charArray[i] = ' ';
			}
		}
		return String.copyValueOf(charArray);
	}

	public String getKindName() {
		return getKind().toString();
	}

	/**
	 * A base name equal to the kind name, ignoring case, always gets a suffix, even "_0". Any
	 * other base drops the suffix when seqNo is 0, and "Tank" with seqNo 3 gives "Tank_3". A
	 * non-null name needs a non-null seqNo.
	 */
	@Override
	public String getName() {
		if (this.name == null) {
			return null;
		}
		return this.name.equalsIgnoreCase(getKindName()) ? this.name + "_" + this.seqNo
				: this.seqNo.intValue() == 0 ? this.name : this.name + "_" + this.seqNo;
	}

	public String getKindLabel() {
		return getKind().toString();
	}

	/**
	 * Also pushes the base name and number to the view, but fires no "name" event.
	 */
	public void setSeqNo(int i) {
		this.seqNo = Integer.valueOf(i);
		if (this.view != null) {
			this.view.setNameAt(this.name, this.seqNo.intValue());
		}
	}

	/**
	 * Does nothing while detached. The comparison ignores case, so a rename that differs only in
	 * case is skipped. The rename itself is done by the diagram.
	 */
	public void setName(String newLabel) {
		if (this.diagram == null) {
			return;
		}
		String oldLabel = getName();
		if (!oldLabel.equalsIgnoreCase(newLabel)) {
			this.diagram.replaceModel(newLabel, newLabel, this);
		}
	}

	/**
	 * For example, diagram "Main" and element "Tank_3" give "Main.Tank_3".
	 */
	public String getQualifiedName() {
		if (this.diagram == null) {
			return getName();
		}
		return this.diagram.getName() + "." + getName();
	}

	public void setLocation(Point position) {
		getView().setPositionPoint(position);
	}

	public Point getLocation() {
		return getView().getCenter();
	}

	/**
	 * Detaching first removes the element from its old diagram. attachView runs before addModel so
	 * the diagram field is already set when the new diagram adds it. A null target leaves the
	 * element detached.
	 */
	public void moveToDiagram(Model newDiagram) throws ModelException {
		if (newDiagram == this.diagram) {
			return;
		}
		detachFromDiagram();
		if (newDiagram != null) {
			attachView(newDiagram);
			newDiagram.addModel(this);
		}
	}

	/**
	 * Unlike moveToDiagram, does not detach from any earlier diagram and uses registerModel rather
	 * than addModel.
	 */
	public void addToDiagram(Model newDiagram) {
		attachView(newDiagram);
		newDiagram.registerModel(this);
	}

	public void createEditor(CircuitCanvas canvas) {
		if (this.view != null) {
			this.view.addTo(canvas);
		}
	}

	public VisualElement getView() {
		return this.view;
	}

	public void setView(VisualElement view2) {
		this.view = view2;
	}

	public String getBaseName() {
		return this.name;
	}

	/**
	 * Sets the raw field: no normalization and no event.
	 */
	public void setBaseName(String baseName) {
		this.name = baseName;
	}

	public int getSeqNo() {
		return this.seqNo.intValue();
	}

	/**
	 * Changes only the field, without updating the view or firing an event.
	 */
	public void setSeqNoOnly(int sn) {
		this.seqNo = Integer.valueOf(sn);
	}

	@Override
	public Integer getId() {
		return this.id;
	}

	public void setId(int id2) {
		this.id = Integer.valueOf(id2);
	}

	/**
	 * A missing key or a null value both give the default; callers cast the result, so a stored
	 * value must have the type they expect.
	 */
	public static Object getPropertyOr(Attributes2 attributes2, String key, Object defaultValue) {
		Object v = attributes2.get(key);
		return v == null ? defaultValue : v;
	}

	public Model getDiagram() {
		return this.diagram;
	}

	@Override
	public void attachView(Model newDiagram) {
		this.diagram = newDiagram;
	}

	/**
	 * Vector.add always returns true; the remove methods return whether the element was present.
	 */
	public boolean addInput(DocElement docElement) {
		return this.inputs.add(docElement);
	}

	public boolean removeInput(DocElement docElement) {
		return this.inputs.remove(docElement);
	}

	public boolean addOutput(DocElement docElement) {
		return this.outputs.add(docElement);
	}

	public boolean removeOutput(DocElement docElement) {
		return this.outputs.remove(docElement);
	}

	public void setSheet(Schematic newSheet) {
		this.sheet = newSheet;
	}

	public Schematic getSheet() {
		return this.sheet;
	}

	public DocElement asElement() {
		return this;
	}

	public void onAdded() {
	}

	public void postCopy(HashMap hashMap) {
	}

	/**
	 * Difference of enum ordinals: negative when this kind is declared earlier. Elements of the
	 * same kind compare as 0.
	 */
	public int compareByKind(DocElement otherElement) {
		return getKind().ordinal() - otherElement.getKind().ordinal();
	}

	/**
	 * If removeModel throws, the diagram field is left unchanged.
	 */
	public void detachFromDiagram() throws ModelException {
		if (this.diagram == null) {
			return;
		}
		this.diagram.removeModel(this);
		attachView((Model) null);
	}

	protected void unregisterFromSheet(Schematic sheet) {
		sheet.getParams().removeItem(this);
	}

	/**
	 * Clears the diagram field directly, without calling removeModel as detachFromDiagram does.
	 */
	public void removeFromSheet(Schematic sheet) {
		unregisterFromSheet(sheet);
		this.diagram = null;
		if (this.view != null) {
			this.view.detachLinks();
		}
	}

	@Override
	public void appendXml(StringBuffer buffer, int indent) {
		XmlWriter.openTag(buffer, indent, getKind().toString(), new String[] { "id", Integer.toString(getId().intValue()), "base", getBaseName(), "seqNo", Long.toString(getSeqNo()), "x", Integer.toString(getView().getWidth()), "y", Integer.toString(getView().getHeight()) });
	}

	public void onDelete() {
	}

	/**
	 * Object.clone copies every field as is. Because the class implements Cloneable, the catch
	 * branch is not reached through that call.
	 */
	public DocElement copyShallow() {
		try {
			return (DocElement) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The view reference is cleared before copyFrom so the copy never points at the original's
	 * view; without cloneView the copy has no view at all.
	 */
	public DocElement copy(boolean cloneView) {
		DocElement cloneElement = copyShallow();
		cloneElement.view = null;
		cloneElement.copyFrom(this);
		if (cloneView) {
			cloneElement.setView(getView().createFor(cloneElement));
		}
		return cloneElement;
	}

	public NVFrame getFrame() {
		return this.frame;
	}

	public NSConsole getConsole() {
		return this.frame.getConsole();
	}

	/**
	 * Only links, name and seqNo are handled here; id, diagram, sheet, frame and comment keep the
	 * values the clone copied.
	 */
	protected void copyFrom(DocElement baseElement) {
		this.inputs = new Vector();
		this.outputs = new Vector();
		this.name = baseElement.name;
		this.seqNo = baseElement.seqNo;
	}

	@Override
	public String getMoniker(int loc) {
		return getName();
	}

	public void moveView(Point ds) {
		if (this.view != null) {
			this.view.moveBy(ds);
		}
	}

	@Override
	public String toString() {
		return getName();
	}

	public void setComment(String newComment) {
		this.comment = newComment;
	}

	public String getComment() {
		return this.comment;
	}

	/**
	 * Null when the element has no sheet.
	 */
	public ConnectionSet getConnectionSet() {
		return getSheet() == null ? null : getSheet().getParams();
	}

	@Override
	public int getPinType(int pin) {
		return 1;
	}

	public void onFinish() {
	}

	public void onStart() {
	}

	public boolean isMovable() {
		return false;
	}

	@Override
	public Integer getSuperId() {
		return getId();
	}

	public void refreshView() {
		getView().refresh();
	}

	public void updateDiagram() {
		if (this.diagram != null) {
			this.diagram.markDirty();
		}
	}

	public ElementPanel createEditor(ElementView elementView) {
		return new ElementPanel(elementView);
	}

	/**
	 * Identity comparison, so a detached element counts as current only when the editor's current
	 * diagram is null.
	 */
	public boolean isInCurrentDiagram() {
		return this.frame.getEditor().getCurrent() == this.diagram;
	}

	public void addPropertyListener(String propertyName, PropertyChangeListener listener) {
		this.propertySupport.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public Object clone() {
		return copyShallow();
	}

	@Override
	public Entity getBinding() {
		return asElement();
	}

	@Override
	public int compareTo(Object other) {
		return compareByKind((DocElement) other);
	}

}
