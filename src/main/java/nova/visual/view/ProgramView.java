/*
 * Draws a code-chip block with input stubs on the left and output stubs on the right, and lets the
 * user edit its CodeChip document. updateLayout sizes the block from the model's port counts and
 * rebuilds the rectangles that ProgramPortPanel paints. getAnchor uses the same counts to place
 * connection points. A right-click opens a popup menu whose items MenuActionListener routes to
 * editCode or beginEdit, and a single left click toggles selection.
 */
package nova.visual.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.EditMode;
import nova.visual.NVFrame;
import nova.visual.doc.CodeChip;
import nova.visual.doc.CodeModel;
import nova.visual.doc.DocElement;
import nova.visual.nav.dnd.ViewDropHandler;
import nova.visual.util.ConnectionPanel;
import nova.visual.util.ControllerPanel;
import nova.visual.util.ExpressionEditor2;
import nova.visual.util.Helpers;

/**
 * 
 * Visual representation of a CodeChip model.
 * 
 *
 */
public class ProgramView extends VisualElement 
{
  static final Color SELECTED_COLORS[] = { Color.black, new Color(255, 150, 150) };
  static final Color DEFAULT_COLORS[] = { Color.white, Color.black, Color.red };          
  /**
   * Order matters: MenuActionListener sends index 0 to editCode and index 1 to beginEdit, matching
   * on this exact text.
   */
  static final String MENU_ITEMS[] = { "Program Code ...", "Inputs/Outputs ..." };
  static final Stroke OUTLINE_STROKE = new BasicStroke( 2 );
  static final int PORT_MARGIN = 10;        
  static final int BLOCK_WIDTH = 30;
  static final int BLOCK_HEIGHT = 30;
  static final int PORT_SPACING = 10;
  static final int PORT_HALF_SPACING = PORT_SPACING / 2;
  // Rectangle with margin on left and right to account for ports.
  Rectangle2D bounds = new Rectangle2D.Float( PORT_MARGIN, 0, BLOCK_WIDTH - 1, BLOCK_HEIGHT - 1 );    
  Rectangle2D innerBounds = new Rectangle2D.Float( PORT_MARGIN + 2, 2, BLOCK_WIDTH - 5, BLOCK_HEIGHT - 5 );    
  private Color idleColors[] = DEFAULT_COLORS;
  private Color activeColors[] = SELECTED_COLORS;
  /**
   * Cached by updateLayout and read by ProgramPortPanel, ProgramPortMouseHandler and getAnchor;
   * both are 0 until updateLayout runs.
   */
  int inputCount = 0;
  int outputCount = 0;
  private int blockHeight = BLOCK_HEIGHT;                
  /**
   * Set through setSelected3, returned by isSelected2 and passed on to copies by createCopy.
   */
  private boolean clocked = false;
  private JPopupMenu popupMenu;
  /**
   * Created with the other field initialisers, so it already exists when the constructor calls
   * initComponents, which attaches it to every menu item.
   */
  ActionListener menuListener = new MenuActionListener( this );
  
  
  
    
  public ProgramView( CodeChip owner ) {
    this( owner, false );
  }  
  
  public ProgramView( CodeChip owner, boolean clocked ) {
    super( owner );
    this.clocked = clocked;
    initComponents();
  }  

  
  
    
  public ProgramView( Integer id, String genericName, Integer seqNo, 
                    int x, int y, int width, int height, Attributes2 props, NVFrame frm ) {
  
    super( genericName, seqNo );    
    // The CodeModel is read from the "codeModel" attribute and cast, and the id is handed to the
    // new CodeChip directly.
    setModel( new CodeChip( this, id, (CodeModel) props.get( "codeModel" ), frm ) );
    getModel().setSeqNoOnly( seqNo );
    getModel().setBaseName( genericName );
    getModel().loadProperties( props );
    setupBounds( x, y, width, height );
  }  
  
  
  
  
  @Override  
  protected void initComponents() {
    super.initComponents();
    // Builds one menu item per MENU_ITEMS entry, using its text as the action command so
    // MenuActionListener can match it.
    popupMenu = new JPopupMenu();
    JMenuItem menuItem;
    for ( String text : MENU_ITEMS ) {
      menuItem = new JMenuItem( text );
      menuItem.setActionCommand( text );
      menuItem.addActionListener( menuListener );
      popupMenu.add( menuItem );
    }
  }  
  
  
  
  
  @Override
  public int getDefaultHeight() {
    return blockHeight;
  }
  
  
  
  
  @Override
  public int getDefaultWidth() {
    return BLOCK_WIDTH + ( 2 * PORT_MARGIN );
  }
  
  
  
  
  @Override
  public Color[] getColors() {
    return activeColors;
  }
  
  
  
  
  public ProgramView createCopy( DocElement element ) {
    // The copy keeps this view's clocked flag; element must be a CodeChip or the cast throws
    // ClassCastException, and copyStateFrom then recomputes the layout.
    ProgramView clone = new ProgramView( (CodeChip) element, clocked );
    clone.copyStateFrom( this );
    return clone;
  }
  
  
  
  
  @Override
  public void copyStateFrom( VisualElement source_ ) {
    super.copyStateFrom( source_ );
    updateLayout();
  }  
  
  
  
  
  public void updateLayout() {
    inputCount = getModel().getPrimaryCount();
    outputCount = getModel().getSecondaryCount();      
    // With 5 outputs and 1 input, 10 + (5 - 1) * 10 = 50, so the block is 50 high; with up to 3
    // ports the 30-pixel minimum applies.
    blockHeight = Math.max( BLOCK_HEIGHT, 
                            PORT_MARGIN + ( ( Math.max( inputCount, outputCount ) - 1 ) * PORT_SPACING ) );

    panel.setSize( new Dimension( getDefaultWidth(), getDefaultHeight() ) );
    // Rebuilt after panel.setSize because both rectangles derive from the panel's new size. For a
    // 50 by 50 panel the outer box starts at x 10 and is 30 wide and 49 high.
    bounds = new Rectangle2D.Float( PORT_MARGIN, 0, getPanelWidth() - ( 2 * PORT_MARGIN ), getPanelHeight() - 1 );
    innerBounds = new Rectangle2D.Float( PORT_MARGIN + 2, 2, ( getPanelWidth() - ( 2 * PORT_MARGIN ) ) - 4, getPanelHeight() - 5 );
    updateEditorPosition();
    // A fresh ViewDropHandler replaces the panel's transfer handler each time the layout is
    // updated.
    panel.setTransferHandler( new ViewDropHandler() );
  }  
  
  

