package nova.visual.view.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.HashMap;

import nova.visual.CircuitCanvas;
import nova.visual.DiagramPanel;
import nova.visual.doc.DocElement;
import nova.visual.view.ArrowView;
import nova.visual.view.HistoryGraphView;
import nova.visual.view.VisualElement;

/**
 * Connects an instance of <code>ArrowView</code> to
 * the node at its other end
 */
public class Connector implements Cloneable
{
  // Constants
  private static final int         ARROW_WIDTH = 12;
  /**
   * -ARROW_WIDTH >> 1 is (-12) >> 1 = -6, because unary minus binds before the shift. Each head is
   * 12 wide and 12 long, with its tip at the origin.
   */
  private static final int         ARROW_HEIGHT = 12;

  /**
   * These values index ARROWS and DOTS, so the order of those arrays must follow these numbers.
   */
  public  static final int         SIDE_BOTTOM = 0;
  public  static final int         SIDE_RIGHT  = 1;
  public  static final int         SIDE_TOP    = 2;
  public  static final int         SIDE_LEFT   = 3;

  public  static final Color       LINE_COLOR     = ArrowView.highlightColor;
  /**
   * Index 0 is used for an unselected arrow and index 1 for a selected one.
   */
  public  static final Color[]     LINE_COLORS  =
                                   new Color[]{LINE_COLOR, Color.black};

  public  static final DoubleStroke LINE_STROKE =
                                   new DoubleStroke(4.0f, 1.0f);

  private static final Polygon     ARROW_UP =
                                   new Polygon(new int[]{-ARROW_WIDTH >> 1,0,ARROW_WIDTH >> 1},
                                               new int[]{ ARROW_HEIGHT,0,ARROW_HEIGHT},3);

  private static final Polygon     ARROW_DOWN =
                                   new Polygon(new int[]{-ARROW_WIDTH >> 1,0,ARROW_WIDTH >> 1},
                                               new int[]{-ARROW_HEIGHT,0,-ARROW_HEIGHT},3);

  private static final Polygon     ARROW_RIGHT =
                                   new Polygon(new int[]{0, ARROW_HEIGHT, ARROW_HEIGHT},
                                               new int[]{0, -ARROW_WIDTH >> 1, ARROW_WIDTH >> 1},3);

  private static final Polygon     ARROW_LEFT =
                                   new Polygon(new int[]{0, -ARROW_HEIGHT, -ARROW_HEIGHT},
                                               new int[]{0, ARROW_WIDTH >> 1, -ARROW_WIDTH >> 1},3);

  private static final Rectangle   DOT_BOTTOM  =
                                   new Rectangle(-3,0,6,6);

  private static final Rectangle   DOT_CENTER  =
                                   new Rectangle(-3,-3,6,6);

  private static final Rectangle   DOT_RIGHT   =
                                   new Rectangle(0, -3, 6, 6);

  private static final Rectangle   DOT_LEFT    =
                                   new Rectangle(-6, -3, 6, 6);

  /**
   * Indexed by the SIDE_ constants. The bottom side gets ARROW_UP (base below the tip) and the top
   * side gets ARROW_DOWN. The right side gets ARROW_RIGHT (base right of the tip) and the left
   * side gets ARROW_LEFT. Every head points into the node.
   */
  public  static final Polygon[]   ARROWS       =
                                   new Polygon[]
                                   {
                                      ARROW_UP,
                                      ARROW_RIGHT,
                                      ARROW_DOWN,
                                      ARROW_LEFT
                                   };

  /**
   * Also indexed by the SIDE_ constants. Each rectangle covers the line end next to the head and
   * is filled with the background color.
   */
  public  static final Rectangle[] DOTS        =
                                   new Rectangle[]
                                   {
                                     DOT_BOTTOM,
                                     DOT_RIGHT,
                                     DOT_CENTER,
                                     DOT_LEFT
                                   };

  // Members
  private VisualElement            startNode;
  private VisualElement            endNode;
  private VisualElement            currentNode;
  private HistoryGraphView         previousNode = null;
  private int                      position     = 0;
  private ArrowView                view;

  /**
   * When true, the movable end is endNode and the ArrowView fills startNode. Otherwise the roles
   * swap.
   */
  boolean                          reversed     = false;

  //---------------------------------
  // I  N  I  T
  //---------------------------------
  public Connector(ArrowView view0, boolean reverse0)
  {
    // Set members
    this.view = view0;
    // The first cloud goes in through a setter, so the model's start or end element is set to
    // null.
    reversed  = reverse0;

    // Setup current cloud node
    CloudNode cn0 = new CloudNode(view0,this);
    cn0.setView(view0);

    // ArrowView-to-DocView
    if(reversed)
    {
      setEndNode(cn0);
    }
    else
    {
      setStartNode(cn0);
    }
  }

