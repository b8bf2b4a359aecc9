package nova.visual.view.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nova.Nova;
import nova.script.host.Clock;

/**
 * Keeps the dt field in step with the selected method
 */
class MethodListener implements ActionListener
{
  final MethodRangePanel dp;

  //------------------------------------
  // I N I T
  //-----------------------------------
  MethodListener(MethodRangePanel dp)
  {
    this.dp = dp;
  }

  //--------------------------------
  // A C T I O N     P E R F O R M E D
  //-----------------------------------
  @Override
  public void actionPerformed(ActionEvent ae0)
  {
    // Set the dtField dynamically for discrete clock
    if(dp.methodBox.getSelectedItem().equals(Clock.Method.DISCRETE))
    {
      // DISCRETE forces dt to 1 and locks the field. Other methods only re-enable it and keep
      // whatever text it holds.
      dp.dtField.setText(
        Nova.numberFormat.format(1.0));
      dp.dtField.setEnabled(false);
    }
    else
    {
      dp.dtField.setEnabled(true);
    }
  }
}
