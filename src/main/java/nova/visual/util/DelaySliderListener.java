/*
 * Feeds each speed slider change to the panel's applySpeed, which turns the slider value into a
 * console delay.
 */
package nova.visual.util;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DelaySliderListener implements ChangeListener {
    final SimControlPanel panel;

    DelaySliderListener(SimControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        panel.applySpeed(panel.speedSlider.getValue());
    }
}
