/*
 * Supplies the Swing panel for an ElementView. It routes its mouse and motion events to one
 * ElementMouseListener, outlines the view's resize handle when handles are enabled, and reports
 * the view as its controller.
 */
package nova.visual.view;

import java.awt.Graphics;

import nova.visual.NVFrame;
import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

public class ElementPanel extends ControllerPanel {
	ElementView view;

	public ElementPanel(ElementView theView) {
		this(theView, new ElementMouseListener(theView));
	}

	public ElementPanel(ElementView theView, ElementMouseListener mouseHandler) {
		super(true);
		view = theView;
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	public ElementPanel(ElementView theView, ElementMouseListener mouseHandler, boolean doubleBuffered) {
		super(doubleBuffered);
		view = theView;
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// With handles disabled, only the inherited painting runs.
		if (!view.handlesEnabled) {
			return;
		}
		// handle
		g.drawPolygon(view.handleShape());
	}

	@Override
	public CanvasController getController() {
		return view;
	}

	@Override
	public void removeNotify() {
		// In applet mode the inherited removeNotify is skipped, so Swing's removal cleanup does
		// not run for this panel.
		if (NVFrame.appletMode) {
			return;
		}
		super.removeNotify();
	}
}
