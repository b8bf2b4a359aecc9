/*
 * Input pin view that pairs an InputPin document with a SliderPanel highlighter drawn in
 * translucent red over the pin area. The constructors either wrap an existing pin, create a new
 * pin for a frame, or load a numbered pin from saved attributes and set its bounds. Each of them
 * builds the highlighter last. While the highlighter is attached, dragging does not move the pin.
 * Duplicates copy this view's state onto a new view for another document, and the connection
 * anchor sits on the right edge at mid height.
 */
package nova.visual.view;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

import nova.visual.Attributes2;
import nova.visual.NVFrame;
import nova.visual.doc.InputPin;
import nova.visual.doc.DocElement;
import nova.visual.doc.Pin;
import nova.visual.util.ControllerPanel;
import nova.visual.view.util.SliderPanel;

public class PinOneView extends PinView
{
  //-------------------------//
  //-- Attributes --//
  //-------------------------//
  SliderPanel highlighter;

  //-------------------------//
  //-- Constructors --//
  //-------------------------//
  public PinOneView()
  {
    this ( ( String )null, Integer.valueOf(0), null);
  }

  public PinOneView(InputPin f1)
  {
    super( f1);
    initHighlighter();
  }

  public PinOneView(String f1, Integer f2, NVFrame frame)
  {
    super( f1, f2);
    // The model is set before initComponents, and the highlighter is built after both.
    setModel ( new InputPin ( this, frame));
    initComponents();
    initHighlighter();
  }

  public PinOneView(Integer f1, String f2, Integer f3, int f4, int f5, Attributes2 f6, NVFrame frame)
  {
    super( f2, f3, f4, f5);
    setModel ( new InputPin ( this, f1, frame));
    getPinDocument().loadProperties(f6);
    // Bounds come from f4 and f5 with the fixed pin size of 19 by 17.
    setupBounds(f4, f5, width, height);
    initHighlighter();
  }

  //-------------------------//
  //-- Methods --//
  //-------------------------//

  public PinOneView duplicate(DocElement real)
  {
    // The cast fails unless real is an InputPin. View state is then copied from this view.
    PinOneView newPin = new PinOneView(( InputPin )real);

    newPin.copyStateFrom(this);

    return newPin;
  }

  @Override
  protected int getPinOffset()
  {
    return (0);
  }

  @Override
  protected Polygon getShape()
  {
    return leftPolygon;
  }

  public InputPin getPinDocument()
  {
    return ( InputPin )super.getPin();
  }

  @Override
  public void onMouseDragged(MouseEvent evt)
  {
    // While the highlighter is attached, drags are dropped instead of moving the pin.
    if (highlighter.isAttached() == true)
      return;

    super.onMouseDragged(evt);
  }

  private void initHighlighter()
  {
    // Built from the static pin size, so the highlighter covers the same 19 by 17 area as the
    // shape.
    highlighter = new SliderPanel(this, PinView.highlightColor, width, height);
  }

  public void stopHighlight()
  {
    // This method and the other highlight methods do nothing while the highlighter has not been
    // built.
    if (highlighter != null)
      highlighter.updateText();
  }

  public void startHighlight()
  {
    if (highlighter != null)
      highlighter.reset();
  }

  public void pauseHighlight()
  {
    if (highlighter != null)
      highlighter.attach();
  }

  public void resumeHighlight()
  {
    if (highlighter != null)
      highlighter.detach();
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
    // Anchor at the right edge, x + 19, and at mid height, y + 8, because 17 / 2 is 8 in integer
    // division.
    return new Point(getWidth() + width, getHeight() + height / 2);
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
