package nova.visual.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.javascript.Function;

import nova.script.NSConsole;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.doc.DocElement;
import nova.visual.doc.GraphElement;
import nova.visual.doc.SliderElement;
import nova.visual.doc.TableDoc;
import nova.visual.view.display.Plot3DView;
import nova.visual.view.display.XYDisplayPanel;

/**
 * Tables and graphs in a run (Euler, dt 1, Pop' = rate Pop with rate 0.5): the table, a pinned
 * table inside an unclocked sub-model chip, time-series, scatter and bar pages, their values
 * saved as CSV, and a graph in compare mode that keeps a second run with another rate.
 */
class DisplaysTest {

	@TempDir
	Path dir;

	@Test
	void displaysShowTheRunAndSaveItAsCsv() throws Exception {
		NVFrame frame = new NVFrame(new File(getClass().getResource("displays.nva").toURI()), null, null, null, false);
		Vector elements = new Vector();
		for (Iterator models = frame.getCurrentProject().downIterator(); models.hasNext();)
			elements.addAll(((Model) models.next()).getRegistry().getElements());
		TableDoc tab = (TableDoc) find(elements, "Tab"), pinned = (TableDoc) find(elements, "TabS");
		// the table's icon stays at its canvas place, not at its dashboard place
		assertEquals(new Point(400, 50), tab.getView().getPanel().getLocation());
		GraphElement plot = (GraphElement) find(elements, "Plot"), cmp = (GraphElement) find(elements, "Cmp");
		GraphView cmpView = (GraphView) cmp.getView();
		cmpView.compareRadio.doClick();

		NSConsole console = frame.getConsole();
		console.captureAction.actionPerformed(null);
		console.loadAction.actionPerformed(null);
		run(console);
		assertTrue(text(tab).contains("     4.000        506.25"), text(tab));
		assertEquals(5, text(pinned).split("\n").length, text(pinned));
		assertTrue(text(pinned).contains("     4.000          4.00"), text(pinned));

		XYPlot ts = plot(plot, 0), scatter = plot(plot, 1), bar = plot(plot, 2);
		assertEquals(5, ts.getDataset(0).getItemCount(0));
		assertEquals(506.25, ts.getDataset(0).getYValue(0, 4), 1e-9);
		assertEquals(253.125, ts.getDataset(1).getYValue(0, 4), 1e-9);
		assertEquals(506.25, scatter.getDataset(0).getXValue(0, 4), 1e-9);
		assertEquals(253.125, scatter.getDataset(0).getYValue(0, 4), 1e-9);
		XYDataset bars = bar.getDataset(1);
		assertEquals(253.125, bars.getYValue(0, bars.getItemCount(0) - 1), 1e-9);

		GraphView plotView = (GraphView) plot.getView();
		plotView.lastDirectory = dir.toString();
		plotView.tabbedPane.setSelectedIndex(0);
		plotView.saveCsv("ts");
		List<String> lines = Files.readAllLines(dir.resolve("ts.csv"));
		assertEquals(List.of("time,Pop,Births", "0.00,100.00,50.00"), lines.subList(0, 2));
		assertEquals("4.00,506.25,253.12", lines.get(5));
		DataTablePanel table = tab.getTablePanel();
		table.lastDirectory = dir.toString();
		table.saveCsv("tab");
		assertEquals(List.of("time,Pop", "0.000,100.00", "1.000,150.00"), Files.readAllLines(dir.resolve("tab.csv")).subList(0, 3));

		// a second run with rate 0.25 is added to the first in compare mode, and is drawn
		((SliderElement) find(elements, "rate")).getView3().setSliderValue(0.25);
		console.init();
		int[] changes = { 0 };
		((XYSeriesCollection) plot(cmp, 0).getDataset(1)).getSeries(0).addChangeListener(e -> changes[0]++);
		console.getTopClock().run((Function) null).get();
		assertTrue(changes[0] > 0);
		assertEquals(506.25, plot(cmp, 0).getDataset(0).getYValue(0, 4), 1e-9);
		assertEquals(100 * Math.pow(1.25, 4), plot(cmp, 0).getDataset(1).getYValue(0, 4), 1e-9);
		cmpView.lastDirectory = dir.toString();
		cmpView.saveCsv("cmp");
		lines = Files.readAllLines(dir.resolve("cmp.csv"));
		assertEquals(List.of("time,Pop run 1,Pop run 2", "0.00,100.00,100.00"), lines.subList(0, 2));
		assertEquals("4.00,506.25,244.14", lines.get(5));
	}

	@Test
	void aOnePage3DGraphReopensWith3DPage() throws Exception {
		String text = Files.readString(Path.of(getClass().getResource("displays.nva").toURI()));
		File file = dir.resolve("cmp3d.nva").toFile();
		Files.writeString(file.toPath(), text.replace("title=\"Cmp\" type=\"TIMESERIES\"", "title=\"Cmp\" type=\"THREE_D_SCATTER\""));
		NVFrame frame = new NVFrame(file, null, null, null, false);
		Vector elements = frame.getCurrentProject().getCurrent().getRegistry().getElements();
		assertTrue(((GraphElement) find(elements, "Cmp")).getGraphView().getDisplay(0) instanceof Plot3DView);
		frame.dispose();
	}

	private static void run(NSConsole console) throws Exception {
		console.init();
		console.getTopClock().run((Function) null).get();
	}

	private static DocElement find(Vector elements, String name) {
		for (Object element : elements)
			if (name.equals(((DocElement) element).getName()))
				return (DocElement) element;
		return null;
	}

	private static XYPlot plot(GraphElement graph, int page) {
		return ((XYDisplayPanel) graph.getGraphView().getDisplay(page)).getPlot();
	}

	/** The table's text once the run's last row has reached it on the event thread. */
	private static String text(TableDoc table) throws Exception {
		String[] text = { "" };
		for (long end = System.currentTimeMillis() + 5000; !text[0].contains("4.000") && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			SwingUtilities.invokeAndWait(() -> text[0] = table.getTablePanel().getTextArea(0).getText());
		}
		return text[0];
	}
}
