/*
 * Forwards every slider change to its SliderPanel's updateText, which refreshes the shown value
 * and stores it.
 */
package nova.visual.view.util;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener {
    final SliderPanel owner;


    SliderChangeListener(SliderPanel owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent evt) {
        owner.updateText();
    }
}
