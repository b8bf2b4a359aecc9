package nova.visual.view.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;

import nova.visual.NVFrame;
import nova.visual.doc.DocElement;
import nova.visual.util.ControllerPanel;
import nova.visual.view.ArrowView;
import nova.visual.view.GraphBorderView;
import nova.visual.view.HistoryGraphView;
import nova.visual.view.VisualElement;

/**
 * The graphical endpoint for a <code>Connector</code>
 *
 */
public class CloudNode extends VisualElement
{
  // The cloud width and height

  private static final int NODE_WIDTH = 32,
                           NODE_HEIGHT = 22;

  /**
   * Filled by CloudNodeView: index 0 is the unselected image and index 1 the selected one.
   */
  BufferedImage[]          cloudImages;

  // The current view
  private ArrowView        view        = null;

  /**
   * The Connector whose movable end this cloud is.
   */
  private Connector        owner       = null;

  // The candidate views
  private HashSet          candidates  = new HashSet();

   // The overlap target
  HistoryGraphView         target      = null;

  // The parent frame
  private NVFrame        frame;

   //----------------------------------------
   // I  N  I  T
   //----------------------------------------
   /**
    * Create a new <code>CloudNode</code> for a given
    * <code>ArrowView</code>.
    *
    * @param av0 The <code>ArrowView</code>.
    * @param ah0 The owning <code>Connector</code>.
    */
   protected CloudNode(ArrowView av0, Connector ah0)
   {
      super(null,0);

      // Set members
      view = av0;

      // Set owner
      owner= ah0;

      // Init parent frame
      frame = av0.getFrame();

      // Build components
      initComponents();
   }

   //----------------------------------------
   // I N I T     C O M P O N E N T S
   //----------------------------------------
   @Override
   protected void initComponents()
   {
     super.initComponents();
   }

   //----------------------------------------
   // C O P Y   S T A T E   F R O M
   //----------------------------------------
   @Override
   public void copyStateFrom(VisualElement shape0)
   {
     super.copyStateFrom(shape0);

     // Set ref
     CloudNode cloud0 = (CloudNode) shape0;
     // shape0 must be a CloudNode; any other type throws ClassCastException.
     view             = cloud0.view;
   }


   //----------------------------------------
   // G E T   F R A M E
   //----------------------------------------
   @Override
   public NVFrame getFrame()
   {
     return frame;
   }

   //------------------------------------------
   // O N   M O U S E  D R A G G E D
   //------------------------------------------
   @Override
   public void onMouseDragged(MouseEvent me0)
   {
      // Run super logic
      super.onMouseDragged(me0);

      // Reset overlap handler
      target = null;

      // Rectangle box for cloud node
      final Rectangle2D boundsbox = new Rectangle2D.Double(
        getWidth(), getHeight(), NODE_WIDTH, NODE_HEIGHT);

      // Get handle to candidate view
      for(final HistoryGraphView candidate : (HashSet<HistoryGraphView>) candidates)
      {
        // Candidate bounds
        final Rectangle2D candidateBounds = new Rectangle2D.Double(
          candidate.getWidth(),
          candidate.getHeight(),
          candidate.getPanelWidth(),
          candidate.getPanelHeight());

        // Check if inside candidate box
        if(boundsbox.intersects(candidateBounds))
        {
          // Set overlap candidate
          // (tracked and update upon mouse released)
          target = candidate;
          // The first intersecting candidate wins. HashSet order is unspecified, so with several
          // overlaps the choice is arbitrary. The test uses the fixed 32 x 22 node size, not the
          // current size.
          break;
        }
      }

      // overlap selected
      if(target == null)
      {
        // Reset end point
        if(owner.reversed)
        {
          // With no overlap, the connector end goes back to this cloud, undoing a link made
          // earlier in the same drag.
          owner.setEndNode(this);
        }
        else
        {
          owner.setStartNode(this);
        }
      }
      else
      {
        // The target is offered on every drag step while overlapping. The ArrowView decides
        // whether to accept it.
        connect(target);
      }
   }

