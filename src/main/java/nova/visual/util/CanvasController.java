/*
 * Contract through which a toolbar or tool drives a drawing canvas. It reads and sets the view's
 * geometry and display settings, and its actions change the edit mode, the active tool or the view
 * itself. Implementations choose the units and ranges.
 */
package nova.visual.util;

import java.awt.Point;

import nova.visual.CircuitCanvas;
import nova.visual.DiagramPanel;
import nova.visual.doc.DocElement;

public interface CanvasController {
    //  Properties
    boolean isRunning ();
    void setOrigin (Point p);
    void setAnchor (Point p);
    Point getAnchor ();
    void setEditable2 (boolean b);
    void setSize (int w, int h);
    void setDocumentView(DiagramPanel dv);
    DocElement getDocument ();
    int getWidth ();
    int getHeight ();
    Point getCenter ();
    Point getOffset ();
    ControllerPanel getToolbar ();
    int getZoom ();
    int getGridSize ();
    int getRotation ();
    int getScale ();
    void setPosition (int xx, int yy);

    //  Actions
    void setMode (boolean e, DiagramPanel dv);
    void repaintView ();
    void resetView ();
    void setTool(CircuitCanvas tool);
}
