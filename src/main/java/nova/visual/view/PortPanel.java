/*
 * Paints a ChipView's block and port stubs from the owner's bounds, innerBounds and port counts,
 * and shows port names as tooltips. PortMouseHandler maps the cursor to a port and calls
 * highlight, which turns the side and index into a position in labels. labels stays null, and
 * tooltips stay off, until ChipView.setPortLabels supplies them.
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
 * Visual representation of ports for ChipView.
 * 
 *
 */
public class PortPanel extends ControllerPanel 
{
  final ChipView owner;
  public String labels[] = null;
  public boolean inputSide = false;
  /**
   * Last side and index passed to highlight, kept so repeated mouse moves over the same port skip
   * the tooltip update; -1 means no port.
   */
  public int hoverIndex = -1;
  public MouseAdapter mouseHandler = new PortMouseHandler( this );



  
  public PortPanel( ChipView owner_ ) {        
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
    if ( owner.getModel().getClocked() ) {
      // Clock icon is drawn over the filled box, at the block's left edge, only when the model is
      // clocked.
      g.drawImage( ChipView.CLOCK_ICON.getImage(), ChipView.PORT_MARGIN, 0, null );
    }
    g2.setColor( Color.black );
    g2.draw( owner.bounds );
    g2.draw( owner.innerBounds );
    // Port stubs use the colour the panel was given, not the black outline colour. Input stubs run
    // from x 0 to 10 and output stubs from 40 to 50, at y 5, 15, 25 and so on.
    g.setColor( saved );
    int yPos;

    for ( int i = 0; i < owner.inputCount; i++ ) {
      yPos = ChipView.PORT_HALF_SPACING + ( i * ChipView.PORT_SPACING );
      g.drawLine( 0, yPos, ChipView.PORT_MARGIN, yPos ); 
    }

    for ( int i = 0; i < owner.outputCount; i++ ) {
      yPos = ChipView.PORT_HALF_SPACING + ( i * ChipView.PORT_SPACING );
      g.drawLine( ChipView.PORT_MARGIN + ChipView.BLOCK_WIDTH, yPos, 
                  ChipView.BLOCK_WIDTH + ( 2 * ChipView.PORT_MARGIN ), yPos );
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
      setToolTipText( "" );
      return;
    }            
    // Compute offset into labels array from input/output selection and index          
    int arrIndex = index_;        
    if ( !inputSide_ ) {
      // Output labels follow the input labels: with 2 inputs, output index 1 maps to labels[3],
      // and an index past the end is clamped to the last label.
      arrIndex += owner.inputCount;
    }
    // Use currently selected port label
    setToolTipText( labels[ Math.min( labels.length - 1, arrIndex ) ] );
  }
  
  
  
  
  public void onLabelClick( String newName, Point pt ) {
    ( (CircuitCanvas) owner.getDesk() ).replaceChipDefinition( owner.getModel(), newName );
  }




  @Override
  public CanvasController getController() {
    return getOwner();
  }
  
  
}
