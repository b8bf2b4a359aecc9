/*
 * Loads displays.nva, or edited copies of it, into an NVFrame, runs the model through the
 * console's capture, load, init and run steps, and checks what the table, graph and 3D pages then
 * hold and what their CSV export writes. Expected numbers follow from Euler with rate 0.5: Pop
 * grows by half each step, 100, 150, 225, 337.5, 506.25 at time 4, and Births is half of Pop,
 * 253.125 at the end. Edited copies and CSV files are written into the temporary folder held by
 * dir.
 */
package nova.visual.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.Group;
import javax.media.j3d.Shape3D;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.javascript.Function;

import nova.script.NSConsole;
import nova.visual.Dialogs;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.doc.DocElement;
import nova.visual.doc.GraphElement;
import nova.visual.doc.PlotKind;
import nova.visual.doc.SliderElement;
import nova.visual.doc.TableDoc;
import nova.visual.util.ContentSelectionPanel;
import nova.visual.view.display.DisplayPanel;
import nova.visual.view.display.GraphDisplay;
import nova.visual.view.display.Plot3DView;
import nova.visual.view.display.XYDisplayPanel;

/**
 * Tables and graphs in a run (Euler, dt 1, Pop' = rate Pop with rate 0.5): the table, a pinned
 * table inside an unclocked sub-model chip, time-series, scatter and bar pages, their values
 * saved as CSV, and a graph in compare mode that keeps a second run with another rate.
 */
class DisplaysTest {

	/**
	 * JUnit fills this field with a new folder for each test.
	 */
	@TempDir
	Path dir;

