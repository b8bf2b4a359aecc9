/*
 * Toolbar panel for a node view: it paints the node's icon at a fixed offset and returns the node
 * as its canvas controller, so the node handles what the panel routes to it.
 */
package nova.visual.view;

import java.awt.Graphics;

import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

public class NodeIconPanel extends ControllerPanel
{
  //-------------------------//
  //-- Attributes --//
  //-------------------------//
  final NodeView node;

  //-------------------------//
  //-- Constructors --//
  //-------------------------//
  public NodeIconPanel(NodeView f1)
  {
    super();
    node = f1;
  }

  //-------------------------//
  //-- Methods --//
  //-------------------------//

  @Override
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    // Drawn at (8, 7) over the background that super painted. The icon is dereferenced, so getIcon
    // must return one.
    g.drawImage(node.getIcon().getImage(), 8, 7, null);
  }

  public VisualElement getNode()
  {
    return node;
  }

  @Override
  public CanvasController getController()
  {
    return getNode();
  }
}
