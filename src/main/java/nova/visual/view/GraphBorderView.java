/*
 * Paints the toolbar border of a history graph view. It fills its area in black while the owner is
 * active, or in the owner's second colour otherwise. When the owner's isSelected2 flag is set, it
 * adds a dashed dark gray outline. The owner then draws its latest value on top.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;

import nova.visual.doc.DiagramBase;
import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

public class GraphBorderView extends ControllerPanel {

	final HistoryGraphView owner;
	
	public GraphBorderView(HistoryGraphView v) {
		super();
		owner = v;
		setLayout(null);
		this.setOpaque(false);
		this.setBorder(BorderFactory.createRaisedBevelBorder());
	}
	
	@Override
	public void paintComponent(Graphics g) {		
		Rectangle2D.Float r = new Rectangle2D.Float(1,1, getWidth(), getHeight());
		Graphics2D g2 = (Graphics2D)g; 
        Color saveColor = g.getColor();
        g.setColor(owner.active? Color.black : owner.getColors()[1]);
        g2.fill(r);
		g.setColor(owner.isSelected2()? VisualElement.darkGrayColor : Color.black );
		
		Stroke saveStroke = g2.getStroke();
		// Colour and stroke are restored afterwards, so the owner's drawValue starts from the
		// settings the graphics context had on entry.
		if (owner.isSelected2()) {
		  g2.setStroke(DiagramBase.DASH_STROKE);
		  g2.draw(r);
		} 
	    g2.setStroke(saveStroke);
        g.setColor(saveColor);
        owner.drawValue(g, owner.value);
	}
	
	// Get owner view
	public HistoryGraphView getGraph() { return owner; }
    
    
	@Override
	public CanvasController getController() {
		return getGraph();
	}
}
