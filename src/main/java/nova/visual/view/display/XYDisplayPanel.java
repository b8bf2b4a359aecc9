/*
 * update must run before any point is plotted: it drops the previous run unless the document is
 * fixed-step, then builds datasets, renderers, per-series sample maps and range axes for the
 * model's chart type. addPoint snaps each sample time to the clock step, buffers it in the
 * matching map and routes it to a line series, a scatter pair or a bar maximum. With scroll set,
 * chart listeners are told of new data only once per maxPoints + 1 points per dataset, or at the
 * domain end. The plot, axes, seriesMaps and counts are shared state touched by the synchronized
 * update and addPoint.
 */
package nova.visual.view.display;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

import nova.visual.doc.GraphElement;
import nova.visual.doc.PlotKind;
import nova.visual.doc.display.GraphInfo;
import nova.visual.view.ModeOption;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * JFreeChart panel for time series, scatter and bar charts. It is fed one point at a time through
 * addPoint; every sample is also buffered in seriesMaps, from which bar and scatter charts are
 * plotted and the CSV export is written.
 */
public class XYDisplayPanel extends DisplayPanel {


    /**
     * Fallback colours, picked by index modulo PALETTE_SIZE; for example series 6 gets PALETTE[1],
     * red.
     */
    public static final Color[] PALETTE = new Color[]{Color.blue, Color.red,
            Color.green, Color.cyan, Color.magenta};
    public static final int PALETTE_SIZE = PALETTE.length;
    public static final Stroke LINE_STROKE = new BasicStroke(3.0f);
    public static final Stroke MARKER_STROKE = new BasicStroke(4.0f);

    XYPlot plot = new org.jfree.chart.plot.XYPlot();

    JFreeChart chart = new JFreeChart(plot);

    ChartPanel chartPanel = new ChartPanel(chart);

    /**
     * Range axes by dataset index, null where none was made; addRangeAxis searches it for an axis
     * to share, and addPoint reads it to store auto-scaled bounds.
     */
    Vector axes;

    /**
     * Points added since the last chart notification, per dataset. addPoint ignores every point
     * while this is null, that is, before the first update.
     */
    private int[] counts;

    /**
     * Points per dataset between chart notifications; the constructor and refresh replace this
     * default with the model's rate.
     */
    private int maxPoints = 100;

    public XYDisplayPanel(GraphElement document, GraphInfo model) {
        super(model);
        this.model = model;
        this.document = document;
        chart.setAntiAlias(false);
        plot.setBackgroundPaint(BACKGROUND);

        // Set up the domain axis and the grid lines.
        axes = new Vector();
        NumberAxis axis;

        // Initial domain axis with ticks every 20 over the model's x range; bar charts skip it
        // because setupBars installs its own.
        axis = new NumberAxis();
        axis.setTickUnit(new NumberTickUnit(20.0));
        axis.setRange(model.getXlo(), model.getXhi());
        plot.setDomainGridlinesVisible(true);
        plot.setDomainGridlinePaint(Color.black);
        plot.setRangeGridlinesVisible(true);
        plot.setRangeGridlinePaint(Color.black);

        if (!isBar()) {
            plot.setDomainAxis(0, axis);

        }

        setMaxPoints(model.getRate());

    }


    @Override
    public synchronized void update(int numSeries, int seriesCount, boolean pairs) {
        // With pairs set on a non-bar chart the layout uses numSeries, otherwise seriesCount.
        int count = (pairs && !isBar()) ? numSeries : seriesCount;

        stacked = pairs;
        // Outside fixed-step mode, and for a single-series bar chart, each update starts a fresh
        // run with buffers, range axes, counters and datasets all dropped. In fixed-step mode they
        // are kept so a new run is drawn beside earlier ones.
        if (!isCumulative() || (isBar() && numSeries == 1)) {
            seriesMaps.clear();
            plot.clearRangeAxes();
            axes.clear();
            counts = new int[plot.getDatasetCount()];
            for (int i = 0; i < plot.getDatasetCount(); i++) {
                counts[i] = 0;
                XYSeriesCollection collection = (XYSeriesCollection) plot.getDataset(i);
                if (collection != null) {
                    collection.removeAllSeries();
                    plot.setDataset(i, null);
                }
            }
        }

        switch (getChartType()) {
            case TIMESERIES:
                setupTimeSeries(numSeries, count);
                break;
            case SCATTER:
                setupScatter(count);
                break;
            case BAR:
                setupBars(numSeries, count);
                break;
            default:
                break;
        }
        // Datasets added above (a new run in compare mode) get point counters too, so their points
        // also refresh the chart.
        if (counts == null || counts.length < plot.getDatasetCount()) {
            // Arrays.copyOf keeps the existing counters and zeroes the new slots.
            counts = (counts == null) ? new int[plot.getDatasetCount()] : Arrays.copyOf(counts, plot.getDatasetCount());
        }

    }

