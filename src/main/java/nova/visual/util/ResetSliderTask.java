/*
 * Event-thread task that puts the slider and progress bar back at minIndex while updating is
 * raised, so no seek follows.
 */
package nova.visual.util;

class ResetSliderTask implements Runnable {
	final ClockSliderController controller;
	ResetSliderTask (ClockSliderController controller) { this.controller = controller; }
	
	@Override
	public void run() {
		controller.updating = true;
		controller.slider.setValue(controller.minIndex);
		controller.progressBar.setValue(controller.minIndex);
		controller.updating = false;
	}
}
