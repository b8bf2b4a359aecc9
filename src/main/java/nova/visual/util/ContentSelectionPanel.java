/*
 * Builds a two-list Swing chooser for one display of a MultiDisplay. Candidate items are the
 * connections of each AbstractDocNode on the dataset's sheet; items already in that display go to
 * the right-hand list and the rest go to the left. The >>> and <<< buttons share one
 * TransferActionListener, which calls addSelected or removeSelected to move a contiguous selection
 * between the two DefaultListModels. Items moved right are wrapped in a GraphDisplay with a
 * palette color when the dataset is a GraphElement, and in a TableDisplay otherwise. After every
 * move the caller's toggle checkbox is enabled or cleared according to the chart type and the
 * number of selected entries.
 */
package nova.visual.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import nova.visual.doc.PlotKind;
import nova.visual.doc.util.AbstractDocNode;
import nova.visual.view.ModeOption;

/** A panel that allows bidirectional selection of contents.
 */
public class ContentSelectionPanel extends JPanel  {
	/** the lower bound of the default range */
	public static final double MIN_RANGE=0;
	/** the upper bound of the default range */
	public static final double MAX_RANGE=100;
	/** the default color palette */
	public static final Vector PALETTE= new Vector(Arrays.asList(new Color[]{Color.blue,Color.red,Color.green,Color.cyan,Color.magenta}));
	/** the default label prefix */
	public static String labelPrefix="";
	/** the default scale mode */
	public static ModeOption scaleMode=ModeOption.AUTO;

	private nova.visual.doc.MultiDisplay dataset=null;
	/**
	 * True when the dataset is a GraphElement; it decides whether selected items get colored
	 * GraphDisplay wrappers or plain TableDisplay wrappers.
	 */
	private boolean colorized=false;
	private String title;
	private JList availableList = null;
	private DefaultListModel availableModel = new DefaultListModel();
	private JList  selectedList = null;
	private DefaultListModel selectedModel = new DefaultListModel();
	/**
	 * Package-visible so TransferActionListener can tell this button from the remove button by the
	 * event source.
	 */
	JButton addButton = new JButton(">>>");
	private JButton removeButton = new JButton("<<<");
	private PlotKind chartType;
	/**
	 * Which display of the dataset this panel edits; it is passed to getDisplay when the lists are
	 * filled.
	 */
	private int index;
	/**
	 * Checkbox owned by the caller; updateToggle may disable it and uncheck it.
	 */
	private JCheckBox toggleBox=null;
       
	/** moves members between the available and the selected list */
	ActionListener actionListener = new TransferActionListener(this);

	/** construct  a ContentSelectionPanel for the given MultiDisplay
	 *
	 *
	 */
	public ContentSelectionPanel(nova.visual.doc.MultiDisplay dataset,int index,JCheckBox toggleBox) {
		// Defaults to a time-series chart, so the toggle stays enabled only while at most one item
		// is selected.
		this(dataset, PlotKind.TIMESERIES,index,toggleBox);
	}
	/** construct  a ContentSelectionPanel for the given MultiDisplay
	 *
	 *
	 */
	public ContentSelectionPanel(nova.visual.doc.MultiDisplay dataset, PlotKind chartType,int index,JCheckBox toggleBox) {
		this.dataset = dataset;
		this.index=index;

		this.chartType = chartType;
		this.toggleBox=toggleBox;
		colorized=(dataset instanceof nova.visual.doc.GraphElement);
		title="Select  Contents";
		buildLayout();
	}
	/**
	 * Enumerates the selected list's model in list order, including entries taken from the display
	 * and ones added here.
	 */
	public Enumeration getSelectedElements(){
		return selectedModel.elements();
	}