    /**
     * Builds scatter datasets and, in each of two passes, a renderer and one sample map, so
     * seriesMaps gains the x and y buffers that flushScatter pairs up.
     */
    private void setupScatter(int seriesCount) {
        // Paired input carries two signals per dataset, so for example 6 signals give 3 datasets.
        int count = (isPaired()) ? seriesCount / 2 : seriesCount;

        // create a dataset for each series
        for (int i = (isCumulative() ? count - 1 : 0); i < count; i++) {
            // In fixed-step mode only the newest dataset, at count - 1, is created. autoSort is
            // off, so points keep arrival order rather than being sorted by x.
            plot.setDataset(
                    i,
                    new XYSeriesCollection(new XYSeries(0, false))
            );
        }

        Ellipse2D.Double shape = new Ellipse2D.Double(-1, -1, 1, 1);

        buildLegend();

        // Pass 0 makes the x buffer and axis, pass 1 the y buffer and axis; the inner loop runs
        // once, for j = count - 1 when paired and j = 0 otherwise.
        for (int i = 0; i < 2; i++) {
            int i2 = (isPaired()) ? count : 1;
            for (int j = i2 - 1; j < i2; j++) {
                XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
                renderer.setSeriesShape(0, shape);
                renderer.setSeriesStroke(0, MARKER_STROKE);
                // Filled mode draws connecting lines without markers; otherwise only markers are
                // drawn.
                if (isFilled()) {
                    renderer.setSeriesShapesVisible(0, false);
                } else {
                    renderer.setSeriesLinesVisible(0, false);
                }

                // set color of the entire series
                renderer.setSeriesPaint(
                        0,
                        (getSeriesColor(j) == null) ? PALETTE[i % PALETTE_SIZE] : getSeriesColor(j)
                );

                plot.setRenderer(j, renderer);
                // active map has data sample times as keys and data sample
                // values as values
                HashMap activeMap = new HashMap();
                seriesMaps.add(activeMap);
            }

            // Axes are built only for unpaired data or a single pair; pass 0's axis becomes the
            // domain, pass 1's the range.
            if (!isPaired() || (isPaired() && count == 1)) {
                NumberAxis axis;
                axis = new NumberAxis();
                axis.setAutoRangeIncludesZero(false);
                if (getAxisMode(i) == ModeOption.AUTO) {
                    axis.setAutoRange(true);
                } else {
                    Double lower = getLowerBound(i);
                    Double upper = getUpperBound(i);
                    if ((lower != null) && (upper != null)) {
                        axis.setRange(getLowerBound(i), getUpperBound(i));
                    }
                }
                axes.add(i, axis);
                axis.setTickLabelPaint((getSeriesColor(i) == null) ? PALETTE[i % PALETTE_SIZE] : getSeriesColor(i));
                if (i == 0) {
                    plot.setDomainAxis(0, axis);
                } else {
                    plot.setRangeAxis(0, axis);
                    plot.setRangeAxisLocation(i, AxisLocation.BOTTOM_OR_LEFT);
                }
            }
        }
    }

    /**
     * A time present in both buffers of pair i1 yields one point, x from the first and y from the
     * second, and both entries are removed; a time on one side only waits for its partner. E.g.
     * first {0.3: 2.0} and second {} add nothing; once the second holds {0.3: 5.0}, (2.0, 5.0) is
     * added.
     */
    private void flushScatter(boolean scroll, int i1) {
        HashMap timeMap1 = (HashMap) seriesMaps.elementAt(2 * i1);
        HashMap timeMap2 = (HashMap) seriesMaps.elementAt((2 * i1) + 1);
        Set keys1 = timeMap1.keySet();
        Set keys2 = timeMap2.keySet();
        Set commonKeys = new HashSet();
        for (Iterator i = keys1.iterator(); i.hasNext();) {
            Double t = (Double) i.next();
            if (keys2.contains(t)) {
                commonKeys.add(t);
            }
        }
        // Iterates a copy of the keys because entries are removed inside the loop.
        Double[] keyArray = (Double[]) keys1.toArray(new Double[keys1.size()]);
        for (int i = 0; i < keyArray.length; i++) {
            Double t = (Double) keyArray[i];
            Double value2 = (Double) timeMap1.get(t);
            Double value1 = (Double) timeMap2.get(t);
            if ((value2 != null) && (value1 != null)) {
                XYSeriesCollection seriesCollection =
                        (XYSeriesCollection) plot.getDataset(i1);
                seriesCollection.getSeries(0).add(
                        value2,
                        value1,
                        scroll);
                timeMap1.remove(t);
                timeMap2.remove(t);
            }
        }
    }

