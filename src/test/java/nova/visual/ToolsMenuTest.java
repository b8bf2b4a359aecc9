package nova.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nova.Nova;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The Tools menu's locale choice and the toolbar's help mode. */
class ToolsMenuTest {

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aChosenLocaleSetsTheNumberFormatAndTheHelpToggleSwitchesHelpMode() {
		Locale locale = Nova.locale;
		NumberFormat format = Nova.numberFormat;
		Vector locales = Nova.locales;
		Nova.locales = new Vector();
		Nova.locales.add(Locale.US);
		Nova.locales.add(Locale.GERMANY);
		try {
			NVFrame frame = new NVFrame((File) null, null, null, null, true);
			JMenu tools = NVFrameMenusTest.menu(frame, "Tools"), choice = null;
			for (int i = 0; i < tools.getItemCount(); i++)
				if (tools.getItem(i) != null && "Select Locale".equals(tools.getItem(i).getText()))
					choice = (JMenu) tools.getItem(i);
			JMenuItem us = choice.getItem(0), german = choice.getItem(1);
			assertEquals(Locale.GERMANY.getDisplayName(), german.getText());

			german.doClick();
			assertEquals(Locale.GERMANY, Nova.locale);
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
}
