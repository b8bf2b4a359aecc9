package nova.visual.view.util;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Stroke that outlines the outline of a wide stroke,
 * drawing a double line
 */
class DoubleStroke implements Stroke
{
  // Members
  BasicStroke            innerStroke;
  BasicStroke            outerStroke;

  //--------------------------------
  // I  N  I  T
  //--------------------------------
  public DoubleStroke(float inner, float outer)
  {
    // Init sub-outlines
    innerStroke  = new BasicStroke(inner);
    outerStroke  = new BasicStroke(outer);
  }

  //API:
  // Returns a Shape whose interior defines the stroke outline of the
  // specified Shape.
  @Override
  public Shape createStrokedShape(Shape s0)
  {
    // Bottom-up construct stroke
    final Shape innerShape = innerStroke.createStrokedShape(s0);
    // The thin outer stroke is applied to the outline of the wide inner one. This leaves two thin
    // lines on either side of an unfilled band. With (4, 1), the lines sit about 4 units apart.
    final Shape outerShape = outerStroke.createStrokedShape(innerShape);
    return outerShape;
  }
}