	private void buildLayout() {
		setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		add(new JLabel(title), BorderLayout.NORTH);
		// Fills both models from the sheet and the chosen display before the JLists are built on
		// them, then gives uncolored selected entries a palette color.
		refreshLists(collectItems(dataset.getSheet().getElements()),dataset.getDisplay(index));
		if (colorized) {
			assignColors();
		}
		updateToggle();
		availableList = new JList(availableModel);
		availableList.setCellRenderer(new IconCellRenderer(this));
		// Single-interval selection keeps the chosen rows contiguous, which addSelected relies on
		// when it deletes them with one removeRange call.
		availableList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		availableList.setFixedCellWidth(180);
		JScrollPane pane = new JScrollPane(availableList);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		panel.add(pane);
		addButton.addActionListener(actionListener);
		removeButton.addActionListener(actionListener);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(2,1,5,5));
		buttonPanel.add(addButton);
		buttonPanel.add(removeButton);
		panel.add(Box.createHorizontalStrut(20));
		panel.add(buttonPanel);
		panel.add(Box.createHorizontalStrut(20));
		selectedList = new  JList(selectedModel);
		selectedList.setCellRenderer(new IconCellRenderer(this));
		selectedList.setFixedCellWidth(180);
		selectedList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		pane = new JScrollPane(selectedList);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Scatter charts get an X/Y label strip, plus Z for 3-D, beside the selected list, so row
		// position marks the axis each item feeds.
		if (chartType.equals(PlotKind.SCATTER) ||
		    chartType.equals(PlotKind.THREE_D_SCATTER)) {
		    JPanel listPanel = new JPanel();
		    listPanel.setLayout(new BorderLayout());
		    Box labelStrip = Box.createVerticalBox();
		    labelStrip.setPreferredSize(new Dimension(15,0));
		    labelStrip.add(new JLabel("X"));
		    labelStrip.add(new JLabel("Y"));
		    if (chartType.equals(PlotKind.THREE_D_SCATTER)) {
			labelStrip.add(new JLabel("Z"));
		    }
		    listPanel.add(labelStrip,BorderLayout.WEST);
		    listPanel.add(pane,BorderLayout.CENTER);
		    panel.add(listPanel);
		} else {
		    panel.add(pane);
		}
		add(panel, BorderLayout.CENTER);
	}
	/**
	 * Gathers connections into a HashSet, so an IndexedObj reachable from several nodes appears
	 * once; each connection must be an IndexedObj, or toArray throws ArrayStoreException.
	 */
	public static List collectItems(Vector members){
		HashSet items =new HashSet();
		for (Iterator i= members.iterator();i.hasNext();) {
			nova.visual.doc.DocElement m =(nova.visual.doc.DocElement)i.next();
			if ( m instanceof  AbstractDocNode) {
				Collection c=((AbstractDocNode)m).getAllConnections();
				items.addAll(c);
			}
		}
		return Arrays.asList(items.toArray(new IndexedObj[0]));
	}

	/**
	 * Items not already in the display go to the available list in sorted order; the display's own
	 * items are copied into the selected list in their existing order.
	 */
	private void refreshLists(List items,nova.visual.doc.display.DisplayInfo displayInfo) {
		// Sorts in place by case-insensitive label (IndexedObj.compareTo), so items must be a list
		// that allows set, such as the one collectItems returns.
		Collections.sort(items);
		Vector complement=new Vector();
		for(Iterator i=items.iterator();i.hasNext(); ){
			IndexedObj o=(IndexedObj)i.next();
			if(!displayInfo.getItems().contains(o)) {
				complement.add(o);
			}
		}
		fillModel(availableModel,complement);
		fillModel(selectedModel,displayInfo.getItems());

	}
	private void fillModel(DefaultListModel dm, Collection items) {
		dm.removeAllElements();
		for (Iterator i=items.iterator();i.hasNext();) {
			dm.addElement(i.next());
		}

	}
	/**
	 * Colors only entries that lack a color, cycling the five-entry palette by position: the
	 * seventh entry (i=6) gets PALETTE[1], red.
	 */
	private void assignColors() {
		for (int i = 0; i < selectedModel.getSize(); i++) {
			nova.visual.view.display.GraphDisplay td = (nova.visual.view.display.GraphDisplay) selectedModel.get(i);
			if(td.getColor()==null) {
				td.setColor((Color) PALETTE.get(i % PALETTE.size()));
			}

		}
	}


 	
	/** add members from availablelist to selected list */
	final void addSelected() {
		// The selected values are captured before the rows are removed, because removeRange shifts
		// the model and the selection.
		Object[] newElements = availableList.getSelectedValues();
		int seekPos = availableList.getMinSelectionIndex();
		int lastPos = availableList.getMaxSelectionIndex();
		// -1 means nothing is selected, so the click does nothing.
		if(seekPos==-1 || lastPos==-1) return;
		// With single-interval selection, min..max covers exactly the chosen rows.
		availableModel.removeRange(seekPos, lastPos);
		for (int i = 0; i < newElements.length; i++) {
			IndexedObj item = (IndexedObj) newElements[i];
			if (colorized) {
				// The color index is the selected list's size before this add: with three entries
				// present, the new one gets PALETTE[3], cyan.
				selectedModel.addElement(new nova.visual.view.display.GraphDisplay(item, MIN_RANGE,					MAX_RANGE,labelPrefix,scaleMode, (Color) PALETTE.get(selectedModel.getSize() % PALETTE.size())));

			} else {
				selectedModel.addElement(new nova.visual.view.display.TableDisplay(item,labelPrefix));
			}
		}
		// Refreshes the layout after the models change, and updateToggle re-checks the count rule.
		validate();
		updateToggle();
		repaint();
	}
	/** remove members from selected list back to available list*/
	final void removeSelected() {
		// Chosen entries go back as they are, appended to the end of the available list rather
		// than in sorted position.
		Object[] oldElements = selectedList.getSelectedValues();
		int seekPos = selectedList.getMinSelectionIndex();
		int lastPos = selectedList.getMaxSelectionIndex();
		if(seekPos==-1 || lastPos ==-1) return;
		selectedModel.removeRange(seekPos, lastPos);
		for (int i = 0; i < oldElements.length; i++) {
			availableModel.addElement(oldElements[i]);

		}
		validate();
		updateToggle();
		repaint();
	}
	/**
	 * THREE_D_SCATTER is not matched here, so it follows the one-item rule; a disabled box is also
	 * unchecked.
	 */
	private void updateToggle() {
		//the toggle is only available for scatter charts or at most one selected item
		toggleBox.setEnabled(chartType==PlotKind.SCATTER ||
				       selectedModel.getSize() <= 1);
		if(!toggleBox.isEnabled()) {
			toggleBox.setSelected(false);
		}
	}
	/**
	 * These methods act on the selected list only; the available list's selection is not exposed.
	 */
	public void addSelectionListener(ListSelectionListener listener){
		selectedList.addListSelectionListener(listener);
	}
	public void clearSelection(){
		selectedList.clearSelection();
	}
	public int[] getSelectedIndices(){
		return selectedList.getSelectedIndices();
	}
	public Object[] getSelectedValues(){
		return selectedList.getSelectedValues();
	}
       

 
}
