/*
 * Checks TopSort on small graphs of Node objects whose edges lead to their successors: sortUp puts
 * successors before the nodes that point at them, sortDown the reverse, and a two-node cycle
 * raises IllegalArgumentException within the ten-second limit.
 */
package nova.visual.util.topsort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class TopSortTest {

	/** A node whose edges point at its successors. */
	static class Node implements Edged {
		final String name;
		final HashSet edges = new HashSet();
		Node(String name, Node... successors) {
			this.name = name;
			edges.addAll(Arrays.asList(successors));
		}
		@Override
		public Collection getEdges() {
			return edges;
		}
		@Override
		public String toString() {
			return name;
		}
	}

	@Test
	void successorsComeFirstUpAndLastDown() {
		Node c = new Node("c");
		Node b = new Node("b", c);
		Node a = new Node("a", b, c);
		// a points at b and c and b at c, so sortUp gives c, b, a; sortDown, given c, a, b, still
		// yields a, b, c.
		assertEquals("[c, b, a]", TopSort.sortUp(new ArrayList(List.of(a, b, c))).toString());

		c = new Node("c");
		b = new Node("b", c);
		a = new Node("a", b, c);
		assertEquals("[a, b, c]", TopSort.sortDown(new ArrayList(List.of(c, a, b))).toString());
	}

	@Test
	@Timeout(10)
	void aCycleIsRefusedInsteadOfLoopingForever() {
		Node a = new Node("a");
		Node b = new Node("b", a);
		a.edges.add(b);
		assertThrows(IllegalArgumentException.class, () -> TopSort.sortUp(new ArrayList(List.of(a, b))));
	}
}
