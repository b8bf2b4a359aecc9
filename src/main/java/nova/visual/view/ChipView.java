/*
 * Draws a clock-chip block on the circuit canvas and edits its ClockChip document. updateLayout
 * reads the input and output counts from the model, resizes the panel and rebuilds bounds and
 * innerBounds. PortPanel paints from those fields, and getAnchor places connection points from the
 * same counts and spacing constants. beginEdit shows a modal dialog that writes connections and
 * clock range settings back to the model only on OK. A right-click opens that dialog, a left
 * double-click opens the chip's inner model, and a single left click toggles selection.
 */
package nova.visual.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nova.common.AbstractSlot;
import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.doc.ClockChip;
import nova.visual.doc.DocElement;
import nova.visual.nav.dnd.ViewDropHandler;
import nova.visual.util.ConnectionPanel;
import nova.visual.util.ControllerPanel;
import nova.visual.util.Helpers;
import nova.visual.view.util.MethodRangePanel;

/**
 * 
 * Visual representation of a ClockChip model.
 *
 */
public class ChipView extends VisualElement 
{
  /**
   * Active palette returned by getColors.
   */
  static final Color SELECTED_COLORS[] = { Color.black, new Color(150, 255, 255) };
  /**
   * Idle palette, returned through getExtraColors.
   */
  static final Color DEFAULT_COLORS[] = { Color.white, Color.black, Color.red };          
  static final Stroke OUTLINE_STROKE = new BasicStroke( 2 );
  static final ImageIcon CLOCK_ICON = new ImageIcon(
          ChipView.class.getResource( "util/resources/Clock-Small.png" ) );
  /**
   * Width of the strip on each side of the block where port stubs are drawn; the default panel
   * width is 30 + 2 * 10 = 50.
   */
  static final int PORT_MARGIN = 10;        
  static final int BLOCK_WIDTH = 30;
  static final int BLOCK_HEIGHT = 30;
  /**
   * Vertical distance between adjacent ports: port i sits at PORT_HALF_SPACING + i * PORT_SPACING,
   * so at 5, 15, 25 and so on.
   */
  static final int PORT_SPACING = 10;
  static final int PORT_HALF_SPACING = PORT_SPACING / 2;
  // Rectangle with margin on left and right to account for ports.
  Rectangle2D bounds = new Rectangle2D.Float( PORT_MARGIN, 0, BLOCK_WIDTH - 1, BLOCK_HEIGHT - 1 );    
  /**
   * Inset outline drawn inside bounds, two pixels in from its left and top edges.
   */
  Rectangle2D innerBounds = new Rectangle2D.Float( PORT_MARGIN + 2, 2, BLOCK_WIDTH - 5, BLOCK_HEIGHT - 5 );    
  private Color idleColors[] = DEFAULT_COLORS;
  private Color activeColors[] = SELECTED_COLORS;
  /**
   * Port counts cached by updateLayout and read directly by PortPanel, PortMouseHandler and
   * getAnchor; they stay 0 until updateLayout runs.
   */
  int inputCount = 0;
  int outputCount = 0;
  /**
   * Height reported by getDefaultHeight; starts at BLOCK_HEIGHT and grows in updateLayout when the
   * ports need more room.
   */
  private int blockHeight = BLOCK_HEIGHT;                
  /**
   * View-side flag set through setSelected3, returned by isSelected2 and passed on by createCopy;
   * it is separate from the model's getClocked, which drives the dialog and the clock icon.
   */
  private boolean clocked = false;

  
  
    
  /**
   * Delegates with a null type, id 0 and no frame, so a fresh ClockChip is created with a null
   * frame.
   */
  public ChipView() {
    this( (String) null, 0, null );
  }  
  
  public ChipView( AbstractSlot owner ) {
    this( owner, false );
  }  
  
  /**
   * Unlike the type/id constructors, this one creates no ClockChip itself; getModel casts whatever
   * document the superclass holds.
   */
  public ChipView( AbstractSlot owner, boolean clocked ) {
    super( owner );
    this.clocked = clocked;
    initComponents();
  }  

  
    
