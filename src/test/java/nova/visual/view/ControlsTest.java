package nova.visual.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import nova.script.Engine;
import nova.script.NSConsole;
import nova.visual.NVFrame;
import nova.visual.doc.SliderElement;
import nova.visual.doc.SpinnerElement;

/**
 * A slider (rate, keys u/d) and a spinner (death rate, keys k/j) loaded from a file: their
 * controls show in the display pane, the keys typed in the main window move them, and the run
 * takes their values.
 */
class ControlsTest {

	@Test
	void keysMoveTheControlsAndTheRunTakesTheirValues() throws Exception {
		NVFrame frame = new NVFrame(new File(getClass().getResource("controls.nva").toURI()), null, null, null, false);
		SliderElement slider = null;
		SpinnerElement spinner = null;
		for (Object element : frame.getCurrentProject().getCurrent().getRegistry().getElements()) {
			if (element instanceof SliderElement)
				slider = (SliderElement) element;
			if (element instanceof SpinnerElement)
				spinner = (SpinnerElement) element;
		}
		// the controls have a size in the display pane, and the spinner's icon stays where it was put
		assertTrue(slider.getSliderView().getEditorSize().width > 0 && slider.getSliderView().getEditorSize().height > 0);
		SpinnerView spinnerView = (SpinnerView) spinner.getView();
		assertTrue(spinnerView.getEditorSize().width > 0 && spinnerView.getEditorSize().height > 0);
		assertEquals(new Point(300, 250), spinnerView.getPanel().getLocation());

		NSConsole console = frame.getConsole();
		console.captureAction.actionPerformed(null);
		console.loadAction.actionPerformed(null);
		console.init();
		type(frame, "uuuuudkkkkk");
		assertEquals(0.14, slider.getValue(), 1e-9);
		assertEquals(0.025, spinner.getValue(), 1e-9);
		console.getTopClock().run((Function) null).get();
		assertEquals(0.14, value(console, "main.rate.value()"), 1e-9);
		// RK4 with dt 1 on Pop' = (0.14 - 0.025) Pop
		double r = 0.14 - 0.025, step = 1 + r + r * r / 2 + r * r * r / 6 + r * r * r * r / 24;
		assertEquals(100 * Math.pow(step, 4), value(console, "main.Pop.valueAt(4)"), 1e-6);
	}

	@Test
	void aRangeChangeKeepsTheSlidersValueInItsBounds() throws Exception {
		NVFrame frame = new NVFrame(new File(getClass().getResource("controls.nva").toURI()), null, null, null, false);
		SliderElement slider = null;
		for (Object element : frame.getCurrentProject().getCurrent().getRegistry().getElements())
			if (element instanceof SliderElement)
				slider = (SliderElement) element;
		// as the slider's parameters dialog changes the range
		slider.getSliderView().setSliderValue(0.13);
		slider.update(0.05, 0.2, 2, slider.getDownKey(), slider.getUpKey());
		assertEquals(0.13, slider.getValue(), 1e-9);
		slider.update(0.15, 0.2, 2, slider.getDownKey(), slider.getUpKey());
		assertEquals(0.15, slider.getValue(), 1e-9);
		// a value on a step keeps its position
		slider.update(0.0, 1.0, 2, slider.getDownKey(), slider.getUpKey());
		slider.getSliderView().setSliderValue(0.29);
		assertEquals(0.29, slider.getSliderView().getSliderValue2(), 1e-9);
		frame.dispose();
	}

	private static void type(NVFrame frame, String keys) {
		for (char c : keys.toCharArray())
			for (KeyListener listener : frame.getKeyListeners())
				listener.keyTyped(new KeyEvent(frame, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	private static double value(NSConsole console, String expression) {
		return Context.toNumber(Engine.eval(expression, console.getGlobal()));
	}
}
