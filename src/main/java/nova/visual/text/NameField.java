/*
 * Text field that shows and edits a VisualElement's name. It starts locked: disabled, read-only
 * and transparent, so it reads as a label. A click while locked calls startEditing, and focus
 * loss, Tab, Enter or Escape route through finishEditing. finishEditing validates and renames
 * through commitName, then relocks the field. Every text change resizes the field to its text.
 */
package nova.visual.text;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import nova.util.NameRegistry;
import nova.visual.DiagramPanel;
import nova.visual.NVFrame;
import nova.visual.doc.DocElement;
import nova.visual.util.UiConstants;
import nova.visual.view.VisualElement;

@SuppressWarnings({ "serial", "rawtypes" })
public class NameField extends JTextField implements UiConstants {

	private static final java.awt.Color DEFAULT_COLOR = VisualElement.blackColor;

	private VisualElement component;

	private DiagramPanel owner;

	// False only while the user is editing; NameFieldMouseListener reads it to decide whether a
	// click starts an edit.
	transient boolean locked = true;

	private String lastName = "";

	// Measured once from DEFAULT_FONT; resizeToText uses it for the field width.
	private FontMetrics metrics;

	public NameField(VisualElement comp) {
		component = comp;
		initialize();
	}

	// sets up the field's appearance and its listeners
	private void initialize() {
		addMouseListener(new NameFieldMouseListener(this));

		setFont(DEFAULT_FONT);
		setTextColor(DEFAULT_COLOR);
		// Must come before the setText call below, because the overridden setText calls
		// resizeToText, which reads metrics.
		metrics = getFontMetrics(DEFAULT_FONT);

		lastName = component.getName4();
		setText(DocElement.toDisplayName(lastName));
		setBorder(BorderFactory.createEmptyBorder());
		setEditable(false);
		setEnabled(false);
		setDisabledTextColor(Color.black);
		setOpaque(false);

		NameFieldMouseListener mlis = new NameFieldMouseListener(this);
		addMouseListener(mlis);
		addMouseMotionListener(mlis);
		addFocusListener(new NameFieldFocusListener(this));
		addKeyListener(new NameFieldKeyListener(this));

		resizeToText();
	}

	public void resizeToText() {
		// Width is the text's pixel width plus 15, so a 40-pixel name gives a 55-pixel field;
		// height follows the preferred size.
		setSize(metrics.stringWidth(getText()) + 15, getPreferredSize().height);
	}

	// changes component name
	public void commitName(String proposedName) {
		if (NameRegistry.isValidName(proposedName)) {
			// Stores the normalized form, then reads the name back, so the field shows what the
			// component actually kept.
			component.rename(DocElement.normalizeName(proposedName));
			setText(DocElement.toDisplayName(component.getName4()));
		} else {
			// if name was invalid, revert to old name
			setText(DocElement.toDisplayName(component.getName4()));
			JOptionPane.showMessageDialog(NVFrame.findFrame(component
					.getPanel()), "Illegal Component Name: " + proposedName,
					"Component Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void finishEditing(String proposedName) {
		commitName(proposedName);
		// Returns the field to the locked look set up in initialize, so a later click can start
		// another edit.
		locked = true;
		setEnabled(false);
		setEditable(false);
		setOpaque(false);
		select(0, 0);
		resizeToText();
	}

	// if name field loses focus, commit the new name change
	public synchronized void onFocusLost(java.awt.event.FocusEvent e) {
		finishEditing(getText().trim());
	}

	// Tab and Enter commit, Escape reverts, any other key resizes the field
	public void onKeyPressed(java.awt.event.KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_TAB:
		case KeyEvent.VK_ENTER:
			commitIfEditing();
			break;
		case KeyEvent.VK_ESCAPE:
			revertName();
			break;
		default:
			resizeToText();
			break;
		}
	}

	// discards the edit and restores the component's current name
	public void revertName() {
		// Passes the stored name back through commitName, so the text returns to it and the field
		// relocks.
		finishEditing(component.getName4());
	}

	// commits the name change if the field is currently editable
	public void commitIfEditing() {
		if (!locked) finishEditing(getText().trim());
	}

	// start editing name field
	public synchronized void startEditing(boolean fullSelect) {
		locked = false;
		setOpaque(true);
		setEnabled(true);
		setEditable(true);
		// The mouse listener passes true on a double click, so the whole name is selected for
		// replacement.
		if (fullSelect) selectAll();
		requestFocusInWindow();
	}

	public void setTextColor(Color color) {
		setForeground(color);
		setDisabledTextColor(color);
	}

	@Override
	public void setText(String t) {
		// Covers every text change, including the ones commitName makes, so the width always
		// tracks the shown name.
		super.setText(t);
		resizeToText();
	}

	public DiagramPanel getOwner() {
		return owner;
	}

	public void setOwner(DiagramPanel owner) {
		this.owner = owner;
	}
}