	@Test
	void displaysShowTheRunAndSaveItAsCsv() throws Exception {
		// the temporary folder stands for the working folder
		String workingFolder = System.setProperty("user.dir", dir.toString());
		NVFrame frame = new NVFrame(new File(getClass().getResource("displays.nva").toURI()), null, null, null, false);
		System.setProperty("user.dir", workingFolder);
		Vector elements = new Vector();
		// downIterator walks the project's models, so elements inside the sub-model chip, such as
		// the pinned table TabS, are found too.
		for (Iterator models = frame.getCurrentProject().downIterator(); models.hasNext();)
			elements.addAll(((Model) models.next()).getRegistry().getElements());
		TableDoc tab = (TableDoc) find(elements, "Tab"), pinned = (TableDoc) find(elements, "TabS");
		// the table's icon stays at its canvas place, not at its dashboard place
		assertEquals(new Point(400, 50), tab.getView().getPanel().getLocation());
		GraphElement plot = (GraphElement) find(elements, "Plot"), cmp = (GraphElement) find(elements, "Cmp");
		GraphView cmpView = (GraphView) cmp.getView();
		// Compare mode is on before the first run, so that run is kept as run 1.
		cmpView.compareRadio.doClick();

		NSConsole console = frame.getConsole();
		run(console);
		// text waits until the row for time 4 shows, since rows reach the tables on the event
		// thread.
		String shown = text(tab, "4.000"), shownPinned = text(pinned, "4.000");
		assertTrue(shown.contains("     4.000        506.25"), shown);
		// The pinned table's text has five lines, and at time 4 its value column reads 4.00.
		assertEquals(5, shownPinned.split("\n").length, shownPinned);
		assertTrue(shownPinned.contains("     4.000          4.00"), shownPinned);

		// Pages 0, 1 and 2 of Plot are the time-series, scatter and bar pages.
		XYPlot ts = plot(plot, 0), scatter = plot(plot, 1), bar = plot(plot, 2);
		// Five points cover times 0 to 4; dataset 0 holds Pop and dataset 1 Births.
		assertEquals(5, ts.getDataset(0).getItemCount(0));
		assertEquals(506.25, ts.getDataset(0).getYValue(0, 4), 1e-9);
		assertEquals(253.125, ts.getDataset(1).getYValue(0, 4), 1e-9);
		// The scatter page plots Pop on x and Births on y.
		assertEquals(506.25, scatter.getDataset(0).getXValue(0, 4), 1e-9);
		assertEquals(253.125, scatter.getDataset(0).getYValue(0, 4), 1e-9);
		XYDataset bars = bar.getDataset(1);
		// On the bar page only the last item of Births is checked against its end value.
		assertEquals(253.125, bars.getYValue(0, bars.getItemCount(0) - 1), 1e-9);

		GraphView plotView = (GraphView) plot.getView();
		plotView.tabbedPane.setSelectedIndex(0);
		// Save Data with the name typed in the folder its dialog starts in
		try (Dialogs d = new Dialogs(new File("ts.csv"))) {
			plotView.saveCsv(plotView.loadFromFile(0));
		}
		List<String> lines = Files.readAllLines(dir.resolve("ts.csv"));
		// Values keep two decimals, so 253.125 is written as 253.12; index 5 is the row for time
		// 4, after the header.
		assertEquals(List.of("time,Pop,Births", "0.00,100.00,50.00"), lines.subList(0, 2));
		assertEquals("4.00,506.25,253.12", lines.get(5));
		// where the decimal mark is a comma, the numbers still take a dot
		Locale locale = Locale.getDefault();
		// The default locale is changed only around this save and restored in finally, so other
		// tests keep theirs.
		Locale.setDefault(Locale.GERMANY);
		try {
			// lastDirectory tells saveCsv where to write the bare name tsDe, to which .csv is
			// added; the file must equal the US one line for line.
			plotView.lastDirectory = dir.toString();
			plotView.saveCsv("tsDe");
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals(lines, Files.readAllLines(dir.resolve("tsDe.csv")));
		DataTablePanel table = tab.getTablePanel();
		table.saveCsv("tab");
		// The table's export keeps three decimals for time and two for values.
		assertEquals(List.of("time,Pop", "0.000,100.00", "1.000,150.00"), Files.readAllLines(dir.resolve("tab.csv")).subList(0, 3));

		// a second run with rate 0.25 is added to the first in compare mode, and is drawn
		((SliderElement) find(elements, "rate")).getSliderView().setSliderValue(0.25);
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
		// Compare mode writes one column per run, each labelled with the series name and its run
		// number.
		assertEquals(List.of("time,Pop run 1,Pop run 2", "0.00,100.00,100.00"), lines.subList(0, 2));
		assertEquals("4.00,506.25,244.14", lines.get(5));
	}

	@Test
	void aOnePage3DGraphReopensWith3DPageAndShowsEveryPointOfARun() throws Exception {
		// A copy of displays.nva turns Cmp into a 3D scatter and adds Births (id 3) and rate (id
		// 2) after Pop, so it plots three series.
		String text = Files.readString(Path.of(getClass().getResource("displays.nva").toURI()));
		File file = dir.resolve("cmp3d.nva").toFile();
		Files.writeString(file.toPath(), text.replace("title=\"Cmp\" type=\"TIMESERIES\"", "title=\"Cmp\" type=\"THREE_D_SCATTER\"")
				.replace("alias=\"Pop\"/></graphinfo></displays>", "alias=\"Pop\"/><graphdisplay id=\"3\" index=\"0\" color=\"0\""
						+ " scale=\"Self\" lo=\"0\" hi=\"500\" alias=\"Births\"/><graphdisplay id=\"2\" index=\"0\" color=\"0\""
						+ " scale=\"Self\" lo=\"0\" hi=\"1\" alias=\"rate\"/></graphinfo></displays>"));
		NVFrame frame = new NVFrame(file, null, null, null, false);
		Vector elements = frame.getCurrentProject().getCurrent().getRegistry().getElements();
		DisplayPanel page = ((GraphElement) find(elements, "Cmp")).getGraphView().getDisplay(0);
		assertTrue(page instanceof Plot3DView);
		run(frame.getConsole());
		// Java 3D has taken every point: they lie in the bounds of the plotted shape
		Field scene = Plot3DView.class.getDeclaredField("modelTransform");
		scene.setAccessible(true);
		Group plotted = (Group) scene.get(page);
		BoundingBox box = (BoundingBox) ((Shape3D) ((Group) plotted.getChild(plotted.numChildren() - 1)).getChild(0)).getBounds();
		float[] points = ((Plot3DView) page).getCoordinates()[0];
		// Fifteen floats are five x, y, z points, one per time step 0 to 4.
		for (int i = 0; i < 15; i += 3)
			assertTrue(box.intersect(new Point3d(points[i], points[i + 1], points[i + 2])), box + " " + i);
		frame.dispose();
	}

	@Test
	void aRunWhoseSummedDtEndsAHairPastTheEndShowsItsLastStep() throws Exception {
		// twenty steps of 0.05 sum to 1.0000000000000002
		String text = Files.readString(Path.of(getClass().getResource("displays.nva").toURI()));
		File file = dir.resolve("end1.nva").toFile();
		// top 1000 and delta 50 give an end time of 1 in steps of 0.05, as top 4000 and delta 1000
		// give end 4 and dt 1.
		Files.writeString(file.toPath(), text.replace("top=\"4000\" delta=\"1000\"", "top=\"1000\" delta=\"50\""));
		NVFrame frame = new NVFrame(file, null, null, null, false);
		Vector elements = frame.getCurrentProject().getCurrent().getRegistry().getElements();
		run(frame.getConsole());
		String[] rows = text((TableDoc) find(elements, "Tab"), "1.000").split("\n");
		// The last row must be time 1.000 and the plot must hold 21 points, times 0 to 1
		// inclusive, although the summed time overshoots 1.
		assertTrue(rows[rows.length - 1].startsWith("     1.000"), rows[rows.length - 1]);
		assertEquals(21, plot((GraphElement) find(elements, "Plot"), 0).getDataset(0).getItemCount(0));
		frame.dispose();
	}

	@Test
	void aLowSetOnSeriesOfDifferentAliasesLeavesTheAliases() throws Exception {
		NVFrame frame = new NVFrame(new File(getClass().getResource("displays.nva").toURI()), null, null, null, false);
		GraphElement plot = (GraphElement) find(frame.getCurrentProject().getCurrent().getRegistry().getElements(), "Plot");
		// the series lists, fields and Set button of the graph's properties dialog
		ContentSelectionPanel series = new ContentSelectionPanel(plot, PlotKind.TIMESERIES, 0, new JCheckBox());
		JTextField lo = new JTextField(), hi = new JTextField(), precision = new JTextField(), alias = new JTextField();
		JButton set = new JButton();
		new PropertyEditor(plot.getGraphView(), series, set, lo, hi, precision, alias, new JComboBox<>(), new JPanel());
		List<JList<?>> lists = new Vector<>();
		lists(series, lists);
		// both series chosen: their aliases differ, so the alias field is blank
		lists.get(1).setSelectionInterval(0, 1);
		assertEquals("", alias.getText());
		lo.setText("5");
		set.doClick();
		GraphDisplay pop = (GraphDisplay) plot.getDisplay(0).getItem(0), births = (GraphDisplay) plot.getDisplay(0).getItem(1);
		// Set applies the low of 5 to each chosen series, checked here on Births, while the blank
		// alias leaves both labels as they were.
		assertEquals(5.0, births.getLo(), 0);
		assertEquals(List.of("Pop", "Births"), List.of(pop.getLabel(), births.getLabel()));
		frame.dispose();
	}

	/** Captures and loads the model, then runs it from its start. */
	private static void run(NSConsole console) throws Exception {
		console.captureAction.actionPerformed(null);
		console.loadAction.actionPerformed(null);
		console.init();
		console.getTopClock().run((Function) null).get();
	}

	private static void lists(Container container, List<JList<?>> found) {
		for (Component c : container.getComponents())
			if (c instanceof JList)
				found.add((JList<?>) c);
			else if (c instanceof Container)
				lists((Container) c, found);
	}

	/**
	 * A missing name yields null, which fails later where the caller uses the element.
	 */
	private static DocElement find(Vector elements, String name) {
		for (Object element : elements)
			if (name.equals(((DocElement) element).getName()))
				return (DocElement) element;
		return null;
	}

	private static XYPlot plot(GraphElement graph, int page) {
		// Only XYDisplayPanel pages have an XYPlot; a 3D page would fail this cast.
		return ((XYDisplayPanel) graph.getGraphView().getDisplay(page)).getPlot();
	}

	/** The table's text once the run's last row has reached it on the event thread. */
	private static String text(TableDoc table, String last) throws Exception {
		String[] text = { "" };
		// Polls every 20 ms for up to 5 seconds; on timeout the last text read is returned and the
		// caller's assertion shows it.
		for (long end = System.currentTimeMillis() + 5000; !text[0].contains(last) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			// The text area is read on the event thread so it includes rows already appended
			// there.
			SwingUtilities.invokeAndWait(() -> text[0] = table.getTablePanel().getTextArea(0).getText());
		}
		return text[0];
	}
}
