package nova.script.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.rosuda.JRI.Rengine;

import nova.script.Engine;
import nova.script.NSConsole;
import nova.visual.NVFrame;

/**
 * "Enable R" and Load start R through JRI; scripts take R values and call R functions, and the
 * console of a second window uses the R already running. Runs where R and the JRI library are
 * installed (R_HOME set, java.library.path holding libjri.so), and is skipped elsewhere.
 */
class RTest {

	@Test
	void enabledRServesScriptsOfEveryWindow() throws Exception {
		String ignore = System.getProperty("jri.ignore.ule");
		// without this a missing JRI library ends the JVM instead of leaving jriLoaded false
		System.setProperty("jri.ignore.ule", "yes");
		boolean present = System.getenv("R_HOME") != null && Rengine.jriLoaded;
		if (ignore == null)
			System.clearProperty("jri.ignore.ule");
		else
			System.setProperty("jri.ignore.ule", ignore);
		assumeTrue(present, "R or its JRI library is not installed");

		for (int window = 0; window < 2; window++) {
			NSConsole console = new NVFrame((String) null, 800, 600, new Properties(), false).getConsole();
			console.statsCombo.setSelectedIndex(2);
			console.loadAction.actionPerformed(null);
			assertEquals(2.5, value(console, "new R('x', [1, 2, 3, 4]).apply('mean').value()"), 0);
			assertEquals(42.0, value(console, "R.eval('twice <- function(v) 2 * v'); R.evaluate('twice(21)')"), 0);
		}
	}

	private static double value(NSConsole console, String expression) {
		return Context.toNumber(Engine.eval(expression, console.getGlobal()));
	}
}
