/*
 * Forwards mouse events on a clock slider to its controller. A click sets the value at the
 * pointer's x pixel, and entering or moving refreshes the tooltip for that x.
 */
package nova.visual.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CanvasMouseAdapter extends MouseAdapter {

	final ClockSliderController canvas;

	CanvasMouseAdapter(ClockSliderController canvas) {
		this.canvas = canvas;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		canvas.setValueFromPixel(e.getX());
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
		canvas.updateToolTip(e.getX());
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		canvas.updateToolTip(e.getX());
	}

}
