package nova.help;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

import nova.common.HelpSettings;
import nova.xml.IndexLoader;

/**
 * The help index (resources/help.xml), read once when the first main window starts: the page of
 * each component kind and the entry of each primitive operation.
 */
public class HelpSupport implements HelpSettings {

	/** Component kind label -> "page#anchor" under COMPONENT_HELP_URL */
	static Hashtable links = new Hashtable();

	/** Primop name -> PrimopEntry whose link lies under PRIMOPS_HELP_URL */
	static Hashtable primops = new Hashtable();

	private static boolean loaded = false;

	public static synchronized void init() {
		if (loaded)
			return;

		try (Reader in = new InputStreamReader(
				HelpSupport.class.getResourceAsStream(RESOURCE_DIR + HELP_FILE), "UTF-8")) {
			IndexLoader index = new IndexLoader(in);
			links = index.getLinks();
			primops = index.getPrimops();
			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
