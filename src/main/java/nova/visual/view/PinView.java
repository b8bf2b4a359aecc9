/*
 * Base view for pins: 19 by 17 elements backed by a Pin document, with fixed shapes, colours and
 * fonts that PinPanel also uses. Subclasses choose the shape polygon and the label offset.
 * beginEdit builds a dialog with a pin-number spinner and a property check box. Input pins also
 * get a precision spinner and a batch panel whose step range a check box enables. The dialog opens
 * in an ExpressionEditor over the pin. Only when the editor returns true are the fields written
 * back to the document and the desk repainted. The element is deactivated and repainted in both
 * cases.
 */
package nova.visual.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Polygon;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nova.visual.EditMode;
import nova.visual.doc.InputPin;
import nova.visual.doc.DocElement;
import nova.visual.doc.Pin;
import nova.visual.util.ControllerPanel;
import nova.visual.util.ExpressionEditor;
import nova.visual.view.util.StepRangePanel;

public abstract class PinView extends VisualElement
{
  //-------------------------//
  //-- Attributes --//
  //-------------------------//
  static final Font labelFont2 = new Font("Arial", Font.BOLD, 10);
  static final Color textColor = Color.white;
  static final Color highlightColor = new Color(255, 0, 0, 127);
  static final int maxPrecision = 3;
  static final int textY = 10;
  static final Color[] fillColors =
  {
    Color.black, Color.white
  };
  static final Color[] pinColors =
  {
    Color.white, Color.black, Color.red,
  };
  static final Color unsetColor = Color.red;
  static final Color setColor = Color.orange;
  static final int width = 19;
  static final int height = 17;
  /**
   * Input shape: a body from x 0 to 14 with a point reaching x 18 at mid height 8, spanning y 0 to
   * 16.
   */
  static final Polygon leftPolygon = new Polygon(new int[]
                                                 {
                                                   0, 14, 18, 14, 0
                                                 }, new int[]
                                                   {
                                                     0, 0, 8, 16, 16
                                                   }, 5);
  /**
   * Output shape: a body from x 5 to 18 with its point at x 0, mid height 8, spanning y 0 to 16.
   */
  static final Polygon rightPolygon = new Polygon(new int[]
                                                  {
                                                    0, 5, 18, 18, 5
                                                  }, new int[]
                                                    {
                                                      8, 0, 0, 16, 16
                                                    }, 5);

  //-------------------------//
  //-- Constructors --//
  //-------------------------//
  public PinView(Pin f1)
  {
    super( f1);

    initComponents();
  }

  public PinView(String f1, Integer f2)
  {
    super( f1, f2.intValue());
  }

  public PinView(String f1, Integer f2, int f3, int f4)
  {
    super( f1, f2.intValue());
  }

  //-------------------------//
  //-- Methods --//
  //-------------------------//
  protected abstract Polygon getShape();

  protected abstract int getPinOffset();

  @Override
  protected void initComponents()
  {
    super.initComponents();
  }

  @Override
  public int getDefaultHeight()
  {
    return height;
  }

  @Override
  public int getDefaultWidth()
  {
    return width;
  }

  @Override
  public Color[] getColors()
  {
    return fillColors;
  }

