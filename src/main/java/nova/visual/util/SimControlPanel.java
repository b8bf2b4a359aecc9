/*
 * A single row of simulation controls: start, end and dt fields, an integration method combo, a
 * read-only current-time field, a hidden progress slider and a speed slider. Times pass in and out
 * as whole thousandths, so a field showing 2.5 reads as 2500. The speed slider value becomes a
 * console delay through applySpeed. Building the layout also installs a ClockSliderController,
 * made from the progress slider and bar, as the console's run manager. SimSettings takes snapshots
 * of these values and restores them.
 */
package nova.visual.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import nova.Nova;
import nova.script.NSConsole;
import nova.script.host.Clock.Method;
import nova.visual.NVFrame;

public class SimControlPanel extends JPanel {
    
    public final static boolean ENABLED = true;
    
    /**
     * Derived from the panel's own font at 11 points and applied to every control and caption.
     */
    public final Font smallFont = getFont().deriveFont (11f);
    
    public JTextField startField = new JTextField (6);
    public JTextField endField = new JTextField (6);
    public JTextField dtField = new JTextField (6);
    /**
     * Choosing DISCRETE pins dt to 1.0 through MethodSelectionListener.
     */
    public JComboBox  methodCombo = new JComboBox (new Method[] {
            Method.EULER,
            Method.RK4,
            Method.RK2,
            Method.DISCRETE });
    
    private JTextField currentField = new JTextField (6);
    /**
     * Ranges from 0 to 1000. Its starting value of 1000 corresponds to zero delay in applySpeed.
     */
    public JSlider speedSlider = new JSlider (0, 1000, 1000);
    /**
     * Its 0 to 120 range also sets the range of the progress bar built in layoutControls.
     */
    public JSlider progressSlider = new JSlider (0,120, 0);
    
    /**
     * Paired with components by index. An empty label puts the progress bar box above that control
     * instead of a caption.
     */
    public String[] labels = {
            "Start", "End", "Dt", "Method", "Current", "", "Speed"
    };
    public JComponent[] components = {
            startField, endField, dtField, methodCombo, currentField, progressSlider, speedSlider
    };

    public JPanel rowsPanel = new JPanel();

    public NSConsole console;
    
    public SimControlPanel (NSConsole console, NVFrame frame) {
        // console must be set before layoutControls, which hands it to the ClockSliderController.
        this.console = console;
        setFocusable (false);
        addMouseListener(new FocusOnClickListener(this, frame));
        layoutControls ();
    }
        
    private void layoutControls() {
        // The bar box is 18 pixels narrower than the slider. Its two 14-pixel struts leave the bar
        // itself w - 28 wide.
        int w = progressSlider.getPreferredSize().width - 18;
        Dimension d = new Dimension(w, 12);
        JPanel box = new JPanel ();
        box.setPreferredSize(d);
        box.setMaximumSize(d);
        box.setMinimumSize(d);
        box.setBorder (BorderFactory.createEmptyBorder(0, 0, 0, 0));
        box.setLayout(new BoxLayout (box, BoxLayout.X_AXIS));
        JProgressBar pb = new JProgressBar(progressSlider.getMinimum (), progressSlider.getMaximum ());
        pb.setBorder (BorderFactory.createEmptyBorder(0, 0, 0, 0));
        box.add (Box.createHorizontalStrut(14));
        box.add (pb);
        box.add (Box.createHorizontalStrut(14));

        // The progress bar and the progress slider both start hidden.
        pb.setVisible (false);
        progressSlider.setVisible (false);
        rowsPanel.setPreferredSize (new Dimension (800, 50));
        rowsPanel.setLayout(new BoxLayout (rowsPanel, BoxLayout.X_AXIS));
        progressSlider.setBorder (BorderFactory.createEmptyBorder(0, 0, 3, 0));
        progressSlider.setPreferredSize(new Dimension (w + 20, 30));
        
        // k advances in both branches, so it stays equal to the index of comp in components.
        int k = 0;
        for (JComponent comp : components) {
            // Only the text fields get the bevelled border.
            if (comp != methodCombo && comp != speedSlider && comp != progressSlider) {
                comp.setBorder(
                        BorderFactory.createCompoundBorder(
                                BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(0,2,0,2)));
            }
            comp.setFont(smallFont);
            JPanel panel = new JPanel ();
            panel.setLayout(new BorderLayout());
            if (labels[k].length() > 0) {
                JLabel l = new JLabel(labels[k++]);
                l.setFont(smallFont);
                l.setPreferredSize(new Dimension (l.getPreferredSize().width,12));
                l.setHorizontalAlignment(SwingConstants.CENTER);
                panel.add (l, BorderLayout.NORTH);
            } else {
                k++;
                panel.add(box, BorderLayout.NORTH);
            }
            JPanel c = new JPanel();
            c.setPreferredSize(new Dimension (comp.getPreferredSize().width, 60));
            c.add (comp);
            panel.add (c, BorderLayout.CENTER);
            rowsPanel.add(panel);
        }
        // The current time is shown only through setCurrent and clearCurrent.
        currentField.setEditable (false);
        add(rowsPanel, BorderLayout.NORTH);
        speedSlider.addChangeListener(new DelaySliderListener(this));
        methodCombo.addActionListener(new MethodSelectionListener(this));
        // The run manager shares the same progress slider and bar laid out above.
        console.setRunManager(new ClockSliderController(progressSlider, pb, console));
    }

