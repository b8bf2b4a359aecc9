/*
 * Copies a spinner value to the slider position later on the Swing event thread, with slider
 * events suppressed so the move doesn't fire stateChanged.
 */
package nova.visual.view;

class SpinnerValueTask implements Runnable {
    final SliderView owner;
    final double value;

    SpinnerValueTask(SliderView owner, double value) {
        this.owner = owner;
        this.value = value;
    }

    public void run() {
        owner.suppressSliderEvents = true;
        owner.setSliderPosition(value);
        owner.suppressSliderEvents = false;
    }

}
