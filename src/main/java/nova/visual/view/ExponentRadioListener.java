/*
 * Toggles a range panel from radio button events: the button labelled "1" disables it, and any
 * other label enables it.
 */
package nova.visual.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

/**
 * Listener used to enable or disable range panel
 */
class ExponentRadioListener implements ActionListener {
	
	final RangePanel v;
	final SpinnerView owner;
	
	ExponentRadioListener(SpinnerView owner, RangePanel v)
	{
		this.owner = owner;
		this.v = v;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	        // Assumes every event source is a JRadioButton; any other source would fail this cast.
	        JRadioButton b = (JRadioButton)e.getSource();
	        if (b.getText().equals("1"))
	        {
	        	v.setEnabled(false);
	        } else
	        	v.setEnabled(true);
	    }
	
}
