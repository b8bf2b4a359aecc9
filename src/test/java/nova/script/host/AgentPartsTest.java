package nova.script.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import nova.script.Engine;
import nova.script.NSConsole;
import nova.visual.NVFrame;
import nova.visual.doc.AgentVectorDoc;
import nova.visual.view.RulerPanel;

/**
 * Agent-based parts placed in a diagram and bound to sub-models, captured and run: a cell matrix
 * of counters (one bound by its model, one by its initializer alone), an agent vector bound by
 * dropping the model name on it that creates, kills and moves agents, a ring network and a sim
 * world whose agents gather in one cell.
 */
class AgentPartsTest {

	@Test
	void boundPartsRunAndProduceTheirValues() throws Exception {
		NVFrame frame = new NVFrame(new File(getClass().getResource("agents.nva").toURI()), null, null, null, false);
		AgentVectorDoc vector = null;
		for (Object element : frame.getCurrentProject().getCurrent().getRegistry().getElements())
			if (element instanceof AgentVectorDoc)
				vector = (AgentVectorDoc) element;
		// dropping "Bug" on the vector binds it and gives it the model's pins (plus the agent data)
		((RulerPanel) vector.getView().getPanel()).connect("Bug", new Point());
		assertEquals("Bug", vector.getModel().getName());
		assertEquals(1, vector.getPrimaryCount());
		assertEquals(2, vector.getSecondaryCount());

		NSConsole console = frame.getConsole();
		console.captureAction.actionPerformed(null);
		assertTrue(console.getScript().contains("cell: \"Cell\""), console.getScript());
		console.loadAction.actionPerformed(null);
		console.init();
		console.getTopClock().run((Function) null).get();

		assertEquals(5.0, value(console, "main.CM.CELL_VALUE(1, 2, 'count')"), 0);
		assertEquals(5.0, value(console, "main.CM2.out(1, 1)"), 0);
		// agent 0 creates agent 3 at time 1, agent 1 kills agent 2 at time 2; each moves to (id, TIME)
		assertEquals(3.0, value(console, "main.AV.AGENT_COUNT"), 0);
		assertEquals("0,1,3", Context.toString(Engine.eval("main.AV.ids.sort().join()", console.getGlobal())));
		assertEquals(3.0, value(console, "main.AV.AGENT_VALUE(3, 'age')"), 0);
		assertEquals(3.0, value(console, "main.AV.LOCATION(3).x"), 0);
		// ring of four with weight 2: each node gains its outflow every step
		assertEquals(1.0, value(console, "main.CN.CONNECTIONS_TO(0)[0]"), 0);
		assertEquals(3.0, value(console, "main.CN.CONNECTIONS_FROM(0)[0]"), 0);
		assertEquals(12.0, value(console, "main.CN.NODE_VALUE(2, 's')"), 0);
		// all five ants walk to row 2, column 1
		assertEquals(5.0, value(console, "main.SW.MYAGENT_COUNT(2, 1)"), 0);
		assertEquals(5.0, value(console, "main.SW.cell.occ(2, 1)"), 0);
		assertEquals(0.0, value(console, "main.SW.cell.occ(0, 0)"), 0);
	}

	private static double value(NSConsole console, String expression) {
		return Context.toNumber(Engine.eval(expression, console.getGlobal()));
	}
}
