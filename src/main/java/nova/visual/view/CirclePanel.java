/*
 * Paints a CircleView node. It fills the shared circle with the owner's first color when the owner
 * is active and its second color otherwise, then draws the outline, dashed and dark gray while
 * selected. It then lets the owner draw its value. While the term document is interacting, it also
 * prints the value just above the circle.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

import nova.visual.doc.DiagramBase;
import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

public class CirclePanel extends ControllerPanel {
	
	final CircleView owner;
	
	public CirclePanel(CircleView c) {
		super();
		this.owner = c;
		this.setLayout(null);
		this.setOpaque(false);
	}
			
	@Override
	public void paintComponent(Graphics g) {
		
		// Nothing is painted while the panel holds any child component.
		if(this.getComponents().length > 0){
			return;
		}

		Graphics2D g2 = (Graphics2D) g;

		Color old = g.getColor();
		Color[] colors = owner.getColors();

		g.setColor(colors[(owner.active) ? 0 : 1]);
		g2.fill(CircleView.circle);
		
		g.setColor((owner.isSelected2()) ? VisualElement.darkGrayColor : Color.black);
		Stroke stroke = g2.getStroke();

		if (owner.isSelected2()) {
			g2.setStroke(DiagramBase.DASH_STROKE);
		}

		g2.draw(CircleView.circle);

		g2.setStroke(stroke);
		g.setColor(old);
		owner.drawValue(g, owner.value);

		if (!owner.getTermDoc().isInteracting()) {
			return;
		}

		Font currentFont = g.getFont();
		g.setFont(CircleView.labelFont5);

		Shape saved = g2.getClip();
		// The clip starts 20 pixels above the panel and is ten times its width, so text drawn at y
		// = -2 can appear outside the panel's own bounds.
		g2.setClip(0, -20, getWidth() * 10, getHeight() * 3);

		if (owner.value != null) {
			if (owner.value instanceof Integer) {
				// Integers print in plain form, Doubles with six decimals, and anything else
				// through toString().
				g2.drawString(String.format("%d", owner.value), 0, -2);
			} else if (owner.value instanceof Double) {
				g2.drawString(String.format("%1.6f", owner.value), 0, -2);
			} else {
				g2.drawString(owner.value.toString(), 0, -2);
			}
		}

		g.setFont(currentFont);
		g2.setClip(saved);
	}

	public VisualElement getView() {
		return owner;
	}

	@Override
	public CanvasController getController() {
		return this.getView();
	}
}
