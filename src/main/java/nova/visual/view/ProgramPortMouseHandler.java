package nova.visual.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 
 * Associates a tooltip with each port of the corresponding chip.
 *
 */
class ProgramPortMouseHandler extends MouseAdapter 
{
  final ProgramPortPanel portPanel;
  
  
  
  ProgramPortMouseHandler( ProgramPortPanel panel ) {    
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
    // Which half of the block
    final boolean inputSide = x < ( portPanel.getWidth() / 2 );

    // Left/right boundaries of block itself, exclude text canvas region
    if ( ( inputSide && x > ProgramView.PORT_MARGIN ) 
        || ( !inputSide && x < portPanel.getWidth() - ProgramView.PORT_MARGIN ) ) {
      // Cursor is over the block rather than a 10 px port strip, so the highlight is cleared.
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

      // Port i owns the open band (10i, 10i + 10); y = 25 selects port 2, and y = 20 selects none.
      if ( y > ProgramView.PORT_HALF_SPACING + ( i * ProgramView.PORT_SPACING ) - ProgramView.PORT_HALF_SPACING
        && y < ProgramView.PORT_HALF_SPACING + ( i * ProgramView.PORT_SPACING ) + ProgramView.PORT_HALF_SPACING ) {
          targetIndex = i;
          break;
      }
    }                
    portPanel.highlight( inputSide, targetIndex ); 
  }
  
  
}
