package nova.visual;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Answers the modal dialogs a test's actions open, in turn, as a user would: a name for an input
 * dialog, an option for any other message dialog (with every item of a list in it selected), a
 * colour for a colour chooser (then OK), a file for a file dialog (a bare name in the folder the
 * dialog shows). The last answer serves every later dialog. Close it to stop answering.
 */
public final class Dialogs implements AutoCloseable {
	private final Deque<Object> answers;
	private final Timer timer = new Timer(50, e -> answerOne());
	private int fileTicks;

	public Dialogs(Object... answers) {
		this.answers = new ArrayDeque<Object>(Arrays.asList(answers));
		timer.start();
	}

	private static <T> T find(Container c, Class<T> kind) {
		for (Component k : c.getComponents()) {
			if (kind.isInstance(k))
				return kind.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, kind);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private void answerOne() {
		for (Window w : Window.getWindows()) {
			if (w instanceof FileDialog && w.isShowing()) {
				// The native dialog lists its folder (again once it is set) before it is closed:
				// closed while listing, it may fail
				File file = (File) answers.peek();
				if (++fileTicks == 5) {
					if (file.getParent() != null)
						((FileDialog) w).setDirectory(file.getParent());
					((FileDialog) w).setFile(file.getName());
				} else if (fileTicks == 15) {
					fileTicks = 0;
					if (answers.size() > 1)
						answers.poll();
					w.setVisible(false);
				}
				return;
			}
			if (!(w instanceof JDialog) || !w.isShowing())
				continue;
			JOptionPane pane = find(w, JOptionPane.class);
			JColorChooser chooser = find(w, JColorChooser.class);
			if (pane == null && chooser == null)
				continue;
			Object answer = answers.size() > 1 ? answers.poll() : answers.peek();
			if (chooser != null) {
				chooser.setColor((Color) answer);
				clickOk(w);
			} else if (pane.getWantsInput()) {
				pane.setInputValue(answer);
				pane.setValue(JOptionPane.OK_OPTION);
			} else {
				JList list = find(w, JList.class);
				if (list != null)
					list.setSelectionInterval(0, list.getModel().getSize() - 1);
				pane.setValue(answer);
			}
			return;
		}
	}

	private static void clickOk(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && "OK".equals(((AbstractButton) k).getText()))
				((AbstractButton) k).doClick();
			else if (k instanceof Container)
				clickOk((Container) k);
		}
	}

	@Override
	public void close() {
		timer.stop();
	}
}