    /**
     * Bars sit at x = i + 0.5, so a domain from -0.1 to count + 0.1 frames all count bars with a
     * small margin.
     */
    private void setupBars(int seriesCount, int count) {
        buildLegend();
        NumberAxis plotRangeAxis = new NumberAxis();
        plotRangeAxis.setRange(-0.1, count + 0.1);
        plotRangeAxis.setAutoRangeIncludesZero(false);
        plot.setDomainAxis(0, plotRangeAxis);
        for (int i = 0; i < count; i++) {
            HashMap activeMap = new HashMap();
            seriesMaps.add(activeMap);
            XYSeriesCollection data = new XYSeriesCollection(
                    new XYSeries(0)
            );
            plot.setDataset(i, data);
            XYBarRenderer renderer = new XYBarRenderer();
            renderer.setShadowVisible(false);
            renderer.setSeriesPaint(0,
                    (getSeriesColor(i) == null) ? PALETTE[i % PALETTE_SIZE] : getSeriesColor(i)
            );
            plot.setRenderer(i, renderer);
            addRangeAxis(i, getLowerBound(i), getUpperBound(i));
        }
    }

    /**
     * Adds a bar for series i1 whose height is the largest buffered value, never below the series'
     * lower bound when that is set; null values are skipped. E.g. i1 = 2, lower bound 0.0 and
     * values 1.5 and 3.0 add (2.5, 3.0); with no lower bound and no values the height is null.
     */
    private void appendMax(boolean scroll, int i1) {
        HashMap timeMap1 = (HashMap) seriesMaps.get(i1);
        Set keys1 = timeMap1.keySet();
        Double maxValue = getLowerBound(i1);
        for (Iterator i = keys1.iterator(); i.hasNext();) {
            Double t2 = (Double) i.next();
            Double value2 = (Double) timeMap1.get(t2);
            if (value2 == null) {
                continue;
            }
            maxValue = (maxValue == null) ? value2 : Math.max(maxValue.doubleValue(), value2.doubleValue());
        }
        // the bar is placed at the series index plus 0.5
        XYSeriesCollection seriesCollection =
                (XYSeriesCollection) plot.getDataset(i1);
        seriesCollection.getSeries(0).add(i1 + 0.5, maxValue, scroll);
    }

    private void setupTimeSeries(int seriesCount, int count) {
        // In fixed-step mode nothing is built when there is no series or a buffer already exists
        // for each; e.g. count 3 with 2 buffers builds only dataset 2.
        if (isCumulative() && (count == 0 || seriesMaps.size() == count)) {
            return;
        }

        // The domain axis is reset from the model only for a fresh run or the first cumulative
        // one.
        if (!isCumulative() || count <= 1) {
            NumberAxis axis = new NumberAxis();
            axis.setRange(getDomainLower(), getDomainUpper());
            axis.setAutoRangeIncludesZero(false);
            plot.setDomainAxis(0, axis);
        }

        buildLegend();

        // Cumulative runs build only the newest dataset, count - 1.
        int start = (isCumulative()) ? Math.max(0, count - 1) : 0;

        // Keeps at least one series when count is 0 outside fixed-step mode.
        int max = Math.max(count, 1);

        // Each series gets a buffer, a sorted line series, a renderer without markers and, when
        // both bounds exist, a range axis.
        for (int i = start; i < max; i++) {
            HashMap activeMap = new HashMap();
            // active map has data sample times as keys and data sample
            // values as values
            seriesMaps.add(activeMap);
            XYSeriesCollection data = new XYSeriesCollection(
                    new XYSeries(0)
            );
            plot.setDataset(i, data);
            XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
            renderer.setSeriesShapesVisible(0, false);

            // set stroke of the entire series
            renderer.setSeriesStroke(0, LINE_STROKE);

            // set color of the entire series
            renderer.setSeriesPaint(0,
                    (getSeriesColor(i) == null) ? PALETTE[i % PALETTE_SIZE] : getSeriesColor(i));

            plot.setRenderer(i, renderer);
            addRangeAxis(i, getLowerBound(i), getUpperBound(i));
        }
    }