  //---------------------------------
  // D R A W    C O N N E C T O R
  //---------------------------------
  public void drawLink(Graphics g0)
  {
    // Whether the connector is vertical
    boolean vertical = false;

    // Create g2d & set stroke
    Graphics2D g2 =  (Graphics2D) g0;
    // The stroke is saved so the heads below are drawn with the caller's stroke and the Graphics
    // is handed back unchanged.
    final Stroke oStroke = g2.getStroke();
    g2.setStroke(LINE_STROKE);

    // The movable end uses anchor index position. The ArrowView end uses anchor 0.
    final Point startAnchor = startNode.getAnchor(reversed ? 0 : position);
    final Point endAnchor = endNode.getAnchor(reversed ? position : 0);

    //-----------------------------------------------
    // Establish breakpoints compatible w/ s-e
    //-----------------------------------------------
    final Point[] breakPoints = {
      new Point(endAnchor.x, startAnchor.y),
      new Point(startAnchor.x, endAnchor.y)
    };

    // Get node tops (y)
    final int endH1 = endNode.getHeight();
    // The node tops are used below to test whether one end is level with the other node.
    final int startH1 = startNode.getHeight();

    // Set break point index (vertical-override)
    int picker =
      (vertical)
        ? 1
        : (startAnchor.x <= endAnchor.x)
              ? (startAnchor.y <= endAnchor.y) ? 0 : 1
              : (startAnchor.y <= endAnchor.y) ? 1 : 0;

    // Adjust as suggested by record
    final Point breakPoint = breakPoints[
      (reversed) ?  picker : 1 - picker];

    //--------------------------------------------------
    // Draw guide lines
    //--------------------------------------------------
    // Set color(s)
    Color myColor = g0.getColor();
    // The two lines form an L through breakPoint. breakPoints[0] runs horizontally first from the
    // start, and [1] runs vertically first. picker chooses by quadrant, and the forward case takes
    // the other one. For start (0,0) and end (100,50), picker is 0: forward uses (0,50) and
    // reversed uses (100,0).
    g0.setColor(LINE_COLORS[view.isSelected2() ? 1 : 0]);

    // Paint (main) Lines
    g2.drawLine(startAnchor.x, startAnchor.y,
                breakPoint.x, breakPoint.y);
    g2.drawLine(breakPoint.x, breakPoint.y,
                endAnchor.x, endAnchor.y);

    // Restore stroke
    g2.setStroke(oStroke);

    //--------------------------------------------------
    // Draw arrow head(s)
    //--------------------------------------------------
    // Check whether we should draw a head
    if((view.getModel().isBiflow() || reversed) == false)
    {
      // Forward connectors get a head only for a biflow. Reversed ones always get a head.
      return;
    }

    // Local point
    Point lp       = null;
    // The head sits on the movable-end node: endNode when reversed, startNode otherwise. arrowDir
    // names the side of that node it touches.
    int arrowDir = SIDE_BOTTOM;

    // Selection logic
    if(reversed)
    {
      // If the other anchor lies strictly within the node's vertical span, the facing left or
      // right side is used. Otherwise the vertical order chooses between top and left, or between
      // right and bottom.
      arrowDir =
        (vertical)
          ? SIDE_LEFT
          : (startAnchor.x <= endAnchor.x)   // start left of end?
              ? (startAnchor.y > endH1 && startAnchor.y < endH1 + endNode.getHeight())
                ? SIDE_LEFT   // level with end node
                : (startAnchor.y <= endAnchor.y) ? SIDE_TOP : SIDE_LEFT
              : (startAnchor.y > endH1 && startAnchor.y < endH1 + endNode.getHeight())
                ? SIDE_RIGHT  // level with end node
                : (startAnchor.y <= endAnchor.y) ? SIDE_RIGHT : SIDE_BOTTOM;

      // Center positioning based on side
      lp = (arrowDir == SIDE_RIGHT) ? new Point(endNode.getRightCenter().x, breakPoint.y - 1) :
           (arrowDir == SIDE_TOP) ?
              new Point(endNode.getTopCenter().x - 1, endNode.getTopCenter().y) :
           (arrowDir == SIDE_LEFT) ?
              new Point(endNode.getLeftCenter().x, breakPoint.y - 1) :
              new Point(endNode.getBottomCenter().x - 1, endNode.getBottomCenter().y);
    }
    else
    {
      // (forward)
      arrowDir =
        (vertical)
          ? SIDE_RIGHT
          : (endAnchor.x <= startAnchor.x)  // end left of start?
              ? (endH1 > startH1 && endH1 < startH1 + endNode.getHeight())
                ? SIDE_LEFT   // local-override
                : (endAnchor.y <= startAnchor.y) ? SIDE_TOP : SIDE_LEFT
              : (endAnchor.y > startH1 && endAnchor.y < startH1 + endNode.getHeight())
                ? SIDE_RIGHT  // local-override (rt)
                : (endAnchor.y <= startAnchor.y) ? SIDE_RIGHT : SIDE_BOTTOM;

      // Center positioning based on side
      lp = (arrowDir == SIDE_RIGHT) ? new Point(startNode.getRightCenter().x,
                                                breakPoint.y - 1) :
           (arrowDir == SIDE_TOP) ?
              new Point(startNode.getTopCenter().x - 1,
                        startNode.getTopCenter().y) :
           (arrowDir == SIDE_LEFT) ?
              new Point(startNode.getLeftCenter().x,
                        breakPoint.y - 1) :
              new Point(startNode.getBottomCenter().x - 1,
                        startNode.getBottomCenter().y);
    }

    // Translate
    g0.translate(lp.x, lp.y);

    // Erases lead-in line (dot)
    DiagramPanel parent = view.getDesk();
    // Heads and dots are defined around the origin, so the Graphics is translated to lp. Erasing
    // uses the desk background, or the canvas default when there is no desk.
    g0.setColor(
     (parent == null)
      ? CircuitCanvas.BACKGROUND_COLOR
      : parent.getBackground());

    // Erase the lead-in line
    g2.fill(DOTS[arrowDir]);

    // Fill
    if(reversed)
    {
      // Fill in arrow head with background color
      g0.setColor(view.getParentContainer().getBackground());
      // Reversed heads are hollow: they are filled with the container background, then outlined.
      g0.fillPolygon(ARROWS[arrowDir]);

      // Draw arrow (outline)
      g0.setColor(LINE_COLORS[view.isSelected2() ? 1 : 0]);
      g0.drawPolygon(ARROWS[arrowDir]);
    }
    else
    {
      // Fill regular
      g0.setColor(LINE_COLORS[view.isSelected2() ? 1 : 0]);
      // Forward heads are solid in the line color.
      g0.fillPolygon(ARROWS[arrowDir]);

      // Draw arrow (outline)
      g0.setColor(LINE_COLORS[view.isSelected2() ? 1 : 0]);
      g0.drawPolygon(ARROWS[arrowDir]);
    }

    // De-translate
    g0.translate(-lp.x, -lp.y);

    // Reset color
    g0.setColor(myColor);
  }

