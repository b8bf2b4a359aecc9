package nova.js;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class ScriptParsersTest {

	@Test
	void esprimaRenamesEveryOccurrenceOfAnIdentifierOnly() {
		EsprimaParser parser = new EsprimaParser("var rate = 2; total = rate * rate + ratex;");
		assertEquals("var speed = 2; total = speed * speed + ratex;", parser.replaceName("rate", "speed"));
		// columns count from the start of each line
		parser = new EsprimaParser("var rate = 2;\ntotal = rate * 3;");
		assertEquals("var speed = 2;\ntotal = speed * 3;", parser.replaceName("rate", "speed"));
	}

	@Test
	void freeNamesLeaveOutLocalsParametersAndVisibleNames() {
		String src = "var a = 1; var f = function (p) { var q = p + b; return q; }; f(a) * c + TIME();";
		Collection free = new JSParser().findFreeNames(src, Arrays.asList("TIME", "+", "*"));
		assertEquals(new HashSet<>(Arrays.asList("b", "c")), new HashSet<>(free));
		// an empty function leaves the code after it as it is
		free = new JSParser().findFreeNames("var f = function () {}; var k = g + h;", Arrays.asList("+"));
		assertEquals(new HashSet<>(Arrays.asList("g", "h")), new HashSet<>(free));
	}

	@Test
	void namesAndVarsAreCollectedFromTheTree() {
		JSParser parser = new JSParser();
		// the names inside a called prefix count, as the dotted names do
		assertEquals(new HashSet<>(Arrays.asList("a.b", "f", "x", ".y")),
				new HashSet<>(Arrays.asList(parser.namesOf("a.b + f(x).y"))));
		assertEquals(Arrays.asList("a", "b"), JSParser.collectVars(parser.parseAst("var a = 1, b; c = a;")));
	}
}
