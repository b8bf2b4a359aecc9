/*
 * Shows a term as a 20-pixel circle backed by a TermDoc, painted by CirclePanel, with a
 * SliderPanel overlay. beginEdit rebuilds the properties dialog in a loop. A new DialogListener's
 * done flag decides whether another pass runs, and each accepted pass writes the settings to the
 * document and restarts the overlay. The overlay methods forward to SliderPanel only when it
 * exists, and dragging is ignored while the overlay is attached. The fill color depends on whether
 * the document is marked as a property.
 */
package nova.visual.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nova.visual.Attributes2;
import nova.visual.NVFrame;
import nova.visual.doc.DocElement;
import nova.visual.doc.TermDoc;
import nova.visual.util.ControllerPanel;
import nova.visual.util.ExpressionEditor;
import nova.visual.util.UiConstants;
import nova.visual.view.util.SliderPanel;
import nova.visual.view.util.StepRangePanel;

public class CircleView extends VisualElement implements UiConstants {

	/**
	 * CirclePanel fills with index 0 while the view is active and index 1 otherwise; getColors
	 * picks selectedColors for property terms and unselectedColors for the rest.
	 */
	static final Color[] unselectedColors = { Color.black, new Color(255, 150, 150) };
	static final Color[] altColors = { Color.black, new Color(150, 150, 255) };
	static final Color[] selectedColors = { Color.black, Color.orange };
	static final Font labelFont5 = DEFAULT_FONT.deriveFont(10f);

	/**
	 * Red at half opacity (alpha 127), passed to the slider overlay.
	 */
	private static final Color overlayColor = new Color(255, 150, 150, 127);

	private SliderPanel overlay;

	/**
	 * Diameter (width of the circle).
	 */
	static final int width = 20;
	static final int height = 20;
	/**
	 * Inset by 1 pixel to an 18-pixel diameter, so the outline stays inside the 20 by 20 panel.
	 */
	public static Ellipse2D circle = new Ellipse2D.Float(1, 1, width - 2, height - 2);

	/**
	 * The last value passed to setValue. CirclePanel draws it, and prints no label text while it
	 * is null.
	 */
	Object value;

	public CircleView() {
		this((String) null, 0, null);
	}

	public CircleView(TermDoc model) {
		this(model, false);
	}

	/**
	 * A selected view gets an italic editor font and a tooltip with the term's source.
	 */
	public CircleView(TermDoc model, boolean selected) {
		super(model);
		this.selected = selected;

		this.initComponents();
		this.initOverlay();

		if (selected) {

			editor.setFont(editor.getFont().deriveFont(Font.ITALIC));

			this.setToolTip(getTermDoc().getSource().toString());

			this.panel.repaint();
		}
	}

	public CircleView(String name, Integer index, NVFrame frame) {
		super(name, index);
		setModel(new TermDoc(this, frame));

		this.initComponents();
		this.initOverlay();
	}

	public CircleView(Integer index, String name, int offset, int x, int y, int width, int height,
			Attributes2 attributes, NVFrame frame) {
		super(name, offset);
		setModel(new TermDoc(this, index, frame));
		getTermDoc().loadProperties(attributes);
		setupBounds(x, y, width, height);

		this.initOverlay();
	}

	@Override
	public int getDefaultHeight() {
		return height;
	}

	@Override
	public int getDefaultWidth() {
		return width;
	}

	@Override
	public Color[] getColors() {
		return getTermDoc().isProperty() ? selectedColors : unselectedColors;
	}

	public CircleView copy(DocElement model) {
		CircleView copy = new CircleView((TermDoc) model, selected);
		copy.copyStateFrom(this);

		return copy;
	}

	public TermDoc getTermDoc() {
		return (TermDoc) super.getDocument();

	}

