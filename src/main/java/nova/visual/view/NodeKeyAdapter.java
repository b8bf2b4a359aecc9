/*
 * Forwards key presses on a node's panel to that node's onKeyPressed; other key events keep
 * KeyAdapter's empty defaults.
 */
package nova.visual.view;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Low-level KeyListener for the display nodes. */
class NodeKeyAdapter extends KeyAdapter {

    final VisualElement node;

    NodeKeyAdapter(VisualElement node) {
        this.node = node;
    }

	@Override
	public void keyPressed(KeyEvent keyEvent) {
	    node.onKeyPressed(keyEvent);
	}
}
