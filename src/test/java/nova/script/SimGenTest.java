package nova.script;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import nova.script.SimGen.EqnStruct;

/** The dynamics lines of a schema become a component path, the property they set and a value. */
class SimGenTest {

	@Test
	void dynamicsLinesSplitIntoPathPropertyAndValue() {
		EqnStruct initial = new EqnStruct("Pop.initial = 100");
		assertEquals(Arrays.asList("Pop"), initial.path);
		assertEquals("initial", initial.property);
		assertEquals("100", initial.value);

		EqnStruct own = new EqnStruct("Births = rate*Pop");
		assertEquals(Arrays.asList("Births"), own.path);
		assertEquals("", own.property);

		// a chip's input keeps its name on the path; only the first '=' splits the line
		EqnStruct link = new EqnStruct("Sub.u  =  Super.k == 1 ? a : b\n");
		assertEquals(Arrays.asList("Sub", "u"), link.path);
		assertEquals("Super.k == 1 ? a : b", link.value);

		// tags stay on the path until transform moves them to the property
		EqnStruct tag = new EqnStruct("Sub.clocked = false");
		assertEquals("clocked", tag.propCandidate());
		tag.transform();
		assertEquals(Arrays.asList("Sub"), tag.path);
		assertEquals("clocked", tag.property);

		assertArrayEquals(new String[] { "a", "b", "c" }, SimGen.splitOn(" a . b.c ", "\\Q.\\E"));
	}
}