    /**
     * Replaces the automatic legend with one entry per model item, or two when paired; when every
     * item's name matches the first, ignoring case, only one entry is shown. An empty or null
     * label falls back to the item's toString.
     */
    private void buildLegend() {
        LegendItemCollection items = new LegendItemCollection();
        boolean compareSeriesNames = allSeriesNamesEqual(model.getItemCount());
        int size = (isPaired()) ? 2 : model.getItemCount();
        for (int j = 0; j < size; j++) {
            if (compareSeriesNames && j > 0) {
                break;
            }
            GraphDisplay var = (GraphDisplay)model.getItem(j);
            String s = var.getLabel();
            if ((s == null) || s.length() == 0) {
                s = var.toString();
            }
            items.add(new LegendItem(s,
                    (getSeriesColor(j) == null) ? PALETTE[j % PALETTE_SIZE] : getSeriesColor(j)));
        }
        plot.setFixedLegendItems(items);
    }

    /**
     * With a null bound no axis is made. Missing lower entries of axes are padded with null.
     */
    private void addRangeAxis(int index, Double lowerBound, Double upperBound) {
        if ((lowerBound == null) || (upperBound == null)) {
            return;
        }
        // Padding lets the loop below call get(i) for every i below index.
        if (axes.size() < index) {
            axes.setSize(index);
        }

        NumberAxis rangeAxis = null;

        // An earlier axis whose current range, which auto-ranging can move, equals these bounds
        // exactly is shared: this dataset maps to it and no new axis is drawn. E.g. series 0 and 1
        // both bounded 0 to 10 share axis 0.
        for (int i = 0; i < index; i++) {
            NumberAxis existingAxis = (NumberAxis) axes.get(i);
            if (existingAxis == null) {
                continue;
            }
            Range axisRange = existingAxis.getRange();
            if (lowerBound.doubleValue() == axisRange.getLowerBound() &&
                    upperBound.doubleValue() == axisRange.getUpperBound()) {
                rangeAxis = existingAxis;
                axes.add(index, rangeAxis);
                plot.mapDatasetToRangeAxis(index, i);
                break;
            }
        }

        // Otherwise a new axis goes at the dataset's own index, auto-ranged in AUTO mode and fixed
        // to the bounds in any other mode.
        if (rangeAxis == null) {
            rangeAxis = new NumberAxis();
            rangeAxis.setAutoRangeIncludesZero(false);
            rangeAxis.setTickLabelPaint(
                    (getSeriesColor(index) == null) ? PALETTE[index % PALETTE_SIZE] : getSeriesColor(index)
            );
            if (getAxisMode(index) == ModeOption.AUTO) {
                rangeAxis.setAutoRange(true);
            } else {
                rangeAxis.setRange(lowerBound, upperBound);
            }
            plot.setRangeAxis(index, rangeAxis);
            plot.mapDatasetToRangeAxis(index, index);
            axes.add(index, rangeAxis);
        }

        plot.setRangeAxisLocation(index, AxisLocation.BOTTOM_OR_LEFT);
    }

    @Override
    public JPanel getPanel() {
        return chartPanel;
    }



    /**
     * Shorthand with index2 = 0, the first pair.
     */
    @Override
    public synchronized void addPoint(int i, Double value0, Double value1, boolean scroll) {
        addPoint(i, value0, value1, 0, scroll);
    }

    public Color getSeriesColor(int series) {
        // A colour picked in the graph view's chooser wins. While streaming, scatter always uses
        // the palette, and time series do too except for series 0. Otherwise the model color is
        // used, which may be null, and callers then fall back to the palette.
        Color ans = document.getGraphView().getPanelColor();
        if (ans != null)
            return ans;

        if (isStreaming()) {
            if (isScatter()) {
                return PALETTE[series % PALETTE_SIZE];
            }
            if (isTimeseries() && series > 0) {
                return PALETTE[series % PALETTE_SIZE];
            }
        }

        return getConfiguredColor(series);

    }

