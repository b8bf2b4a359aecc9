/*
 * Builds the body of the expression dialog around the editor's shared static text areas. It sets
 * up the three name lists for single selection with hover-and-click handlers and stacks them in
 * scroll panes. It loads the owner's stored source and comment into the shared areas, then
 * arranges the lists, expression area and comment area with the optional top, south and east
 * panels. F1 on the list in variableList and the popup from ListMouseAdapter both end in lookUp.
 */
package nova.visual.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import nova.common.Evaluable;
import nova.help.HelpDictionary;

class EditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	final ExpressionEditor owner;
	
	EditorPanel (ExpressionEditor owner, JComponent component, JPanel topPanel, JPanel eastPanel, String title) {
	  super();

	  this.owner = owner;
	  
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout());

		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BorderLayout());

		// Single selection keeps each hover and click tied to one name.
		owner.functionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		owner.variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		owner.propertyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		ListMouseAdapter functionHandler = new ListMouseAdapter(this, false);
		// Only the handler on variableList inserts "()" after the clicked name.
		ListMouseAdapter variableHandler = new ListMouseAdapter(this, true);
		ListMouseAdapter propertyHandler = new ListMouseAdapter(this, false);

		owner.functionList.addMouseMotionListener(functionHandler);
		owner.functionList.addMouseListener(functionHandler);

		owner.variableList.addMouseMotionListener(variableHandler);
		owner.variableList.addMouseListener(variableHandler);

		owner.propertyList.addMouseMotionListener(propertyHandler);
		owner.propertyList.addMouseListener(propertyHandler);

		Box bigBox = Box.createVerticalBox();  // compose lists into a vertical box

		// The scroll panes are stored back on the editor so that setAllEnabled can toggle them
		// later.
		owner.functionScroll = new JScrollPane(owner.functionList);
		owner.functionScroll.setEnabled(owner.enabled);
		owner.functionScroll.setPreferredSize(new Dimension(ExpressionEditor.LIST_WIDTH, ExpressionEditor.LIST_HEIGHT));
		bigBox.add(owner.functionScroll);

		owner.variableScroll = new JScrollPane(owner.variableList);
		owner.variableScroll.setEnabled(owner.enabled);
		owner.variableScroll.setPreferredSize(new Dimension(ExpressionEditor.LIST_WIDTH, ExpressionEditor.LIST_HEIGHT));
		bigBox.add(owner.variableScroll);
		
		owner.propertyScroll = new JScrollPane(owner.propertyList);
		owner.propertyScroll.setEnabled(owner.enabled);
		owner.propertyScroll.setPreferredSize(new Dimension(ExpressionEditor.LIST_WIDTH, ExpressionEditor.LIST_HEIGHT));
		bigBox.add(owner.propertyScroll);

		listPanel.add(bigBox);

		Evaluable initialExpression = owner.owner.getSource();
		
		// With no stored source, the shared area is cleared. The
		// comment area is always reset.
		if (initialExpression != null) {
			// A source whose isError is true is shown in the error color.
			ExpressionEditor.expressionArea.setForeground(initialExpression.isError() ? ExpressionEditor.ERROR_COLOR : ExpressionEditor.DEFAULT_COLOR);
  		ExpressionEditor.expressionArea.setText(initialExpression.toString());
  	} else {
  		ExpressionEditor.expressionArea.setForeground(ExpressionEditor.DEFAULT_COLOR);
  		ExpressionEditor.expressionArea.setText("");
  	}
  	
  	String initialComment = owner.owner.getComment();  	
  	ExpressionEditor.commentArea.setText((initialComment == null) ? "" : initialComment);

		JPanel scriptPanel = new JPanel();
		scriptPanel.setLayout(new BorderLayout());
		owner.label = new JLabel(title);
		owner.label.setEnabled(owner.enabled);
		scriptPanel.add(owner.label, BorderLayout.NORTH);
		// The shared container is moved into this dialog; a Swing component has only one parent,
		// so earlier dialogs lose it.
		scriptPanel.add(ExpressionEditor.contentPanel, BorderLayout.SOUTH);

		rightPanel.add(scriptPanel, BorderLayout.NORTH);

		// Without component or eastPanel, this panel itself holds the lists on the WEST and the
		// editor column on the EAST, and the constructor returns after the optional top panel.
		JPanel contentPanel = (component == null && eastPanel == null) ? this : new JPanel();
		contentPanel.setLayout(new BorderLayout());

		setLayout(new BorderLayout());

		JPanel commentPanel = new JPanel();
		commentPanel.setLayout(new BorderLayout());
		commentPanel.add(new JLabel("Comment"), BorderLayout.NORTH);
		commentPanel.add(ExpressionEditor.commentScroll, BorderLayout.CENTER);
		rightPanel.add(commentPanel, BorderLayout.SOUTH);
		
		((BorderLayout) contentPanel.getLayout()).setHgap(5);		
	  contentPanel.add(listPanel, BorderLayout.WEST);
		contentPanel.add(rightPanel, BorderLayout.EAST);

		
		if (topPanel != null)
			add(topPanel, BorderLayout.NORTH);

		// This early return also skips the F1 key listener below, so F1 lookup is wired only when
		// component or eastPanel is given.
		if (component == null && eastPanel == null)
			return;

		add(contentPanel, BorderLayout.CENTER);

		if (component != null)
			add(component, BorderLayout.SOUTH);

		if (eastPanel != null)
			add(eastPanel, BorderLayout.EAST);
	
		owner.variableList.addKeyListener (new DictionaryKeyAdapter (this, owner));
	}
	
	/** if the key is F1, look up the word in the dictionary */
	
	public void handleKey (KeyEvent e) {
	  switch (e.getKeyCode()) {
		  case KeyEvent.VK_F1:
		  	// The event source is the list; with nothing selected, getSelectedValue returns null,
		  	// and that null is passed on as the word.
		  	lookUp((String) ((JList) e.getSource()).getSelectedValue());
		  	break;
		  default:
		  	break;
	  }	
	}
	
	/** looks up the provided word in the dictionary */
	
	public void lookUp (String word) {
		HelpDictionary.lookUp (word);
	}
}