   //-------------------------------------------
   // O N   M O U S E   P R E S S E D
   //-------------------------------------------
   @Override
   public void onMousePressed(MouseEvent me0)
   {
     super.onMousePressed(me0);

     // Gather potential view candidates
     for(final Component next : desk.getComponents())
     {
       if(next instanceof GraphBorderView)
       {
         // Candidates are collected once per press from the desk's graph borders and cleared on
         // release. Views added during the drag are not seen.
         candidates.add(((GraphBorderView) next).getGraph());
       }
     }
   }

   //-------------------------------------------
   // O N   M O U S E   R E L E A S E
   //-------------------------------------------
   @Override
   public void onMouseReleased(MouseEvent me0)
   {
     super.onMouseReleased(me0);

     // Connect to the overlapped target view, if any
     if(target != null)
     {
       // The connection is completed only if there is an overlap at release.
       desk.finishConnection(this,target);
     }

     // Clear candidates
     candidates.clear();
   }

   //-------------------------------------------
   // O N   M O U S E   C L I C K E D
   //-------------------------------------------
   @Override
   public void onMouseClicked(MouseEvent me0)
   {
     // Toggle on click unless the desk can edit
     if(canEdit(desk) == false)
     {
       // Clicks toggle only when canEdit(desk) is false.
       toggleOnClick(me0);
     }
   }


   //------------------------------------------
   //  S E T  N A M E   A T
   //------------------------------------------
   @Override
   public void setNameAt(String name0, int target0)
   {
     // Cloud nodes have no name
   }

   //------------------------------------------
   //  G E T  L A B E L   T E X T
   //------------------------------------------
   public String getLabelText()
   {
     return "";
   }

   //----------------------------------------
   // S E T   V I E W
   //----------------------------------------
   /**
    * Set this <code>CloudNode</code>'s owner.
    *
    * @param av0 The <code>ArrowView</code>.
    */
   public void setView(ArrowView av0)
   {
     view = av0;
   }

   //----------------------------------------
   // G E T    V I E W
   //----------------------------------------
   /**
    * Get this <code>CloudNode</code>'s owner.
    *
    * @return the <code>ArrowView</code>.
    */
   public ArrowView getView()
   {
     return view;
   }

   //---------------------------------------
   //  C O N N E C T
   //---------------------------------------
   /**
    * Offers a given <code>View</code> to the arrow as
    * its new end.
    *
    * @param newOwnerView The <code>View</code> to connect to.
    *
    * @return whether the arrow accepted the view.
    */
   public boolean connect(HistoryGraphView newOwnerView)
   {
     // The ArrowView decides; this method changes nothing itself.
     return view.accepts(newOwnerView,this);
   }

   //----------------------------------------
   // G E T  C O N N E C T O R
   //----------------------------------------
   public Connector getOwner()
   {
     return owner;
   }

   //-------------------------------------------------------------
   // C R E A T E   F O R   ( not used by cloud nodes )
   //-------------------------------------------------------------
   @Override
   public VisualElement createFor(DocElement d0)
   {
    return null;
   }

   //------------------------------------------------
   // C R E A T E    V I E W
   //------------------------------------------------
   public CloudNodeView createView()
   {
     return new CloudNodeView(this);
   }

   //------------------------------------------------
   // S I Z E
   //------------------------------------------------
   @Override
   public int getDefaultWidth()
   {
     return NODE_WIDTH;
   }

   @Override
   public int getDefaultHeight()
   {
     return NODE_HEIGHT;
   }

   //------------------------------------------------
   // C O L O R S
   //------------------------------------------------
   @Override
   public Color[] getColors()
   {
     return new Color[]{Color.black, Color.white};
   }

   //------------------------------------------------
   // O U T L I N E
   //------------------------------------------------
   @Override
   public PathIterator getOutline()
   {
     return null;
   }

   //--------------------------------------
   // C R E A T E    C O N T R O L L E R
   //--------------------------------------
   @Override
   public ControllerPanel getToolbar()
   {
     // Each call builds a new CloudNodeView, which reloads both images into this node's
     // cloudImages.
     return createView();
   }
}
