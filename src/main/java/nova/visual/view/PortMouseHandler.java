package nova.visual.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 
 * Associates a tooltip with each port line corresponding to the name of the port.
 *
 */
class PortMouseHandler extends MouseAdapter 
{
  final PortPanel portPanel;
  
  
  
  PortMouseHandler( PortPanel panel ) {    
    portPanel = panel;
   }
  
  
  
  
  // Choose tooltip based on location of cursor (currently over a specific port)
  public void mouseMoved( MouseEvent evt ) { 

    if ( portPanel.labels == null ) {
      return;
    }
    final int x = evt.getX();
    // Left half of the panel counts as the input side; at the default width 50 that is x < 25.
    final int y = evt.getY();                        
    // Which half of the clock block
    final boolean inputSide = x < ( portPanel.getWidth() / 2 );

    // Left/right boundaries of block itself, exclude text canvas region
    if ( ( inputSide && x > ChipView.PORT_MARGIN ) 
        || ( !inputSide && x < portPanel.getWidth() - ChipView.PORT_MARGIN ) ) {
      // Cursor is inside the block, past the 10 px port strip, so the highlight and tooltip are
      // cleared.
      portPanel.highlight( inputSide, -1 );
      return;
    }
    int targetIndex;
    int portCount;

    if ( inputSide ) {
      portCount = portPanel.owner.inputCount;
    } else {
        portCount = portPanel.owner.outputCount;
    }
    targetIndex = -1;

    // Check against each port string
    for ( int i = 0; i < portCount; i++ ) {

      // Port i owns the open band (10i, 10i + 10). y = 15 selects port 1, and a y exactly on a
      // multiple of 10 selects none.
      if ( y > ChipView.PORT_HALF_SPACING + ( i * ChipView.PORT_SPACING ) - ChipView.PORT_HALF_SPACING
        && y < ChipView.PORT_HALF_SPACING + ( i * ChipView.PORT_SPACING ) + ChipView.PORT_HALF_SPACING ) {
          targetIndex = i;
          break;
      }
    }                
    portPanel.highlight( inputSide, targetIndex ); 
  }
  
  
}
