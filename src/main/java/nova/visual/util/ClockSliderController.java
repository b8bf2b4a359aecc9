/*
 * Binds a slider and progress bar to a simulation clock, with one slider index per clock step.
 * configure maps min..max onto the indices and rebuilds the labels. updateValue tracks the running
 * clock, and a finished drag in stateChanged turns the index back into a time for wayBackMachine.
 * Programmatic moves run on the event thread with updating raised, so stateChanged ignores them.
 * setActive can only turn the controls on while setVisibleState has set enabledFlag.
 */
package nova.visual.util;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nova.script.NSConsole;
import nova.script.host.Clock;

public class ClockSliderController implements ChangeListener {

	/**
	 * Track bounds in pixels for mapping a mouse x to a value; their span is 168.
	 */
	private static int LEFT_MARGIN = 12;
	private static int RIGHT_MARGIN = 180;
	private static double SLIDER_SPAN = RIGHT_MARGIN - LEFT_MARGIN;
	private static Font labelFont = new Font ("Monospaced", Font.PLAIN, 9);
	
	JSlider slider;
	private Clock clock;
	
	private boolean active = false;
	private boolean enabledFlag = false;
	int minIndex;
	private int maxIndex;
	private int indexRange;
	
	private Double minValue;
	private Double step;
	private Double span;
	private Double valueRange;
	JProgressBar progressBar = null;
	
	/**
	 * Raised by the slider tasks so that their setValue is not taken as a user seek.
	 */
	boolean updating = false;
	
	private NSConsole console;
	
	public MouseAdapter mouseHandler = new CanvasMouseAdapter(this);
	
	public ClockSliderController (JSlider slider, JProgressBar progressBar, NSConsole console) {
		this.slider = slider;
		this.progressBar = progressBar;
		this.console = console;
		
		slider.addChangeListener(this);
		slider.addMouseListener(mouseHandler);
		slider.addMouseMotionListener(mouseHandler);
       
		minIndex = slider.getMinimum();
		maxIndex = slider.getMaximum();
		indexRange = maxIndex - minIndex;
		
		valueRange = (double) indexRange;
		
		// set ticks at 20 and 5 so labels can be created
		
		slider.setMajorTickSpacing (20);
		slider.setMinorTickSpacing (5);
    
	  // Initial labels read i at index i*10 for even i: a 0..100 slider gets "0" to "10" at 0, 20,
	  // ..., 100.
	  Hashtable labels = new Hashtable();

		for (int i=0; i <= valueRange / 10.0; i += 2) {
      JLabel label = new JLabel (Integer.toString (i));
      label.setFont (labelFont);
      labels.put(i*10, label);
		}
		
		slider.setLabelTable(labels);
	}
	
	@Override
	public void stateChanged(ChangeEvent event) {
		if (!active || updating)
			return;

		// skip intermediate slider changes while still dragging

		if (slider.getValueIsAdjusting()) return;
		
		int newIndex = slider.getValue();

		// Snaps to a multiple of step counted from zero, rounding halves up: with step 0.5, 3.7
		// (remainder 0.2) becomes 3.5 and 3.8 (remainder 0.3) becomes 4.0.
		Double newClockValue = minValue + (newIndex - minIndex) / valueRange * span;

		double delta = newClockValue % step;
		newClockValue = newClockValue - newClockValue % step;

		// force round-up
		
		if (delta >= step / 2.0)
			newClockValue += step;
			
		clock.wayBackMachine(newClockValue);
	}
	
	public void configure (Double min, Double max, Double step) {
		this.minValue = min;
		this.step = step;
		
		span = max - min;

		// configure(0.0, 10.0, 0.1) gives indices 0..100 and a span of 10.0.
		minIndex = (int) Math.round(min / step);
		maxIndex = (int) Math.round(max / step);
		indexRange = maxIndex - minIndex;
		valueRange = (double) indexRange;
		
		slider.setMinimum(minIndex);
		slider.setMaximum(maxIndex);
		progressBar.setMinimum(minIndex);
		progressBar.setMaximum(maxIndex);
		progressBar.setVisible(true);
		
		updateTicks();
		enable();
	}
	
