package nova.visual.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

class ClockSliderControllerTest {

	private static void click(ClockSliderController c, JSlider slider, int x) {
		c.mouseHandler.mouseClicked(new MouseEvent(slider, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
	}

	@Test
	void clickOnTheTimeSliderPicksTheNearestStep() {
		JSlider slider = new JSlider();
		ClockSliderController c = new ClockSliderController(slider, new JProgressBar(), null);
		// time 0..10 in steps of 0.5: indices 0..20 over the pixels 12..180
		c.configure(0.0, 10.0, 0.5);
		click(c, slider, 12);
		assertEquals(0, slider.getValue());
		// pixel 67 is time 3.27, which rounds to the step 3.5 (index 7)
		click(c, slider, 67);
		assertEquals(7, slider.getValue());
		click(c, slider, 180);
		assertEquals(20, slider.getValue());
		// past the right margin the slider stays at its end
		click(c, slider, 400);
		assertEquals(20, slider.getValue());

		// a run of three steps gets a label at each of them
		c.configure(0.0, 3.0, 1.0);
		assertEquals(1, slider.getMajorTickSpacing());
		for (int k = 0; k <= 3; k++)
			assertEquals(Integer.toString(k), ((JLabel) slider.getLabelTable().get(k)).getText());
	}
}