  //---------------------------------
  // G E T      S T A R T    N O D E
  //---------------------------------
  public VisualElement getStartNode()
  {
    return startNode;
  }

  //---------------------------------
  // S E T     S T A R T    N O D E
  //---------------------------------
  public void setStartNode(VisualElement node)
  {
    // Setting one end resets the other end to the ArrowView and makes the new node current. node
    // must be a CloudNode or a HistoryGraphView; any other type fails the cast below.
    startNode = node;
    currentNode = node;
    endNode = view;

    // (setup doc connection)
    view.getModel().setSource(
      (startNode instanceof CloudNode)
        ? null
        : ((HistoryGraphView) startNode).getDoc());
  }

  //---------------------------------
  // G E T      E N D   N O D E
  //---------------------------------
  public VisualElement getEndNode()
  {
    return endNode;
  }

  //---------------------------------
  // S E T     E N D   N O D E
  //---------------------------------
  public void setEndNode(VisualElement node)
  {
    // This mirrors setStartNode for the end side.
    endNode = node;
    currentNode = node;
    startNode = view;

    // Setup doc connection
    view.getModel().setTarget(
      (endNode instanceof CloudNode)
        ? null
        : ((HistoryGraphView) endNode).getDoc());
  }

  //-----------------------------------------
  // R E P L A C E    N O D E
  //-----------------------------------------
  public boolean replaceNode(HistoryGraphView dv0, VisualElement vd0)
  {
    // Local flag
    boolean replaced = false;

    // Replace cloud with doc
    if(vd0.equals(startNode))
    {
      // The start is checked first, so at most one end is replaced.
      setStartNode(dv0);
      replaced = true;
    }
    else
      if(vd0.equals(endNode))
      {
        setEndNode(dv0);
        replaced = true;
      }

    // Update DocView w/ handle
    if(replaced)
    {
      // The doc view records this connector only when a replacement happened.
      dv0.addHandle(this);
    }

    // Return replace status
    return replaced;
  }

