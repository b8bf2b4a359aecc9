/*
 * Shows a CommandNode as a fixed 30 by 30 box with one connection point at its centre.
 * TerminalPanel paints it from the shared BOUNDS and the isSelected2 flag. Views built with
 * clocked set to true get italic text, dimmed idle colours, a brighter background and a tooltip
 * showing the model's source. Copies keep that flag.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import nova.visual.NVFrame;
import nova.visual.doc.CommandNode;
import nova.visual.doc.DocElement;
import nova.visual.util.ControllerPanel;

/**
 * 
 * Visual representation of a CommandNode model.
 *
 */
public class TerminalView extends VisualElement 
{
  static final Color SELECTED_COLORS[] = { Color.black, new Color(255, 255, 150) };
  static final Color DEFAULT_COLORS[] = { Color.white, Color.black, Color.red };
  static final int BLOCK_WIDTH = 30;
  static final int BLOCK_HEIGHT = 30;
  /**
   * Public, static and shared by every terminal view and TerminalPanel: a 29 by 29 rectangle at
   * the origin.
   */
  public static Rectangle2D BOUNDS = new Rectangle2D.Float( 
    0, 0, BLOCK_WIDTH - 1, BLOCK_HEIGHT - 1 );    
  private Color idleColors[] = DEFAULT_COLORS;
  private Color activeColors[] = SELECTED_COLORS;
  private boolean clocked = false;
  
  
  
    
  public TerminalView() {
    // Delegates with a null type, id 0 and no frame, creating a fresh CommandNode.
    this( (String) null, 0, null );
  }  
  
  public TerminalView( CommandNode owner ) {
    this( owner, false );
  }  
  
  public TerminalView( CommandNode owner, boolean clocked ) {
    super( owner );
    // The given node is also set explicitly as the model before the components are built.
    setModel( owner );
    this.clocked = clocked;
    initComponents();
    if ( clocked ) {
      editor.setFont( editor.getFont().deriveFont( Font.ITALIC ) );
      // Only the middle idle colour changes, to dark gray. The active palette keeps its first
      // entry and lightens the second, which also becomes the panel background.
      idleColors = new Color[] { DEFAULT_COLORS[ 0 ], VisualElement.darkGrayColor, DEFAULT_COLORS[ 2 ] };
      activeColors = new Color[] { SELECTED_COLORS[ 0 ], SELECTED_COLORS[ 1 ].brighter() };
      panel.setBackground( activeColors[ 1 ] );
      // Needs a model whose getSource() is non-null, since toString is called on it.
      setToolTip( getModel().getSource().toString() );
      panel.repaint();
    }
  }  
  
    
  public TerminalView( String type, Integer id, NVFrame frame ) {
    super( type, id );
    setModel( new CommandNode( this, frame ) );
    initComponents();
  }  

  
  
  public TerminalView( Integer id, String type, Integer seqNo, int x, int y, 
                       int width, int height, String source, NVFrame frame ) {
  
    super( type, seqNo );
    setModel( new CommandNode( this, frame ) );
    getModel().setId( id );
    getModel().setBaseName( type );
    // Restores a saved node: the id, base name and source text go to the model before setupBounds
    // places the view.
    getModel().setText( source );    
    setupBounds( x, y, width, height );    
  }  
  
  
  
  
  @Override  
  protected void initComponents() {
    super.initComponents();
  }  
  
  
  
  
  @Override
  public int getDefaultHeight() {
    return BLOCK_HEIGHT;
  }
  
  
  
  
  @Override
  public int getDefaultWidth() {
    return BLOCK_WIDTH;
  }
  
  
  
  
  @Override
  public Color[] getColors() {
    return activeColors;
  }
  
  
  
  
  public TerminalView createCopy( DocElement doc ) {
    // doc must be a CommandNode; passing the clocked flag gives the copy the same clocked styling
    // in its constructor.
    TerminalView clone = new TerminalView( (CommandNode) doc , clocked );
    clone.copyStateFrom( this );
    return clone;
  }
  
  
  
  
  public CommandNode getModel() {
    return (CommandNode) super.getDocument();
  }

  
  
  
  @Override
  public void setSelected3( boolean clocked_ ) {
    clocked = clocked_;
  }




  @Override
  public boolean isSelected2() {
    return clocked;
  }
  
  
  
  
  @Override
  protected Color[] getExtraColors() {
    return idleColors;
  }  
  
    
  
  
  @Override  
  public Point getAnchor( int index ) {
 
    // The centre of BOUNDS is 14.5, truncated to 14, so for every index the anchor is 14 pixels
    // right of and below the getWidth()/getHeight() origin.
    Point pt = new Point( getWidth() + (int) BOUNDS.getCenterX(), 
                          getHeight() + (int) BOUNDS.getCenterY() );
    return pt;
  } 
  
  
    
  
  @Override
  public PathIterator getOutline() {
    // Always 30 by 30, one pixel larger than BOUNDS in each direction.
    return new Rectangle2D.Float( getWidth(), 
                                  getHeight(), 
                                  BLOCK_WIDTH, 
                                  BLOCK_HEIGHT ).getPathIterator( null );
  }

  
  
  
  public TerminalPanel createPanel() {
    // Builds a new TerminalPanel on each call; getToolbar returns it.
    return new TerminalPanel( this );
  }

  
  
  
  @Override
  public DocElement getDocument() {
    return getModel();
  }
  


  @Override
  public VisualElement createFor( DocElement doc ) {
    return createCopy( doc );
  }


  
  
  @Override
  public ControllerPanel getToolbar() {
    return createPanel();
  }
  
  
  
  
}
