/*
 * Checks the help index that HelpSupport.init fills: links maps every ElementType label to an
 * anchor, as DataInput to #DataInput, and primops holds an entry for every name Primops.getNames
 * gives, PULSE's entry linking to #PULSE.
 */
package nova.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import nova.script.Primops;
import nova.visual.ElementType;
import nova.xml.PrimopEntry;

import org.junit.jupiter.api.Test;

class HelpSupportTest {

	@Test
	void theHelpIndexLinksEveryKindAndPrimop() {
		HelpSupport.init();

		// Component kinds by their labels (help mode, F1), primops by the editor's names (dictionary)
		assertEquals("#DataInput", HelpSupport.links.get("DataInput"));
		for (ElementType kind : ElementType.values())
			assertNotNull(HelpSupport.links.get(kind.toString()), kind.toString());

		assertEquals("#PULSE", ((PrimopEntry) HelpSupport.primops.get("PULSE")).getLink());
		for (String name : Primops.getNames())
			assertNotNull(HelpSupport.primops.get(name), name);
	}
}