  @Override
  public void beginEdit()
  {
    getFrame().setInteractionMode(EditMode.NORMAL);

    int pin = getPin().getPinNo();
    int start = getPin().getLowerBound();
    int size = getPin().getUpperBound();
    boolean property = getPin().isProperty();

    // The range is start to start + size - 1, so the upper bound acts as a count: a lower bound of
    // 1 and an upper bound of 8 allow pins 1 to 8. If the current pin number lies outside that
    // range, SpinnerNumberModel throws IllegalArgumentException.
    SpinnerNumberModel pinModel = new SpinnerNumberModel(pin, start, start + size - 1, 1);
    JSpinner spinner = new JSpinner(pinModel);
    JCheckBox checkBox = new JCheckBox("Property");

    checkBox.setSelected(property);

    JPanel pane = new JPanel();

    pane.add(spinner);
    pane.add(new JLabel("Pin Number"));
    pane.add(Box.createHorizontalStrut(20));
    pane.add(checkBox);

    JSpinner precisionSpinner = null;
    StepRangePanel stepPanel = null;
    JCheckBox batchCheck = null;
    JPanel batchPanel = null;

    // Only input pins get precision and batch controls. For output pins these variables stay null,
    // and a null batch panel goes to the editor.
    if (this instanceof PinOneView)
    {
      pane.add(Box.createHorizontalStrut(20));

      // Precision runs from 0 to 3 digits. The stored index then replaces the initial 0.
      SpinnerNumberModel model2 = new SpinnerNumberModel(0, 0, maxPrecision, 1);

      precisionSpinner = new JSpinner(model2);
      precisionSpinner.setValue(Integer.valueOf(((PinOneView)this).getPinDocument().getIndex()));

      pane.add(precisionSpinner);
      pane.add(new JLabel("Precision"));

      JPanel batchCentral = new JPanel();

      batchCentral.setLayout(new BoxLayout(batchCentral, BoxLayout.Y_AXIS));

      stepPanel = new StepRangePanel(((InputPin)getPin()).getBot(),
                                     ((InputPin)getPin()).getTop(),
                                     ((InputPin)getPin()).getDelta());

      // The step range starts enabled only for a batched pin, which matches the check box state
      // set below.
      stepPanel.setEnabled(((InputPin)getPin()).isBatched());

      JPanel cbox = new JPanel();

      Dimension pref = cbox.getPreferredSize();

      // The row keeps its preferred width but is fixed at 50 pixels high.
      cbox.setPreferredSize(new Dimension(pref.width, 50));

      batchCheck = new JCheckBox();
      batchCheck.setSelected(((InputPin)getPin()).isBatched());
      // From here on the step panel is enabled exactly while this box is selected.
      batchCheck.addActionListener(new CheckBoxEnabler(this, stepPanel, batchCheck));
      cbox.add(new JLabel("Batch Process"));
      cbox.add(batchCheck);
      batchCentral.add(cbox);
      batchCentral.add(Box.createVerticalStrut(2));
      batchCentral.add(stepPanel);
      batchPanel = new JPanel();
      batchPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 5, 25, 10)));
      batchPanel.setLayout(new BorderLayout());
      batchPanel.add(batchCentral, BorderLayout.NORTH);
    }

    ExpressionEditor editor = new ExpressionEditor(getPin());

    // Settings are applied only when the editor returns true. Otherwise every change made in the
    // dialog is dropped.
    if (editor.showEditor(pane, getPin().getName() + " =", null, batchPanel) == true)
    {
      // The value is an Integer because the spinner model was built from ints.
      getPin().setPinValue((( Integer )spinner.getValue()).intValue());
      getPin().setProperty(checkBox.isSelected());

      // For input pins the precision is stored first. The highlighter is then reset, reformatted
      // and refreshed in that order, so its text uses the new precision. Finally the batch flag
      // and step range are copied from the panel.
      if (this instanceof PinOneView)
      {
        ((PinOneView)this).getPinDocument().setPrecision(( Integer )precisionSpinner.getValue());
        ((PinOneView)this).startHighlight();
        ((PinOneView)this).highlighter.updateFormat();
        ((PinOneView)this).stopHighlight();
        ((InputPin)getPin()).setBatched(batchCheck.isSelected());
        ((InputPin)getPin()).setBot(stepPanel.getStart());
        ((InputPin)getPin()).setTop(stepPanel.getEnd());
        ((InputPin)getPin()).setDelta(stepPanel.getIncrement());
      }

      desk.repaint();
    }

    // This runs whether or not the dialog was confirmed.
    setActive(false);
    repaintPanel();
  }

  public Pin getPin()
  {
    return ( Pin )super.getDocument();
  }

  public PinPanel createPaintPanel()
  {
    return new PinPanel ( this);
  }

  @Override
  public ControllerPanel getToolbar()
  {
    return createPaintPanel();
  }

  @Override
  public DocElement getDocument()
  {
    return getPin();
  }

  @Override
  public PathIterator getOutline()
  {
    // Unlike node outlines, the size here is the fixed pin size and not the panel size.
    return (new Rectangle2D.Float ( getWidth(), getHeight(), width, height).getPathIterator( null));
  }
}
