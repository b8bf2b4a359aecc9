/*
 * Shows the latest value of a series as a two-decimal label beside a small sparkline, as an
 * overlay inside the target element's panel. attach sets that panel to 50x50, moves it 5 pixels up
 * and left, then adds this overlay. detach moves it back, restores the constructor's width and
 * height, and removes the overlay. The attached flag turns repeated calls into no-ops, and the
 * chart reads the package-visible selected flag to decide whether to keep a rolling window.
 */
package nova.visual.view.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import nova.visual.view.VisualElement;

public class MarkerPanel extends JPanel {

    // Painting
    private static final int OVERLAY_W = 50;
    private static final int OVERLAY_H = 50;
    private static final int COLLAPSED_W = 45;
    private static final int COLLAPSED_H = 45;
    private static final int LABEL_W = 40;
    private static final int CHART_H = 25;
    private static final int CHART_W = 40;
    private static final int LABEL_H = 12;
    private static final int INSET_X = 5;
    private static final int INSET_Y = 5;
    private static final Font LABEL_FONT = new Font("CourierNew", Font.PLAIN, 8);

    private VisualElement target;
    private Color backgroundColor;
    private SparklinePanel chart = new SparklinePanel(this);
    private JLabel label = new JLabel("333.14");
    private boolean attached = false;
    /**
     * Read directly by SparklinePanel; while true, the chart drops old samples instead of growing.
     */
    boolean selected = false;


    private int width;
    private int height;

    public MarkerPanel(VisualElement target, Color backgroundColor,
                       int width, int height) {
        MarkerPanel.this.target = target;
        this.backgroundColor = backgroundColor;
        this.width = width;
        this.height = height;

        // Create visual components
        initComponents();
    }

    private void initComponents() {
        chart.setBackground(backgroundColor);
        // Being non-opaque, the overlay paints no background of its own, so only the chart and
        // label cover the target panel.
        MarkerPanel.this.setOpaque(false);

        label.setFont(LABEL_FONT);
        label.setPreferredSize(new Dimension(LABEL_W, LABEL_H));
        label.setSize(LABEL_W, LABEL_H);

        chart.setPreferredSize(new Dimension(CHART_W, CHART_H));
        chart.setSize(new Dimension(CHART_W, CHART_H));

        setSize(COLLAPSED_W, COLLAPSED_H);
        setPreferredSize(new Dimension(COLLAPSED_W, COLLAPSED_H));

        // Configure component
        add(chart); add(label);
    }

    /**
     * Stores the selection state and attaches this panel to the target's
     * panel, unless it is already attached.
     */
    public void attach(boolean selected) {
        // The selection is stored even when the panel is already attached; only the panel changes
        // are skipped.
        MarkerPanel.this.selected = selected;
        if (attached) return;
        JPanel oPanel = target.getPanel();
        oPanel.setSize(OVERLAY_W, OVERLAY_H);
        // Integer division makes this offset (2, 1).
        MarkerPanel.this.setLocation(INSET_X/2, INSET_Y/4);
        oPanel.setLocation(oPanel.getX()-INSET_X, oPanel.getY()-INSET_Y);
        oPanel.add(MarkerPanel.this);
        oPanel.validate();
        attached = true;
        oPanel.repaint();
    }

    /**
     * Detaches this panel from the target's panel, if it
     * already had been attached.
     */
    public void detach() {
        if (!attached) return;
        JPanel oPanel = target.getPanel();
        oPanel.setSize(width, height);
        oPanel.setLocation(oPanel.getX()+INSET_X, oPanel.getY()+INSET_Y);
        oPanel.remove(MarkerPanel.this);
        oPanel.validate();
        attached = false;
        oPanel.repaint();
    }

    /**
     * Reset the sparkline; all collected values will be dropped.
     */
    public void clear() {
        label.setText("");
        chart.reset();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        MarkerPanel.this.selected = selected;
    }

    /**
     * The key reaches the chart as x, which addSample ignores; the label shows the value with two
     * decimals in the default locale, so 3.14159 shows as 3.14.
     */
    public void addValue(Double key, Double value) {
        label.setText(String.format("%.2f", value));
        chart.addSample(key, value);
    }
}