    /**
     * Plots one sample of series index (pair index2 when paired), with value0 the sample time and
     * value1 the value.
     */
    public synchronized void addPoint(int index, Double value0, Double value1, int index2, boolean scroll) {
        // Samples are dropped before the first update, for series with no buffer, and, in
        // fixed-step time series, for every series but the newest.
        if (counts == null ||
                index >= seriesMaps.size() ||
                (isStreaming() && isTimeseries() && index < (seriesMaps.size() - 1))) {
            return;
        }

        // Paired buffers sit two per pair, so pair 1, signal 0 uses buffer 2.
        int i = (isPaired()) ? (2 * index2) + index : index;

        HashMap activeMap = (HashMap) seriesMaps.get(i);
        // Snaps the time to the clock step so both signals of a pair share keys; e.g. delta 0.1
        // and value0 0.29 give rint(2.9) * 0.1 = 3 * 0.1.
        Double time = Math.rint(value0 / getDelta()) * getDelta();
        // Every sample is buffered: bar and scatter plot from the buffers, and the graph's CSV
        // export reads them for time series too.
        activeMap.put(time, value1);

        // With scroll set, the counter climbs to maxPoints, then resets and that point is added
        // with notification so the chart redraws; at or past the domain end every point notifies.
        // E.g. maxPoints 100 notifies on every 101st point; without scroll nothing notifies.
        boolean atMaxPoints = false;
        if (scroll && (index < counts.length)) {
            if ((counts[index] < maxPoints) && time < model.getXhi()) {
                counts[index]++;
            } else {
                counts[index] = 0;
                atMaxPoints = true;
            }
        }

        if (isScatter()) {
            flushScatter(atMaxPoints, index2);
        } else if (isBar()) {
            appendMax(atMaxPoints, index);
        } else {
            XYSeriesCollection data = (XYSeriesCollection) plot.getDataset(index);
            XYSeries view = data.getSeries(0);
            // A time past the last plotted x extends the line.
            if ((view.isEmpty()) || (time > view.getMaxX())) {
                view.add(time, value1, atMaxPoints);
            } else if (time == view.getMinX()) {
                view.clear();
                return;
            } else {
                // A time inside the plotted range rewinds the line: points after it are deleted up
                // to the last. indexOf is negative for an absent time, so the test then skips the
                // delete; either way the sample itself is not added to the line.
                int this_key_index = view.indexOf(time) + 1;
                int next_key_index = view.indexOf(view.getMaxX());
                if (0 < this_key_index && this_key_index <= next_key_index) {
                    view.delete(this_key_index, next_key_index);
                }
            }
        }
        // When a sample lands exactly on the domain end, an AUTO series stores its axis's current
        // bounds in the model, so the auto-scaled range is kept.
        if (time.equals(getDomainUpper())) {
            GraphDisplay var = (GraphDisplay)model.getItem(index);
            if (var.getMode() == ModeOption.AUTO) {
                if (index < axes.size() && axes.get(index) != null) {
                    var.setLo(((NumberAxis) axes.get(index)).getLowerBound());
                }
                if (index < axes.size() && axes.get(index) != null) {
                    var.setHi(((NumberAxis) axes.get(index)).getUpperBound());
                }
            }
        }
    }

    /**
     * The lower bound is the model's X value and the upper its Y value for an item; when paired,
     * even buffers use item 0 and odd ones item 1.
     */
    private Double getLowerBound(int index) {
        return model.getXValueAt((isPaired()) ? index % 2 : index);
    }

    private Double getUpperBound(int index) {
        return model.getYValueAt((isPaired()) ? index % 2 : index);
    }

    private Double getDomainLower() {
        return model.getXlo();
    }

    private Double getDomainUpper() {
        return model.getXhi();
    }

    private Color getConfiguredColor(int signal) {
        return model.getColorAt(signal);
    }

    private ModeOption getAxisMode(int signal) {
        return model.getShapeAt(signal);
    }

    private PlotKind getChartType() {
        return model.getType();
    }

    private boolean isFilled() {
        return model.isConnect();
    }

    private boolean isTimeseries() {
        return getChartType().equals(PlotKind.TIMESERIES);
    }

    private boolean isScatter() {
        return getChartType().equals(PlotKind.SCATTER);
    }

    private boolean isBar() {
        return getChartType().equals(PlotKind.BAR);
    }

    private boolean isStreaming() {
        return document.isFixedStep();
    }

    /**
     * Cumulative and streaming are the same condition, the document's fixed-step setting.
     */
    private boolean isCumulative() {
        return isStreaming();
    }

    /**
     * Pairing needs both the stacked flag from the last update and a scatter chart.
     */
    private boolean isPaired() {
        return stacked && isScatter();
    }    
    
    public double getDelta() {
        return document.getClock().getDelta();
    }

    public XYPlot getPlot() {
        return plot;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    @Override
    public ParameterPanel getControls() {
        return null;
    }

    /**
     * Rereads the model's rate into maxPoints; nothing is redrawn here.
     */
    @Override
    public void refresh(boolean full) { setMaxPoints(model.getRate()); }

    /**
     * Compares item names case-insensitively with item 0's; zero items count as all equal.
     */
    private boolean allSeriesNamesEqual(int countValue) {
        if (countValue == 0) {
            return true;
        }
        String s0 = model.getItem(0).toString();
        for (int j = 1; j < countValue; j++) {
            if (!model.getItem(j).toString().equalsIgnoreCase(s0)) {
                return false;
            }
        }
        return true;
    }

}
