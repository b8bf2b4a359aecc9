package nova.visual.view.util;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

/**
 * The <code>JPanel</code> that represents the graphical
 * <code>CloudNode</code>
 *
 */
class CloudNodeView extends ControllerPanel
{
   //-------------------------------------------------
   // Members
   //-------------------------------------------------
  final CloudNode           pel;

   //---------------------------------------
   // I  N  I  T
   //---------------------------------------
   /**
    * Create a new <code>CloudNodeView</code> for
    * a given <code>CloudNode</code>.
    *
    * @param cnpe0 The owning <code>CloudNode</code>.
    */
   public CloudNodeView(CloudNode cnpe0)
   {
      super();
      // Init members
      pel = cnpe0;

      // Set layout null
      setLayout(null);

      // Set size
      setSize(32, 22);

      // Load cloud image
      try
      {
        // Create array of 2 images
        pel.cloudImages = new BufferedImage[2];

        // Load gif cloud (0)
        URL u0      = getClass().getResource("resources/cloud1.gif");
        // Resources resolve relative to this class's package. The array is replaced each time a
        // view is built.
        pel.cloudImages[0] = ImageIO.read(u0);

        // Load jpg cloud (1)
        URL u1      = getClass().getResource("resources/cloud1.jpg");
        pel.cloudImages[1] = ImageIO.read(u1);
      }
      catch(IOException ioe0)
      {
        // On a read error, the stack trace is printed and the failed slot stays null.
        ioe0.printStackTrace();
      }
   }

   //---------------------------------------
   // P A I N T
   //----------------------------------------
   /**
    * Paint this <code>CloudNodeView</code> using the
    * specified <code>Graphics</code>.
    *
    * @param g The <code>Graphics</code>.
    */
   @Override
   public void paint(Graphics g)
   {
     // Do not paint while overlapping a target view

     if(pel.target == null)
     {
       // Nothing is drawn while the cloud overlaps a target, so the target view shows through.
       // super.paint is not called, so no background is painted either.
       g.drawImage(
         pel.cloudImages[((pel.isSelected2()) ? 1 : 0)],0,0,null);
     }
   }

   //---------------------------------------
   // G E T    C O N T R O L L E R
   //---------------------------------------
   @Override
   public CanvasController getController()
   {
     // The node itself serves as the controller.
     return pel;
   }
}
