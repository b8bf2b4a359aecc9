/*
 * Builds a two-row search panel with labelled find and replace fields above four buttons, and acts
 * on the owner's text area. The panel listens to its own buttons and dispatches by event source.
 * findNext records a hit in matchStart, matchEnd and matchFound and selects it. replaceCurrent
 * acts only on that record, so Replace does something only after a successful Find. Rep/Find runs
 * both in that order.
 */
package nova.common.component;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A searching panel for basic find and replace: a finding field, a replace field, and buttons.
 */
class FindReplacePanel extends JPanel implements ActionListener {
	
	final CodeEditor owner;
	
	public FindReplacePanel(CodeEditor owner) {
		this.owner = owner;
		findField = new JTextField(20);
		replaceField = new JTextField(20);
		findButton = new JButton("Find");
		replaceButton = new JButton("Replace");
		repFindButton = new JButton("Rep/Find");
		clearButton = new JButton("Clear");
		
		Box findRow = Box.createHorizontalBox();
		Box buttonRow = Box.createHorizontalBox();
		// Labels and buttons use an 11-point copy of the panel's font, while the two text fields
		// use CodeEditor.FONT_SMALL.
		font = getFont().deriveFont(11.0f);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(findRow);
		add(buttonRow);
		
		findField.setFont(CodeEditor.FONT_SMALL);
		replaceField.setFont(CodeEditor.FONT_SMALL);
		findButton.setFont(font);
		replaceButton.setFont(font);
		repFindButton.setFont(font);
		clearButton.setFont(font);
		
		findButton.addActionListener(this);
		replaceButton.addActionListener(this);
		repFindButton.addActionListener(this);
		clearButton.addActionListener(this);
		
		JLabel findLabel = new JLabel("Find:");
		findLabel.setFont(font);
		// Glue at both ends of each row keeps its contents centred as the panel widens.
		findRow.add(Box.createHorizontalGlue());
		findRow.add(findLabel);
		findRow.add(Box.createHorizontalStrut(3));
		findRow.add(findField);
		findRow.add(Box.createHorizontalStrut(3));
		JLabel replaceLabel = new JLabel("Replace:");
		replaceLabel.setFont(font);
		findRow.add(replaceLabel);
		findRow.add(Box.createHorizontalStrut(3));
		findRow.add(replaceField);
		findRow.add(Box.createHorizontalGlue());
		
		buttonRow.add(Box.createHorizontalGlue());
		buttonRow.add(findButton);
		buttonRow.add(Box.createHorizontalStrut(3));
		buttonRow.add(replaceButton);
		buttonRow.add(Box.createHorizontalStrut(3));
		buttonRow.add(repFindButton);
		buttonRow.add(Box.createHorizontalStrut(10));
		buttonRow.add(clearButton);
		buttonRow.add(Box.createHorizontalGlue());
	}
	
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource().equals(clearButton)) {
			findField.setText("");
			replaceField.setText("");
		}
		else if (ae.getSource().equals(findButton))
			findNext();
		else if (ae.getSource().equals(replaceButton))
			replaceCurrent();
		else if (ae.getSource().equals(repFindButton)) {
			// Replace runs first, which leaves the caret after the inserted text, so the following
			// search starts past the replaced match.
			replaceCurrent();
			findNext();
		}
	}
	
	/**
	 * Because the selection end leaves the caret at matchEnd, pressing Find again continues after
	 * the current match. An empty find string matches with zero length at the caret.
	 */
	public void findNext() {
		// Start searching from caret position
		int findFrom = owner.textArea.getCaretPosition();
		
		// Collapsing the selection and clearing matchFound first means a failed search leaves no
		// selection and no stale match for replaceCurrent.
		owner.textArea.setSelectionStart(findFrom);
		owner.textArea.setSelectionEnd(findFrom);
		matchFound = false;
		
		String findText = findField.getText(); // What is to be found
		String documentText = owner.textArea.getText(); // Entire document as a String
		
		// Starting at the caret position, look for the string
		int matchIndex = documentText.indexOf(findText, findFrom);
		if (matchIndex > -1) {
			// Move the caret to the starting position of the found String
			owner.textArea.setCaretPosition(matchIndex);
			
			matchStart = matchIndex;
			// For example, "ab" found at 10 gives matchStart 10 and matchEnd 12, and the selection
			// covers offsets 10 to 12.
			matchEnd = matchIndex + findText.length();
			matchFound = true;
			
			owner.textArea.setSelectionStart(matchStart);
			owner.textArea.setSelectionEnd(matchEnd);
		}
		else {
			// The search wraps only once, from offset 0. If this also fails, matchFound stays
			// false and nothing is selected.
			matchIndex = documentText.indexOf(findText); // Didn't find it; search again from the beginning
			if (matchIndex > -1) {
				// Move the caret to the starting position of the found String
				owner.textArea.setCaretPosition(matchIndex);
				
				matchStart = matchIndex;
				matchEnd = matchIndex + findText.length();
				matchFound = true;
				
				owner.textArea.setSelectionStart(matchStart);
				owner.textArea.setSelectionEnd(matchEnd);
				
				matchFound = true;
			}
		}
	}
	
	public void replaceCurrent() {
		String r = replaceField.getText();
		
		if (matchFound) {
			// Replace String at found location with new String
			owner.textArea.setSelectionStart(matchStart);
			owner.textArea.setSelectionEnd(matchEnd);
			// Clearing matchFound means a second Replace without a new Find does nothing.
			owner.textArea.replaceSelection(r);
			matchFound = false;
		}
	}
	
	JTextField findField;
	JTextField replaceField;
	
	JButton findButton;
	JButton replaceButton;
	JButton repFindButton;
	JButton clearButton;
	
	boolean matchFound = false;
	int matchStart;
	int matchEnd;
	
	Font font;
	
};