	/**
	 * Trace for indexRange 35 and step 1: i becomes 10 with 3 labels, which rises to 4 because 3 <
	 * 3.5, giving range 40; the labels are then doubled to 8, spaced 5 apart and reading 0, 5,
	 * ..., 40.
	 */
	private void updateTicks() {
		int i = 1;
		
		int maxLabels = 20;
		int labels = indexRange / i;
		
		while (labels > maxLabels)
			labels = indexRange / (i *= 10);
		
		if (labels == 0 || labels < (double) indexRange  / i)
			labels++;
		
		int range = (int)(labels * i * step);		
		
		if (labels > 10) {
			labels /= 2;			i *= 2;
		} else if (labels < 5 && i > 1) {
			labels *= 2;			i /= 2;
		}
		
		int majorTickSpacing = i;
		int minorTickSpacing = majorTickSpacing / 4;
		
		i = labels * (range / labels);

		int divisor = 1;
		
		// Scales the label text down by powers of ten until the top value is under 1000.
		while (i >= 1000) {
      divisor *= 10;
			i /= 10;
		}	
		
		slider.setMajorTickSpacing(majorTickSpacing);
		slider.setMinorTickSpacing(minorTickSpacing);
		
	  Hashtable labelHash = new Hashtable();
	  int unit = range / labels;

		for (int k = 0; k <= labels; k++)	{
      JLabel label = new JLabel (Integer.toString (k * unit / divisor));
      label.setFont (labelFont);
      labelHash.put(k * majorTickSpacing, label);
		}
		
		slider.setLabelTable (labelHash);
	}
	
	public void refreshLater() {
		SwingUtilities.invokeLater (new ResetSliderTask (this));
	}
	
	public void updateValue (Double value, boolean forward, boolean forceFlag) {
		if (!active)
			return;

		int newValue = minIndex + (int) Math.round((value - minValue) / span * indexRange);
		int oldValue = slider.getValue();
		
		// The thumb moves only when forced, or when the index falls behind it while running
		// forward or ahead of it while running backward; the progress bar always follows.
		if (forceFlag || (forward && newValue < oldValue) || (!forward && newValue > oldValue) ) 
				SwingUtilities.invokeLater (new SetSliderValueTask (this, newValue));

		progressBar.setValue(newValue);
		progressBar.repaint();
	}
	
	public void setClock (Clock clock) {
		this.clock = clock;
	}
	
	public void enable() {
		setActive(true);
	}
	
	public void disable() {
		setActive(false);
	}

	public void setActive(boolean active) {
		if (!enabledFlag)
			active = false;
		
		this.active = active;
		
		slider.setEnabled(active);
		slider.setVisible(active);
		progressBar.setVisible(active);
		slider.setPaintTicks(active);
		slider.setPaintLabels(active);
		
		if (active)
			updateTicks();
	}

	void setValueFromPixel (int x) {
  	// Example: range 0..10, step 0.1 and x 96 give 10*84/168 = 5.0, which is index 50.
  	Double newValue = Double.valueOf (minValue + span * (x - LEFT_MARGIN) / SLIDER_SPAN);
  	newValue = Math.round(newValue / step) * step;
  	int newIndex = minIndex + (int) Math.round((newValue - minValue) / span * indexRange);
 	  slider.setValue(newIndex);
	}
	
	void updateToolTip (int x) {
		if (!active)
			return;

		if (x < LEFT_MARGIN || x > RIGHT_MARGIN) {
			slider.setToolTipText (null);	return;
		}

  	Double value = Double.valueOf (minValue + span * (x - LEFT_MARGIN) / SLIDER_SPAN);
  	value = Math.round(value / step) * step;
  	// One decimal per power of ten below 1: step 0.1 gives "%1.1f" and step 1 gives "%1.0f".
  	String format = String.format("%%1.%df", Math.max(0, -(int) Math.ceil(Math.log10(step))));
  	slider.setToolTipText(String.format(format, value));
	}
		
	public void setVisibleState(boolean visible) {
		enabledFlag = visible;
		
		// Hiding always applies; showing waits until configure has set step.
		if (!visible || (visible && step != null)) {
			slider.setVisible(visible);
			setActive(visible);
		}
		
		console.resetButState();
	}
	
	public boolean isEnabledFlag () {
		return enabledFlag;
	}
}
