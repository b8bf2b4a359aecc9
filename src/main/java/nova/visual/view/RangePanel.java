/*
 * Edits a low/high range and a choice of 0 to 3 decimal places for a Range2 model. The fields
 * start from the model's current min, max and decimals. apply writes them back only if both
 * numbers parse and low is below high. setEnabled greys out all of the panel's inputs.
 */
package nova.visual.view;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import nova.Nova;
import nova.visual.doc.Range2;

public class RangePanel extends JPanel {
	
	private String title;
	private JLabel labels[] = new JLabel[4];
	private JTextField loNum = new JTextField(3);
	private JTextField hiNum = new JTextField(3);
	private JRadioButton decimals[] = { new JRadioButton("0"), new JRadioButton("1"), new JRadioButton("2"), new JRadioButton("3")};
	private Range2 model;

	public RangePanel(String name, Range2 m) {
		title = name;
		model = m;
		buildLayout();
	}
	
	public void apply() {
		
		double low = 0.0;
		double high = 0.0;
		int decimalPlaces = 0;
		
		try {
    		low = Nova.numberFormat.parse(loNum.getText()).doubleValue();
    		high = Nova.numberFormat.parse(hiNum.getText()).doubleValue();
    		// The button group allows at most one selection, so decimalPlaces becomes that
    		// button's index; with no button selected it stays 0.
    		for (int i = 0; i < decimals.length; i++) {
    			if (decimals[i].isSelected()) decimalPlaces = i;
    		}
		} catch (Exception e) {
			// Any parse failure returns silently and leaves the model untouched.
			return;
		}

		// Rejects empty or inverted ranges; for example, low 5 with high 5 changes nothing.
		if (low >= high) return;		
		model.setRange(low, high, decimalPlaces);
	}

	@Override public void setEnabled(boolean flag)
	{
		  for (JLabel label: labels)
			  label.setEnabled(flag);
	      loNum.setEnabled(flag);
	      hiNum.setEnabled(flag);
	      for (JRadioButton button: decimals)
	    	  button.setEnabled(flag);
	}

	private void buildLayout() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		ButtonGroup group = new ButtonGroup();
		
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BorderLayout());
		titlePanel.setBackground(Color.orange);
		// With no title, a label is still created but not added, so setEnabled can iterate all
		// four slots without meeting a null.
		if (title != null) 
			titlePanel.add(labels[0] = new JLabel(title + " Spinner"), BorderLayout.WEST);
		else
			labels[0] = new JLabel();
		
		this.add(titlePanel);
		
		JPanel rangePanel = new JPanel();
		rangePanel.add(labels[1] = new JLabel("low"));		
		loNum.setText(Nova.numberFormat.format(model.getMin()));
		rangePanel.add(loNum);
		rangePanel.add(Box.createHorizontalStrut(10));
		rangePanel.add(labels[2] = new JLabel("hi"));
		hiNum.setText(Nova.numberFormat.format(model.getMax()));
		rangePanel.add(hiNum);
		this.add(rangePanel);
		
		JPanel decimalsPanel = new JPanel();
		decimalsPanel.add(labels[3] = new JLabel("Decimal Places:"));
		// The model's decimals must lie between 0 and 3, since any other value falls outside the
		// decimals array.
		decimals[model.getDecimals()].setSelected(true);
		for (JRadioButton button: decimals) {
			group.add(button);
			decimalsPanel.add(button);
		}
		this.add(decimalsPanel);
	}

}