	@Override
	public void setSelected3(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean isSelected2() {
		return selected;
	}

	@Override
	public void beginEdit() {
		// Any edit in progress is ended before the dialog opens.
		endEdit();

		// Each pass rebuilds the dialog from the document's current state. The loop exits unless
		// the DialogListener closed the dialog to rebuild it.
		while (true) {

			Object options = null;

			JPanel propPanel = new JPanel();

			JCheckBox graphical = new JCheckBox("Graphical Term");
			JCheckBox property = new JCheckBox("Property");
			// The precision spinner allows 0 to 3. It starts from getIndex() and, on OK, is
			// written back through setPrecision.
			SpinnerNumberModel spinModel = new SpinnerNumberModel(0, 0, 3, 1);
			JSpinner precision = new JSpinner(spinModel);

			// A new listener starts with done set to true, so a pass ends the loop unless the
			// Graphical Term box fires during that dialog.
			DialogListener listener = new DialogListener(this);
			graphical.addActionListener(listener);

			graphical.setSelected(getTermDoc().isGraphTerm());
			property.setSelected(getTermDoc().isProperty());
			precision.setValue(getTermDoc().getIndex());

			JPanel selectors = new JPanel();
			selectors.add(graphical);
			selectors.add(property);
			selectors.add(Box.createHorizontalStrut(10));
			selectors.add(precision);
			selectors.add(new JLabel("Precision"));

			ExpressionEditor updatePanel = new ExpressionEditor(getTermDoc());

			String propName;

			// Graph terms get an extra row of buttons and a title ending in "Graph of". No
			// listeners are attached to these buttons here.
			if (getTermDoc().isGraphTerm()) {
				JButton reset = new JButton("Reset");
				JButton accept = new JButton("Accept");
				JButton importButton = new JButton("Import");
				JCheckBox stepped = new JCheckBox("Step Function");
				JCheckBox datapoints = new JCheckBox("Show Data Points");

				propPanel.add(reset);
				propPanel.add(stepped);
				propPanel.add(datapoints);
				propPanel.add(accept);
				propPanel.add(importButton);

				propName = getTermDoc().getName() + " = Graph of";
			} else {
				propName = getTermDoc().getName() + " =";
			}

			JPanel steps = new JPanel();
			steps.setLayout(new BoxLayout(steps, BoxLayout.Y_AXIS));

			StepRangePanel range = new StepRangePanel(getTermDoc().getBot(),
					getTermDoc().getTop(), getTermDoc().getDelta());
			// The step range is enabled only for batched terms and the expression editor only for
			// unbatched ones; EnableToggleListener keeps the two opposite when the box changes.
			range.setEnabled(getTermDoc().isBatched());

			updatePanel.setAllEnabled(!getTermDoc().isBatched());

			JPanel batchPanel = new JPanel();
			// Keeps the natural width but fixes the height at 50.
			batchPanel.setPreferredSize(new Dimension(batchPanel.getPreferredSize().width, 50));
			JCheckBox batch = new JCheckBox();
			batch.setSelected(getTermDoc().isBatched());
			batch.addActionListener(new EnableToggleListener(this, range, batch, updatePanel));

			batchPanel.add(new JLabel("Batch Process"));
			batchPanel.add(batch);

			steps.add(batchPanel);
			steps.add(Box.createVerticalStrut(2));
			steps.add(range);

			JPanel mainPanel = new JPanel();
			mainPanel.setBorder(
					BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
							BorderFactory.createEmptyBorder(10, 5, 25, 10)));

			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(steps, BorderLayout.NORTH);

			// Toggling Graphical Term also closes the dialog as OK, so the new graph-term setting
			// is saved before the next pass rebuilds the dialog around it.
			if (updatePanel.showEditor(propPanel, propName, selectors, mainPanel, listener)) {

				if (getTermDoc().isGraphTerm()) {
				}

				getTermDoc().setGraphTerm(graphical.isSelected());
				getTermDoc().setProperty(property.isSelected());
				getTermDoc().setPrecision((Integer) precision.getValue());
				getTermDoc().setBatched(batch.isSelected());

				getTermDoc().setBot(range.getStart());
				getTermDoc().setTop(range.getEnd());
				getTermDoc().setDelta(range.getIncrement());

				// The overlay is reset, reformatted for the new settings and then refreshed, in
				// that order.
				stopOverlay();
				overlay.updateFormat();
				startOverlay();

			}

			// done is false only after the listener fired, which triggers one more pass.
			if (listener.done)
				break;
		}

		// Once editing ends, the view is deactivated and the desk repainted.
		setActive(false);
		desk.repaint();
	}

	@Override
	public Point getAnchor(int index) {
		// The circle's centre is 1 + 18 / 2 = 10, so the anchor is (getWidth() + 10, getHeight() +
		// 10).
		return new Point(getWidth() + (int) circle.getCenterX(), getHeight()
				+ (int) circle.getCenterY());
	}

	@Override
	public PathIterator getOutline() {

		Shape path = new Ellipse2D.Float(getWidth(), getHeight(), width, height);
		PathIterator viewIt = path.getPathIterator(null);

		// A flatness of 3 turns the ellipse's curves into straight segments.
		return new FlatteningPathIterator(viewIt, 3);
	}

	private void initOverlay() {
		this.overlay = new SliderPanel(this, overlayColor, width, height);
	}

	public void startOverlay() {
		if (overlay != null) {
			overlay.updateText();
		}
	}

	public void stopOverlay() {
		if (overlay != null) {
			overlay.reset();
		}
	}

	/**
	 * Pausing attaches the slider overlay. While it is attached, dragging does not move the node.
	 */
	public void pauseOverlay() {
		if (overlay != null) {
			overlay.attach();
		}
	}

	public void resumeOverlay() {
		if (overlay != null) {
			overlay.detach();
		}
	}

	public void setValue(Object value) {
		this.value = value;
		// Repaints the parent, so the panel must already be inside a container.
		panel.getParent().repaint();
	}

	public CirclePanel createPanel() {
		return new CirclePanel(this);
	}

	@Override
	protected void onMouseDragged(MouseEvent e) {
		// initOverlay runs in each constructor that builds a view, so overlay is set here. While
		// it is attached, the drag is not passed on.
		if (overlay.isAttached())
			return;

		super.onMouseDragged(e);
	}


	@Override
	public DocElement getDocument() {
		return this.getTermDoc();
	}

	@Override
	public VisualElement createFor(DocElement m) {
		CircleView copy = this.copy(m);
		return copy;
	}

	@Override
	public ControllerPanel getToolbar() {
		return this.createPanel();
	}
}