  public CodeChip getModel() {
    return (CodeChip) super.getDocument();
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
  
        
  
  
  /**
   * Only an explicit OK applies the connections. Cancel or closing the dialog discards them.
   */
  @Override  
  public void beginEdit() {

    JPanel configPanel = new JPanel();
    // Holds the connection edits until conn.apply() runs after OK.
    final ConnectionPanel conn = new ConnectionPanel( getModel() ); 
    configPanel.add( conn );
    Box settings = Box.createVerticalBox();
    settings.setBorder( BorderFactory.createCompoundBorder( 
      BorderFactory.createEtchedBorder(), 
      BorderFactory.createEmptyBorder( 10, 5, 25, 10 ) ) );

    int retval = JOptionPane.showConfirmDialog( 
      panel, configPanel, "Properties", JOptionPane.OK_CANCEL_OPTION );
    
    if ( retval != JOptionPane.OK_OPTION ) {
      return;
    }
    // Here the simulation is stopped only after OK, before the new connections are applied; a
    // cancel returns above without stopping it.
    getFrame().getConsole().stopSim();
    conn.apply();
    desk.repaint();        
  }  
  
    
  
  
  final void editCode() {
    // Switches the frame to EditMode.NORMAL first; the editor gets a prompt built from the chip's
    // name followed by " =".
    getFrame().setInteractionMode( EditMode.NORMAL );
    new ExpressionEditor2( getModel() ).edit( getModel().getName() + " =" );
    // The view is then marked inactive, and only its own panel is repainted.
    setActive( false );
    panel.repaint();    
  }
  
  
  
  
  @Override
  public void attachTo( CircuitCanvas desk_, Point orig_ ) {
    super.attachTo( desk_, orig_ );
  }  
  
  
  
  
  @Override
  public void setTool( CircuitCanvas desk_ ) {
    super.setTool( desk_ );
  }    
  
  
  
  
  @Override
  public PathIterator getOutline() {
    // Fixed at 30 by 30 with getWidth() and getHeight() as its corner, whatever blockHeight is.
    Rectangle2D outline = new Rectangle2D.Float( getWidth(), getHeight(), BLOCK_WIDTH, BLOCK_HEIGHT );        
    return outline.getPathIterator( null );
  }
  
  
  
  
  public ProgramPortPanel createPortPanel() {
    return new ProgramPortPanel( this );
  }

  
  
  
  
  
  @Override  
  public Point getAnchor( int index ) {

    Point pt;    

    // Example with 2 inputs and 2 outputs: index 1 is on the left edge at y offset 15, index 3 is
    // the second output at x offset 50 and y offset 15, and index 4 or higher falls to the centre
    // of bounds.
    if ( index < inputCount ) {
      pt = new Point( getWidth(), getHeight() + PORT_HALF_SPACING + ( index * PORT_SPACING ) );
    } else if ( index < inputCount + outputCount ) {
      pt = new Point( getWidth() + BLOCK_WIDTH + ( 2 * PORT_MARGIN ), 
                      getHeight() + PORT_HALF_SPACING + ( ( index - inputCount ) * PORT_SPACING ) );
    } else {
      pt = new Point( getWidth() + (int) bounds.getCenterX(), 
                      getHeight() + (int) bounds.getCenterY() );
    }        
    return pt;
  } 
  
  
    
  
  
  @Override
  protected void onMouseClicked( MouseEvent evt ) {
    
    // Right-click to show the popup menu
    if ( Helpers.isRightButton( evt ) ) { 
      // Clears the canvas selection and shows the popup at the click point; the right-button event
      // then fails the left-button check and returns without toggling.
      getDesk().clearSelection();
      showPopup( evt );
    }        
    
    // Double-click does nothing
    if ( Helpers.isLeftButton( evt ) && evt.getClickCount() == 2 ) {
      // Returning here keeps a double-click from toggling selection.
      return;
    }           

    if ( !Helpers.isLeftButton( evt ) ) {
      return;
    }
    if ( desk == null ) { 
      return;
    }
    toggleOnClick( evt );
  }
  
  
    
  
  
  protected void showPopup( MouseEvent evt ) {
    // Uses the event's coordinates, taken relative to this view's panel.
    popupMenu.show( panel, evt.getX(), evt.getY() );    
  }
  
  
  
  
  /**
   * panel must be a ProgramPortPanel, as built by getToolbar, or the cast fails; the array
   * reference is stored as is.
   */
  public void setPortLabels( String labels[] ) {
    ( (ProgramPortPanel) panel ).labels = labels;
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
    return createPortPanel();
  }
  
  
}
