/*
 * Paints a TerminalView as a plain box using the shared TerminalView.BOUNDS: it fills the box with
 * the background, then outlines it.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import nova.visual.doc.DiagramBase;
import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

public class TerminalPanel extends ControllerPanel 
{
  final TerminalView owner;



  public TerminalPanel( TerminalView owner_ ) {        
    super();        
    owner = owner_;
    setLayout( null );
  }  
  
  
  
    
  @Override  
  public void paintComponent( Graphics g ) {
 
    Graphics2D g2 = (Graphics2D) g;
    final Color saved = g.getColor();
    g.setColor( getBackground() );
    g2.fill( TerminalView.BOUNDS );
    // When the owner's isSelected2 is true the outline is dark gray and dashed, otherwise solid
    // black; stroke and colour are restored afterwards so later painting is unaffected.
    g.setColor( owner.isSelected2() ? VisualElement.darkGrayColor : Color.black );
    final Stroke ss = g2.getStroke();
    if ( owner.isSelected2() ) {
      g2.setStroke( DiagramBase.DASH_STROKE );
    }
    g2.draw( TerminalView.BOUNDS );
    g2.setStroke( ss );
    g.setColor( saved );    
  }
  
  
  
  
  public VisualElement getOwner() {
    return owner;
  }
  
  
    

  @Override
  public CanvasController getController() {
    return getOwner();
  }
  
  
}
