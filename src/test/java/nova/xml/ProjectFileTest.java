/*
 * Round-trips a project through text: demo.nva is parsed into a Project2, written with
 * XmlWriter.toDtd, and the written text is parsed again with the same frame and editor. The second
 * test builds two batched terms in a new frame and checks that their slots survive the save in the
 * order setBatched was called.
 */
package nova.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;

import nova.visual.NVFrame;
import nova.visual.Project2;
import nova.visual.doc.DocElement;
import nova.visual.doc.FlowElement;
import nova.visual.doc.TermDoc;

/** A project saved as .nva text (Project2.writeXml) opens again with the same elements and links. */
class ProjectFileTest {

	@Test
	void savedProjectOpensWithSameElementsAndLinks() throws Exception {
		NVFrame frame = new NVFrame((String) null, 800, 600, new Properties(), false);
		Project2 project = new ViewProjectParser(new InputStreamReader(getClass().getResourceAsStream("demo.nva"),
				StandardCharsets.UTF_8), frame.getEditor(), frame).createVisual();
		String saved = new XmlWriter().toDtd(project);
		assertTrue(saved.startsWith("<?xml version=\"1.0\""), "the circuit.dtd header comes first");
		// Splitting on the tag gives one more piece than there are occurrences, so this expects
		// three arrows.
		assertEquals(3, saved.split("<arrow ").length - 1);
		assertTrue(saved.contains("<tabledisplay id=\"1\"") && saved.contains("<graphdisplay id=\"1\""));

		Project2 copy = new ViewProjectParser(new StringReader(saved), frame.getEditor(), frame).createVisual();
		Map<String, DocElement> elements = new HashMap<>();
		// Names are the map keys, so six keys mean six elements with distinct names.
		for (Object e : copy.getCurrent().getModels())
			elements.put(((DocElement) e).getName(), (DocElement) e);
		assertEquals(Set.of("Pop", "rate", "Births", "Deaths", "Tab", "Plot"), elements.keySet());
		// The links are checked on the reparsed objects, so both flows must point at the same Pop
		// element that was found by name.
		assertEquals(elements.get("Pop"), ((FlowElement) elements.get("Births")).getTarget());
		assertEquals(elements.get("Pop"), ((FlowElement) elements.get("Deaths")).getSource2());
		// arrows are kept in a hash set, so only their order may differ
		assertEquals(lines(saved), lines(new XmlWriter().toDtd(copy)), "the copy saves as the same lines");
	}

	@Test
	void batchedTermsKeepTheirBatchOrder() throws Exception {
		NVFrame frame = new NVFrame((String) null, 800, 600, new Properties(), false);
		TermDoc a = new TermDoc("a", 0, frame), b = new TermDoc("b", 0, frame);
		a.moveToDiagram(frame.getCurrentModel());
		b.moveToDiagram(frame.getCurrentModel());
		// b is batched before a, so b takes slot 0 and a takes slot 1, the reverse of both
		// creation order and name order.
		b.setBatched(true);
		a.setBatched(true);
		String saved = new XmlWriter().toDtd(frame.getCurrentProject());
		Project2 copy = new ViewProjectParser(new StringReader(saved), frame.getEditor(), frame).createVisual();
		assertEquals(1, ((TermDoc) copy.getCurrent().getModelByName("a")).getSlot());
		assertEquals(0, ((TermDoc) copy.getCurrent().getModelByName("b")).getSlot());
	}

	static java.util.List<String> lines(String text) {
		// Sorting makes the comparison ignore line order.
		return text.lines().sorted().toList();
	}
}
