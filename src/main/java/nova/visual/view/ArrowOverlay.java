/*
 * Paints the see-through overlay for an ArrowView. It fills the owner's fixed arrow polygon in a
 * colour picked by the owner's active flag. When the model is not running it also outlines the
 * polygon, dashed while the arrow is selected. It then has the owner draw its value, and for
 * interactive models also prints that value in a small font just above the panel. Colour, stroke,
 * font and clip are restored after use, and paintEndpoints separately draws both connector links.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import nova.visual.doc.DiagramBase;
import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

public class ArrowOverlay extends ControllerPanel {
    Rectangle2D titleBounds;
    Rectangle2D valueBounds;
    Rectangle2D unitBounds;
    
    /**
     * The arrow view whose shape, colours, value and connectors this panel paints; set once in the
     * constructor.
     */
    final ArrowView owner;
    
    public ArrowOverlay(ArrowView owner) {
        this.owner = owner;
        // Not opaque, so the canvas shows through around the arrow polygon; no layout manager
        // positions children.
        setOpaque(false);
        setLayout(null);
    }

    /**
     * Draws the connectors unless the arrow is selected.
     */
    public void paintEndpoints(Graphics g) {
        // Connector links of a selected arrow are not drawn here.
        if (owner.isSelected2()) return;

        owner.startHandle.drawLink(g);
        owner.endHandle.drawLink(g);
    }

    /**
     * Draws the arrow (0: black, 1: yellow) and its current value.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Graphics2D g2 = (Graphics2D) g;

        Color oldColor = g.getColor();

        // An active arrow takes index 0 of the owner's colour table and an inactive one index 1.
        g.setColor(owner.getColors()[(owner.active ? 0 : 1)]);
        g.fillPolygon(owner.arrowShape);
        
        if (!owner.isRunning()) {      
            g.fillPolygon(owner.arrowShape);
            // Draw outline
            g.setColor(owner.isSelected2() ? VisualElement.DARK_GRAY_BLUE : Color.black);
            
            // The stroke is saved so the dash used for a selected arrow does not carry into later
            // painting.
            Stroke oldStroke = g2.getStroke();
            if (owner.isSelected2()) {
                g2.setStroke(DiagramBase.DASH_STROKE);
            }
            g.drawPolygon(owner.arrowShape);
            
            g.setColor(Color.LIGHT_GRAY);
            
            g2.setStroke(oldStroke);
        }

        // The caller's colour comes back before the owner draws its value.
        g.setColor(oldColor);
        owner.drawValue(g, owner.value);
        
        // Non-interactive models return here, before font and clip are touched.
        if (!owner.getModel().isInteractive()) {
            return;
        }
        
        Font oldFont = g.getFont();
        g.setFont(owner.labelFont3);

        Shape oldClip = g2.getClip();

        // Widen the clip so the value can be drawn above the arrow.
        g2.setClip(0, -20, getWidth()
                * 10, this.getHeight() * 3);

        // Integers print plain, Doubles with six decimals (0.5 gives "0.500000"), anything else
        // through toString. The baseline at y = -2 puts the text above the panel's top edge,
        // inside the widened clip.
        if (owner.value != null) {
            if (owner.value instanceof Integer)
                g2.drawString(String.format("%d", owner.value), 0, -2);
            else if (owner.value instanceof Double)
                g2.drawString(String.format("%1.6f", owner.value), 0, -2);
            else
                g2.drawString(owner.value.toString(), 0, -2);
        }

        g.setFont(oldFont);
        g2.setClip(oldClip);
    }

    public VisualElement getOwner() {
        return owner;
    }

    @Override
    public CanvasController getController() {
        // The overlay's controller is the owning arrow view.
        return getOwner();
    }    
}
