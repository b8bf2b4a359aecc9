/*
 * Abstract base for the Swing chart panels: create picks the subclass from the graph's plot kind,
 * and subclasses implement update, addPoint and refresh over the shared model, document,
 * per-series sample maps and stacked flag.
 */
package nova.visual.view.display;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;

import nova.visual.doc.GraphElement;
import nova.visual.doc.PlotKind;
import nova.visual.doc.display.GraphInfo;

public abstract class DisplayPanel extends JPanel {

    /**
     * Pale yellow plot background shared by the subclasses.
     */
    public static final Color BACKGROUND = new Color(255, 255, 200);

    protected GraphInfo model;

    protected GraphElement document;

    protected Vector seriesMaps = new Vector();

    protected boolean ready = false;

    protected boolean stacked = false;

    /**
     * A THREE_D_SCATTER graph gets a Plot3DView and every other plot kind an XYDisplayPanel; a
     * null type throws here.
     */
    public static DisplayPanel create(GraphElement doc, GraphInfo graph) {
        if (graph.getType().equals(PlotKind.THREE_D_SCATTER)) {
            return new Plot3DView(doc, graph);
        }

        return new XYDisplayPanel(doc, graph);

    }

    protected DisplayPanel(GraphInfo model) { this.model = model; }

    public void setModel(GraphInfo model) {this.model = model; }

    public abstract void update(int numSeries, int seriesCount, boolean pairs);

    public GraphInfo getModel() { return model; }

    public Vector getSeriesMaps() { return seriesMaps; }

    public abstract JPanel getPanel();

    public abstract void refresh(boolean paused);

    public abstract ParameterPanel getControls();

    public abstract void addPoint(int seriesIndex, Double value0, Double value1, boolean scroll);

}
