/*
 * Makes two check boxes mutually exclusive while still allowing both to be clear: selecting one
 * clears the other, and clearing one changes nothing.
 */
package nova.visual.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ExclusiveCheckListener implements ActionListener
{
  //-------------------------//
  //-- Attributes --//
  //-------------------------//
  JCheckBox[] boxes = new JCheckBox [ 2 ];

  //-------------------------//
  //-- Constructors --//
  //-------------------------//
  public ExclusiveCheckListener(JCheckBox f1, JCheckBox f2)
  {
    boxes[0] = f1;
    boxes[1] = f2;
  }


  //-------------------------//
  //-- Methods --//
  //-------------------------//

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    JCheckBox b = ( JCheckBox )evt.getSource();

    // A box being cleared leaves its partner alone, so both can end up unselected.
    if (b.isSelected() == false)
      return;

    // Any source other than the first box, including the second, clears the first box.
    if (b.equals(boxes[0]) == true)
    {
      boxes[1].setSelected(false);
    }
    else
    {
      boxes[0].setSelected(false);
    }
  }
}
