/*
 * Offers four exclusive radio buttons that map by index to the bases 1, 2, e and 10. Construction
 * preselects the button matching the model's exponent and attaches the caller's listener to each
 * one; applyBase writes the chosen base back into the model.
 */
package nova.visual.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import nova.visual.doc.SpinnerElement;

/**
 * Radio buttons for base and exponent
 */
  class ExponentPanel extends JPanel {
	
	final SpinnerView owner;
	private double bases[] = { 1.0, 2.0, Math.E, 10.0 };
	private JRadioButton buttons[] = { new JRadioButton("1"), new JRadioButton("2"), new JRadioButton("e"), new JRadioButton("10") };
	private SpinnerElement model;
    private ActionListener listener;
	
	ExponentPanel(SpinnerView graph, SpinnerElement model, ActionListener listener) {
		super();
		this.owner = graph;
		this.model = model;
		this.listener = listener;
		buildLayout();
	}
	
	public void applyBase() {
		int n = buttons.length;
		// With no button selected, the current exponent is written back unchanged.
		double b = model.getExponent();
		for (int i = 0; i < n; i++) {
			if (buttons[i].isSelected()) {
				b = bases[i];
				break;
			}
		}
		model.setExponent(b);
	}
	
	private void buildLayout() {
		ButtonGroup group = new ButtonGroup();
		
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BorderLayout());
		titlePanel.setBackground(Color.orange);
		titlePanel.add(new JLabel("Exponent"), BorderLayout.WEST);
		this.add(titlePanel);
		
		JPanel p = new JPanel();
		double base = model.getExponent();
		int i = 0;
		for (JRadioButton button: buttons) {
			group.add(button);
			p.add(button);
			button.addActionListener(listener);
			// This is an exact double comparison, so an exponent that matches none of the four
			// bases leaves every button unselected.
			if (base == bases[i++]) 
				button.setSelected(true);
		}
		this.add(p);
	}
	
}
