/*
 * Any mouse click makes the graph view run chooseBackground on the target panel fixed at
 * construction.
 */
package nova.visual.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class ClickListener extends MouseAdapter {
    JPanel target;
    final GraphView panel;
    
    public ClickListener(GraphView panel, JPanel target) {
        this.panel = panel;
        this.target = target;
    }
    
    @Override
    public void mouseClicked(MouseEvent ev) {
    	panel.chooseBackground(target);
    }
}
