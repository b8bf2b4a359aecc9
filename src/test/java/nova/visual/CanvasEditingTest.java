package nova.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.util.Vector;

import nova.visual.doc.DocElement;
import nova.visual.doc.TermDoc;
import nova.visual.view.Arrow;
import nova.visual.view.VisualElement;

import org.junit.jupiter.api.Test;

/** The editing jobs of the main window's canvas: moves and copy/paste, each with undo. */
class CanvasEditingTest {

	/** A term placed as the Components palette places it: numbered by the model, then added */
	static VisualElement place(NVFrame frame, String name, int x, int y) throws Exception {
		TermDoc doc = new TermDoc(name, frame.getCurrentModel().countMatches(name, name), frame);
		doc.moveToDiagram(frame.getCurrentModel());
		doc.getView().setPosition(x, y);
		return doc.getView();
	}

	static Vector<Arrow> arrows(Model model) {
		Vector<Arrow> arrows = new Vector<Arrow>();
		for (Object o : model.getRegistry().getAllElements())
			if (o instanceof Arrow)
				arrows.add((Arrow) o);
		return arrows;
	}

	@Test
	void undoOfAMoveRestoresThePositionAndRedoRepeatsIt() throws Exception {
		NVFrame frame = new NVFrame((File) null, null, null, null, true);
		CircuitCanvas canvas = frame.getCanvas();
		VisualElement a = place(frame, "a", 40, 50);
		assertFalse(frame.getUndoAction().isEnabled());

		canvas.setItemSelected(a, true);
		canvas.startMove(new Point(40, 50));
		a.setSize(100, 120);
		canvas.recordMove(a, false);
		assertTrue(frame.getUndoAction().isEnabled());

		frame.getUndoAction().actionPerformed(null);
		assertEquals(new Point(40, 50), a.getCenter());
		assertTrue(frame.getRedoAction().isEnabled());
		frame.getRedoAction().actionPerformed(null);
		assertEquals(new Point(100, 120), a.getCenter());
		frame.dispose();
	}

	@Test
	void aPastedSelectionKeepsItsConnectionAndUndoTakesItAway() throws Exception {
		NVFrame frame = new NVFrame((File) null, null, null, null, true);
		CircuitCanvas canvas = frame.getCanvas();
		Model model = frame.getCurrentModel();
		VisualElement a = place(frame, "a", 40, 50);
		VisualElement b = place(frame, "b", 200, 50);
		canvas.startArrowTarget(a, new Point(40, 50));
		canvas.finishArrowTo(b);
		Arrow link = arrows(model).get(0);

		canvas.setItemSelected(a, true);
		canvas.setItemSelected(b, true);
		canvas.setItemSelected(link, true);
		frame.handleAction(PasteMode.COPY, null);
		frame.handleAction(PasteMode.PASTE, null);

		// Two more terms, and a second arrow joining the copies, not the originals
		assertEquals(4, model.getModels().size());
		assertEquals(2, arrows(model).size());
		Arrow pasted = arrows(model).get(1);
		DocElement from = pasted.getSource().getDocument(), to = pasted.getTarget().getDocument();
		assertNotSame(a.getDocument(), from);
		assertNotSame(b.getDocument(), to);
		assertTrue(model.getModels().contains(from) && model.getModels().contains(to));
		// The copy lies 10, 10 off the original
		assertEquals(new Point(50, 60), pasted.getSource().getCenter());

		frame.getUndoAction().actionPerformed(null);
		assertEquals(2, model.getModels().size());
		assertEquals(1, arrows(model).size());
		frame.dispose();
	}
}