  public ChipView( String type, Integer id, NVFrame frame ) {
    super( type, id );
    setModel( new ClockChip( this, frame ) );
    initComponents();
  }  


  
  /**
   * Restores a saved chip: the model gets its id and base name before loadProperties applies the
   * saved attributes, and setupBounds then places the view.
   */
  public ChipView( Integer id, String type, Integer seqNo, 
    int x, int y, int width, int height, Attributes2 props, NVFrame frm ) {
  
    super( type, seqNo );
    setModel( new ClockChip( this, frm ) );
    getModel().setId( id );        
    getModel().setBaseName( type );
    getModel().loadProperties( props );
    setupBounds( x, y, width, height );
  }  
  
  
  
    
  @Override  
  protected void initComponents() {
    super.initComponents();
  }  
  
  
  
  
  @Override
  public int getDefaultHeight() {
    return blockHeight;
  }
  
  
  
  
  @Override
  public int getDefaultWidth() {
    // Fixed at 50: the 30-pixel block plus a 10-pixel port margin on each side.
    return BLOCK_WIDTH + ( 2 * PORT_MARGIN );
  }
  
  
  
  
  @Override
  public Color[] getColors() {
    return activeColors;
  }
  
  
  
  
  /**
   * The copy keeps this view's clocked flag, and copyStateFrom then recomputes its layout from the
   * new element's port counts; element must be an AbstractSlot or the cast throws
   * ClassCastException.
   */
  public ChipView createCopy( DocElement element ) {
    ChipView clone = new ChipView( (AbstractSlot) element, clocked );
    clone.copyStateFrom( this );
    return clone;
  }
  
  
  
  
  @Override
  public void copyStateFrom( VisualElement source_ ) {
    super.copyStateFrom( source_ );
    // Layout is rebuilt after the state copy so the size and port counts follow the model now
    // attached.
    updateLayout();
  }  
  
  
  
  
  public void updateLayout() {
    inputCount = getModel().getPrimaryCount();
    outputCount = getModel().getSecondaryCount();                  
    // Example: with 4 inputs and 2 outputs, 10 + (4 - 1) * 10 = 40, so the block grows to 40. With
    // 3 or fewer ports the formula gives at most 30 and the 30-pixel minimum wins; with 0 ports it
    // gives 0.
    blockHeight = Math.max( BLOCK_HEIGHT, 
                            PORT_MARGIN + ( ( Math.max( inputCount, outputCount ) - 1 ) * PORT_SPACING ) );

    panel.setSize( new Dimension( getDefaultWidth(), getDefaultHeight() ) );
    // Rebuilt after the resize from getPanelWidth/getPanelHeight, so the box spans the width minus both
    // port margins.
    bounds = new Rectangle2D.Float( PORT_MARGIN, 0, getPanelWidth() - ( 2 * PORT_MARGIN ), getPanelHeight() - 1 );
    // For a 50 by 40 panel this gives an inner rectangle at (12, 2) of size 26 by 35.
    innerBounds = new Rectangle2D.Float( PORT_MARGIN + 2, 2, ( getPanelWidth() - ( 2 * PORT_MARGIN ) ) - 4, getPanelHeight() - 5 );
    updateEditorPosition();
    // A new ViewDropHandler is installed on every layout update, replacing the panel's previous
    // transfer handler.
    panel.setTransferHandler( new ViewDropHandler() );
  }  
  
  

