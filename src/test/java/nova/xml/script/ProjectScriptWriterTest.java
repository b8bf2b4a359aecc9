/*
 * Turns demo.nva into script text: the project is parsed, saved with XmlWriter.toDtd and read by
 * ProjectParser, whose root text is the script. The test checks the script's header, schema and
 * formula lines, that a main model with seqNo 1 is found as Demo_1 and is still captured as schema
 * 'main', and that the script compiles with Rhino.
 */
package nova.xml.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;

import nova.visual.NVFrame;
import nova.visual.Project2;
import nova.xml.ViewProjectParser;
import nova.xml.XmlWriter;

/** Capture: a saved project becomes a script that defines the model's schema. */
class ProjectScriptWriterTest {

	@Test
	void capturedProjectDefinesItsSchema() throws Exception {
		NVFrame frame = new NVFrame((String) null, 800, 600, new Properties(), false);
		Project2 project = new ViewProjectParser(new InputStreamReader(getClass().getResourceAsStream("/nova/xml/demo.nva"),
				StandardCharsets.UTF_8), frame.getEditor(), frame).createVisual();
		frame.getEditor().setModel(project);

		String script = new ProjectParser(new StringReader(new XmlWriter().toDtd(project)), frame).getRoot().getText();
		assertTrue(script.startsWith("var Demo = new Project('Demo');\nbeginProject(Demo, 0.000, 10.000, 0.100, 'rk4');"), script);
		assertTrue(script.contains("Demo.defineSchema('main', {"), script);
		for (String line : new String[] { "'Pop.initial = 100'", "'Births.output = Pop'", "'Deaths.input = Pop'",
				"'Births = rate*Pop'", "'rate = 0.1'", "display: \"[[Pop]]\"" })
			assertTrue(script.contains(line), line);

		// a main model with a sequence number is found under its qualified name
		String numbered = new XmlWriter().toDtd(project).replaceFirst("(<model [^>]*seqNo=\")0\"", "$11\"");
		// The replaceFirst keeps the first model tag up to seqNo=" and swaps the 0 for 1.
		Project2 second = new ViewProjectParser(new StringReader(numbered), frame.getEditor(), frame).createVisual();
		frame.getEditor().setModel(second);
		assertEquals("Demo_1", frame.getCurrentModel().getQualifiedName());
		String capture = new ProjectParser(new StringReader(numbered), frame).getRoot().getText();
		assertTrue(capture.contains("Demo.defineSchema('main', {"), capture);

		// the script must at least parse as JavaScript
		Context cx = Context.enter();
		try {
			cx.compileString(script, "capture", 1, null);
		} finally {
			Context.exit();
		}
	}
}
