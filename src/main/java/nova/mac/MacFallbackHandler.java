package nova.mac;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import nova.visual.NVFrame;
import nova.visual.PasteMode;

/**
 * Used on the Mac when the application menu handlers cannot be installed: About and
 * Preferences, left out of the Tools menu there, are put back at its end.
 */
public class MacFallbackHandler {

	public static void install(NVFrame frame) {
		JMenuBar bar = frame.getJMenuBar();

		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			if (!"Tools".equals(menu.getText()))
				continue;

			menu.addSeparator();
			JMenuItem pref = menu.add(PasteMode.PREF.label);
			pref.addActionListener(e -> frame.showPreferences());
			JMenuItem about = menu.add(PasteMode.ABOUT.label);
			about.addActionListener(e -> frame.showAbout());
		}
	}
}
