/*
 * Runs a modal dialog for editing one node's expression and comment. All instances share one
 * static expression area, comment area and container, so each dialog reloads them through
 * EditorPanel. showEditor gathers the connected node names and the primitive function names, then
 * shows the dialog. On OK it re-parses the text, swaps the node's old dependencies for the new
 * ones, alerts on errors, stores the comment and marks the diagram dirty. apply re-submits the
 * node's text using the names recorded by the last showEditor.
 */
package nova.visual.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Arrays;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import nova.common.Entity;
import nova.common.Evaluable;
import nova.common.ScriptChecker;
import nova.common.component.CodeEditor;
import nova.common.component.EditorTextArea;
import nova.script.Primops;
import nova.util.Selection;
import nova.visual.doc.DocElement;
import nova.visual.doc.util.AbstractDocNode;
import nova.visual.doc.util.ConsoleTask;
import nova.visual.doc.util.ValueSource;

/**
 * Provides a generic value editor with variable names.
 */

public class ExpressionEditor {
	public static final Color ERROR_COLOR = Color.red.brighter().brighter();
	public static final Color DEFAULT_COLOR = Color.black;

	public static final int LIST_WIDTH = 150;
	public static final int LIST_HEIGHT = 80;

	private static final String[] functionNames = Primops.getNames();
	private static final String[] propertyNames = Primops.getPropNames();

	/**
	 * One CodeEditor serves the whole class: its text area and container are the shared
	 * expressionArea and contentPanel.
	 */
	private static final CodeEditor components = new CodeEditor();
	static final JTextArea expressionArea = components.textArea;
	static final JTextArea commentArea = new EditorTextArea();
	static final JScrollPane commentScroll;
	static final JPanel contentPanel = components.container;

	/**
	 * Accepted by apply when the node has no text.
	 */
	public static final Evaluable zeroValue = new ZeroValue();

	private Component parent;
	/**
	 * Set only by the second constructor; it suppresses the error alert in showEditor.
	 */
	private boolean readOnly = false;
	boolean enabled = true;

	JScrollPane functionScroll;
	JScrollPane variableScroll;
	JScrollPane propertyScroll;

	JLabel label;

	AbstractDocNode owner;
	/**
	 * Snapshot of the node's connections taken at construction; later connection changes are not
	 * seen by this editor.
	 */
	private ValueSource[] items;

	JList functionList;
	JList variableList;
	JList propertyList;

	/**
	 * Sorted connected node names from the last showEditor; this is null until then and is passed
	 * to ScriptChecker by apply.
	 */
	private String[] selectedNames;

	static {
		// The static block runs after the field initializers above, so components already exists
		// here.
		contentPanel.setPreferredSize(new Dimension(600, 250));

		commentArea.setLineWrap(true);
		commentArea.setWrapStyleWord(true);
		commentScroll = new JScrollPane(commentArea);
		commentScroll.setPreferredSize(new Dimension(600, 60));

		expressionArea.setDisabledTextColor(Color.lightGray);
	}

	/**
	 * Creates an expression editor for the selected node.
	 */

	public ExpressionEditor(AbstractDocNode owner) {
		this.owner = owner;
		items = (ValueSource[]) owner.getConnections().toArray(new ValueSource[0]);
		// Uses the node's view frame as the dialog parent and leaves readOnly false.
		parent = (owner.getView().getFrame());
	}

	public ExpressionEditor(AbstractDocNode owner, Component parentComponent) {
		this.owner = owner;
		items = (ValueSource[]) owner.getConnections().toArray(new DocElement[0]);
		parent = parentComponent;
		// This constructor takes an explicit parent and turns readOnly on.
		readOnly = true;
	}

	public void apply() {
		if (owner.getText() == null) // support null expression:  set to zero
			owner.accept(zeroValue);
		else {
			// Otherwise the text is parsed with the names recorded by showEditor, and the checker
			// itself is accepted.
			ScriptChecker checker = new ScriptChecker(owner.getText(), owner.getName(), selectedNames);
			owner.accept(checker);
		}
	}

	public void setAllEnabled (boolean enabled) {
		this.enabled = enabled;
		expressionArea.setEnabled(enabled);
		
		// The lists, scroll panes and label exist only after showEditor, hence the null checks.
		if (functionList != null)
			functionList.setEnabled(enabled);
		if (variableList != null)
			variableList.setEnabled(enabled);
		if (propertyList != null)
			propertyList.setEnabled(enabled);
	  contentPanel.setEnabled(enabled);
	  
	  if (functionScroll != null)
	  	functionScroll.setEnabled(enabled);
	  if (variableScroll != null)
	  	variableScroll.setEnabled(enabled);
	  if (label != null)
	  	label.setEnabled(enabled);
	}
	
