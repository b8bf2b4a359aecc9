/*
 * Paints a ProgramView's block with its input and output stubs and supplies per-port tooltips.
 * ProgramPortMouseHandler finds the port under the cursor and calls highlight. labels, set through
 * ProgramView.setPortLabels, is indexed with all inputs first and then all outputs. No icon is
 * drawn inside the block.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;

import nova.visual.CircuitCanvas;
import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

/**
 * 
 * Visual representation of view ports for ProgramView.
 * 
 *
 */
public class ProgramPortPanel extends ControllerPanel 
{
  final ProgramView owner;
  public String labels[] = null;
  public boolean inputSide = false;
  /**
   * Remembered from the last highlight call so an unchanged hover does not reset the tooltip; -1
   * means the cursor is over no port.
   */
  public int hoverIndex = -1;
  public MouseAdapter mouseHandler = new ProgramPortMouseHandler( this );


  
  public ProgramPortPanel( ProgramView owner_ ) {        
    super();        
    owner = owner_;
    setLayout( null );

    // Setup a mouse handler to display tool-tips
    addMouseMotionListener( mouseHandler );
  }  
  
  
  
    
  @Override  
  public void paintComponent( Graphics g ) {
    
    Graphics2D g2 = (Graphics2D) g;
    Color saved = g2.getColor();
    g.setColor( getBackground() );
    g2.fill( owner.bounds );
    g2.setColor( Color.black );
    g2.draw( owner.bounds );
    g2.draw( owner.innerBounds );
    g.setColor( saved );
    int yPos;

    // Stubs are drawn in the restored colour, one every 10 pixels starting at y 5; inputs span x 0
    // to 10 and outputs x 40 to 50.
    for ( int i = 0; i < owner.inputCount; i++ ) {
      yPos = ProgramView.PORT_HALF_SPACING + ( i * ProgramView.PORT_SPACING );
      g.drawLine( 0, yPos, ProgramView.PORT_MARGIN, yPos ); 
    }

    for ( int i = 0; i < owner.outputCount; i++ ) {
      yPos = ProgramView.PORT_HALF_SPACING + ( i * ProgramView.PORT_SPACING );
      g.drawLine( ProgramView.PORT_MARGIN + ProgramView.BLOCK_WIDTH, yPos, 
                  ProgramView.BLOCK_WIDTH + ( 2 * ProgramView.PORT_MARGIN ), yPos );
    }                
  }
  
  
  
  
  public VisualElement getOwner() {
    return owner;
  }
  
  
  
  
  // Manage highlighting of individual port lines
  public void highlight( boolean inputSide_, int index_ ) {

    // No change
    if ( inputSide == inputSide_ && hoverIndex == index_ ) {
      return;
    }        
    // Save current state
    inputSide = inputSide_;
    hoverIndex = index_;
    // No port selected
    if ( index_ == -1 ) { 
      // An empty tooltip text is set when the cursor is over no port.
      setToolTipText( "" );
      return;
    }            
    // Compute offset into labels array from input/output selection and index          
    int arrIndex = index_;        
    if ( !inputSide_ ) {
      // Example: with 3 inputs, output index 0 reads labels[3]; Math.min keeps the index within
      // the array when labels is shorter than the port count.
      arrIndex += owner.inputCount;
    }
    // Use currently selected port label
    setToolTipText( labels[ Math.min( labels.length - 1, arrIndex ) ] );
  }
  
  
  
  
  /**
   * Asks the canvas to swap this view's CodeChip for the code chip named newName; getDesk() must
   * be a CircuitCanvas.
   */
  public void onLabelClick( String newName, Point pt ) {
    ( (CircuitCanvas) owner.getDesk() ).replaceCodeChip( owner.getModel(), newName );
  }




  @Override
  public CanvasController getController() {
    return getOwner();
  }
  
  
}
