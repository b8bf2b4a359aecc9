/*
 * Copies a slider value to the spinner later on the Swing event thread, with spinner events
 * suppressed so stateChanged ignores the change.
 */
package nova.visual.view;

class SliderValueTask implements Runnable {
    final SliderView owner;
    final double value;

    SliderValueTask(SliderView owner, double value) {
        this.owner = owner;
        this.value = value;
    }

    public void run() {
        owner.suppressSpinnerEvents = true;
        owner.setSpinnerValue(value);
        owner.suppressSpinnerEvents = false;
    }
}
