/*
 * Swing panel that edits start, end and dt values plus an integration method, laid out as a
 * two-column grid of labels and inputs. The three numbers are held as integers in thousandths and
 * shown as decimals through Nova.numberFormat, and the getters parse the text and scale it back. A
 * MethodListener on the method box and the setEnabled override both keep the dt field disabled
 * while DISCRETE is selected.
 */
package nova.visual.view.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nova.Nova;
import nova.script.host.Clock;

/**
 * Widgets for start, end, dt and integration method
 */
public class MethodRangePanel extends JPanel
{
  // Font for labels and fields
  public final  Font       labelFont    =
                           getFont().deriveFont(12.0f);

  public JTextField        startField   =
                           new JTextField();
  public JTextField        endField     =
                           new JTextField();
  /**
   * MethodListener sets this field to 1 and disables it whenever DISCRETE is chosen.
   */
  public JTextField        dtField      =
                           new JTextField();
  /**
   * The box holds only Clock.Method values, which is what the cast in getMethod depends on.
   */
  public JComboBox         methodBox    =
                           new JComboBox(
                             new Clock.Method[]
                             {
                               Clock.Method.EULER,
                               Clock.Method.RK4,
                               Clock.Method.RK2,
                               Clock.Method.DISCRETE
                             });

  /**
   * Parallel to labels by index: entry i goes in the grid row after labels[i], so both arrays must
   * keep the same length and order.
   */
  public JComponent[]   components   = new JComponent[]
                                        {
                                          startField,
                                          endField,
                                          dtField,
                                          methodBox
                                        };

  public JLabel[]       labels       =
                           new JLabel[]
                           {
                             new JLabel("Start"),
                             new JLabel("End"),
                             new JLabel("Dt"),
                             new JLabel("Method")
                           };

  //--------------------------------
  // I  N  I  T
  //--------------------------------
  public MethodRangePanel(Integer start,
                          Integer end,
                          Integer integr,
                          Clock.Method method)
  {
    // Set widget defaults
    setStart(start.intValue());
    // Each Integer is unboxed, so a null argument throws a NullPointerException; values are
    // thousandths, so 2500 is shown as 2.5 before formatting.
    setEnd(end.intValue());
    setDt(integr.intValue());
    // The method is selected before the listener is added at the end of the constructor, so this
    // initial choice does not reset the dt field.
    setMethod(method);

    // Setup grid layout (4 rows x 2 cols)
    setLayout(new GridLayout(4, 2, 0, 0));

    // Setup component(s)
    JComponent jc;
    for(int i = 0; i < components.length; i++)
    {
      // Set size/border
      jc  = components[i];
      // Fixes the preferred width at 90 pixels and keeps each component's own preferred height.
      jc.setPreferredSize(
        new Dimension(90, jc.getPreferredSize().height));
      // The combo box keeps its own border; only the text fields get the bevel with 2-pixel side
      // padding.
      if(jc != methodBox)
      {
        jc.setBorder(
          BorderFactory.createCompoundBorder(
            BorderFactory.createLoweredBevelBorder(),
              BorderFactory.createEmptyBorder(0,2,0,2)));
      }
      jc.setFont(labelFont);
      labels[i].setFont(labelFont);

      // And add
      add(labels[i]);
      add(jc);
    }

    // Add method listener
    methodBox.addActionListener(
      new MethodListener(this));
  }

  //--------------------------------
  // S E T     E N A B L E D
  //--------------------------------
  @Override
  public void setEnabled(boolean state)
  {
    for(int i = 0; i < components.length; i++)
    {
      components[i].setEnabled(state);
      labels[i].setEnabled(state);
    }
    // Runs after the loop, so the dt field's state depends only on the selected method and
    // overrides what the loop set for it.
    dtField.setEnabled(
      !methodBox.getSelectedItem().equals(Clock.Method.DISCRETE));
  }

  //---------------------------------
  // S E T    V A L U E S
  //---------------------------------
  public void setValues(Double start, Double end, Double dt, Clock.Method method)
  {
    // Unlike setStart and its siblings, these values are formatted as given and not divided by
    // 1000.
    startField.setText(Nova.numberFormat.format(start));
    endField.setText(Nova.numberFormat.format(end));
    dtField.setText(Nova.numberFormat.format(dt));
    methodBox.setSelectedItem(method);
  }

  //---------------------------------
  // G E T    V A L U E S
  //---------------------------------
  public Integer getStart()
  {
    try
    {
      // Parses with Nova.numberFormat, multiplies by 1000 and truncates with the int cast, so 2.5
      // gives 2500; any parse failure returns null.
      return Integer.valueOf((int)
        (Nova.numberFormat.parse(startField.getText()).doubleValue() * 1000));
    }
    catch(Exception ex)
    {
      // Unparsable input yields null
      return null;
    }
  }

  public Integer getEnd()
  {
    try
    {
      // Same parsing and scaling as getStart.
      return Integer.valueOf((int)
        (Nova.numberFormat.parse(endField.getText()).doubleValue() * 1000));
    }
    catch(Exception ex)
    {
      return null;
    }
  }

  public Integer getDt()
  {
    try
    {
      // Same parsing and scaling as getStart; when DISCRETE is selected, the field holds 1, giving
      // 1000.
      return Integer.valueOf((int)
        (Nova.numberFormat.parse(dtField.getText()).doubleValue() * 1000));
    }
    catch(Exception ex)
    {
      return null;
    }
  }

  public Clock.Method getMethod()
  {
    // The cast relies on the box being filled only with Clock.Method values.
    return (Clock.Method) methodBox.getSelectedItem();
  }

  public void setStart(int start)
  {
    // Thousandths to display units: 1500 becomes 1.5 before Nova.numberFormat formats it.
    startField.setText(
      Nova.numberFormat.format((double)start / 1000.0));
  }

  public void setEnd(int end)
  {
    endField.setText(
      Nova.numberFormat.format((double) end / 1000.0));
  }

  public void setDt(int integr)
  {
    dtField.setText(
      Nova.numberFormat.format((double)integr / 1000.0));
  }

  public void setMethod(Clock.Method method)
  {
    // Once the constructor has added MethodListener, a selection made here reaches the listener,
    // so choosing DISCRETE also sets dt to 1.
    methodBox.setSelectedItem(method);
  }
}
