package nova.script;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import nova.visual.NVFrame;

/**
 * Load, Init, Step and Run in the console: a captured model, a stock with an inflow, takes the
 * values of its integration method; a sequence counts the steps whatever the method.
 */
class NSConsoleTest {

	/** As ProjectScriptWriter writes it. */
	static final String SCRIPT = "var Demo = new Project('Demo');\n"
			+ "beginProject(Demo, 0.000, 2.000, 1.000, '%s');\n\n"
			+ "Demo.defineSchema('main', {\n"
			+ "    specifies: \"CAPSULE\",\n"
			+ "    stocks: 'Pop',\n"
			+ "    sequences: 'Count',\n"
			+ "    flows: 'Births',\n"
			+ "    terms: 'rate',\n"
			+ "    dynamics: [\n"
			+ "        'Pop.initial = 100',\n"
			+ "        'Count.initial = 0',\n"
			+ "        'Count.next = Count + 1',\n"
			+ "        'Births.output = Pop',\n"
			+ "        'Births = rate*Pop',\n"
			+ "        'rate = 0.1',\n"
			+ "    ],\n"
			+ "})\n\n"
			+ "// Displays & Controls\n\n"
			+ "// Aux\n\n"
			+ "Demo.defineAux('main', {\n"
			+ "    Pop: {type: 'stock', id: 1, seqno: 0, x: 100, y: 100},\n"
			+ "});\n\n"
			+ "endProject();";

	@Test
	void stockWithInflowTakesTheValuesOfItsMethod() throws Exception {
		NSConsole console = new NVFrame((String) null, 800, 600, new Properties(), false).getConsole();
		// Euler: 100 * 1.1 per step; RK4: 100 * (1 + h/10 + (h/10)^2/2 + (h/10)^3/6 + (h/10)^4/24) per step
		double rk4 = 1 + 0.1 + 0.005 + 0.1 * 0.1 * 0.1 / 6 + 0.1 * 0.1 * 0.1 * 0.1 / 24;
		assertRun(console, "euler", 110.0, 121.0);
		assertRun(console, "rk4", 100 * rk4, 100 * rk4 * rk4);
	}

	private static void assertRun(NSConsole console, String method, double afterStep, double atEnd) throws Exception {
		File file = File.createTempFile("model", ".js");
		file.deleteOnExit();
		Files.write(file.toPath(), String.format(SCRIPT, method).getBytes());
		console.loadNS(file);
		console.loadProgram();
		console.init();
		assertEquals(100.0, value(console, "main.Pop.valueAt(0)"), 1e-9);
		console.step();
		assertEquals(afterStep, value(console, "main.Pop.valueAt(1)"), 1e-9);
		console.getTopClock().run((Function) null).get();
		assertEquals(atEnd, value(console, "main.Pop.valueAt(2)"), 1e-9);
		assertEquals(2.0, value(console, "main.Count.valueAt(2)"), 0);
	}

	private static double value(NSConsole console, String expression) {
		return Context.toNumber(Engine.eval(expression, console.getGlobal()));
	}
}
