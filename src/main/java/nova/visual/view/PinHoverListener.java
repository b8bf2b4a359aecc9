/*
 * Turns mouse motion over a PinPanel2 into a hovered pin: the panel half picks inputs or outputs,
 * and points away from the PIN_SIZE pin strips report no pin (-1).
 */
package nova.visual.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PinHoverListener extends MouseAdapter {
	final PinPanel2 pinPanel;

	PinHoverListener(PinPanel2 pinPanel) {
		this.pinPanel = pinPanel;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (this.pinPanel.pinNames == null)
			return;

		int x = e.getX();
		int y = e.getY();

		boolean left = x < this.pinPanel.getWidth() / 2;

		int n = -1;

		// only the pin strips along the left and right edges show a tooltip
		if (left && x > NodeView2.PIN_SIZE || !left && x < this.pinPanel.getWidth() - NodeView2.PIN_SIZE) {
			this.pinPanel.setHover(left, n);
			return;
		}

		int count = left ? this.pinPanel.node.pinCountIn : this.pinPanel.node.pinCountOut;

		for (int i = 0; i < count; ++i) {
			// Pin i owns y strictly between i*PIN_SPACING and i*PIN_SPACING + 2*PIN_GAP; e.g. y =
			// 17 is pin 1, and y = 10 matches none.
			if (y > NodeView2.PIN_GAP + i * NodeView2.PIN_SPACING - NodeView2.PIN_GAP && y < NodeView2.PIN_GAP + i * NodeView2.PIN_SPACING + NodeView2.PIN_GAP) {
				n = i;
				break;
			}
		}

		this.pinPanel.setHover(left, n);
	}
}
