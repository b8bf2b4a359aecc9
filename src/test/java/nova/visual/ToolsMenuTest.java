/*
 * Drives the Tools menu and the help toggle of a live NVFrame and checks their effects on static
 * state in Nova and on painted nodes. The locale test swaps Nova's static locale, number format
 * and locale list for a two-entry list and restores all three in a finally block, so later tests
 * start from the values they had. The Show Values test loads the bundled growth model, then
 * captures, loads, initialises and runs it through the console in that order, and counts red
 * pixels in each node's painted panel to see whether values are drawn.
 */
package nova.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nova.Nova;
import nova.script.NSConsole;
import nova.visual.util.Helpers;
import nova.visual.view.VisualElement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.mozilla.javascript.Function;

/** The Tools menu's locale choice and Show Values, and the toolbar's help mode. */
class ToolsMenuTest {

	/**
	 * Searches only the top-level items of the Tools menu by their text; getItem gives null for
	 * separators, which are skipped, and a missing item fails the test with the text as its
	 * message.
	 */
	static JMenuItem toolsItem(NVFrame frame, String text) {
		JMenu tools = NVFrameMenusTest.menu(frame, "Tools");
		for (int i = 0; i < tools.getItemCount(); i++)
			if (tools.getItem(i) != null && text.equals(tools.getItem(i).getText()))
				return tools.getItem(i);
		throw new AssertionError(text);
	}

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aChosenLocaleSetsTheNumberFormatAndTheHelpToggleSwitchesHelpMode() {
		Locale locale = Nova.locale;
		NumberFormat format = Nova.numberFormat;
		Vector locales = Nova.locales;
		// Replaced before the frame is built, so the Select Locale submenu lists exactly these
		// two, US at index 0 and Germany at index 1.
		Nova.locales = new Vector();
		Nova.locales.add(Locale.US);
		Nova.locales.add(Locale.GERMANY);
		try {
			NVFrame frame = new NVFrame((File) null, null, null, null, true);
			JMenu choice = (JMenu) toolsItem(frame, "Select Locale");
			JMenuItem us = choice.getItem(0), german = choice.getItem(1);
			assertEquals(Locale.GERMANY.getDisplayName(), german.getText());

			german.doClick();
			assertEquals(Locale.GERMANY, Nova.locale);
			// German formatting uses a comma as decimal mark, so 2.5 prints as 2,5, and choosing
			// German leaves the US item unselected.
			assertEquals("2,5", Nova.numberFormat.format(2.5));
			assertFalse(us.isSelected());

			frame.helpToggle.doClick();
			assertEquals(EditMode.HELP, frame.getInteractionMode());
			frame.helpToggle.doClick();
			assertEquals(EditMode.NORMAL, frame.getInteractionMode());
			frame.dispose();
		} finally {
			Nova.locale = locale;
			Nova.numberFormat = format;
			Nova.locales = locales;
		}
	}

	/** Paints the node's panel; the red pixels are those of its value's text */
	static int redPixels(VisualElement node) {
		// Only what falls inside this 200 by 200 image is counted.
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		node.getPanel().paint(image.getGraphics());
		int red = 0;
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				if (image.getRGB(x, y) == Color.red.getRGB())
					red++;
		return red;
	}

	@Test
	void showValuesDrawsTheValuesOfTheRunOnStocksFlowsAndTerms() throws Exception {
		NVFrame frame = new NVFrame(new File(getClass().getResource("/nova/script/host/growth.nva").toURI()), null, null, null, false);
		JMenuItem showValues = toolsItem(frame, "Show Values");
		showValues.doClick();
		NSConsole console = frame.getConsole();
		console.captureAction.actionPerformed(null);
		console.loadAction.actionPerformed(null);
		console.init();
		console.getTopClock().run((Function) null).get();

		Model model = frame.getCurrentModel();
		String[] names = { "Pop", "Births", "rate" };
		// Expected values after the run of growth.nva; each is passed through Helpers.formatValue
		// so the test does not fix the tooltip's number format.
		double[] values = { 133.1, 13.31, 0.1 };
		for (int i = 0; i < names.length; i++) {
			// Nodes are looked up by the lower-cased name.
			VisualElement node = model.getModelByName(names[i].toLowerCase()).getView();
			assertTrue(redPixels(node) > 0, names[i]);
			assertEquals(Helpers.formatValue(values[i]), node.getPanel().getToolTipText(), names[i]);
		}
		// A second click turns Show Values off, and the Pop panel then paints no red at all.
		showValues.doClick();
		assertEquals(0, redPixels(model.getModelByName("pop").getView()));
		frame.dispose();
	}
}
