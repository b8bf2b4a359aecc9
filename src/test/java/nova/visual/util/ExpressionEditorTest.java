/*
 * Checks the equation editor's name lists and ScriptChecker on demo.nva, the Cancel path of a
 * term's properties dialog, and the name insertion done by the code editor's list. ScriptChecker
 * is used in two forms: with a list of offered names, where any other free name is an error, and
 * without one, where syntax and renames are checked. The Cancel test starts editing on the event
 * thread and polls from the test thread for the dialog, since beginEdit returns only after its
 * dialog is closed.
 */
package nova.visual.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import nova.common.ScriptChecker;
import nova.visual.NVFrame;
import nova.visual.doc.util.AbstractDocNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The equation editors of a node and of a code chip, and the script checker behind them. */
class ExpressionEditorTest {

	/**
	 * Scans every element of the current model's registry and fails with the name when no node has
	 * it.
	 */
	static AbstractDocNode node(NVFrame frame, String name) {
		for (Object o : frame.getCurrentModel().getRegistry().getElements())
			if (o instanceof AbstractDocNode && name.equals(((AbstractDocNode) o).getName()))
				return (AbstractDocNode) o;
		throw new AssertionError(name);
	}

	/**
	 * Depth-first search; a nested container holding the button is searched twice, once to test
	 * and once to return the match.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container && button((Container) k, text) != null)
				return button((Container) k, text);
		}
		return null;
	}

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aFlowOffersItsInputsAndTheCheckerReportsOtherNames() throws Exception {
		NVFrame frame = new NVFrame(new File(getClass().getResource("/nova/xml/demo.nva").toURI()), null, null, null, true);
		// Births offers the names of its inputs; sorting makes the check independent of the order
		// buildNameLists returns them in.
		String[] names = (String[]) new ExpressionEditor(node(frame, "Births")).buildNameLists().first;
		Arrays.sort(names);
		assertEquals(Arrays.asList("Pop", "rate"), Arrays.asList(names));

		// With the offered names, a free name is an error; a rename checks without them
		assertFalse(new ScriptChecker("rate*Pop + PULSE(1, 2, 3)", "Births", names).isError());
		ScriptChecker checker = new ScriptChecker("rate*Pop + foo", "Births", names);
		assertTrue(checker.isError());
		// The report puts each unknown name on its own line, indented three spaces under a header.
		assertEquals("Unknown variables/functions:\n   foo\n", checker.getErrorReport());
		// Without a name list, only the rename and syntax matter: rate becomes growth in the
		// source text and no error remains.
		checker = new ScriptChecker("rate*Pop", "Births");
		checker.updateSource("rate", "growth");
		assertEquals("growth*Pop", checker.toString());
		assertFalse(checker.isError());
		// An unclosed parenthesis is an error even when every name used is offered.
		assertTrue(new ScriptChecker("rate*(Pop", "Births", names).isError());
		// a rename that mends the script clears its error
		checker = new ScriptChecker("rate*Pop + foo", "Births", names);
		checker.updateSource("foo", "rate");
		assertEquals("rate*Pop + rate", checker.toString());
		assertFalse(checker.isError());
		// a syntax error on a later line is reported on its line, under its column
		checker = new ScriptChecker("x = 1;\ny = 2;\nz = 3 +;", "Births");
		// Seven spaces put the caret under the semicolon of z = 3 +; at column 7 counted from 0,
		// where the expression breaks off.
		assertTrue(checker.getErrorReport().startsWith("line 3: syntax error\nz = 3 +;\n       ^\n"));
		frame.dispose();
	}

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void cancelClosesTheEditorOfATerm() throws Exception {
		NVFrame frame = new NVFrame(new File(getClass().getResource("/nova/xml/demo.nva").toURI()), null, null, null, true);
		CountDownLatch closed = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			node(frame, "rate").getView().beginEdit();
			closed.countDown();
		});
		// Each dialog that opens is cancelled; the editor must not open again after the first
		for (int n = 0; n < 3 && !closed.await(300, TimeUnit.MILLISECONDS);) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "Set Properties".equals(((JDialog) w).getTitle())) {
					AbstractButton cancel = button(w, "Cancel");
					// The click runs on the event thread, and invokeAndWait returns once it has
					// been handled.
					SwingUtilities.invokeAndWait(cancel::doClick);
					n++;
				}
		}
		assertTrue(closed.await(2, TimeUnit.SECONDS));
		frame.dispose();
	}

	@Test
	void aNamePickedInTheCodeEditorLeavesTheCaretAfterIt() throws Exception {
		JList names = new JList(new String[] { "birth" });
		names.setSelectedIndex(0);
		MouseEvent click = new MouseEvent(names, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1);
		// The caret follows edits made on the event thread, as the list's clicks are
		SwingUtilities.invokeAndWait(() -> {
			// The handler writes into the static ExpressionEditor2.editor, which is cleared before
			// each click.
			ExpressionEditor2.editor.setText("");
			new ListMouseHandler(null, false).mouseClicked(click);
			// Without the flag the picked name birth is inserted alone, leaving the caret at 5,
			// its length.
			assertEquals(5, ExpressionEditor2.editor.getCaretPosition());

			ExpressionEditor2.editor.setText("");
			new ListMouseHandler(null, true).mouseClicked(click);
			// With the flag, parentheses follow the name and the caret lands between them, after
			// the 6 characters of birth(.
			assertEquals("birth()", ExpressionEditor2.editor.getText());
			assertEquals(6, ExpressionEditor2.editor.getCaretPosition());
		});
	}
}
