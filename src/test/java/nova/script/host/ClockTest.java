package nova.script.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import nova.script.Engine;
import nova.script.NSConsole;
import nova.script.host.Clock.Method;
import nova.visual.NVFrame;
import nova.visual.doc.DocElement;
import nova.visual.doc.TermDoc;

/**
 * A model drawn as a diagram (growth.nva: dP/dt = rate * P from 100, rate 0.1, dt 1, and Lag =
 * DELAY('Pop', 1, 0)), captured and run through the console's buttons; PULSE beside it.
 */
class ClockTest {

	@Test
	void capturedModelStepsByTheMethodChosenInThePanel() throws Exception {
		NVFrame frame = new NVFrame(new File(getClass().getResource("growth.nva").toURI()), null, null, null, false);
		NSConsole console = frame.getConsole();
		// one step of h = 1: Euler 1 + h/10, RK2 (midpoint) adds (h/10)^2/2, RK4 also (h/10)^3/6 + (h/10)^4/24
		Method[] methods = { Method.RK4, Method.RK2, Method.EULER };
		double[] afterStep = { 100 * (1 + 0.1 + 0.005 + 0.001 / 6 + 0.0001 / 24), 110.5, 110 };
		for (int i = 0; i < methods.length; i++) {
			// the first capture too takes the method the user picked (the file says Euler)
			frame.getToolbarPanel().methodCombo.setSelectedItem(methods[i]);
			console.captureAction.actionPerformed(null);
			console.loadAction.actionPerformed(null);
			console.initAction.actionPerformed(null);
			assertEquals(0.0, value(console, "main.Lag.value()"), 0, "DELAY gives its initial value before the lag");
			assertEquals(0.0, value(console, "PULSE(5, 2, 2)"), 0, "PULSE is 0 before its start");
			console.stepAction.actionPerformed(null);
			assertEquals(afterStep[i], value(console, "main.Pop.valueAt(1)"), 1e-9, methods[i].toString());
		}
		console.stepAction.actionPerformed(null);
		assertEquals(110, value(console, "main.Lag.value()"), 1e-9, "DELAY reads Pop one time unit back");
		assertEquals(5.0, value(console, "PULSE(5, 2, 2)"), 0, "PULSE fires at its start");
	}

	@Test
	void batchedTermRunsTheModelOncePerValue() throws Exception {
		NVFrame frame = new NVFrame(new File(getClass().getResource("growth.nva").toURI()), null, null, null, false);
		NSConsole console = frame.getConsole();
		for (Object e : frame.getEditor().getModel().getCurrent().getModels())
			if (((DocElement) e).getName().equals("rate")) {
				// as the term's editor sets it: rate from 0.05 to 0.15 by 0.05, in thousandths
				TermDoc rate = (TermDoc) e;
				rate.setBatched(true);
				rate.setBot(50);
				rate.setTop(150);
				rate.setDelta(50);
			}
		console.captureAction.actionPerformed(null);
		assertTrue(console.getScript().contains("beginProject(Growth, 0.000, 3.000, 1.000, 'DISCRETE', true);"));
		console.loadAction.actionPerformed(null);
		console.initAction.actionPerformed(null);
		// each step of the batch runs the whole model (Euler, 3 steps) with the next rate
		for (double rate = 0.05; rate < 0.16; rate += 0.05) {
			console.stepAction.actionPerformed(null);
			assertEquals(100 * Math.pow(1 + rate, 3), value(console, "main.Growth.Pop.valueAt(3)"), 1e-9);
		}
	}

	@Test
	void aRunEndsWhenTheEndTimeIsNotAMultipleOfDt() throws Exception {
		File file = File.createTempFile("growth", ".nva");
		file.deleteOnExit();
		Files.writeString(file.toPath(), Files.readString(Path.of(getClass().getResource("growth.nva").toURI()))
				.replace("top=\"3000\"", "top=\"2500\""));
		NSConsole console = new NVFrame(file, null, null, null, false).getConsole();
		console.captureAction.actionPerformed(null);
		console.loadAction.actionPerformed(null);
		console.initAction.actionPerformed(null);
		Clock clock = console.getTopClock();
		try {
			clock.run((Function) null).get(20, TimeUnit.SECONDS);
		} finally {
			clock.stop();
		}
		assertEquals(121.0, value(console, "main.Pop.valueAt(2)"), 1e-9);
	}

	private static double value(NSConsole console, String expression) {
		return Context.toNumber(Engine.eval(expression, console.getGlobal()));
	}
}
