package nova.visual;

import java.awt.Color;

/**
 * The state of a circuit canvas; the colour tints the line drawn while connecting.
 */
public enum CanvasState {
	IDLE(Color.BLACK),
	ARROW_SOURCE(Color.BLUE),
	ARROW_TARGET(Color.BLUE),
	CONNECTING_FLOW(Color.RED);

	public final Color color;

	CanvasState(Color color) {
		this.color = color;
	}
}
