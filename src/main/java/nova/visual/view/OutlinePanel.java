/*
 * Bevel-bordered panel that draws its LabelView owner's resize-handle polygon and reports that
 * owner as its canvas controller.
 */
package nova.visual.view;

import java.awt.Graphics;

import javax.swing.BorderFactory;

import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

public class OutlinePanel extends ControllerPanel {

    final LabelView owner;

    public OutlinePanel (LabelView owner) {
        super();
        this.owner = owner;
        setBorder(BorderFactory.createRaisedBevelBorder());
    }

    @Override
    public void paintComponent(Graphics graphics) {
        // Default painting runs first, so the handle outline lands on top of the background.
        super.paintComponent(graphics);
        graphics.drawPolygon(owner.getResizeHandle());
    }

    public VisualElement getOwner() {
        return owner;
    }

    @Override
    public CanvasController getController() {
        return getOwner();
    }
}
