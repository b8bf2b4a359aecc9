/*
 * Base view for canvas nodes backed by a StubNode document that is edited through an expression
 * editor. A right click clears the desk's selection when a desk exists and opens the editor; other
 * clicks go to the superclass. Both edit paths switch the frame to normal mode and show the editor
 * with a prompt built from the node name. They then deactivate the node and repaint its panel.
 * Subclasses supply the icon, which a new NodeIconPanel draws as the toolbar.
 */
package nova.visual.view;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;

import nova.visual.EditMode;
import nova.visual.doc.DocElement;
import nova.visual.doc.StubNode;
import nova.visual.util.ControllerPanel;
import nova.visual.util.ExpressionEditor;
import nova.visual.util.Helpers;

public abstract class NodeView extends ElementView
{
  //-------------------------//
  //-- Constructors --//
  //-------------------------//
  public NodeView()
  {
    this ( ( String )null, Integer.valueOf(0) );
  }

  public NodeView(String f1, Integer f2)
  {
    super( f1, f2);
  }

  public NodeView(String f1, Integer f2, int f3, int f4, int f5, int f6)
  {
    super( f1, f2, f3, f4, f5, f6);
  }

  public NodeView(DocElement f1)
  {
    super( f1);
  }

  //-------------------------//
  //-- Methods --//
  //-------------------------//

  @Override
  protected void onMouseClicked(MouseEvent evt)
  {
    if (Helpers.isRightButton(evt))
    {
      // The desk may be absent, so the selection is cleared only when one exists.
      if (getDesk() != null)
        getDesk().clearSelection();

      beginEdit();
    }
    else
    {
      super.onMouseClicked(evt);
    }
  }

  @Override
  public void beginEdit()
  {
    // Switches the frame back to normal mode before the editor opens. The prompt is the model
    // name followed by " =".
    getFrame().setInteractionMode(EditMode.NORMAL);
    new ExpressionEditor(getModel()).showEditor(getModel().getName() + " =");
    setActive(false);
    panel.repaint();
  }

  @Override
  public void beginEditing(Component anchor)
  {
    getFrame().setInteractionMode(EditMode.NORMAL);
    // Same steps as beginEdit, except that the editor is created with the given component as its
    // anchor.
    new ExpressionEditor(getModel(), anchor).showEditor(getModel().getName() + " =");
    setActive(false);
    panel.repaint();
  }

  public StubNode getModel()
  {
    // The cast fails with ClassCastException unless the document is a StubNode.
    return ( StubNode )super.getDocument();
  }

  public abstract ImageIcon getIcon();

  @Override
  public PathIterator getOutline()
  {
    // getWidth() and getHeight() give the corner and getPanelWidth() and getPanelHeight() the size.
    return (new Rectangle2D.Float ( getWidth(), getHeight(), getPanelWidth(), getPanelHeight()).getPathIterator( null));
  }

  public NodeIconPanel createIconPanel()
  {
    return new NodeIconPanel ( this);
  }

  @Override
  public ControllerPanel getToolbar()
  {
    // A new icon panel is built on each call, as in ItemView.
    return createIconPanel();
  }

  @Override
  public DocElement getDocument()
  {
    return getModel();
  }
}
