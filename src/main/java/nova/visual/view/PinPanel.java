/*
 * Paints a pin and hands canvas events to its view: the pin shape is filled according to state,
 * the pin number is drawn in white, and the outline is drawn last. The shape, label offset, fonts
 * and colours all come from the owning PinView, so input and output pins share this painter.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

public class PinPanel extends ControllerPanel
{
  //-------------------------//
  //-- Attributes --//
  //-------------------------//
  final PinView owner;
  Rectangle2D leftBounds;
  Rectangle2D valueBounds;
  Rectangle2D pinBounds;

  //-------------------------//
  //-- Constructors --//
  //-------------------------//
  public PinPanel(PinView f1)
  {
    super();
    owner = f1;
    setLayout( null);
  }

  //-------------------------//
  //-- Methods --//
  //-------------------------//

  @Override
  public void paintComponent(Graphics g)
  {
    // Once child components have been added, they paint the pin and the shape is skipped entirely.
    if (getComponents().length > 0)
      return;

    Color back = g.getColor();

    // A running pin is filled black. Otherwise orange marks a property pin and red a plain one.
    if (owner.isRunning() == true)
    {
      g.setColor(Color.black);
      g.fillPolygon(owner.getShape());
    }
    else
    {
      g.setColor(owner.getPin().isProperty() ? PinView.setColor : PinView.unsetColor);
      g.fillPolygon(owner.getShape());
    }

    Font font = g.getFont();

    g.setFont(PinView.labelFont2);
    g.setColor(PinView.textColor);
    // The number is drawn at x = 3 plus the pin offset (0 for input, 3 for output) on the fixed
    // baseline 10.
    g.drawString(Integer.toString(owner.getPin().getPinNo()), 3 + owner.getPinOffset(), PinView.textY);
    // Font and colour are restored before the outline is drawn, so the outline uses the caller's
    // original colour.
    g.setFont(font);
    g.setColor(back);
    g.drawPolygon(owner.getShape());
  }

  @Override
  public CanvasController getController()
  {
    return owner;
  }
}
