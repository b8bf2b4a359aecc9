/*
 * Swing panel of three labelled text fields for a start, end and increment, laid out as a grid of
 * labels and inputs. Integers in thousandths are shown with Double.toString after dividing by
 * 1000. The getters turn the text back into thousandths through BigDecimal, so the decimal point
 * moves exactly and is not multiplied in binary floating point.
 */
package nova.visual.view.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nova.script.host.Clock;

//-- Input fields for a start, end and increment range
//-- (values held in thousandths)
public class StepRangePanel extends JPanel
{
  // Font for labels and fields
  public final  Font       labelFont    =
                           getFont().deriveFont(12.0f);

  public JTextField        startField   =
                           new JTextField();
  public JTextField        endField     =
                           new JTextField();
  public JTextField        incrementField =
                           new JTextField();

  /**
   * Parallel to labels by index; row i of the grid is labels[i] followed by this entry.
   */
  public JComponent[]      components   = new JComponent[]
                                        {
                                          startField,
                                          endField,
                                          incrementField
                                        };

  public JLabel[]          labels       =
                           new JLabel[]
                           {
                             new JLabel("Start"),
                             new JLabel("End"),
                             new JLabel("Increment")
                           };

  //--------------------------------
  // I  N  I  T
  //--------------------------------
  public StepRangePanel(Integer start, Integer end, Integer increment)
  {
    // Set widget defaults
    setStart(start.intValue());
    // A null argument fails on unboxing before any layout is built.
    setEnd(end.intValue());
    setIncrement(increment.intValue());

    // Setup grid layout (3 rows x 2 cols)
    setLayout(new GridLayout(3, 2, 0, 0));

    // Setup component(s)
    JComponent jc;
    for(int i = 0; i < components.length; i++)
    {
      // Set size/border
      jc  = components[i];
      jc.setPreferredSize(
        new Dimension(90,jc.getPreferredSize().height));
      // Every field gets the lowered bevel with 2 pixels of padding on each side.
      jc.setBorder(
        BorderFactory.createCompoundBorder(
          BorderFactory.createLoweredBevelBorder(),
            BorderFactory.createEmptyBorder(0,2,0,2)));
      jc.setFont(labelFont);
      labels[i].setFont(labelFont);

      // And add
      add(labels[i]);
      add(jc);
    }
  }

  //--------------------------------
  // S E T     E N A B L E D
  //--------------------------------
  @Override
  public void setEnabled(boolean state0)
  {
    // Unlike MethodRangePanel, no field is kept disabled here, so all three follow state0.
    for(int i = 0; i < components.length; i++)
    {
      components[i].setEnabled(state0);
      labels[i].setEnabled(state0);
    }
  }

  //---------------------------------
  // S E T    V A L U E S
  //---------------------------------
  public void setValues(Double start, Double end, Double increment, Clock.Method method)
  {
    // These values are written as given, not divided by 1000, so 1.5 appears as "1.5".
    startField.setText(Double.toString(start.doubleValue()));
    endField.setText(Double.toString(end.doubleValue()));
    incrementField.setText(Double.toString(increment.doubleValue()));
  }

  //---------------------------------
  // G E T    V A L U E S
  //---------------------------------
  public Integer getStart()
  {
    try
    {
      // BigDecimal.valueOf goes through the double's decimal text, so "1.005" gives exactly 1005,
      // while 1.005 * 1000 in double arithmetic falls just below 1005 and truncates to 1004.
      // Digits past the third decimal are cut off, so "1.2345" gives 1234. Empty or non-numeric
      // text returns null.
      return Integer.valueOf((int)
        BigDecimal.valueOf(Double.parseDouble(startField.getText())).movePointRight(3).doubleValue());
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
      // Same conversion as getStart.
      return Integer.valueOf((int)
        BigDecimal.valueOf(Double.parseDouble(endField.getText())).movePointRight(3).doubleValue());
    }
    catch(Exception ex)
    {
      return null;
    }
  }

  public Integer getIncrement()
  {
    try
    {
      // Same conversion as getStart.
      return Integer.valueOf((int)
        BigDecimal.valueOf(Double.parseDouble(incrementField.getText())).movePointRight(3).doubleValue());
    }
    catch(Exception ex)
    {
      return null;
    }
  }

  public void setStart(int start)
  {
    // Double.toString always shows a decimal point, so 2000 appears as "2.0" and 1500 as "1.5".
    startField.setText(Double.toString((double) start / 1000.0));
  }

  public void setEnd(int end)
  {
    endField.setText(Double.toString((double) end / 1000.0));
  }

  public void setIncrement(int increment)
  {
    incrementField.setText(Double.toString((double) increment / 1000.0));
  }
}
