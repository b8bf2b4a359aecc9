/*
 * Collects samples and draws them as a blue line in a 40 by 25 pixel frame, scaled between the
 * stored minimum and maximum. addSample and reset maintain the list and range that paintComponent
 * reads.
 */
package nova.visual.view.util;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

class SparklinePanel extends JPanel {

    private Double minValue = Double.MAX_VALUE;
    private Double maxValue = -Double.MAX_VALUE;

    private Vector samples = new Vector();
    private int sampleCount = 0;

    final MarkerPanel owner;


    SparklinePanel(MarkerPanel owner) {
        this.owner = owner;
    }

    public void reset() {
        minValue = Double.MAX_VALUE;
        maxValue = -Double.MAX_VALUE;
        samples.clear();
        sampleCount = 0;

        repaint();
    }

    public void addSample(double x, double y) {
        samples.add(y);
        // While the owner is selected, each add that reaches 40 samples drops the oldest, which
        // holds the list at 39.
        if (owner.selected && samples.size() >= 40)
            samples.remove(0);

        // While selected and full, the range is only recomputed every 40 samples
        if (!(owner.selected && sampleCount >= 40)
                || sampleCount % 40 == 0) {
            // sampleCount is tested before it is incremented, so a selected chart past 40 rescans
            // at counts 40, 80 and 120 and keeps its old range in between.
            minValue = Double.MAX_VALUE;
            maxValue = -Double.MAX_VALUE;
            for (Object o1 : samples) {
                Double o = (Double) o1;
                minValue = Math.min(o, minValue);
                maxValue = Math.max(o, maxValue);
            }
        }

        sampleCount++;
        repaint();
    }

    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        graphics.drawRect(0, 0, 39, 24);


        double heightRange = maxValue - minValue;
        // A flat series would divide by zero; with this tiny range, every point maps to the bottom
        // row, y=24.
        if (heightRange == 0) {
            heightRange = 0.0000001;
        }

        Color oldColor = graphics.getColor();
        graphics.setColor(Color.blue);
        // Each sample gets one column; a value v plots at 1+int(23*(1-(v-min)/range)), so with min
        // 0 and max 10, v=5 gives 12.
        if (samples.size() < 39) {
            for (int i=0; i<samples.size()-1; i++) {
                graphics.drawLine(
                        i, 1+(int)(23.0*(1-((Double)samples.elementAt(i)-minValue)/heightRange)),
                        i+1, 1+(int)(23.0*(1-((Double)samples.elementAt(i+1)-minValue)/heightRange)));
            }
        }
        else {
            int lastY = 1+(int)(23.0*(1-((Double)samples.elementAt(0)-minValue)/heightRange));
            // Here indices advance by size/40: 80 samples give step 2, which plots indices 2 to 78
            // in columns 1 to 39.
            double step = ((double)samples.size()) / 40.0;
            double currStep = step;
            Integer currCount = (int)currStep;
            for (int x=1; currCount < samples.size(); x++, currCount=(int)(currStep += step)) {
                int y = 1+(int)(23.0*(1-((Double)samples.elementAt(currCount)-minValue)/heightRange));
                graphics.drawLine(
                        x-1, lastY,
                        x, y);
                lastY = y;
            }
        }
        graphics.setColor(oldColor);
    }
}