  //-------------------------------------------------
  // S E T   M O U S E  S E L E C T E D
  //-------------------------------------------------
  public void setSelected(boolean selected0)
  {
    // A) is a cloud
    if(currentNode instanceof CloudNode)
    {
      // (relay state)
      currentNode.selectIn(selected0);
    }
  }

  //-----------------------------------------------------
  // S E T   P O S I T I O N
  //-----------------------------------------------------
  public void setPosition(Point pt0)
  {
    // This method and its neighbors act only when the current node is a cloud. A doc view at that
    // end is left alone.
    if(currentNode instanceof CloudNode)
    {
      currentNode.setPositionPoint(pt0);
    }
  }

  //-----------------------------------------------------
  // A T T A C H   T O
  //-----------------------------------------------------
  public void attachTo(CircuitCanvas tl0)
  {
    // Conditional (only for cloud)
    if(currentNode instanceof CloudNode)
    {
      currentNode.addTo(tl0);
    }
  }

  //-----------------------------------------------------
  // D E T A C H   F R O M
  //-----------------------------------------------------
  public void detachFrom(CircuitCanvas tl0)
  {
    // Conditional (only for cloud)
    if(currentNode instanceof CloudNode)
    {
      currentNode.setTool(tl0);
    }
  }

  //-----------------------------------------------------
  // S E T    A R R O W   V I E W
  //-----------------------------------------------------
  public void setView(ArrowView av0)
  {
    // Set member
    view = av0;

    // Set placeholder node
    if(reversed)
    {
      // Only the view side is repointed. The movable end and the model stay as they are.
      startNode = av0;
    }
    else
    {
      endNode = av0;
    }
  }

  //-----------------------------------------------------
  // C O P Y
  //-----------------------------------------------------
  public Connector copy()
  {
    // Init local (cloned) instance
    Connector cn = null;

    // Use shallow clone
    try
    {
      // This is a shallow copy: it shares nodes and view with the original until restore rebinds
      // them. Connector implements Cloneable, so the catch is not reached.
      cn = (Connector) super.clone();
    }
    catch(CloneNotSupportedException cnse0)
    {
      cnse0.printStackTrace();
    }

    // Return cloned copy
    return cn;
  }

  //-----------------------------------------------------
  // R E S T O R E
  //-----------------------------------------------------
  public Connector restore(HashMap shapeToView, ArrowView av0)
  {
    // Member view
    view = av0;

    // Handle ref
    VisualElement vd0 = null;

    // Clone source node
    if(currentNode instanceof CloudNode)
    {
      // A new cloud is made at the old cloud's center instead of sharing the copied one.
      vd0 = new CloudNode(view,this);

      // Copy position for cloud
      vd0.setPositionPoint(
        currentNode.getCenter());
    }
    else
    {
      // Get DocView
      final DocElement shape =
        (DocElement) shapeToView.get(
          currentNode.getDocument());

      // shapeToView maps the old document to its new DocElement. With no entry, that end becomes a
      // cloud at the same spot.
      if(shape == null)
      {
        // No mapped element: fall back to a cloud
        vd0 = new CloudNode(view,this);
        vd0.setPositionPoint(
          currentNode.getCenter());
      }
      else
      {
        // Use the view of the mapped element
        vd0 = shape.getView();

        // Restore link to connector
        ((HistoryGraphView) vd0).addHandle(this);
      }
    }

    // Set back into connector
    if(reversed)
    {
      // The setters also reset the other end to the new view and update the model.
      setEndNode(vd0);
    }
    else
    {
      setStartNode(vd0);
    }

    // Return self reference
    return this;
  }

  //-----------------------------------------------------
  // S E T   P O S I T I O N   T O
  //-----------------------------------------------------
  public void moveTo(Point centerPoint0)
  {
    if(currentNode instanceof CloudNode)
    {
      // Set reference offset
      currentNode.moveBy(centerPoint0);
    }
  }

  //---------------------------------------------------------
  // A D D    H A N D L E
  //---------------------------------------------------------
  public void addHandle(CircuitCanvas dp0)
  {
    // Cloud node only
    if(currentNode instanceof CloudNode)
    {
      // Add to container
      currentNode.bringToFront(dp0);
    }
  }

  //---------------------------------------------------------
  // R E M O V E    H A N D L E
  //---------------------------------------------------------
  public void removeHandle(CircuitCanvas dp0)
  {
    // Cloud node only
    if(currentNode instanceof CloudNode)
    {
      // Remove cloud node from parent canvas
      dp0.remove(currentNode.getPanel());
    }
    else
    {
      // The doc view is remembered so complete can put it back.
      previousNode = (HistoryGraphView) currentNode;
    }
  }

