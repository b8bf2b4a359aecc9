package nova.visual.util;

import java.awt.Point;

import nova.visual.DiagramPanel;
import nova.visual.doc.DocElement;
import nova.visual.view.EdgeStyle;

/**
 * Interface to specify services to be provided by a Layout peer.
 *
 */
public interface LayoutHost {

  /**
   * Services a layout peer calls on the element it places: reset, its panel, its model item and
   * indexed points.
   */
  public void reset();

  public DiagramPanel getHandle();

  public DocElement getModelItem();

  /**
   * Identify the index for this input edge.
   * 
   * @return  int
   */
  public int findInputIndex(EdgeStyle style);

  /**
   * Identify the index for this output edge.
   * 
   * @return  int
   */
  public int findOutputIndex(EdgeStyle style);

  public int getCount();
  public Point getPointAt(int index);
}
