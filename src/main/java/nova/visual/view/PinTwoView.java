/*
 * Output pin view backed by an OutputPin document and drawn with rightPolygon, whose point is on
 * its left edge, with the number shifted 3 pixels right. Its constructors and duplication mirror
 * the input pin view but build no highlighter. Its connection anchor sits where the pointed end
 * meets the body, at mid height.
 */
package nova.visual.view;

import java.awt.Point;
import java.awt.Polygon;

import nova.visual.Attributes2;
import nova.visual.NVFrame;
import nova.visual.doc.OutputPin;
import nova.visual.doc.DocElement;
import nova.visual.doc.Pin;
import nova.visual.util.ControllerPanel;

public class PinTwoView extends PinView
{
  //-------------------------//
  //-- Constructors --//
  //-------------------------//
  public PinTwoView()
  {
    this ( ( String )null, Integer.valueOf(0), null);
  }

  public PinTwoView(OutputPin pin)
  {
    super( pin);
  }

  public PinTwoView(String f1, Integer f2, NVFrame frame)
  {
    super( f1, f2);
    // The model is set before initComponents, as in the input pin.
    setModel ( new OutputPin ( this, frame));
    initComponents();
  }

  public PinTwoView(Integer f1, String f2, Integer f3, int f4, int f5, Attributes2 f6, NVFrame frame)
  {
    super( f2, f3, f4, f5);
    setModel ( new OutputPin ( this, f1, frame));
    getPinDocument().loadProperties(f6);
    // Bounds come from f4 and f5 with the fixed 19 by 17 pin size.
    setupBounds(f4, f5, width, height);
  }

  //-------------------------//
  //-- Methods --//
  //-------------------------//

  public PinTwoView duplicate(DocElement real)
  {
    // The cast fails unless real is an OutputPin. View state is then copied from this view.
    PinTwoView newPin = new PinTwoView(( OutputPin )real);

    newPin.copyStateFrom(this);

    return newPin;
  }

  @Override
  protected Polygon getShape()
  {
    return rightPolygon;
  }

  @Override
  protected int getPinOffset()
  {
    return 3;
  }

  public OutputPin getPinDocument()
  {
    return ( OutputPin )super.getPin();
  }

  @Override
  public Pin getPin()
  {
    return getPinDocument();
  }

  @Override
  public DocElement getDocument()
  {
    return getPinDocument();
  }

  @Override
  public Point getAnchor(int flags)
  {
    // x + 5 is where the shape's slanted edges meet its top and bottom, next to the tip at (0, 8);
    // y + 8 is mid height.
    return new Point(getWidth() + 5, getHeight() + height / 2);
  }

  @Override
  public VisualElement createFor(DocElement real)
  {
    return duplicate(real);
  }

  @Override
  public ControllerPanel getToolbar()
  {
    return super.createPaintPanel();
  }

}
