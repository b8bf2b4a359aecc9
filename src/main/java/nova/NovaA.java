package nova;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

import nova.util.OSUtils;
import nova.visual.NVFrame;

/**
 * Applet entry point. The frame is built on the event dispatch thread and kept in the frame field.
 */
public class NovaA extends JApplet {
	public int height, width;
	public NVFrame frame;

	/**
	 * Standard applet initialization method
	 */
	@Override
	public void init() {
		if (OSUtils.isMac()) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Nova");
		}

		try {
			// invokeAndWait makes sure frame is assigned before init returns and start uses it.
			// Exceptions from AppletStarter arrive wrapped and are only printed.
			SwingUtilities.invokeAndWait(new AppletStarter(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The <tt>start</tt> event is called by the browser when the applet needs
	 * to be started (usually after it has been visited again).
	 */
	@Override
	public void start() {
		if (frame != null) {
			frame.resetScroll();
		}
	}

	/**
	 * The <tt>stop</tt> event is called by the browser when the applet is no
	 * loner needed (before starting another applet during the same session).
	 */
	@Override
	public void stop() {
	}

}
