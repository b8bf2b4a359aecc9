/*
 * Turns pointer motion over a RegisterBlockPanel into a hover state. It picks the side of the box
 * from the pointer's x position, then the port band from its y position, and reports both to
 * setHover.
 */
package nova.visual.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RegisterBlockMouseHandler extends MouseAdapter {
    final RegisterBlockPanel panel;
    
    RegisterBlockMouseHandler(RegisterBlockPanel panel) {
        this.panel = panel;
    }
        
    @Override
    public void mouseMoved(MouseEvent event) {
        // No labels means no tooltip, so hover tracking is skipped.
        if(panel.labels == null) return;
        
        int x = event.getX();
        int y = event.getY();
        
        // is this input or output?
        boolean isInput = x < panel.getWidth() / 2;
        
        // is the pointer away from the port stubs?
        if((isInput && x > RegisterBlock.cellSpacing) ||
           (!isInput && x < panel.getWidth() - RegisterBlock.cellSpacing)) {
           panel.setHover(isInput, -1);
           return;
        }
        
        int buses = isInput ? panel.block.inputCount : panel.block.outputCount;
        int busIndex = -1;
        for(int i = 0; i < buses; i++) {
            // Port i owns the open band from i*portSpacing to i*portSpacing+2*portInset, so y=25
            // selects port 2 (20 to 30) while y=20 falls between bands.
            if(y > RegisterBlock.portInset + i * RegisterBlock.portSpacing - RegisterBlock.portInset &&
               y < RegisterBlock.portInset + i * RegisterBlock.portSpacing + RegisterBlock.portInset) {
                busIndex = i;
                break;
            }                
        }
        
        panel.setHover(isInput, busIndex);
    }
}
