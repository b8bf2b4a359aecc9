/*
 * Builds DisplayInfo and GraphInfo pages from stub ColoredEntity series and checks item order,
 * duplicate handling, names, deep copies and the XML a graph page writes. Each stub returns its id
 * as both id and super id and the time as its value, so only identity and names matter here.
 */
package nova.visual.doc.display;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.List;

import nova.common.ColoredEntity;
import nova.visual.view.display.GraphDisplay;
import nova.visual.view.display.TableDisplay;

import org.junit.jupiter.api.Test;

/** The series a table or graph page shows: their order, and how graph pages save them. */
class DisplayInfoTest {

	static ColoredEntity series(int id, String name) {
		return new ColoredEntity() {
			public int getPinType(int chain) { return 1; }
			public Integer getId() { return id; }
			public Integer getSuperId() { return id; }
			public String getName() { return name; }
			public String getMoniker(int chain) { return name; }
			public Object getValue(double t) { return t; }
			public Object getValue(double t, int chain) { return t; }
			public Color getColor() { return null; }
			public void setColor(Color c) { }
		};
	}

	@Test
	void seriesStayInOrderOnceEach() {
		ColoredEntity pop = series(1, "pop");
		DisplayInfo info = new DisplayInfo("Table", 1, null);
		TableDisplay first = new TableDisplay(pop, 0, "Population", 2);
		TableDisplay second = new TableDisplay(series(2, "rate"), 0, "", 2);
		TableDisplay third = new TableDisplay(series(3, "births"), 0, "Births", 2);
		info.addItem(first);
		info.addItem(second);
		// A second item for the same series pop is dropped, even with another alias and precision,
		// so the list keeps three items in insertion order.
		info.addItem(new TableDisplay(pop, 0, "again", 3));
		info.addItem(third);
		assertEquals(List.of(first, second, third), info.getItems());
		// an empty alias falls back to the series' own name
		assertArrayEquals(new String[] { "Population", "rate", "Births" }, info.getNames());

		// The copy has its own list: removing second from it leaves info with all three items.
		DisplayInfo copy = info.deepCopy();
		copy.removeItem(second);
		assertEquals(List.of(first, third), copy.getItems());
		assertEquals(3, info.getItems().size());
	}

	@Test
	void graphSeriesAreSavedAsGraphEntries() {
		// Only the title and type given here are checked; the series come from the two addItem
		// calls.
		GraphInfo info = new GraphInfo("Graph", "TIMESERIES", 0, 10, "false", "false", null, null, 1);
		info.addItem(new GraphDisplay(series(7, "pop"), 0, "AUTO", 0, 500, "Pop", Color.blue, 2));
		info.addItem(new GraphDisplay(series(8, "rate"), 0, "AUTO", 0, 1, "Rate", Color.red, 2));
		StringBuffer out = new StringBuffer();
		info.appendXml(out, 0);
		String xml = out.toString();
		assertTrue(xml.startsWith("<graphinfo title=\"Graph\" type=\"TIMESERIES\""), xml);
		// Series are written as graphdisplay elements keyed by series id, in the order added, and
		// not as indexedobj elements; the hi of 500 appears as 500.0.
		assertFalse(xml.contains("indexedobj"), xml);
		int pop = xml.indexOf("<graphdisplay id=\"7\"");
		int rate = xml.indexOf("<graphdisplay id=\"8\"");
		assertTrue(pop > 0 && rate > pop, xml);
		assertTrue(xml.contains("hi=\"500.0\"") && xml.contains("alias=\"Rate\""), xml);
	}
}
