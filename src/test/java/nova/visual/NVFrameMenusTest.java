package nova.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import nova.Nova;
import nova.pref.UserLevel;
import nova.visual.doc.TermDoc;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class NVFrameMenusTest {

	static JMenu menu(NVFrame frame, String text) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
			if (text.equals(frame.getJMenuBar().getMenu(i).getText()))
				return frame.getJMenuBar().getMenu(i);
		throw new AssertionError(text);
	}

	static JMenu recentFiles(NVFrame frame) {
		JMenu file = menu(frame, "File");
		for (int i = 0; i < file.getItemCount(); i++)
			if (file.getItem(i) instanceof JMenu)
				return (JMenu) file.getItem(i);
		throw new AssertionError("no recent files menu");
	}

	/**
	 * Runs the action and answers the modal dialog it shows, as the user would: a JOptionPane gets
	 * the answer (the typed text when it asks for one), a file dialog the chosen file.
	 */
	static void answer(Runnable action, Object value) throws Exception {
		Thread thread = new Thread(action);
		thread.start();
		answer(value);
		thread.join();
	}

	private static void answer(Object value) throws Exception {
		while (true) {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing())
					continue;
				if (w instanceof FileDialog) {
					// null cancels
					((FileDialog) w).setFile(value == null ? null : ((File) value).getName());
					if (value != null)
						((FileDialog) w).setDirectory(((File) value).getParent());
					w.setVisible(false);
					return;
				}
				if (w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					if (pane.getWantsInput()) {
						pane.setInputValue(value);
						value = JOptionPane.OK_OPTION;
					}
					pane.setValue(value);
					return;
				}
			}
			Thread.sleep(50);
		}
	}

	static final String terms = "<project name=\"t\"><model base=\"t\" seqNo=\"0\" bot=\"0\" top=\"10000\""
			+ " delta=\"100\" speed=\"100\" method=\"RK4\">"
			+ "<term id=\"1\" base=\"a\" seqNo=\"0\" x=\"200\" y=\"100\" exp=\"1\"/>"
			+ "<term id=\"2\" base=\"b\" seqNo=\"0\" x=\"400\" y=\"200\" exp=\"2\"/></model></project>";

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void anEditedModelIsSavedWhenItsWindowClosesAndOpensAgain(@TempDir Path home) throws Exception {
		String userHome = System.getProperty("user.home");
		int launches = Nova.launchCount;
		System.setProperty("user.home", home.toString());
		// Another window stays open, so closing this one does not end the program
		Nova.launchCount = 2;
		try {
			File file = home.resolve("t.nva").toFile();
			Files.writeString(file.toPath(), terms);
			NVFrame frame = new NVFrame(file, null, null, null, false);
			// A cancelled Export leaves the models in the window's project, so an edit marks it
			answer(() -> frame.handleAction(PasteMode.EXPORT, null), null);
			TermDoc c = new TermDoc("c", 0, frame);
			c.moveToDiagram(frame.getCurrentModel());
			assertTrue(frame.getCurrentProject().isDirty());

			// New asks first too, and Cancel keeps the edited project
			answer(() -> frame.handleAction(PasteMode.NEW, null), JOptionPane.CANCEL_OPTION);
			assertEquals(3, frame.getCurrentModel().getModels().size());

			// Cancel at the prompt keeps the window and leaves the file as it was
			Runnable close = () -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			answer(close, JOptionPane.CANCEL_OPTION);
			assertTrue(NVFrame.openFrames.contains(frame));
			assertEquals(terms, Files.readString(file.toPath()));

			// Yes saves into the model's file, closes the window and keeps the settings
			answer(close, JOptionPane.YES_OPTION);
			assertFalse(NVFrame.openFrames.contains(frame));
			assertEquals(1, Nova.launchCount);
			Properties props = new Properties();
			props.load(new FileInputStream(new File(home.toFile(), NVFrame.propertiesFileName)));
			assertEquals(file.getAbsolutePath(), props.getProperty("Recent Files"));

			NVFrame again = new NVFrame(file, null, null, props, false);
			assertEquals(3, again.getCurrentModel().getModels().size());
			frame.dispose();
			again.dispose();
		} finally {
			System.setProperty("user.home", userHome);
			Nova.launchCount = launches;
		}
	}

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theCanvasImageShowsTheWholeDiagram(@TempDir Path dir) throws Exception {
		File file = dir.resolve("t.nva").toFile();
		Files.writeString(file.toPath(), terms);
		NVFrame frame = new NVFrame(file, null, null, null, false);
		SwingUtilities.invokeAndWait(() -> frame.pack());

		File jpeg = dir.resolve("t.jpg").toFile();
		answer(() -> frame.handleAction(PasteMode.PRINT, null), jpeg);

		// Terms a (200, 100) and b (400, 200), 20 wide: the span 200..420 by 100..220 and a
		// margin of 30 make 250 by 150, drawn 12 times larger from 10, 10 before the top left
		BufferedImage image = ImageIO.read(jpeg);
		assertEquals(3000, image.getWidth());
		for (int[] centre : new int[][] { { 210, 110 }, { 410, 210 } }) {
			int rgb = image.getRGB((centre[0] - 190) * 12, (centre[1] - 90) * 12);
			assertTrue((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255) < 700, "term at " + centre[0]);
		}
		frame.dispose();
	}

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void recentFilesAndPreferencesSurviveARestart(@TempDir Path home) throws Exception {
		String userHome = System.getProperty("user.home");
		UserLevel level = Nova.preferences.level;
		System.setProperty("user.home", home.toString());
		File demo = home.resolve("demo.nva").toFile();
		Files.writeString(demo.toPath(), "<project name=\"demo\"><model base=\"demo\" seqNo=\"0\" bot=\"0\""
				+ " top=\"10000\" delta=\"100\" speed=\"100\" method=\"RK4\"/></project>");

		// Opening a file lists it; the first save of the settings creates ~/_Nova.properties
		NVFrame first = new NVFrame(demo, null, null, null, false);
		assertEquals(1, recentFiles(first).getItemCount());
		Nova.preferences.level = UserLevel.NOVICE;
		first.saveSettings();
		first.dispose();

		Properties props = new Properties();
		props.load(new FileInputStream(new File(home.toFile(), NVFrame.propertiesFileName)));
		assertEquals(demo.getAbsolutePath(), props.getProperty("Recent Files"));
		assertEquals(home.toString(), props.getProperty("user.dir"));

		// A new window started with these settings offers the file again and the preferences
		Nova.preferences.level = UserLevel.EXPERIENCED;
		NVFrame second = new NVFrame((File) null, null, null, props, false);
		JMenu recent = recentFiles(second);
		assertTrue(recent.isEnabled());
		assertEquals("demo.nva", recent.getItem(0).getText());
		assertEquals(UserLevel.NOVICE, Nova.preferences.level);
		second.dispose();
		System.setProperty("user.home", userHome);
		Nova.preferences.level = level;
	}

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theWindowMenuNamesEveryOpenWindow() {
		NVFrame first = new NVFrame((File) null, null, null, null, true);
		NVFrame second = new NVFrame((File) null, null, null, null, true);
		second.updateTitle();

		JMenu window = menu(first, "Window");
		int n = NVFrame.openFrames.size();
		// Cycle Through Windows, Bring All to Front, a separator, then one item per window
		assertEquals(3 + n, window.getItemCount());
		JMenuItem last = window.getItem(2 + n);
		assertEquals(second.getTitle(), last.getText());
		first.dispose();
		second.dispose();
	}
}