  //---------------------------------------------------------
  // I S     R E V E R S E D
  //---------------------------------------------------------
  public boolean isReversed()
  {
    return reversed;
  }

  //---------------------------------------------------------
  // E N S U R E     H A N D L E
  //---------------------------------------------------------
  public void ensureHandle(CircuitCanvas dp0)
  {
    // (case: node is already a handle)
    if(currentNode instanceof CloudNode)
    {
      // The end is already a cloud, so there is nothing to insert.
      return;
    }

    // Proceed to build handle
    insertHandle(dp0);
  }

  //---------------------------------------------------------
  // I N S E R T    H A N D L E
  //---------------------------------------------------------
  public void insertHandle(CircuitCanvas dp0)
  {
    // Create a new Cloud
    final CloudNode cloudNode = new CloudNode(view,this);

    // Local set aside
    Point p0 = view.getAnchor(0);

    // Init cloud position
    cloudNode.setPositionPoint(currentNode.getCenter());

    // Add cloud node to canvas
    cloudNode.addTo(dp0);

    // Bring to front
    dp0.setComponentZOrder(cloudNode.getPanel(), 0);

    // Set previous & current node
    previousNode = (HistoryGraphView) currentNode;
    // currentNode must be a HistoryGraphView when this runs. ensureHandle calls in only when it is
    // not a cloud.
    currentNode = cloudNode;

    // Redirect connector
    if(reversed)
    {
      // The end is assigned directly, not through the setters, so the model keeps its doc element
      // until complete runs.
      endNode = currentNode;
    }
    else
    {
      // Next, the cloud moves 60 px outward from the view anchor, clamped at 0. An anchor x of 40,
      // non-reversed, gives max(-20, 0) = 0.
      startNode = currentNode;
    }

    // Set position (slight tweak)
    setPosition(
      new Point(Math.max(p0.x + ((isReversed()) ? 60 : -60), 0), p0.y));
  }

  //---------------------------------------------------------
  // G E T   C U R R E N T    N O D E
  //---------------------------------------------------------
  public VisualElement getCurrentNode()
  {
    return currentNode;
  }

  //---------------------------------------------------------
  // G E T   P R E V I O U S  N O D E
  //---------------------------------------------------------
  public HistoryGraphView getPreviousNode()
  {
    return previousNode;
  }

  //---------------------------------------------------------
  // G E T    A R R O W   V I E W
  //---------------------------------------------------------
  public ArrowView getView()
  {
    return view;
  }

  //---------------------------------------------------------
  // G E T   P O S I T I O N
  //---------------------------------------------------------
  public Point getCurrentPosition()
  {
    return currentNode.getCenter();
  }

  //---------------------------------------------------------
  // G E T   P O S I T I O N
  //---------------------------------------------------------
  public int getIndex()
  {
    // This is the anchor index used for the movable end in drawLink.
    return position;
  }

  //---------------------------------------------------------
  // C O M P L E T E
  //---------------------------------------------------------
  public void complete()
  {
    // Check to replace previous
    if(previousNode != null)
    {
      // Replace previous with current rep
      final VisualElement savedCurrent = currentNode;
      // currentNode is saved first because replaceNode changes it. previousNode goes back into
      // whichever end currentNode held.
      replaceNode(previousNode, currentNode);

      // Remove temporary marker
      previousNode.removeInactive(this);

      // Clear previous card
      clearPrevious();

      // Remove temp node from canvas if possible
      if((savedCurrent instanceof CloudNode) &&
         view != null)
      {
        // Get desk
        final CircuitCanvas desk = (CircuitCanvas) view.getDesk();

        // Check for null
        if(desk != null)
        {
          // Remove cloud from desk
          desk.remove(savedCurrent.getPanel());
        }
      }
    }
  }

  //---------------------------------------------------------
  // C L E A R    P R E V I O U S
  //---------------------------------------------------------
  public void clearPrevious()
  {
    previousNode = null;
  }

  //---------------------------------------------------------
  // C O N N E C T
  //---------------------------------------------------------
  public void connect(HistoryGraphView dv0)
  {
    if(reversed)
    {
      setEndNode(dv0);
    }
    else
    {
      setStartNode(dv0);
    }

    // Add dv0 to handle-collection
	dv0.addHandle(this);
  }

  //---------------------------------------------------------
  // C L O N E
  //---------------------------------------------------------
  @Override
  public Object clone()
  {
    // clone delegates to copy, so it is shallow too.
    return copy();
  }
}
