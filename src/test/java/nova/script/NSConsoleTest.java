/*
 * Drives NSConsole, the script console of an NVFrame, through its actions and direct calls, and
 * reads results by evaluating JavaScript in the console's global scope. Models come either from
 * SCRIPT, formatted with an integration method and written to a temporary .js file for loadNS, or
 * from the host/growth.nva resource, which Capture turns into a script. Tests that run a model
 * keep the order Capture or loadNS, then Load, then Init, then Step or Run. Runs on the buttons
 * are awaited by polling getButState against a deadline.
 */
package nova.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import nova.Nova;
import nova.pref.UserLevel;
import nova.script.util.NVSyntaxTextArea;
import nova.visual.Dialogs;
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
		// The cast chooses the String overload of the NVFrame constructor; only the frame's
		// console is used.
		NSConsole console = new NVFrame((String) null, 800, 600, new Properties(), false).getConsole();
		// Euler: 100 * 1.1 per step; RK4: 100 * (1 + h/10 + (h/10)^2/2 + (h/10)^3/6 + (h/10)^4/24) per step
		double rk4 = 1 + 0.1 + 0.005 + 0.1 * 0.1 * 0.1 / 6 + 0.1 * 0.1 * 0.1 * 0.1 / 24;
		// SCRIPT runs from 0 to 2 with dt 1, so Euler gives 100 * 1.1 = 110 and then 121.
		assertRun(console, "euler", 110.0, 121.0);
		assertRun(console, "rk4", 100 * rk4, 100 * rk4 * rk4);
	}

	/**
	 * The console's buttons on a model from a file (Euler, dt 1, 0 to 3): Capture, Load, Init,
	 * Step and Back on the timeline, Run to the end; a command typed in the frame console; the
	 * editor's Save, Reload File and New.
	 */
	@Test
	void buttonsTakeACapturedModelToTheEnd() throws Exception {
		// Capture and Load are the buttons of an experienced user; a novice has Exec do both
		UserLevel level = Nova.preferences.level;
		Nova.preferences.level = UserLevel.EXPERIENCED;
		// The finally block puts the shared static level back even when an assertion fails.
		try {
			// Resolved next to this class; new File(URI) needs a file: URL, so the resource must
			// sit on disk rather than in a jar.
			File model = new File(getClass().getResource("host/growth.nva").toURI());
			buttonsTakeACapturedModelToTheEnd(new NVFrame(model, null, null, null, false).getConsole());
		} finally {
			Nova.preferences.level = level;
		}
	}

	private static void buttonsTakeACapturedModelToTheEnd(NSConsole console) throws Exception {
		console.captureAction.actionPerformed(null);
		assertTrue(console.getScript().endsWith("endProject();"), console.getScript());
		assertTrue(console.loadAction.isEnabled());
		// Init stays disabled until Load has run the captured script.
		assertFalse(console.initAction.isEnabled());
		console.loadAction.actionPerformed(null);
		assertEquals(NSConsole$ButState.EXEC, console.getButState());
		assertTrue(console.initAction.isEnabled());
		console.timelineToggle.doClick();
		console.initAction.actionPerformed(null);
		assertTrue(console.stepAction.isEnabled());
		assertFalse(console.backAction.isEnabled());
		console.stepAction.actionPerformed(null);
		// One Euler step: 100 * 1.1 = 110.
		assertEquals(110.0, value(console, "main.Pop.valueAt(1)"), 1e-9);
		assertTrue(console.backAction.isEnabled());
		console.backAction.actionPerformed(null);
		assertEquals(0.0, value(console, "TIME()"), 0);
		console.runAction.actionPerformed(null);
		// Run works in the background; the loop polls every 20 ms for END and gives up after 10
		// seconds, so a stuck run fails the assertions rather than hanging.
		for (long end = System.currentTimeMillis() + 10000; console.getButState() != NSConsole$ButState.END
				&& System.currentTimeMillis() < end;)
			Thread.sleep(20);
		// Three steps from 100: 100 * 1.1^3 = 133.1.
		assertEquals(133.1, value(console, "main.Pop.valueAt(3)"), 1e-9);
		assertFalse(console.runAction.isEnabled() || console.stepAction.isEnabled());

		assertTrue(typeIn(console, "main.Pop.valueAt(2)", "121"));

		File file = File.createTempFile("growth", ".js");
		file.deleteOnExit();
		console.saveNS(file);
		assertFalse(console.isDirty());
		// The text is appended after the save, and Reload must read the file back from disk; the
		// expected ending shows the save wrote no newline after endProject();.
		Files.write(file.toPath(), "// edited\n".getBytes(), StandardOpenOption.APPEND);
		console.reloadAction.actionPerformed(null);
		assertTrue(console.getScript().endsWith("endProject();// edited\n"));
		console.newAction.actionPerformed(null);
		assertEquals("", console.getScript());
	}

	/** Types the line in the frame console, then Enter; true once the console shows the answer */
	private static boolean typeIn(NSConsole console, String line, String answer) throws Exception {
		// The typing runs inside invokeAndWait so the text area is changed on the event thread.
		NVSyntaxTextArea typed = console.getFrameConsole();
		SwingUtilities.invokeAndWait(() -> {
			typed.append(line);
			typed.textArea.setCaretPosition(typed.getText().length());
			KeyEvent enter = new KeyEvent(typed.textArea, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
			// Calling each key listener directly delivers Enter without the area needing focus.
			for (KeyListener listener : typed.textArea.getKeyListeners())
				listener.keyPressed(enter);
		});
		// The answer may show up only after the event returns, so the text is polled for up to 5
		// seconds; false means it never appeared.
		for (long end = System.currentTimeMillis() + 5000; !typed.getText().contains(answer)
				&& System.currentTimeMillis() < end;)
			Thread.sleep(20);
		return typed.getText().contains(answer);
	}

	@Test
	void aScriptErrorDuringRunStopsTheConsole() throws Exception {
		NSConsole console = new NVFrame((String) null, 800, 600, new Properties(), false).getConsole();
		File file = File.createTempFile("model", ".js");
		file.deleteOnExit();
		// The rate stays 0.1 before time 1 and then reads the undefined noSuchName, so Init
		// succeeds and the run fails partway.
		Files.write(file.toPath(), String.format(SCRIPT, "euler").replace("'rate = 0.1'", "'rate = TIME() >= 1 ? noSuchName : 0.1'").getBytes());
		console.loadNS(file);
		console.loadAction.actionPerformed(null);
		console.initAction.actionPerformed(null);
		try (Dialogs d = new Dialogs(JOptionPane.OK_OPTION)) {
			console.runAction.actionPerformed(null);
			for (long end = System.currentTimeMillis() + 10000; console.getButState() != NSConsole$ButState.STOPPED
					&& System.currentTimeMillis() < end;)
				Thread.sleep(20);
		}
		// A failed run ends in STOPPED, not END, with Init enabled again.
		assertEquals(NSConsole$ButState.STOPPED, console.getButState());
		assertTrue(console.initAction.isEnabled());
	}

	@Test
	void aMissingFileIsReported() throws Exception {
		NSConsole console = new NVFrame((String) null, 800, 600, new Properties(), false).getConsole();
		// The expected text is the message a missing file gives on Unix-like systems.
		assertTrue(typeIn(console, "READFILE('nofile.txt')", "No such file or directory"));
	}

	@Test
	void aCsvFileOfSeveralLinesGivesRunDataEveryValue() throws Exception {
		File dir = Files.createTempDirectory("csv").toFile();
		File model = new File(dir, "growth.nva");
		Files.copy(new File(getClass().getResource("host/growth.nva").toURI()).toPath(), model.toPath());
		// Three values over two lines, 1 + 2 + 3 = 6; data.csv is written beside the model copy,
		// which the test counts on for the bare name to resolve.
		Files.write(new File(dir, "data.csv").toPath(), "1,2\n3\n".getBytes());
		NSConsole console = new NVFrame(model, null, null, null, false).getConsole();
		console.captureAction.actionPerformed(null);
		console.loadAction.actionPerformed(null);
		console.init();
		// every value counts, whichever line it is on
		assertEquals(6.0, value(console, "new RunData('data.csv', console).sum()"), 0);
	}

	/**
	 * Loads SCRIPT with the given method, checks Pop at 0, steps once, then runs the rest; Count
	 * starts at 0 and adds 1 per step, so it is 2 at time 2 whatever the method.
	 */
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
		// get blocks until the run ends, so the readings below see time 2.
		console.getTopClock().run((Function) null).get();
		assertEquals(atEnd, value(console, "main.Pop.valueAt(2)"), 1e-9);
		assertEquals(2.0, value(console, "main.Count.valueAt(2)"), 0);
	}

	/**
	 * Evaluates the expression in the console's global scope and converts the result with Rhino's
	 * Context.toNumber.
	 */
	private static double value(NSConsole console, String expression) {
		return Context.toNumber(Engine.eval(expression, console.getGlobal()));
	}
}
