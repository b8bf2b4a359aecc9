package nova.help;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import nova.common.HelpSettings;

/**
 * Opens help pages in the desktop browser: the page of a component kind (help mode, F1 on a
 * node).
 */
public class HelpViewer implements HelpSettings {

	/**
	 * Opens the help page of the kind (an element's kind label); a kind missing from the index
	 * opens the components' start page.
	 */
	public static void showHelp(String kindLabel) {
		String link = (String) HelpSupport.links.get(kindLabel);
		open(COMPONENT_HELP_URL + (link == null ? "" : link));
	}

	static void open(String url) {
		try {
			Desktop.getDesktop().browse(URI.create(url));
		} catch (IOException | UnsupportedOperationException e) {
			// no desktop browser here
			e.printStackTrace();
		}
	}
}
