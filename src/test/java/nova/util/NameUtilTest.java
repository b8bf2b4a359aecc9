/*
 * Pins down NameUtil's stored form of a name (trimmed, inner spaces as underscores, null passed
 * through) and how toBaseName strips only a trailing number.
 */
package nova.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class NameUtilTest {

	@Test
	void storedFormUsesUnderscoresForSpaces() {
		assertEquals("birth_rate", NameUtil.normalize(" birth rate "));
		assertNull(NameUtil.normalize(null));
		assertEquals("Stock", NameUtil.baseNameFor("Stock"));
	}

	@Test
	void baseNameDropsOnlyANumberSuffix() {
		assertEquals("rate", NameUtil.toBaseName("rate_12"));
		assertEquals("birth_rate", NameUtil.toBaseName("birth_rate"));
		assertEquals("rate", NameUtil.toBaseName("rate"));
		// A bare trailing underscore, or a number with no name before its underscore, is kept
		// whole.
		assertEquals("rate_", NameUtil.toBaseName("rate_"));
		assertEquals("_2", NameUtil.toBaseName("_2"));
	}
}
