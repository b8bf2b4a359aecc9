package nova.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nova.Nova;
import nova.pref.UserLevel;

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

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void recentFilesAndPreferencesSurviveARestart(@TempDir Path home) throws Exception {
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
