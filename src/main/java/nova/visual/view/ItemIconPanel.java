/*
 * Toolbar panel for an item view: it paints the item's icon at a fixed offset and returns the item
 * as its canvas controller, so the item handles what the panel routes to it.
 */
package nova.visual.view;

import java.awt.Graphics;

import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

public class ItemIconPanel extends ControllerPanel
{
  //-------------------------//
  //-- Attributes --//
  //-------------------------//
  final ItemView item;

  //-------------------------//
  //-- Constructors --//
  //-------------------------//
  public ItemIconPanel(ItemView f1)
  {
    super();
    item = f1;
  }

  //-------------------------//
  //-- Methods --//
  //-------------------------//

  public VisualElement getItem()
  {
    return item;
  }

  @Override
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    // Drawn at (8, 7) over the background that super painted. The icon is dereferenced, so getIcon
    // must return one.
    g.drawImage(item.getIcon().getImage(), 8, 7, null);
  }

  @Override
  public CanvasController getController()
  {
    return getItem();
  }
}
