/*
 * Event-thread task that moves only the slider thumb, with updating raised so that stateChanged
 * skips the change.
 */
package nova.visual.util;

class SetSliderValueTask implements Runnable {
	final int value;
	final ClockSliderController controller;
	
	SetSliderValueTask (ClockSliderController controller, int value) { this.controller = controller; this.value = value; }
	
	@Override
	public void run() {
		controller.updating = true;
		controller.slider.setValue(value);
		controller.updating = false;
	}
}
