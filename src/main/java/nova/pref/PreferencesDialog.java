package nova.pref;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import nova.visual.NVFrame;

/**
 * Modal OK/Cancel dialog for editing UserPreferences. The panel is built once and reused by every
 * call to editPreferences.
 */
public class PreferencesDialog {

  private static int labelWidth = 150, labelHeight = 20, gap = 30;

  private NVFrame frame;

// content panels 

  private JPanel contentPanel = new JPanel();
 
// radio buttons

  private JRadioButton [] levelButtons = {
    new JRadioButton("Novice"),
    new JRadioButton("Experienced"),
  };

/** The constructor takes the frame that the dialog is shown over.
 */

  public PreferencesDialog(NVFrame frame) {
    this.frame = frame;
    buildPanel();
  }

  private void buildPanel() {

    // Two columns: each row is a label followed by its controls.
    contentPanel.setLayout(new GridLayout(0,2,0,0));

    contentPanel.add(createLabel("User level:"));

    JPanel p = new JPanel();
    // The group makes the level buttons mutually exclusive.
    ButtonGroup g = new ButtonGroup();

    // The button order must match the UserLevel ordinals, because editPreferences indexes this
    // array by ordinal.
    for (int n=0; n < 2; n++) {
      g.add(levelButtons[n]);
      p.add(levelButtons[n]);
		}

    contentPanel.add(p);

  }

/** Creates a label with the fixed preferred size of the preferences panel.
 */
  
  private JLabel createLabel(String label) {
    JLabel l = new JLabel(label);
    l.setPreferredSize(new Dimension(labelWidth, labelHeight));
    return l;
  }

/** This method is responsible for the editPreferences process.  It takes a
 *  UserPreferences object, uses the values in it to set the radio buttons in the
 *  Preferences dialog box and then resets the values in UserPreferences.
 */

  public boolean editPreferences(UserPreferences p) {

	    // This relies on NOVICE and EXPERIENCED having ordinals 0 and 1.
	    levelButtons[p.level.ordinal()].setSelected(true);

	    // Only an explicit Cancel returns false. Closing the window gives CLOSED_OPTION, so the
	    // selection is still stored.
	    if (JOptionPane.showConfirmDialog(
	      frame, 
	      contentPanel,
	      "Preferences",
	      JOptionPane.OK_CANCEL_OPTION,
	      JOptionPane.PLAIN_MESSAGE) == JOptionPane.CANCEL_OPTION) {

	      return false;

    	}

	    else {

	      p.level = 
	        levelButtons[0].isSelected() ? UserLevel.NOVICE : UserLevel.EXPERIENCED;

	    }
    
    return true;

  }

}
