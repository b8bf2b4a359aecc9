/*
 * Draws the graph view's pushpin image at the top-left corner: the pressed icon while the graph
 * element is pinned, the plain icon otherwise.
 */
package nova.visual.view;

import java.awt.Graphics;

import javax.swing.JPanel;

class ImagePanel extends JPanel {
    final GraphView panel;
    
    ImagePanel(GraphView panel) {
        this.panel = panel;
    }

    /* Draws the pushpin icon matching the current state. */
    @Override
    public void paintComponent(Graphics g) {
        if (panel.getGraphElement().isPinned())
            g.drawImage(GraphView.pushpinPressedIcon.getImage(), 0, 0, null);
        else
            g.drawImage(GraphView.pushpinIcon.getImage(), 0, 0, null);
    }
}