    /**
     * delay = 4 * (e^((1000 - t) / 4000) - 1). A value of 1000 gives 0, 500 gives about 0.53, and
     * 0 gives about 1.14. A null t cannot be unboxed.
     */
    public void applySpeed(Integer t) {
        //   1000 -> 0 (no delay)
        int beta = 4000;
        double delay = 4.0 * (Math.exp((1000-t)/(double)beta)-1);
        console.setDelay(delay);
    }
    
    // Public stuff
    
    public void setValues(Double s, Double e, Double d,
            Method m) {
        startField.setText(Nova.numberFormat.format(s));
        endField.setText(Nova.numberFormat.format(e));
        dtField.setText(Nova.numberFormat.format(d));
        methodCombo.setSelectedItem(m);
    }
    
    public Integer getStart() {
        try {
            // Parses the field and multiplies by 1000, truncating to int, so "2.5" gives 2500. Any
            // parse error gives null. A huge value saturates at Integer.MAX_VALUE under Java's
            // double-to-int rule.
            return (int) (1e3 * Nova.numberFormat.parse(startField.getText()).doubleValue ());
        } catch (Exception ex) {
            return null;
        }
    }

    public Integer getEnd() {
        try {
            return (int) (1e3 * Nova.numberFormat.parse(endField.getText()).doubleValue ());
        } catch (Exception ex) {
            return null;
        }
    }

    public Integer getDt() {
        try {
            return (int) (1e3 * Nova.numberFormat.parse(dtField.getText()).doubleValue ());
        } catch (Exception ex) {
            return null;
        }
    }

    public Method getMethod() {
        return (Method) methodCombo.getSelectedItem();
    }

    public void setStart(int t) {
        // Converts thousandths back to text, so 2500 becomes 2.5 in Nova.numberFormat.
        startField.setText(Nova.numberFormat.format(t / 1e3));
    }

    public void setEnd(int t) {
        endField.setText(Nova.numberFormat.format(t / 1e3));
    }

    public void setDt(int t) {
        dtField.setText(Nova.numberFormat.format(t / 1e3));
    }

    public void setMethod(Method m) {
        methodCombo.setSelectedItem(m);
    }

    public void clearCurrent() {
        currentField.setText("");
    }

    /**
     * Readies the panel for a run in auto mode, which publishes no times: the current time of an
     * earlier run is cleared so that it is not taken for this run's.
     */
    public void prepareRun() {
        clearCurrent();
    }
    
    public Integer getSpeed() {
        return speedSlider.getValue ();
    }
    
    public void setSpeed(Integer speed) {
        // applySpeed is also called directly because JSlider fires no change event when the value
        // is already set. This way the console delay is always updated.
        speedSlider.setValue (speed);
        applySpeed (speed);
    }
    
    /**
     * Takes a snapshot of the current times, speed and method. A time whose field does not parse
     * is stored as null.
     */
    public SimSettings createSettings() {
        return new SimSettings(this);
    }
    
    public void applySettings(SimSettings recent) {
        // A null snapshot leaves the panel unchanged.
        if (recent != null) {
            recent.apply(this);
        }
    }

    public void setCurrent(String text) {
        currentField.setText (text);
    }    

}
