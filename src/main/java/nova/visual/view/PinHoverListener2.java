package nova.visual.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

@SuppressWarnings("serial")
class PinHoverListener2 extends MouseAdapter {
    final PinPanel3 owner;

    PinHoverListener2(PinPanel3 owner) {
        this.owner = owner;
    }

    /**
     * Only the outer 10 px strips on either side map to pins.
     */
    public void mouseMoved(MouseEvent ev){
        // Without tooltips the hover state is never updated.
        if(owner.tooltips==null)
            return;
        
        int x = ev.getX();
        int y = ev.getY();
        
        boolean leftSide = x < owner.getWidth() / 2;
        
        int hoverIndex = -1;
        
        // Any point between the strips clears the hover.
        if(leftSide && x > 10 || !leftSide && x < owner.getWidth() - 10) {
            owner.setHover(leftSide, -1);
            return;
        }
        
        int pinCount = leftSide
                ? owner.model.inCells + owner.model.inAgents
                : owner.model.outCells + owner.model.outAgents;
        
        int yTest = leftSide 
                ? owner.model.inAgents - 1
                : owner.model.outAgents - 1;
                
        // j is the top of the current 10 px band; each band is open at both ends, so its boundary
        // rows match no pin. After the last upper pin, j jumps to agentHeight.
        int j = 0;
        for(int i=0; i < pinCount; i++){

            if(y > j && y < j + 10){
                hoverIndex = i;
                break;
            }
            
            j += 10;
            if(i==yTest)
                j = owner.model.agentHeight + 5 - 5;
        }
        
        // The index is -1 when y falls in no pin band.
        owner.setHover(leftSide, hoverIndex);
    }
}
