/*
 * Relays each mouse and mouse-motion callback unchanged to the matching handler on one node, so
 * one instance can be registered as both listener kinds.
 */
package nova.visual.view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class NodeMouseAdapter implements MouseListener, MouseMotionListener {

    /**
     * Receives every forwarded event; set once at construction.
     */
    final VisualElement node;
    
    /** Creates new NodeMouseAdapter */
    protected NodeMouseAdapter(VisualElement node) {
        this.node = node;
    }
    
    @Override
    public void mouseClicked(MouseEvent me) {
        node.onMouseClicked(me);
    }
    
    @Override
    public void mousePressed(MouseEvent me) {
        node.onMousePressed(me);
    }

	@Override
	public void mouseReleased(MouseEvent me) { 
	    node.onMouseReleased(me);
    }
	
	/**
	 * Drags arrive only if this instance is also registered as a motion listener.
	 */
	@Override
	public void mouseDragged(MouseEvent me) {
	    node.onMouseDragged(me);
    }
    
    @Override
    public void mouseMoved(MouseEvent me) {
        node.onMouseMoved(me);
    }

	@Override
	public void mouseEntered(MouseEvent me) {
	    node.onMouseEntered(me);
    }

	@Override
	public void mouseExited(MouseEvent me) {
	    node.onMouseExited(me);
    }
}