  public ClockChip getModel() {
    // Throws ClassCastException if the view holds a document that is not a ClockChip.
    return (ClockChip) super.getDocument();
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
   * Modal dialog. Only an explicit OK applies edits. Cancel or closing the window discards them.
   */
  @Override  
  public void beginEdit() {
    JPanel configPanel = new JPanel(); 
    // Connection edits reach the model only through conn.apply() after OK.
    final ConnectionPanel conn = new ConnectionPanel( getModel() ); 
    configPanel.add( conn );
    Box settings = Box.createVerticalBox();
    settings.setBorder( BorderFactory.createCompoundBorder( 
            BorderFactory.createEtchedBorder(), 
            BorderFactory.createEmptyBorder( 10, 5, 25, 10 ) ) );
    
    // Clock settings - enabled if clocking is enabled
    final MethodRangePanel clockSettings = new MethodRangePanel( 
      getModel().getBottom(), getModel().getTop(), getModel().getDelta(), getModel().getMethod() );    
    // The range panel starts enabled only when the model is clocked; CheckBoxListener keeps it in
    // step with the checkbox while the dialog is open.
    clockSettings.setEnabled( getModel().getClocked() );
    
    JPanel clockPanel = new JPanel();
    // Keeps the panel's own preferred width but fixes its preferred height at 90 pixels.
    clockPanel.setPreferredSize( new Dimension( clockPanel.getPreferredSize().width, 90 ) );
    final JCheckBox clockBox = new JCheckBox();
    clockBox.setSelected( getModel().getClocked() );
    clockBox.addActionListener( new CheckBoxListener( this, clockSettings, clockBox ) );
    clockPanel.add( new JLabel( "Clocked?" ) );
    clockPanel.add( clockBox );
    
    settings.add( clockPanel );
    settings.add( Box.createVerticalStrut( 2 ) );
    settings.add( clockSettings );
    configPanel.add( settings );
    
    // Blocks until the user closes the dialog, which is positioned relative to this view's panel.
    int retval = JOptionPane.showConfirmDialog( 
      panel, configPanel, "Set Chip Properties", JOptionPane.OK_CANCEL_OPTION );
    
    if ( retval != JOptionPane.OK_OPTION ) {
      return;
    }                
    
    conn.apply();
    // The clocked flag is saved whether or not the box is checked.
    getModel().setClocked( clockBox.isSelected() );        
    
    // Range values are written only when clocking is on, so turning it off leaves the model's
    // previous bottom, top, delta and method in place.
    if ( clockBox.isSelected() ) {
      getModel().setBottom( clockSettings.getStart() );
      getModel().setTop( clockSettings.getEnd() );
      getModel().setDelta( clockSettings.getDt() );
      getModel().setMethod( clockSettings.getMethod() );
    } 
    
    // Repaints the whole canvas, not just this view's panel.
    desk.repaint();            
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
    // Always BLOCK_WIDTH by BLOCK_HEIGHT, with getWidth() and getHeight() as its corner, the same
    // origin getAnchor offsets from; blockHeight and the port margins do not change it.
    Rectangle2D outline = new Rectangle2D.Float( getWidth(), getHeight(), BLOCK_WIDTH, BLOCK_HEIGHT );        
    return outline.getPathIterator( null );
  }
  
  
  
  
  public PortPanel createPortPanel() {
    // Returns a new PortPanel on every call; getToolbar hands this straight back.
    return new PortPanel( this );
  }

  
  
  
  public void connect( Model model ) {
    // Sets the inner model that a left double-click later opens through getModel().getModel().
    getModel().setModel( model );
  }  
  
    
  
  
  // Map a connection index (formal) to a point on the perimeter of the
  // clock block representing that (formal) connection.
  @Override  
  public Point getAnchor( int index ) {
    // Indices below inputCount map to the left edge. The next outputCount indices map to x offset
    // 50. Any other index maps to the centre of bounds. With 2 inputs, index 1 gives y offset 5 +
    // 10 = 15, and index 2 (first output) gives y offset 5.
    Point pt;    
    if ( index < inputCount ) {
      pt = new Point( getWidth(), 
                      getHeight() + PORT_HALF_SPACING + ( index * PORT_SPACING ) );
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

    // Right-click to set properties
    if ( Helpers.isRightButton( evt ) ) { 
      // Selection is cleared before the dialog opens. After beginEdit returns, the right-button
      // event fails the left-button checks below and the method returns.
      getDesk().clearSelection();
      beginEdit();
    } 

    // Double-click to open "sub-canvas"
    if ( Helpers.isLeftButton( evt ) && evt.getClickCount() == 2 ) {
      // Clock parameters are passed only for clocked chips; otherwise the frame receives null
      // options.
      desk.getFrame().setModelAndOptions( getModel().getModel(),
        getModel().getClocked() ? getModel().getParams() : null );
      // Deselects this view and returns before toggleOnClick, so a double-click never toggles
      // selection.
      selectIn( false );
      desk.repaint();
      return;
    }           

    if ( !Helpers.isLeftButton( evt ) ) {
      return;
    }
    // Single left clicks toggle selection only while the view is attached to a canvas.
    if ( desk == null ) { 
      return;
    }
    toggleOnClick( evt );
  }
  
  
  
  
  /**
   * panel must be a PortPanel, as built by getToolbar, or the cast throws ClassCastException; the
   * array reference is stored as is.
   */
  public void setPortLabels( String labels[] ) {
    ( (PortPanel) panel ).labels = labels;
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
