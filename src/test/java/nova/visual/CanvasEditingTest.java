/*
 * Drives a fresh NVFrame's canvas as a user would and checks the current model, the registry and
 * the Undo and Redo actions after each edit. The static helpers place terms and draw arrows by the
 * calls the palette and the arrow tool make, and gather arrows from the registry because they are
 * not in a model's getModels list. Dialogs answers the modal prompts that placing and pasting
 * raise, and each test disposes its own frame.
 */
package nova.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JOptionPane;

import nova.visual.doc.CodeChip;
import nova.visual.doc.DocElement;
import nova.visual.doc.TermDoc;
import nova.visual.view.Arrow;
import nova.visual.view.VisualElement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The editing jobs of the main window's canvas: placing, moves, selection and copy/paste, with undo. */
class CanvasEditingTest {

	/** A term placed as the Components palette places it: numbered by the model, then added */
	static VisualElement place(NVFrame frame, String name, int x, int y) throws Exception {
		// The model's count of terms matching the name becomes the new term's number;
		// aRenamedTermFreesItsOldName relies on a renamed term no longer counting.
		TermDoc doc = new TermDoc(name, frame.getCurrentModel().countMatches(name, name), frame);
		doc.moveToDiagram(frame.getCurrentModel());
		doc.getView().setPosition(x, y);
		return doc.getView();
	}

	/**
	 * Arrows come in registry order: draw takes the last one as the arrow just made, and the paste
	 * test takes index 1 as the pasted copy.
	 */
	static Vector<Arrow> arrows(Model model) {
		Vector<Arrow> arrows = new Vector<Arrow>();
		for (Object o : model.getRegistry().getAllElements())
			if (o instanceof Arrow)
				arrows.add((Arrow) o);
		return arrows;
	}

	/** An arrow drawn as the arrow tool draws it: begun on the source, finished on the target */
	static Arrow draw(NVFrame frame, VisualElement from, VisualElement to) {
		frame.getCanvas().startArrowTarget(from, from.getCenter());
		frame.getCanvas().finishArrowTo(to);
		return arrows(frame.getCurrentModel()).lastElement();
	}

	@Test
	void undoOfAMoveRestoresThePositionAndRedoRepeatsIt() throws Exception {
		NVFrame frame = new NVFrame((File) null, null, null, null, true);
		CircuitCanvas canvas = frame.getCanvas();
		VisualElement a = place(frame, "a", 40, 50);
		// Placing terms leaves nothing to undo; only the move recorded below enables Undo.
		assertFalse(frame.getUndoAction().isEnabled());

		canvas.setItemSelected(a, true);
		canvas.startMove(new Point(40, 50));
		a.setSize(100, 120);
		// recordMove makes one undo step of the move from the point given to startMove, 40, 50, to
		// the element's centre, now 100, 120, so undo must bring back 40, 50 and redo 100, 120.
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
		Arrow link = draw(frame, a, b);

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
		// Undo takes away both copies and the copied arrow in one step, and empties the selection
		// too.
		assertTrue(canvas.selection.isEmpty());
		frame.dispose();
	}

	@Test
	void undoOfADeletedArrowBringsItBackAndRedoTakesItAway() throws Exception {
		NVFrame frame = new NVFrame((File) null, null, null, null, true);
		CircuitCanvas canvas = frame.getCanvas();
		Model model = frame.getCurrentModel();
		VisualElement a = place(frame, "a", 40, 50);
		VisualElement b = place(frame, "b", 200, 50);
		Arrow link = draw(frame, a, b);
		canvas.setItemSelected(link, true);
		canvas.deleteSelection();
		assertTrue(arrows(model).isEmpty());

		frame.getUndoAction().actionPerformed(null);
		// Undo brings back the same Arrow object, not a copy, and puts it back among a's links.
		assertEquals(Arrays.asList(link), arrows(model));
		assertTrue(a.getLinks().contains(link));
		frame.getRedoAction().actionPerformed(null);
		assertTrue(arrows(model).isEmpty());
		frame.dispose();
	}

	@Test
	void copyLeavesAFilesArrowsAndAnUndonePasteOfFlowsLeavesNothingSelected() throws Exception {
		// The demo project is read from the test resources; its three arrows are the baseline for
		// the counts below.
		NVFrame frame = new NVFrame(new File(getClass().getResource("/nova/xml/demo.nva").toURI()), null, null, null, true);
		CircuitCanvas canvas = frame.getCanvas();
		Model model = frame.getCurrentModel();
		frame.handleAction(PasteMode.SELECTALL, null);
		frame.handleAction(PasteMode.COPY, null);
		assertEquals(3, arrows(model).size());
		frame.handleAction(PasteMode.PASTE, null);
		// Pasting the whole selection doubles the arrows, 3 to 6, and undoing it still leaves
		// nothing selected.
		assertEquals(6, arrows(model).size());
		frame.getUndoAction().actionPerformed(null);
		assertTrue(canvas.selection.isEmpty());
		frame.dispose();
	}