	public boolean showEditor(String title) {
		return showEditor(null, title, null, null, null);
	}

	public boolean showEditor(JComponent component, String title, JPanel topPanel) {
		return showEditor(component, title, topPanel, null, null);
	}

	public boolean showEditor(JComponent component, String title, JPanel topPanel, OptionDialogListener dialogListener) {
		return showEditor(component, title, topPanel, null, dialogListener);
	}

	public boolean showEditor(JComponent component, String title, JPanel topPanel, JPanel eastPanel) {
		return showEditor(component, title, topPanel, eastPanel, null);
	}

	public boolean showEditor(JComponent component, String title, JPanel topPanel, JPanel eastPanel, OptionDialogListener dialogListener) {
		Selection names = buildNameLists();
		// first holds the connected node names and second the primitive function names, so
		// functionList below shows node names and variableList shows the functions.
		selectedNames = (String[]) names.first;
		String[] variables = (String[]) names.second;

		// Sorted in place, so apply and the checker below see the sorted order.
		Arrays.sort(selectedNames);
		Arrays.sort(variables);

		functionList = new JList(selectedNames);
		variableList = new JList(variables);
		propertyList = new JList(propertyNames);
		
		functionList.setEnabled(enabled);
		variableList.setEnabled(enabled);
		propertyList.setEnabled(enabled);

		EditorPanel panel = new EditorPanel(this, component, topPanel, eastPanel, title);

		ScriptChecker checker = new ScriptChecker(owner.getSourceText(), owner.getName());

		// Dependencies of the stored source are captured before the dialog can change anything.
		HashSet oldConnections = findReferencedItems(checker);

		expressionArea.selectAll();

		JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(parent, "Set Properties");

		if (dialogListener != null)
			dialogListener.handleDialog(pane, dialog);

		dialog.addWindowFocusListener(new FocusRequestAdapter(this));
		// The dialog from createDialog is modal, so this call blocks until it closes.
		dialog.setVisible(true);

		owner.getView().getPanel().repaint();
		// getValue is null when the window is closed without pressing a button; only OK continues.
		if ((pane.getValue() == null) || ((Integer) pane.getValue()).intValue() != JOptionPane.OK_OPTION)
			return false; // canceled

		checker = new ScriptChecker(expressionArea.getText(), owner.getName(), selectedNames);

		HashSet newConnections = findReferencedItems(checker);

		// erase the old syntactic dependencies
		owner.connectTo(oldConnections);

		// update syntactic dependencies because of new expression
		owner.connectWith(checker, newConnections);

		// With readOnly the alert is skipped, but connections are still replaced and false is
		// returned.
		if (checker.isError() && !readOnly) { // put up alert if problem
			StringBuffer buffer = new StringBuffer("Expression Error(s):\n");
			buffer.append(checker.getErrorReport());
			Toolkit.getDefaultToolkit().beep();

			JOptionPane.showMessageDialog(owner.getFrame(), buffer.toString(), "Expression Error", JOptionPane.ERROR_MESSAGE);
			owner.getView().getPanel().repaint();
		}
		
		owner.setComment (commentArea.getText().trim());
		owner.getDiagram().markDirty();

		// True only for OK with an error-free expression.
		return !checker.isError();
	}

	private HashSet findReferencedItems(ScriptChecker checker) {
		HashSet connections = new HashSet();
		// Tokens are split on whitespace and * + - / ( ), matched against this editor's connection
		// snapshot, and kept only for ConsoleTask bindings.
		StringTokenizer tokens = new StringTokenizer(checker.toString(), " \t\n*+-/()");

		while (tokens.hasMoreElements()) {
			String refName = tokens.nextToken();
			for (ValueSource addrItem : items) {
				Entity docObj = addrItem.getBinding();

				if (docObj.getName().equals(refName)) {
					if (docObj instanceof ConsoleTask)
						connections.add((ConsoleTask) docObj);
					break;
				}
			}
		}
		return connections;
	}

	public String getExpressionText() {
		return expressionArea.getText();
	}

	/**
	 * Builds two arrays: the first containing the names of the connected nodes,
	 * and the second containing the primitive function names.
	 */

	public Selection buildNameLists() {
		Vector nameVector = new Vector();
		Vector functionVector = new Vector();

		functionVector.addAll(Arrays.asList(functionNames));  // append the primitive functions

		// Only connections bound to AbstractDocNode supply names.
		for (int k = 0; k < items.length; k++) {   // append the node labels
			if (items[k].getBinding() instanceof AbstractDocNode)
				nameVector.add(items[k].toString());
		}
		
		String[] nodeArray = (String[]) nameVector.toArray(new String[0]);
		String[] functionArray = (String[]) functionVector.toArray(new String[0]);
		return new Selection(nodeArray, functionArray);
	}
}
