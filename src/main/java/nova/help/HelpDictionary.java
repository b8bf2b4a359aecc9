package nova.help;

import nova.common.HelpSettings;
import nova.xml.PrimopEntry;

/**
 * The dictionary of primitive operations: looks a word up in the help index and opens its
 * page.
 */
public class HelpDictionary implements HelpSettings {

	/**
	 * Opens the page of the primop named word; an unknown word (or none) opens the primops'
	 * start page.
	 */
	public static void lookUp(String word) {
		PrimopEntry entry = word == null ? null : (PrimopEntry) HelpSupport.primops.get(word);
		HelpViewer.open(PRIMOPS_HELP_URL + (entry == null ? "" : entry.getLink()));
	}
}