	@Test
	void aRenamedTermFreesItsOldName() throws Exception {
		NVFrame frame = new NVFrame((File) null, null, null, null, true);
		Model model = frame.getCurrentModel();
		VisualElement cmd = place(frame, "cmd", 40, 50);
		cmd.rename("runner");
		assertEquals("runner", cmd.getDocument().getName());
		// With the first term now named runner, a new "cmd" takes the bare name again instead of a
		// numbered one.
		VisualElement again = place(frame, "cmd", 200, 50);
		assertEquals("cmd", again.getDocument().getName());
		assertTrue(model.getModelByName("cmd") == again.getDocument());
		frame.dispose();
	}

	static MouseEvent mouse(CircuitCanvas canvas, int id, int x, int y) {
		// A left-button event on the canvas at x, y with time 0, no modifiers, click count 1 and
		// no popup trigger; id chooses press, drag, release or move.
		return new MouseEvent(canvas, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
	}

	/**
	 * SEPARATE_THREAD lets the 120 second limit end the test even when its thread is stuck in a
	 * modal dialog that no answer closes.
	 */
	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void everyPaletteKindIsPlacedBandSelectedCopiedAndPasted() throws Exception {
		NVFrame frame = new NVFrame((File) null, null, null, null, true);
		CircuitCanvas canvas = frame.getCanvas();
		Model model = frame.getCurrentModel();
		PasteMode[] palette = { PasteMode.STOCK, PasteMode.TERM, PasteMode.FLOW, PasteMode.COMMAND,
				PasteMode.DINPUT, PasteMode.DOUTPUT, PasteMode.CELLMATRIX, PasteMode.CELLNETWORK,
				PasteMode.AGENTVECTOR, PasteMode.SIMWORLD, PasteMode.CODECHIP, PasteMode.TABLE,
				PasteMode.GRAPH, PasteMode.SLIDER, PasteMode.SPINNER, PasteMode.LABEL };
		// As a click on the canvas with a palette tool does: a name is asked, sliders and spinners
		// then show their parameters
		for (int i = 0; i < palette.length; i++)
			try (Dialogs d = new Dialogs("k" + i, JOptionPane.OK_OPTION)) {
				// Dialogs gives "k"+i at the name prompt, then OK to every later dialog; four per
				// row, 120 apart from 20, 20, so i = 4 starts row two at 20, 140.
				canvas.createComponent(palette[i].iconSource.getModelClass(),
						new Point(20 + 120 * (i % 4), 20 + 120 * (i / 4)), palette[i], canvas, null);
				assertTrue(model.getModelByName("k" + i) != null, palette[i].label);
			}

		// A rubber band drawn over the first row selects its elements, not those of the second
		// (the flow, k2, is made of several panels and is left out here)
		canvas.onPress(mouse(canvas, MouseEvent.MOUSE_PRESSED, 5, 5));
		// The band from 5, 5 to 470, 110 covers row one (y 20, x up to 380) but not row two at y
		// 140, so k0, k1 and k3 are selected and k4 is not.
		canvas.onDrag(mouse(canvas, MouseEvent.MOUSE_DRAGGED, 470, 110));
		// Painting once into an offscreen 600 by 600 image between drag and release runs the
		// canvas's drawing with the band up, as a screen repaint would.
		canvas.paintComponent(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
		canvas.onRelease(mouse(canvas, MouseEvent.MOUSE_RELEASED, 470, 110));
		for (int i = 0; i < 5; i++)
			if (i != 2)
				assertEquals(i < 4, canvas.selection.contains(model.getModelByName("k" + i).getView()));
		// With an arrow begun, its rubber line follows the mouse on to the target
		canvas.startArrowTarget(model.getModelByName("k1").getView(), new Point(0, 0));
		canvas.onMouseMove(mouse(canvas, MouseEvent.MOUSE_MOVED, 300, 200));
		assertEquals(new Point(300, 200), canvas.dragEnd);
		canvas.cancelArrowMode();

		// Copied, Paste is offered at once; the copies, a slider and a code chip among them, lie
		// 10, 10 off
		int placed = model.getModels().size();
		try (Dialogs d = new Dialogs(JOptionPane.OK_OPTION)) {
			frame.handleAction(PasteMode.SELECTALL, null);
			frame.handleAction(PasteMode.COPY, null);
			// Item 5 of the Edit menu is the Paste the comment above names; Copy must enable it
			// before any paste.
			assertTrue(NVFrameMenusTest.menu(frame, "Edit").getItem(5).isEnabled());
			frame.handleAction(PasteMode.PASTE, null);
		}
		assertEquals(2 * placed, model.getModels().size());
		// Palette index 10 is CODECHIP, so k10 is the one chip placed and any other CodeChip in
		// the model is its copy, expected at k10's centre moved by 10, 10.
		DocElement chip = model.getModelByName("k10");
		Point off = chip.getView().getCenter();
		off.translate(10, 10);
		for (Object o : model.getModels())
			if (o instanceof CodeChip && o != chip)
				assertEquals(off, ((CodeChip) o).getView().getCenter());
		frame.dispose();
	}
}
