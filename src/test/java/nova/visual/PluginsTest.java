package nova.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JToggleButton;

import nova.script.NSConsole;
import nova.visual.doc.DocElement;
import nova.visual.util.IndexedObj;
import nova.visual.util.ToolDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.javascript.Function;

import plugins.Doubler;

/** A DocPlugin class of the package plugins on the Plugins palette, in a project file and in a run. */
class PluginsTest {

	static final String model = "<project name=\"p\">\n"
			+ " <model base=\"p\" seqNo=\"0\" bot=\"0\" top=\"2000\" delta=\"1000\" speed=\"100\" method=\"EULER\">\n"
			+ "  <stock id=\"1\" base=\"Pop\" seqNo=\"0\" x=\"200\" y=\"150\" history=\"0\" exp=\"100\"/>\n"
			+ "  <flow id=\"2\" base=\"Births\" seqNo=\"0\" x=\"110\" y=\"150\" targetId=\"1\" exp=\"Pop/10\">\n"
			+ "   <sourcecloud x=\"40\" y=\"150\"/>\n"
			+ "  </flow>\n"
			+ " </model>\n"
			+ "</project>\n";

	static DocElement named(NVFrame frame, String name) {
		for (Object o : frame.getCurrentModel().getModels())
			if (name.equals(((DocElement) o).getName()))
				return (DocElement) o;
		return null;
	}

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aPluginIsPlacedFromThePaletteSavedOpenedCapturedAndRun(@TempDir Path dir) throws Exception {
		File file = dir.resolve("p.nva").toFile();
		Files.writeString(file.toPath(), model);
		NVFrame frame = new NVFrame(file, null, null, null, false);

		// The Plugins palette offers the class; its button makes it the class to place
		ToolDialog palette = null;
		for (Window w : frame.getOwnedWindows())
			if (w instanceof ToolDialog && "Plugins".equals(((ToolDialog) w).getTitle()))
				palette = (ToolDialog) w;
		JToggleButton button = null;
		for (Component c : ((Container) palette.getContentPane().getComponent(0)).getComponents())
			if ("Doubler".equals(((JToggleButton) c).getAction().toString()))
				button = (JToggleButton) c;
		button.doClick();
		assertEquals(Doubler.class, palette.getActionClass());
		assertEquals(EditMode.INSERT, frame.getInteractionMode());

		// A click on the canvas asks its name and places it; Pop feeds its input
		Class placed = palette.getActionClass();
		NVFrameMenusTest.answer(() -> frame.getCanvas().createComponent(placed, new Point(150, 300),
				PasteMode.PLUGIN, frame.getCanvas(), null), "Dbl");
		Doubler dbl = (Doubler) named(frame, "Dbl");
		dbl.setValues(0, new IndexedObj[] { new IndexedObj(named(frame, "Pop"), 0) });

		// Saved as a plugin element with its connection, and opened again
		frame.handleAction(PasteMode.SAVE, null);
		String saved = Files.readString(file.toPath());
		assertTrue(saved.contains("className=\"plugins.Doubler\" inputs=\"1\" outputs=\"1\""), saved);
		assertTrue(saved.contains("<connection sourceId=\"1\" sPin=\"0\""), saved);
		frame.handleAction(PasteMode.RELOAD, null);
		dbl = (Doubler) named(frame, "Dbl");
		assertEquals(named(frame, "Pop"), dbl.getValues(0)[0].getBinding());

		// Captured as a VPlugin fed by Pop, and run: the plugin doubles Pop (Euler: 100, 110, 121)
		NSConsole console = frame.getConsole();
		console.captureAction.actionPerformed(null);
		assertTrue(console.getScript().contains("vclass: \"plugins.Doubler\""), console.getScript());
		assertTrue(console.getScript().contains("'Dbl.in': 'Pop'"), console.getScript());
		console.loadAction.actionPerformed(null);
		console.init();
		console.getTopClock().run((Function) null).get();
		assertEquals(220.0, ((Number) dbl.getValue(1.0, 1)).doubleValue(), 1e-9);
		frame.dispose();
	}
}
