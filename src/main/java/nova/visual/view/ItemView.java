/*
 * Base view for canvas elements backed by a MultiDisplay document, a set of displays whose count,
 * names and item lists are changed through this class. Nearly every operation goes to the
 * MultiDisplay obtained by casting the inherited document, so the view must be built over one.
 * Subclasses supply the selection, refresh, default, icon and modified flag. setValue resizes the
 * displays, then marks the view modified and repaints it, and setItems copies a selection list
 * into one display. A right click resets the selection to the subclass default, and each toolbar
 * request builds a new icon panel.
 */
package nova.visual.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import nova.visual.doc.DocElement;
import nova.visual.doc.MultiDisplay;
import nova.visual.doc.display.DisplayInfo;
import nova.visual.util.ContentSelectionPanel;
import nova.visual.util.Helpers;
import nova.visual.util.IndexedObj;
import nova.visual.util.Indexable;
import nova.visual.util.ControllerPanel;

public abstract class ItemView extends ElementView
{
  //-------------------------//
  //-- Attributes --//
  //-------------------------//
  public static final int MIN_ITEMS = 10;
  public static final int DEFAULT_ITEMS = 10;
  public static final int ITEM_HEIGHT = 11;
  public static final int WIDTH = 50;
  public static final int HEIGHT = 50;
  protected static final int SPACING = 40;
  protected static final int PADDING2 = SPACING;
  protected static final int MAX_WIDTH = 100;
  static final Color[] LINE_COLORS =
  {
    (Color.black), Color.blue
  };
  static final Color[] FILL_COLORS =
  {
    (Color.red), Color.yellow
  };
  static final Color[] SHADOW_COLORS =
  {
    Color.black, Color.lightGray
  };
  static final Color BORDER_COLOR = new Color(110, 110, 110);
  public static final Color HOVER_COLOR = new Color(180, 180, 180);
  static final BasicStroke THICK_STROKE = new BasicStroke(3.0f);
  static final BasicStroke THIN_STROKE = new BasicStroke(1.0f);
  protected transient Dimension size = null;
  protected transient boolean dragging2 = false;
  protected transient boolean selected3 = false;
  protected transient boolean hovered = false;
  protected transient JPopupMenu popupMenu;
  protected Color color;
  protected int selectedIndex = -1;
  protected boolean enabled = true;

  //-------------------------//
  //-- Constructors --//
  //-------------------------//
  public ItemView()
  {
    super( (String)null, Integer.valueOf(0));
  }

  public ItemView(String a1, Integer a2)
  {
    super( a1, a2);
  }

  public ItemView(String a1, Integer a2, int a3, int a4, int a5, int a6)
  {
    super( a1, a2, a3, a4, a5, a6);
  }

  public ItemView(MultiDisplay d)
  {
    super( d);
  }

  //-------------------------//
  //-- Methods --//
  //-------------------------//

  protected abstract void setSelection(int a1);

  public abstract void refresh();

  public abstract int getDefault();

  public void setValue(int flag)
  {
    // Resizes the document to flag displays. The boolean result is not checked: the view is marked
    // modified and repainted either way.
    getFlag(flag);
    setModified(true);
    repaintPanel();
  }

  public abstract void setModified(boolean modified);

  /** The number of pages shown. */
  public int getCount()
  {
    return getCountValue();
  }

  /** The index of the page shown in front. */
  public abstract int getSelectedTab();

  public void onToggle(boolean toggle)
  {
  }

  @Override
  public void updateName(String name, int delta)
  {
    // After the rename, the first display's title follows the view name and the modified mark is
    // cleared, so a rename alone does not count as an edit.
    super.updateName(name, delta);
    getMultiDisplay().getDisplay(0).setTitle(getName4());
    setModified(false);
  }

  /** Rebuilds the pages after the document's displays were replaced. */
  public void updateItems()
  {
    resetView();
  }

  public void setItems(int flag, ContentSelectionPanel list)
  {
    // flag is the index of the display whose items are replaced.
    DisplayInfo di = getMultiDisplay().getDisplay(flag);

    // Clearing first turns the call into a replacement, so an empty selection leaves the display
    // empty and connects an empty array.
    di.clearItems();

    Enumeration e = list.getSelectedElements();
    Vector v = new Vector();

    while (e.hasMoreElements())
    {
      Indexable next = ( Indexable )e.nextElement();

      di.addItem(next);
      // Each selected element must be both Indexable and IndexedObj, or one of the casts throws
      // ClassCastException.
      v.add (( nova.visual.util.IndexedObj )next);
    }

    // The collected objects are connected to the same display index only after all of them have
    // been added as items.
    getMultiDisplay().connect (( nova.visual.util.IndexedObj[] )v.toArray(new nova.visual.util.IndexedObj[] { }), flag);
  }

  public abstract ImageIcon getIcon();

  public ItemIconPanel createIconPanel()
  {
    return new ItemIconPanel ( this);
  }

  @Override
  public PathIterator getOutline()
  {
    // Rectangle with its corner at (getWidth(), getHeight()) and its size taken from the panel,
    // returned as an untransformed path.
    return (new Rectangle2D.Float ( getWidth(), getHeight(), getPanelWidth(), getPanelHeight()).getPathIterator( null));
  }

  @Override
  protected void onMouseClicked(MouseEvent evt)
  {
    // Only a right click acts here, resetting the selection to getDefault(). Other clicks are not
    // passed to the superclass, unlike NodeView.
    if (Helpers.isRightButton(evt))
      setSelection(getDefault());
  }

  public boolean getFlag(int i)
  {
    // This asks the document to resize to i displays and returns the document's result.
    return getMultiDisplay().resize(i);
  }

  public int getCountValue()
  {
    return getMultiDisplay().getActiveCount();
  }

  public void setName(int item, String name)
  {
    getMultiDisplay().setDisplayName(item, name);
  }

  public void setLabel2(String str)
  {
    getMultiDisplay().setDisplayNames(str);
  }

  public MultiDisplay getMultiDisplay()
  {
    // The cast throws ClassCastException if the view's document is not a MultiDisplay.
    return ( MultiDisplay )super.getDocument();
  }

  @Override
  public DocElement getDocument()
  {
    return getMultiDisplay();
  }

  @Override
  public ControllerPanel getToolbar()
  {
    // A new icon panel is built on each call.
    return createIconPanel();
  }
}
