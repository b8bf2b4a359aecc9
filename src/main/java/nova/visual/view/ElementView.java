/*
 * Holds a diagram element drawn as an ElementPanel (panel2) with a NameField label (label2) kept 5
 * pixels below it. Position, size, border and layout calls are passed on to panel2, and each
 * repositioning method also moves the label so the two stay together. ElementMouseListener writes
 * the press and drag fields (pressPoint, initialLocation, initialSize, resizing, moving) during a
 * press–drag–release sequence. initComponents builds panel2 through the document's createEditor
 * for every class but NodeView2, and most methods here dereference panel2, so that or setPanel
 * must have run first.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import nova.visual.CircuitCanvas;
import nova.visual.DiagramPanel;
import nova.visual.EditorCanvas;
import nova.visual.doc.DocElement;
import nova.visual.text.NameField;

public abstract class ElementView extends VisualElement {
	/**
	 * Side in pixels of the square resize handle in panel2's lower-right corner.
	 */
	public static final int HANDLE_SIZE = 11;
	public static final int MIN_WIDTH = 50;
	public static final int MIN_HEIGHT = 50;
	public static final int DEFAULT_WIDTH = 30;
	public static final int DEFAULT_HEIGHT = 30;
	/**
	 * Mouse state shared with ElementMouseListener; selected2 also picks the background colour in
	 * setSelected2.
	 */
	boolean resizing, selected2, moving;
	private boolean locked = false;
	Dimension initialSize;
	Point pressPoint;
	Point initialLocation;
	protected boolean handlesEnabled = true;
	protected MouseAdapter mouseHandler = null;
	public NameField label2 = new NameField(this);
	public ElementPanel panel2;

	/**
	 * Only this constructor calls initComponents itself; the others do not.
	 */
	public ElementView() {
		super(null, 0);
		initComponents();
	}

	public ElementView(String name, Integer category) {
		super(name, category);
	}

	public ElementView(String name, Integer category, int x, int y, int width, int height) {
		super(name, category);
	}

	public ElementView(DocElement element) {
		super(element);
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		// NodeView2 instances get neither the bevel border nor an editor panel from createEditor
		// here.
		if (!(this instanceof NodeView2)) {
			panel.setBorder(BorderFactory.createRaisedBevelBorder());
			panel2 = getDocument().createEditor(this);
		}
	}

	// resize handle in the lower right corner of the panel
	protected Polygon handleShape() {
		// Corners run from (width-11, height-11) to (width-1, height-1); a 100x80 panel gives x 89
		// to 99 and y 69 to 79.
		return new Polygon(new int[] { panel2.getWidth() - HANDLE_SIZE, panel2.getWidth() - HANDLE_SIZE, panel2.getWidth() - 1, panel2.getWidth() - 1 },
				new int[] { panel2.getHeight() - 1, panel2.getHeight() - HANDLE_SIZE, panel2.getHeight() - HANDLE_SIZE, panel2.getHeight() - 1 }, 4);
	}

	@Override
	public void copyStateFrom(VisualElement source) {
		super.copyStateFrom(source);
		setEditorSize(((ElementView) source).getEditorSize());
		setPosition(((ElementView) source).getPosition());
	}

	@Override
	public void bringToFront(CircuitCanvas board) {
		super.bringToFront(board);
		bringToFront(board.getDiagram());
	}

	public void bringToFront(EditorCanvas desk) {
		// Does nothing when panel2 is not on this desk; z-order 0 is the front, so label2, set
		// last, ends above panel2.
		if (!desk.containsComponent(panel2)) {
			return;
		}
		desk.setComponentZOrder(panel2, 0);
		desk.setComponentZOrder(label2, 0);
	}

	public void setPosition2(int x, int y) {
		setPosition(new Point(x, y));
	}

	public void setPosition(Point x) {
		panel2.setLocation(x);
		// The label offset uses panel2's current height, so resizing afterwards leaves the label
		// at the old offset until it is placed again.
		label2.setLocation(x.x, x.y + panel2.getHeight() + 5);
	}

	@Override
	public void revalidate() {
		super.revalidate();
		panel2.validate();
	}

	@Override
	public void attachTo(CircuitCanvas c, Point pressPoint2) {
		super.attachTo(c, pressPoint2);
		c.getDiagram().add(panel2);
		c.getDiagram().add(label2);
		revalidate();
	}

	@Override
	public void setTool(CircuitCanvas board) {
		super.setTool(board);
		board.getDiagram().removeElement(this);
	}

	@Override
	public void moveBy(Point delta) {
		super.moveBy(delta);
		// After the inherited move, panel2 and the label shift by the same delta from panel2's
		// current location.
		Point position = getPosition();
		setPosition2(position.x + delta.x, position.y + delta.y);
	}

	public Component addComponent(Component c, int index) {
		return panel2.add(c, index);
	}

	public void addComponent(Component c, Object constraints) {
		panel2.add(c, constraints);
	}

	public void setBackground2(Color c) {
		panel2.setBackground(c);
	}

	public void setBorder3(Border b) {
		panel2.setBorder(b);
	}

	public void setLayout(LayoutManager l) {
		panel2.setLayout(l);
	}

	public void setSize2(int w, int h) {
		panel2.setSize(w, h);
	}

	public void setSelected2(boolean selected) {
		this.selected2 = selected;
		// A desk, when set, has its selection cleared; getColors()[0] is used when selected and
		// [1] otherwise.
		if (desk != null) {
			desk.clearSelection();
		}
		setBackground2(getColors()[selected2 ? 0 : 1]);
	}

	public Point getPressPoint() {
		return pressPoint;
	}

	public int getX() {
		return panel2.getX();
	}

	public int getY() {
		return panel2.getY();
	}

	public Point getPosition() {
		return panel2.getLocation();
	}

	public void setPressPoint(Point newPressPoint) {
		pressPoint = newPressPoint;
	}

	public void setMoving(boolean moving2) {
		moving = moving2;
	}

	public Point getInitialLocation() {
		return initialLocation;
	}

	public void setInitialLocation(Point initialLocation2) {
		initialLocation = initialLocation2;
	}

	public int getEditorWidth() {
		return panel2.getWidth();
	}

	public int getEditorHeight() {
		return panel2.getHeight();
	}

	public void setEditorSize(Dimension newSize) {
		panel2.setSize(newSize);
	}

	public Dimension getEditorSize() {
		return panel2.getSize();
	}

	public void setBorder2(Border newBorder) {
		panel2.setBorder(newBorder);
	}

	public void setText(String newText) {
		label2.setText(newText);
	}

	public void setPanel(ElementPanel panel2) {
		this.panel2 = panel2;
	}

	public ElementPanel getPanel2() {
		return panel2;
	}

	public NameField getLabel2() {
		return label2;
	}

	public DiagramPanel getContainer() {
		DiagramPanel desk2 = getDesk();
		return desk2 == null ? null : desk2.getParentCanvas();
	}

	public boolean getLocked() {
		return locked;
	}

	public void setLocked(boolean locked2) {
		locked = locked2;
	}

	@Override
	public void setMode(boolean use, DiagramPanel desk2) {
		// A mode change aimed at this element's own layer becomes a selection change; other panels
		// get the inherited handling.
		if (desk2.equals(getLayer())) {
			setSelected2(use);
		} else {
			super.setMode(use, desk2);
		}
	}

	@Override
	public void rename(String newName) {
		super.rename(newName);
		// label2 shows the display form of the new name.
		label2.setText(DocElement.toDisplayName(getName4()));
	}

	@Override
	public void setNameAt(String newName, int index) {
		super.setNameAt(newName, index);
		label2.setText(DocElement.toDisplayName(getName4()));
	}

	public void keepWithin(EditorCanvas frame) {
		// Negative coordinates are pulled to 0, and a position past the right or bottom edge is
		// moved so the panel's far side meets that edge: frame width 400, panel width 60, x 410
		// gives x 340. A panel that starts inside but overhangs the edge stays put.
		if (getX() < 0) {
			setPosition(new Point(0, getY()));
		}
		if (getY() < 0) {
			setPosition(new Point(getX(), 0));
		}
		if (getX() > frame.getWidth()) {
			setPosition(new Point(frame.getWidth() - getEditorWidth(), getY()));
		}
		if (getY() > frame.getHeight()) {
			setPosition(new Point(getX(), frame.getHeight() - getEditorHeight()));
		}
	}

	public void moveTo(int x, int y) {
		panel2.setLocation(x, y);
		// Moves the panel and its label together without the inherited moveBy step.
		label2.setLocation(x, y + panel2.getHeight() + 5);
	}

	@Override
	public void snapToGrid() {
		super.snapToGrid();
		int zoom = getContainer().getZoom();
		// Rounds each coordinate to the nearest multiple of the container's zoom: with zoom 10, x
		// 27 gives 10*((27+5)/10)=30 and x 24 gives 20.
		setPosition2(zoom * ((getX() + zoom / 2) / zoom), zoom * ((getY() + zoom / 2) / zoom));
	}

	@Override
	public void repaintPanel() {
		super.repaintPanel();
		panel2.repaint();
	}

	public void attachToLayer(EditorCanvas frame) {
		// Unlike attachTo, this sets layer directly and adds panel2 and label2 to the frame
		// without revalidating.
		layer = frame;
		frame.add(panel2);
		frame.add(label2);
	}

	public boolean isSnapEnabled() {
		// Snapping applies only while the document reports being in the current diagram.
		return getDocument().isInCurrentDiagram();
	}

}
