/*
 * Edits the equations of every selected node in one dialog. The constructor builds one labelled
 * text area per selected DocItem. Through loadEquations it also records, for each row, the
 * connected node names and the dependencies parsed from the current source. The arrays editors,
 * names, dependencies and equationLists are all indexed in selection order. On OK, applyEquations
 * re-parses each row's text, drops the old dependencies and connects the new ones.
 */
package nova.visual.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;

import nova.common.Entity;
import nova.common.Evaluable;
import nova.common.ScriptChecker;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.doc.TraceElement;
import nova.visual.doc.util.AbstractDocNode;
import nova.visual.doc.util.ConsoleTask;
import nova.visual.doc.util.DocItem;
import nova.visual.doc.util.ValueSource;

public class EquationEditorPanel extends JPanel {
	
	private Model owner;
	
	/**
	 * items must be a List of DocItem; every parallel array below has one slot per item, in the
	 * same order.
	 */
	private List items = null;
  private JTextArea [] editors;
  private HashSet [] dependencies = null;
  private Collection [] equationLists = null;
  private String [][] names = null;  // names of nodes whose dependencies are being edited
	
  /** static method used to display and edit a panel of equations.  */
  
  public static void showDialog (NVFrame frame, Model owner) {
  	EquationEditorPanel panel = new EquationEditorPanel (owner);

  	// Cancelling or closing the dialog leaves the model untouched.
  	int ok = JOptionPane.showConfirmDialog (frame, panel, "Edit Component Equations", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if (ok != JOptionPane.OK_OPTION)
  		return;

  	panel.applyEquations();
  }
  
  /** constructs a panel rendered with the current equations
  	* for every selected node.  User creates or modifies the equations
  	* and then everything is connected to the Model.
    */

  public EquationEditorPanel (Model owner) {
  	
    this.owner = owner;
    setLayout (new BorderLayout());

    Collection selectedItems = owner.getSelection();
    // The selection is cast to List, so getSelection must return one; an empty selection gives an
    // empty dialog, and applyEquations then changes nothing but the dirty flag.
    items = (List) selectedItems;

    dependencies = new HashSet[items.size()];
    equationLists = new Collection [items.size()];
    names = new String [items.size()][];
    
    JPanel centerPanel = new JPanel ();
    centerPanel.setLayout (new BoxLayout (centerPanel, BoxLayout.Y_AXIS));
    editors = new JTextArea [items.size()];
    int index = 0;

    // one editable equation row for each selected item
    
    for (Object addrItem : items) {
    	// Every selected element is cast to DocItem.
    	DocItem element = (DocItem) addrItem;
    	JPanel panel = new JPanel();
    	panel.setPreferredSize (new Dimension (500, 60));
			panel.setLayout (new BorderLayout());

			// Trace elements are labelled as initial values, for example "Init x = ".
			String tracePrefix = ((element instanceof TraceElement) ? "Init " : "");
			JLabel label = new JLabel (tracePrefix + element.getName() + " = ");
			ImageIcon addrItem_icon = element.getIcon();
			if (addrItem_icon != null)
					label.setIcon(addrItem_icon);

			label.setMinimumSize (new Dimension (150, 10));
			label.setMaximumSize (new Dimension (150, 10));
			label.setPreferredSize (new Dimension (150, 10));

			label.setBorder (BorderFactory.createCompoundBorder (BorderFactory.createBevelBorder (BevelBorder.LOWERED), BorderFactory.createEmptyBorder (10, 10, 10, 10)));

			panel.add (label, BorderLayout.WEST);

    	Evaluable initialExpression = element.getSource();
    	
    	editors [index] = new JTextArea (3,40);
			editors [index].setLineWrap (true);
 	    editors [index].setWrapStyleWord (true);
			editors [index].setMargin (new Insets (0,3,0,3));
 	    
 	    // Rows with no stored source start empty.
 	    if (initialExpression != null) {
					editors [index].setForeground (initialExpression.isError() ? ExpressionEditor.ERROR_COLOR : ExpressionEditor.DEFAULT_COLOR);
	 	  		editors [index].setText (initialExpression.toString());
	 	  }

			JScrollPane scrollPane = new JScrollPane (editors [index]);
			scrollPane.setHorizontalScrollBarPolicy (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setBorder (BorderFactory.createBevelBorder (BevelBorder.LOWERED));
			panel.add (scrollPane, BorderLayout.CENTER);

			// The height grows by 62 pixels per row: three selected items ask for 186.
			centerPanel.setPreferredSize (new Dimension (500, items.size() * 62));
			centerPanel.add (panel);
			
			loadEquations (element, index);
      index++;
		}

  	JPanel combinePanel = new JPanel();
  	combinePanel.setLayout (new BorderLayout ());
  	combinePanel.add (centerPanel, BorderLayout.NORTH);
  	combinePanel.setPreferredSize (new Dimension (500, items.size() * 62));

  	add (new JScrollPane (combinePanel), BorderLayout.CENTER);
  	this.setPreferredSize (new Dimension (520, 400));
  }
  
  /** records the connected node names and the current dependencies
  	*	of the specified item
  	*/
  
  private void loadEquations (DocItem item, int index) {
		Vector addressBook = new Vector();

		// The connection collection is kept so that applyEquations can resolve the new text
		// against the same set.
		equationLists [index] = item.getConnections();

		for (Iterator connectIter = equationLists [index].iterator(); connectIter.hasNext();) {
		  ValueSource addrItem = (ValueSource) connectIter.next();
      	 
			// Only connections bound to AbstractDocNode contribute names; the resulting list is
			// passed to ScriptChecker when the row is applied.
			if (addrItem.getBinding() instanceof AbstractDocNode)	
				addressBook.add (addrItem.toString());
		}

		names [index] = (String [])addressBook.toArray(new String [0]);

		// Dependencies come from the stored source text rather than the editor text, so they
		// describe the connections in place before editing.
		dependencies [index] = findDependencies (new ScriptChecker (item.getSourceText(), item.getName()), equationLists [index]);
  }

  /** finds dependencies in every text area and assigns
  	*	them as a new equation connected to the item.
  	*/
  
  private void applyEquations() {
  	// The model is marked dirty even when no row changed.
  	owner.markDirty();
  	
  	int index = 0;
  	
  	for (Object addrItem : items) {
  		DocItem item = (DocItem) addrItem;
  		String equation = editors [index].getText();

      // The checker is given the row's own connected names, as recorded in loadEquations.
      ScriptChecker checker = new ScriptChecker (equation, item.getName(), names [index]);
      HashSet newConnections = findDependencies (checker, equationLists [index]);

      // erase the old syntactic dependencies

      item.connectTo(dependencies [index]);

      // update syntactic dependencies because of new expression

      item.connectWith (checker, newConnections);
      
      index++;
  	}
  }

  /** determines the set of connections by scanning through the equation text */
  
  private HashSet findDependencies (ScriptChecker checker, Collection connections) {
  	// Splits the parsed text on whitespace and * + - / ( ). Each token is matched against the
  	// binding names of the connections, stopping at the first match, and only ConsoleTask bindings
  	// are kept. For "a*(b+2)" the tokens are a, b and 2, and repeats collapse in the set.
  	HashSet connectList = new HashSet();
	  StringTokenizer tokens = new StringTokenizer (checker.toString(), " \t\n*+-/()");
		
	  while (tokens.hasMoreElements()) {
      String refName = tokens.nextToken();
      
      for (Iterator connectIter = connections.iterator(); connectIter.hasNext();) {
        ValueSource addrItem = (ValueSource) connectIter.next();
        Entity docObj = addrItem.getBinding();
        
        if (docObj.getName().equals (refName)) {
					if (docObj instanceof ConsoleTask)
	          connectList.add ((ConsoleTask) docObj);
          	
          break;
        }
      }    	
	  }
	
	  return connectList;
  }
}
