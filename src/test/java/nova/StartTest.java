/*
 * Exercises the program's starts: a private static expiry check reached through reflection, a
 * desktop start through the Nova constructor, and an applet start fed by a hand-made AppletStub.
 * Both window tests first copy the bundled demo model into a temporary directory with demo, then
 * inspect the resulting NVFrame's model and menu bar. The applet test changes static state,
 * NVFrame.appletMode and Nova.preferences.level, and resets both at its end.
 */
package nova;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import nova.pref.UserLevel;
import nova.visual.NVFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The starts of the program, behind its expiry and licence checks. */
class StartTest {

	/**
	 * Files.copy fails if demo.nva already exists in dir, so each call needs a fresh directory.
	 */
	static Path demo(Path dir) throws Exception {
		Path file = dir.resolve("demo.nva");
		Files.copy(StartTest.class.getResourceAsStream("/nova/xml/demo.nva"), file);
		return file;
	}

	@Test
	void theExpiryCheckRefusesToday() throws Exception {
		// The method is private and static, hence getDeclaredMethod, setAccessible and a null
		// receiver; the test expects false for today's date.
		Method check = Nova.class.getDeclaredMethod("isBeforeExpiry");
		check.setAccessible(true);
		assertFalse((Boolean) check.invoke(null));
	}

	@Test
	void aStartOpensTheGivenModelInTheMainWindow(@TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		String file = demo(home).toString();
		// invokeAndWait returns only after the constructor has run on the event thread, so the
		// window exists before the search below.
		SwingUtilities.invokeAndWait(() -> new Nova(file, null, null, false, false));
		NVFrame frame = null;
		// getFrames lists every frame made in this JVM, those of other tests included, so only a
		// visible NVFrame is taken, and the last one found wins.
		for (Frame f : Frame.getFrames())
			if (f instanceof NVFrame && f.isVisible())
				frame = (NVFrame) f;
		assertNotNull(frame);
		assertEquals("Demo", frame.getCurrentModel().getName());
		assertEquals(6, frame.getCurrentModel().getModels().size());
		assertEquals(5, frame.getJMenuBar().getMenuCount());
		frame.dispose();
	}

	@Test
	void theAppletOpensItsModelWithToolsAndHelpOnly(@TempDir Path base) throws Exception {
		// The model goes under base/models, the folder the directory parameter names; the load
		// parameter names it without the .nva ending.
		demo(Files.createDirectory(base.resolve("models")));
		Map<String, String> params = Map.of("width", "900", "height", "700", "userType", "novice",
				"load", "demo", "directory", "models");
		NovaA applet = new NovaA();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return getCodeBase(); }
			public URL getCodeBase() {
				try { return base.toUri().toURL(); } catch (Exception e) { throw new RuntimeException(e); }
			}
			public String getParameter(String name) { return params.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		JFrame host = new JFrame();
		host.add(applet);
		applet.init();
		applet.start();
		host.pack();

		JMenuBar menus = applet.getJMenuBar();
		// The applet keeps two menus where the desktop start shows five.
		assertEquals(2, menus.getMenuCount());
		assertEquals("Tools", menus.getMenu(0).getText());
		assertEquals("Help", menus.getMenu(1).getText());
		assertEquals(UserLevel.NOVICE, Nova.preferences.level);
		assertEquals("Demo", applet.frame.getCurrentModel().getName());
		host.dispose();
		NVFrame.appletMode = false; // static: later windows in this JVM are no applet
		Nova.preferences.level = UserLevel.EXPERIENCED;
	}
}
