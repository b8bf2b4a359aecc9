package plugins;

import nova.visual.Attributes2;
import nova.visual.NVFrame;
import nova.visual.doc.DocPlugin;

/**
 * A plugin for the tests: one input, one output that is twice the input. The main window finds
 * it in the package plugins; icon, info and LABELS are what a plugin declares.
 */
public class Doubler extends DocPlugin {
	public static String icon = "doubler.gif";
	public static String info = "Twice its input";

	public static String[] LABELS(Integer inputs, Integer outputs) {
		return new String[] { "in", "out" };
	}

	public Doubler(String name, Integer id, NVFrame frame) {
		super(name, id, frame);
		init();
		setPortNames(LABELS(1, 1));
	}

	public Doubler(String name, Integer id, Attributes2 atts, NVFrame frame) {
		super(name, id, atts, frame);
		initView(atts);
		setPortNames(LABELS(1, 1));
	}

	@Override
	public int getSize() {
		return 1;
	}

	@Override
	public int getDepth() {
		return 1;
	}

	@Override
	public void onTimeChanged(double t) {
		Object in = getInputValue(t, 0);
		if (in instanceof Number)
			recordValue(1, t, 2 * ((Number) in).doubleValue());
	}
}
