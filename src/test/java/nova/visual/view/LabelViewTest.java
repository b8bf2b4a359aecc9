/*
 * Checks LabelView dragging, corner resizing and the two colour buttons by calling its handlers
 * directly with events from at(), each on a view made by label(). The saved colours are static and
 * shared by all LabelViews, so the colour test resets them before it uses them.
 */
package nova.visual.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

import nova.visual.Attributes2;
import nova.visual.Dialogs;
import nova.visual.EditorCanvas;
import nova.visual.Model;
import nova.visual.doc.LabelElement;

class LabelViewTest {

	/**
	 * Builds a left-button event with one click and no modifiers on the view's panel, so x and y
	 * are panel coordinates.
	 */
	private static MouseEvent at(LabelView v, int id, int x, int y) {
		return new MouseEvent(v.getPanel(), id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
	}

	private static LabelView label() {
		LabelElement doc = new LabelElement("note", 0, null);
		doc.attachView(new Model());
		return (LabelView) doc.getView();
	}

	@Test
	void dragMovesByTheOffsetFromThePressAndTheNodeIsKeptInsideTheDiagram() {
		LabelView v = label();
		v.setPosition(100, 40);
		v.dragging = true;
		v.dragOffset = new Point(10, 5);
		// The node moves by the event point minus dragOffset: (14-10, 8-5) = (4, 3), added to
		// (100, 40), gives (104, 43).
		v.onMouseDragged(at(v, MouseEvent.MOUSE_DRAGGED, 14, 8));
		assertEquals(new Point(104, 43), v.getCenter());
		// the name field follows PADDING below the node
		assertEquals(new Point(104, 43 + v.getPanelHeight() + VisualElement.PADDING), v.editor.getLocation());

		// Setting the 400 by 300 diagram clamps the node: (-20, 350) becomes x 0 and y 300 minus
		// the panel height, and (450, -5) becomes x 400 minus the panel width and y 0.
		EditorCanvas diagram = new EditorCanvas(null);
		diagram.setSize(400, 300);
		v.setPosition(-20, 350);
		v.setDocumentView(diagram);
		assertEquals(new Point(0, 300 - v.getPanelHeight()), v.getCenter());
		v.setPosition(450, -5);
		v.setDocumentView(diagram);
		assertEquals(new Point(400 - v.getPanelWidth(), 0), v.getCenter());
	}

	@Test
	void cornerHandleResizesWithAFloorOf50() {
		LabelView v = label();
		assertEquals(new Dimension(100, 100), v.getSize());
		// The press at (95, 95) hits the corner handle, and dragging to (55, 150) changes the size
		// by (-40, +55) to 60 by 155. At (20, 10) the size would be 25 by 15, so both sides stop
		// at 50.
		v.onMousePressed(at(v, MouseEvent.MOUSE_PRESSED, 95, 95));
		v.onMouseDragged(at(v, MouseEvent.MOUSE_DRAGGED, 55, 150));
		assertEquals(new Dimension(60, 155), v.getSize());
		v.onMouseDragged(at(v, MouseEvent.MOUSE_DRAGGED, 20, 10));
		assertEquals(new Dimension(50, 50), v.getSize());
		v.onMouseReleased(at(v, MouseEvent.MOUSE_RELEASED, 20, 10));
		// a press away from the handle does not resize
		v.onMousePressed(at(v, MouseEvent.MOUSE_PRESSED, 10, 10));
		v.onMouseDragged(at(v, MouseEvent.MOUSE_DRAGGED, 40, 40));
		assertEquals(new Dimension(50, 50), v.getSize());
		// a saved size down to that floor loads as it was saved
		Attributes2 attributes = new Attributes2();
		attributes.put("text", "note");
		assertEquals(new Dimension(60, 150), new LabelView(7, 30, 40, 60, 150, attributes, null).getSize());
	}

	@Test
	void theFontColourButtonSetsTheTextColourAndTheBackgroundButtonTheBackground() {
		LabelView v = label();
		v.colorButton = new JButton();
		v.backgroundButton = new JButton();
		LabelView.savedForeground = Color.black;
		LabelView.savedBackground = LabelView.DEFAULT_BACKGROUND;
		try (Dialogs d = new Dialogs(Color.red)) {
			// The event source picks the button, and only that button's saved colour takes the
			// Dialogs colour.
			v.buttonListener.actionPerformed(new ActionEvent(v.colorButton, 0, null));
		}
		assertEquals(Color.red, LabelView.savedForeground);
		assertEquals(LabelView.DEFAULT_BACKGROUND, LabelView.savedBackground);
		try (Dialogs d = new Dialogs(Color.blue)) {
			v.buttonListener.actionPerformed(new ActionEvent(v.backgroundButton, 0, null));
		}
		assertEquals(Color.blue, LabelView.savedBackground);
		assertEquals(Color.red, LabelView.savedForeground);
	}
}
